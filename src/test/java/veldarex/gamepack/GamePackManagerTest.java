/*
 * Tests GamePackManager against real files in a JUnit temporary folder. setUp builds pack.zip,
 * holding client.jar (a jar with FakeClient's class file), a nested libraries/lib.jar and a
 * natives file, and then creates a manager on dir/root. Each test lists a pack through
 * PackFixtures, which writes a JSON list and loads it by file: URI, and then installs, checks or
 * launches it. The hash in each list is the SHA-1 hex of the whole pack.zip.
 */
package veldarex.gamepack;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static veldarex.gamepack.PackFixtures.NO_PROGRESS;
import static veldarex.gamepack.PackFixtures.list;
import static veldarex.gamepack.PackFixtures.pack;
import static veldarex.gamepack.PackFixtures.readAll;
import static veldarex.gamepack.PackFixtures.update;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import veldarex.ResourceLoader;
import veldarex.util.JsonHelper;

class GamePackManagerTest {
    @TempDir
    Path dir;

    /**
     * Bytes of client.jar, kept to compare against the repaired file.
     */
    private byte[] client;
    private Path zip;
    private GamePackManager manager;

    @BeforeEach
    void setUp() throws Exception {
        // getResourceAsStream resolves the name inside FakeClient's own package, and the entry
        // path mirrors that package, so veldarex.gamepack.FakeClient can be loaded from the jar.
        try (InputStream is = FakeClient.class.getResourceAsStream("FakeClient.class")) {
            this.client = zip("veldarex/gamepack/FakeClient.class", readAll(is));
        }

        this.zip = this.dir.resolve("pack.zip");
        Files.write(this.zip, zip("client.jar", this.client, "libraries/lib.jar", zip("lib.txt", "library"),
                "natives/n.txt", "native"));
        // With no packs given, this initializes dir/root and loads an empty list.
        this.manager = PackFixtures.manager(this.dir);
    }

    @Test
    void initializeCopiesTheBundledListOnlyWhenMissing() throws Exception {
        // A root that doesn't exist yet gets the bundled gamepacks.json, byte for byte.
        new GamePackManager(this.dir.resolve("fresh")).initialize();
        try (InputStream is = ResourceLoader.getResourceStream("gamepacks.json")) {
            assertArrayEquals(readAll(is), Files.readAllBytes(this.dir.resolve("fresh/gamepacks.json")));
        }

        // A list already there is kept and loaded
        Path own = Files.createDirectories(this.dir.resolve("own"));
        Files.write(own.resolve("gamepacks.json"), list(pack("a", 1, "file:/a.zip", "0")));
        GamePackManager ownManager = new GamePackManager(own);
        ownManager.initialize();
        assertNotNull(ownManager.getPack("a"));
    }

    @Test
    void updateFromUrlReplacesPacksSkippingBrokenOnes() throws Exception {
        // The middle entry has only a version, so it is dropped while a and b load, in list order.
        assertTrue(update(this.manager, this.dir, pack("a", 1, "file:/a.zip", "0"), "\"broken\": {\"version\": 1}",
                pack("b", 1, "file:/b.zip", "0")));
        assertEquals(Arrays.asList("a", "b"), keys());

        // A new list replaces the previous packs entirely rather than merging with them.
        assertTrue(update(this.manager, this.dir, pack("c", 1, "file:/c.zip", "0")));
        assertEquals(Collections.singletonList("c"), keys());

        // A URL that can't be read returns false and keeps the current packs.
        assertFalse(this.manager.updateFromUrl(this.dir.resolve("missing.json").toUri().toString()));
        assertEquals(Collections.singletonList("c"), keys());

        // A list that doesn't load leaves the previous one for the next start
        Path invalid = Files.write(this.dir.resolve("invalid.json"), "<html>".getBytes(StandardCharsets.UTF_8));
        assertFalse(this.manager.updateFromUrl(invalid.toUri().toString()));
        // A fresh manager on the same root loads what was stored, which must still be the list
        // holding c.
        this.manager = new GamePackManager(this.dir.resolve("root"));
        this.manager.initialize();
        assertEquals(Collections.singletonList("c"), keys());
    }

    @Test
    void jsonHelperRequiredAndOptionalMembers() {
        JsonObject object = JsonParser.parseString("{\"s\": \"x\", \"n\": 3, \"l\": [\"p\"]}").getAsJsonObject();

        assertEquals(Collections.emptyList(), JsonHelper.getStringList(object, "missing", true));
        assertEquals(Collections.singletonList("p"), JsonHelper.getStringList(object, "l", true));
        assertTrue(assertThrows(JsonParseException.class, () -> JsonHelper.getStringList(object, "missing", false))
                .getMessage().contains("missing"));
        assertTrue(assertThrows(JsonParseException.class, () -> JsonHelper.getInt(object, "s"))
                .getMessage().contains(" s "));
        assertThrows(JsonParseException.class, () -> JsonHelper.getString(object, "n"));
        assertThrows(JsonParseException.class, () -> JsonHelper.getObject(object, "l"));
        assertEquals(3, JsonHelper.getInt(object, "n"));
    }

    @Test
    void installExtractsAndRecordsTheVerifiedHashes() throws Exception {
        GamePack pack = listed(1, sha1(Files.readAllBytes(this.zip)));

        assertTrue(this.manager.installPack(pack, NO_PROGRESS));
        // natives/n.txt is extracted even though it isn't in the verify list.
        assertTrue(Files.exists(this.dir.resolve("root/a/installed/natives/n.txt")));

        InstalledInfo info = pack.loadInstalled();
        // Only files matched by the verify list, client.jar and anything under libraries/, get
        // recorded hashes.
        assertEquals(new HashSet<>(Arrays.asList("client.jar", "libraries/lib.jar")), info.getHashes().keySet());
        assertEquals(sha1(this.client), info.getHashes().get("client.jar"));
        assertTrue(info.isUpToDate());
        // Listing version 2 makes the record of the version 1 install out of date.
        assertFalse(listed(2, sha1(Files.readAllBytes(this.zip))).loadInstalled().isUpToDate());
    }

    @Test
    void installRefusesAWrongHashAndEntriesOutsideTheTarget() throws Exception {
        // The SHA-1 of empty input doesn't match this zip, so the download is refused and not kept
        // as gamepack.zip.
        assertFalse(this.manager.installPack(listed(1, sha1(new byte[0])), NO_PROGRESS));
        assertFalse(Files.exists(this.dir.resolve("root/a/gamepack.zip")));

        // From root/a/installed, ../evil.txt would resolve to root/a/evil.txt, so that file must
        // not appear.
        Files.write(this.zip, zip("../evil.txt", "evil"));
        assertFalse(this.manager.installPack(listed(1, sha1(Files.readAllBytes(this.zip))), NO_PROGRESS));
        assertFalse(Files.exists(this.dir.resolve("root/a/evil.txt")));
    }

    @Test
    void launchRepairsVerifiedFilesAndStartsTheClient() throws Exception {
        GamePack pack = listed(1, sha1(Files.readAllBytes(this.zip)));
        assertTrue(this.manager.installPack(pack, NO_PROGRESS));
        Path installed = this.dir.resolve("root/a/installed");
        // client.jar is a verified file, so launching must restore it from the archive before
        // starting.
        Files.write(installed.resolve("client.jar"), "damaged".getBytes(StandardCharsets.UTF_8));

        assertTrue(this.manager.launchPack(pack, "Alice", "secret", NO_PROGRESS));
        assertArrayEquals(this.client, Files.readAllBytes(installed.resolve("client.jar")));
        // FakeClient writes args.txt into its working directory, which is the installed folder.
        String args = new String(Files.readAllBytes(installed.resolve("args.txt")), StandardCharsets.UTF_8);
        assertTrue(args.contains("--username Alice"), args);
        // The pack's own args, here --demo, follow the access token.
        assertTrue(args.contains("--accessToken secret --demo"), args);

        // With the stored archive replaced by other bytes, launch returns false even though the
        // installed files were just repaired.
        Files.write(this.dir.resolve("root/a/gamepack.zip"), "other".getBytes(StandardCharsets.UTF_8));
        assertFalse(this.manager.launchPack(pack, "Alice", "secret", NO_PROGRESS));
    }

    /**
     * Replaces the list with a single pack a pointing at pack.zip and returns the manager's new
     * GamePack for it.
     */
    private GamePack listed(int version, String hash) throws IOException {
        assertTrue(update(this.manager, this.dir, pack("a", version, this.zip.toUri().toString(), hash)));
        return this.manager.getPack("a");
    }

    private List<String> keys() {
        return this.manager.getPacks().stream().map(GamePack::getKey).collect(Collectors.toList());
    }

    private static String sha1(byte[] bytes) throws Exception {
        // Signum 1 keeps the digest positive, and %040x restores the leading zeros that BigInteger
        // drops, giving the 40-digit form compared with the recorded hashes.
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(bytes)));
    }

    /**
     * Zip of entry names each followed by its content, a String or bytes.
     */
    private static byte[] zip(Object... namesAndContents) throws IOException {
        // Arguments alternate name and content, so an odd count throws
        // ArrayIndexOutOfBoundsException. String content is written as UTF-8.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                Object content = namesAndContents[i + 1];
                zos.putNextEntry(new ZipEntry((String) namesAndContents[i]));
                zos.write(content instanceof String ? ((String) content).getBytes(StandardCharsets.UTF_8) : (byte[]) content);
            }
        }

        return bytes.toByteArray();
    }
}
