/*
 * Describes one game pack from gamepacks.json and its on-disk layout under rootDir/<key>:
 * info.json, gamepack.zip and the installed directory. The constructor derives those paths and
 * builds the pack's DownloadInfo and LaunchConfig, passing itself so LaunchConfig can resolve
 * files under installedDir. loadInstalled and saveInstalled read and write info.json, which
 * records the installed version and the per-entry hashes that GamePackManager checks before
 * launch. Equality and hash code use only the key.
 */
package veldarex.gamepack;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import veldarex.util.JsonHelper;
import veldarex.util.JsonObjectCollector;
import veldarex.util.Log;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public final class GamePack {
    private final String key;
    /**
     * Package-visible so InstalledInfo.isUpToDate can compare the installed version against it.
     */
    final int version;
    private final String displayName;
    private final DownloadInfo downloadInfo;
    private final LaunchConfig launchConfig;
    /**
     * packDir, archiveFile and installedDir are read directly by GamePackManager and LaunchConfig.
     */
    protected final Path packDir;
    private Path infoFile;
    protected final Path archiveFile;
    protected final Path installedDir;

    protected GamePack(
            Path rootDir,

            String key,
            int version,
            String name,

            URL installUrl,
            String installHash,
            List<String> installVerify,

            List<String> launchJvmFlags,
            List<String> launchJvmFlagsDefault,
            List<String> launchJvmFlags64,
            String launchNatives,
            String launchLibraries,
            String launchJar,
            String launchMain,
            String launchAssets,
            List<String> launchArgs
    ) {
        this.key = key;
        this.version = version;
        this.displayName = name;
        // For key "demo" the files are rootDir/demo/info.json, rootDir/demo/gamepack.zip and
        // rootDir/demo/installed.
        packDir = rootDir.resolve(key);
        infoFile = packDir.resolve("info.json");
        archiveFile = packDir.resolve("gamepack.zip");
        installedDir = packDir.resolve("installed");

        downloadInfo = new DownloadInfo(
                this,

                installUrl,
                installHash,
                installVerify
        );

        launchConfig = new LaunchConfig(
                this,

                launchJvmFlags,
                launchJvmFlagsDefault,
                launchJvmFlags64,
                launchNatives,
                launchLibraries,
                launchJar,
                launchMain,
                launchAssets,
                launchArgs
        );
    }

    /**
     * Returns the status of the installed game pack. If the game pack hasn't been installed at all or the infos can't
     * be read, then it returns null.
     *
     * @return The status of the installed game pack or null
     */
    public final InstalledInfo loadInstalled() {
        // Both files must exist; an info.json without the archive is reported as not installed.
        if (Files.notExists(infoFile) || Files.notExists(archiveFile)) {
            return null;
        }

        try (Reader reader = Files.newBufferedReader(infoFile)) {
            JsonObject root = JsonHelper.GSON.fromJson(reader, JsonObject.class);
            // A missing field or a non-string hash value throws inside this block and ends in the
            // catch below, which returns null.
            return new InstalledInfo(
                    this,

                    JsonHelper.getInt(root, "version"),
                    JsonHelper.getObject(root, "hashes")
                            .entrySet().stream()
                            .collect(Collectors.toMap(
                                    Map.Entry::getKey,
                                    e -> JsonHelper.asString(e.getValue(), "hash value")
                            ))
            );
        } catch (Exception e) {
            Log.error("Unable to load game pack " + this.key + " installed information json", e);
            return null;
        }
    }

    public final void saveInstalled(InstalledInfo info) throws IOException {
        JsonObject root = new JsonObject();

        root.addProperty("version", info.version);
        // Each hash becomes a JSON primitive under the hashes object, the shape loadInstalled
        // reads back.
        root.add("hashes", info.hashes.entrySet().stream()
                .collect(new JsonObjectCollector(JsonPrimitive::new))
        );

        // CREATE with TRUNCATE_EXISTING fully replaces an earlier info.json; the pack directory
        // must already exist, since only the file is created.
        try (Writer writer = Files.newBufferedWriter(infoFile, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
            JsonHelper.GSON.toJson(root, writer);
        }
    }

    public final String getKey() {
        return this.key;
    }

    public final int getVersion() {
        return this.version;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final DownloadInfo getDownloadInfo() {
        return this.downloadInfo;
    }

    public final LaunchConfig getLaunchConfig() {
        return this.launchConfig;
    }

    @Override
    public final String toString() {
        return this.displayName;
    }

    @Override
    public final int hashCode() {
        // Matches equals, which also compares only the key, so two packs with the same key but
        // different versions are equal.
        return Objects.hash(this.key);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Exact class comparison; with the class final this gives the same result as instanceof.
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        GamePack other = (GamePack) obj;
        return Objects.equals(this.key, other.key);
    }
}
