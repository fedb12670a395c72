/*
 * Keeps the game packs read from a local gamepacks.json and performs their install and launch.
 * initialize must run first: it creates the root directory, seeds the file from the bundled
 * resource and loads the packs, while updateFromUrl replaces the file and reloads, writing the old
 * bytes back if that fails. installPack downloads and hash-checks the archive, extracts it and
 * saves per-entry hashes through GamePack.saveInstalled. launchPack re-checks the archive,
 * re-extracts recorded entries whose hash differs, then starts the game as a child process. One
 * SHA-1 MessageDigest instance is used by every hashing step.
 */
package veldarex.gamepack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import veldarex.ResourceLoader;
import veldarex.ui.UiStrings;
import veldarex.util.EnumerationIterable;
import veldarex.util.IoUtil;
import veldarex.util.JsonHelper;
import veldarex.util.Log;
import veldarex.util.Platform;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class GamePackManager {
    private final Path rootDir;
    private final Path gamePacksFile;
    /**
     * LinkedHashMap keeps packs in the order they appear in gamepacks.json, and getPacks returns
     * them in that order.
     */
    private final Map<String, GamePack> packs = new LinkedHashMap<>();
    /**
     * Shared by all hashing, so installs and launches on one manager must not run at the same
     * time.
     */
    private final MessageDigest digest;

    public GamePackManager(Path rootDir) {
        this.rootDir = rootDir;
        this.gamePacksFile = rootDir.resolve("gamepacks.json");

        try {
            // Expected hashes in gamepacks.json must therefore be SHA-1 digests in the hex form
            // IoUtil.toHex produces.
            this.digest = MessageDigest.getInstance("SHA-1");
        } catch (Exception e) {
            throw new IllegalStateException("Unable to initialize digest", e);
        }
    }

    public final GamePack getPack(String name) {
        return this.packs.get(name);
    }

    public final Collection<GamePack> getPacks() {
        // A read-only view: it reflects later reloads, but callers cannot change the map through
        // it.
        return Collections.unmodifiableCollection(this.packs.values());
    }

    /**
     * Creates the root directory, copies the bundled gamepacks.json if there is none yet and reloads all of the game
     * packs.
     *
     * @throws IOException Exception while reloading all of the game packs.
     */
    public final void initialize() throws IOException {
        // Create the directories in case they are missing
        Files.createDirectories(this.rootDir);

        // An existing file, such as one written by updateFromUrl, is kept rather than replaced by
        // the bundled copy.
        if (Files.notExists(this.gamePacksFile)) {
            // Copy the file from classpath to local dir in case it doesn't exist
            try (InputStream is = ResourceLoader.getResourceStream("gamepacks.json")) {
                IoUtil.copyToFile(is, this.gamePacksFile);
            }
        }

        reloadPacks();
    }

    /**
     * Updates the installed gamepacks from the specified url. The url must point to a raw gamepacks.json file.
     *
     * @param url The url to load new game packs from.
     * @return True of the game packs were successfully reloaded and false if not.
     */
    public final boolean updateFromUrl(String url) {
        try {
            // The previous file is written back when the new one can't be downloaded or loaded
            byte[] previousData = Files.readAllBytes(this.gamePacksFile);
            // Stays false if the download throws, so the finally block restores the old file
            // before the exception reaches the outer catch.
            boolean reloaded = false;

            try {
                try (InputStream is = new URL(url).openStream()) {
                    IoUtil.copyToFile(is, this.gamePacksFile);
                }

                // reloadPacks returns false only when the file as a whole cannot be read or lacks
                // a packs object; bad single entries are logged and still count as success.
                reloaded = reloadPacks();
            } finally {
                if (!reloaded) {
                    Files.write(this.gamePacksFile, previousData);
                }
            }

            return reloaded;
        } catch (IOException e) {
            // Reached for a failed read of the current file, a malformed URL, a failed download or
            // a failed restore of the old bytes.
            Log.error("Failed to load gamepacks data from url " + url, e);

            return false;
        }
    }

    private boolean reloadPacks() {
        try (Reader reader = Files.newBufferedReader(this.gamePacksFile)) {
            JsonObject root = JsonHelper.GSON.fromJson(reader, JsonObject.class);

            // Built apart from the live map, which is replaced only after the whole file parsed,
            // so a top-level failure keeps the previous packs.
            Map<String, GamePack> newPacks = new LinkedHashMap<>();

            JsonObject gamePacksRoot = JsonHelper.getObject(root, "packs");

            for (Map.Entry<String, JsonElement> entry : gamePacksRoot.entrySet()) {
                try {
                    String name = entry.getKey();
                    // Each entry name becomes the pack key and its directory name under rootDir.
                    JsonObject pack = JsonHelper.toObject(entry.getValue(), "Gamepack " + name + " value");
                    JsonObject install = JsonHelper.getObject(pack, "install");
                    JsonObject launch = JsonHelper.getObject(pack, "launch");

                    // A missing or mistyped field or a malformed install URL throws here and skips
                    // only this pack.
                    newPacks.put(name, new GamePack(
                            this.rootDir,

                            name,
                            JsonHelper.getInt(pack, "version"),
                            JsonHelper.getString(pack, "name"),

                            new URL(JsonHelper.getString(install, "url")),
                            JsonHelper.getString(install, "hash"),
                            JsonHelper.getStringList(install, "verify", false),

                            JsonHelper.getStringList(launch, "jvmflags", true),
                            JsonHelper.getStringList(launch, "jvmflags_default", true),
                            JsonHelper.getStringList(launch, "jvmflags_64", true),
                            JsonHelper.getString(launch, "natives"),
                            JsonHelper.getString(launch, "libraries"),
                            JsonHelper.getString(launch, "jar"),
                            JsonHelper.getString(launch, "main"),
                            JsonHelper.getString(launch, "assets"),
                            JsonHelper.getStringList(launch, "args", true)
                    ));
                } catch (Exception e) {
                    // Continue and log
                    Log.error("Failed to load gamepack data " + entry.getKey(), e);
                }
            }

            this.packs.clear();
            this.packs.putAll(newPacks);

            Log.log("Finished loading gamepacks.json");
        } catch (Exception e) {
            Log.error("Failed to load gamepacks data", e);

            return false;
        }

        return true;
    }

    /**
     * Downloads and installs a requested game pack.
     * <p>
     * During the installation process, the status of the operation is reported to the given listener.
     *
     * @param pack     The game pack to install or update.
     * @param listener The listener notified of the status of the operation.
     * @return True of the installation was successful and false if not.
     */
    public final boolean installPack(GamePack pack, ProgressListener listener) {
        DownloadInfo download = pack.getDownloadInfo();

        try {
            listener.showStatus(UiStrings.getDownloadStartedMessage(), 1);
            Files.createDirectories(pack.packDir);

            URLConnection connection = download.getUrl().openConnection();
            connection.connect();
            // The server-reported length is the divisor ProgressInputStream uses for its
            // percentage.
            long totalLength = connection.getContentLengthLong();
            listener.showStatus(UiStrings.getDownloadProgressText(0), 100);

            // Wrapping the stream lets reportProgress turn the count of bytes read into a
            // percentage of totalLength during the copy.
            try (InputStream is = new ProgressInputStream(this, connection.getInputStream(), totalLength, listener)) {
                IoUtil.copyToFile(is, pack.archiveFile);

                listener.showProgress(UiStrings.getDownloadProgressText(100), 100);
            }

            listener.showMessage(UiStrings.getVerifyArchiveMessage());

            // The archive is deleted on mismatch, so loadInstalled then sees no archive and treats
            // the pack as not installed.
            if (!hashMatches(pack.archiveFile, this.digest, download.getHash())) {
                Files.delete(pack.archiveFile);

                throw new IllegalStateException("Game pack archive hash missmatch");
            }

            listener.showStatus(UiStrings.getDecompressProgressText(0), 100);

            Files.createDirectories(pack.installedDir);

            try (ZipFile zf = new ZipFile(pack.archiveFile.toFile())) {
                int totalEntries = zf.size();
                int entryIndex = 0;

                Map<String, String> entryHashes = new HashMap<>();

                for (ZipEntry entry : new EnumerationIterable<>(zf.entries())) {
                    String entryName = entry.getName();
                    // resolveInside rejects names such as ../x that leave installedDir, which
                    // aborts the whole install.
                    Path entryPath = resolveInside(pack.installedDir, entryName);

                    if (!entry.isDirectory()) {
                        // Only prefix-matched entries are hashed while copying; only they are
                        // recorded in info.json and re-checked at launch.
                        if (download.shouldVerify(entryName)) {
                            Files.createDirectories(entryPath.getParent());
                            try (DigestInputStream dis = new DigestInputStream(zf.getInputStream(entry), this.digest)) {
                                Files.copy(dis, entryPath, StandardCopyOption.REPLACE_EXISTING);
                            }

                            // digest() yields the SHA-1 of exactly the bytes copied and resets the
                            // shared digest for the next entry.
                            entryHashes.put(entryName, IoUtil.toHex(this.digest.digest()));
                        } else {
                            Files.createDirectories(entryPath.getParent());
                            try (InputStream is = zf.getInputStream(entry)) {
                                Files.copy(is, entryPath, StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                    }

                    ++entryIndex;
                    // Directory entries count too; with 40 entries, the 10th gives 10 * 100 / 40 =
                    // 25 and the 40th gives 100.
                    int progress = entryIndex * 100 / totalEntries;
                    listener.showProgress(UiStrings.getDecompressProgressText(progress), progress);
                }

                // Written only after every entry is extracted, stamped with the pack's current
                // version so isUpToDate holds.
                pack.saveInstalled(new InstalledInfo(pack, pack.getVersion(), entryHashes));
            }

            listener.showProgress(UiStrings.getDecompressProgressText(100), 100);
            listener.showProgress(UiStrings.getInstalledMessage(), 100);

            return true;
        } catch (Throwable e) {
            Log.error("Failed to download and install pack " + pack.getKey() + " from " + download.getUrl(), e);

            listener.showStatus("Failed to download and install", 1);

            return false;
        }
    }

    /**
     * Verifies the game pack files, repairs any files that are missing or damaged and launches the game.
     */
    public final boolean launchPack(GamePack pack, String username, String accessToken, ProgressListener displayListener) {
        try {
            displayListener.showStatus(UiStrings.getVerifyFilesProgressText(0), 100);

            // The archive is checked first because installed files that fail their check are
            // restored from it.
            if (!hashMatches(pack.archiveFile, this.digest, pack.getDownloadInfo().getHash())) {
                Files.delete(pack.archiveFile);

                throw new IllegalStateException("Game pack archive hash missmatch");
            }

            try (ZipFile zf = new ZipFile(pack.archiveFile.toFile())) {
                // Only the entries recorded at install time are checked; other extracted files are
                // not examined.
                InstalledInfo info = pack.loadInstalled();
                Set<Map.Entry<String, String>> entries = info.getHashes().entrySet();
                int totalEntries = entries.size();
                int entryIndex = 0;

                for (Map.Entry<String, String> entry : entries) {
                    String fileName = entry.getKey();
                    String hash = entry.getValue();
                    Path filePath = resolveInside(pack.installedDir, fileName);

                    // A missing or unreadable file makes hashMatches return false, so it is
                    // re-extracted the same way as a changed one.
                    if (!hashMatches(filePath, this.digest, hash)) {
                        // Extract again
                        Files.createDirectories(filePath.getParent());
                        try (InputStream is = zf.getInputStream(zf.getEntry(fileName))) {
                            Files.copy(is, filePath, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }

                    // The post-increment uses the index before this entry, so with 4 entries it
                    // shows 0, 25, 50, 75, and the explicit 100 after the loop completes the bar.
                    int progress = entryIndex++ * 100 / totalEntries;
                    displayListener.showProgress(UiStrings.getVerifyFilesProgressText(progress), progress);
                }
            }

            displayListener.showProgress(UiStrings.getVerifyFilesProgressText(100), 100);
            displayListener.showMessage(UiStrings.getLaunchingGameMessage());

            LaunchConfig launchConfiguration = pack.getLaunchConfig();
            // The real path makes the working directory and --gameDir absolute, and throws if the
            // installed directory does not exist.
            File workingDir = pack.installedDir.toRealPath().toFile();

            // The order is the java executable, JVM flags, library path flag, classpath, main
            // class, then the game arguments.
            List<String> args = new ArrayList<>();

            args.add(Platform.getJavaExecutable());
            args.addAll(launchConfiguration.getJvmArgs());
            args.add(launchConfiguration.getNativesFlag());
            args.add("-cp");
            args.add(launchConfiguration.getClasspath());
            args.add(launchConfiguration.getMainClass());
            args.addAll(Arrays.asList(
                    "--version", "unknown",
                    "--gameDir", workingDir.getPath(),
                    "--assetsDir", launchConfiguration.getAssetsDir(),
                    "--assetIndex", "index",
                    "--userProperties", "{}",
                    "--username", username,
                    "--uuid", "c2908eb6-7553-43e7-90fc-3865885bdb04",
                    "--accessToken", accessToken
            ));
            // The access token is the last element so far, so its index is taken before the pack's
            // extra arguments are appended.
            int accessTokenIndex = args.size() - 1;
            args.addAll(launchConfiguration.getArgs());

            // Keep the access token out of the log
            List<String> loggedArgs = new ArrayList<>(args);
            loggedArgs.set(accessTokenIndex, "<hidden>");

            Log.log("Launching gamepack " + pack.getDisplayName() + " in working directory " + workingDir + " using command line " + loggedArgs);

            // stderr is merged into stdout so the single reader below sees all game output.
            Process proc = new ProcessBuilder(args)
                    .directory(workingDir)
                    .redirectErrorStream(true)
                    .start();

            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));

            // Blocks until the game prints a line containing "lwjgl version" in any case; if
            // output ends first, the launch counts as failed.
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    throw new IllegalStateException("Game process ended before loading LWJGL");
                }
                Log.log("Client output: " + line);

                if (line.toLowerCase().contains("lwjgl version")) {
                    // After that marker, a daemon thread keeps reading and logging output so the
                    // child does not stall on a full pipe and the launcher JVM is not held open by
                    // the reader.
                    Thread outputThread = new Thread(() -> {
                        while (true) {
                            try {
                                String logLine = reader.readLine();
                                if (logLine == null) {
                                    break;
                                }
                                Log.log("Client output: " + logLine);
                            } catch (IOException e) {
                                break;
                            }
                        }
                    });

                    outputThread.setDaemon(true);
                    outputThread.start();

                    break;
                }
            }

            return true;
        } catch (Throwable e) {
            Log.error("Failed to launch pack " + pack.getKey(), e);

            displayListener.showStatus("Failed to launch", 1);

            return false;
        }
    }

    /**
     * Both paths are normalized before the prefix check; with base /p/installed, a/b.jar resolves
     * to /p/installed/a/b.jar, while ../info.json resolves to /p/info.json and is rejected.
     */
    private static Path resolveInside(Path baseDir, String name) throws IOException {
        Path base = baseDir.toAbsolutePath().normalize();
        Path resolved = base.resolve(name).normalize();

        if (!resolved.startsWith(base)) {
            throw new IOException("Archive entry is outside of the target directory: " + name);
        }

        return resolved;
    }

    /**
     * Any IO failure, including a missing file, counts as a mismatch; the comparison is exact
     * string equality, so letter case must match.
     */
    private static boolean hashMatches(Path filePath, MessageDigest digest, String expectedHash) {
        try (InputStream is = Files.newInputStream(filePath)) {
            return expectedHash.equals(IoUtil.toHex(IoUtil.digest(digest, is)));
        } catch (IOException e) {
            return false;
        }
    }
}
