/*
 * Builds pack-list JSON as strings, writes it to dir/list.json and feeds it to a GamePackManager
 * through a file: URI, so tests exercise updateFromUrl without a network. Each update overwrites
 * the same list.json.
 */
package veldarex.gamepack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Pack lists written by the tests and loaded through a GamePackManager.
 */
public final class PackFixtures {
    /**
     * Discards every progress callback, for calls whose progress isn't checked.
     */
    public static final ProgressListener NO_PROGRESS = new ProgressListener() {
        @Override
        public void showMessage(String message) {
        }

        @Override
        public void showStatus(String message, int total) {
        }

        @Override
        public void showProgress(String message, int current) {
        }
    };

    /**
     * One entry of a pack list, launched with FakeClient.
     */
    public static String pack(String key, int version, String url, String hash) {
        // The entry is written with single quotes that are then converted, so key, url and hash
        // must not contain a single quote, which would become a double quote. The verify list
        // names client.jar and the whole libraries/ folder, and main is FakeClient inside
        // client.jar.
        return ("'" + key + "': {'version': " + version + ", 'name': 'Pack " + key + "',"
                + " 'install': {'url': '" + url + "', 'hash': '" + hash + "', 'verify': ['client.jar', 'libraries/']},"
                + " 'launch': {'args': ['--demo'], 'natives': 'natives', 'libraries': 'libraries', 'jar': 'client.jar',"
                + " 'main': 'veldarex.gamepack.FakeClient', 'assets': 'assets'}}").replace('\'', '"');
    }

    /**
     * A manager on dir/root, initialized and updated from a list of the given packs.
     */
    public static GamePackManager manager(Path dir, String... packs) throws IOException {
        GamePackManager manager = new GamePackManager(dir.resolve("root"));
        manager.initialize();
        // The update's result is ignored. With no packs, the list is {"packs": {}}.
        update(manager, dir, packs);
        return manager;
    }

    public static boolean update(GamePackManager manager, Path dir, String... packs) throws IOException {
        Path list = Files.write(dir.resolve("list.json"), list(packs));
        return manager.updateFromUrl(list.toUri().toString());
    }

    public static byte[] list(String... packs) {
        // Entries are joined with commas inside one packs object, so each must be a "key": {...}
        // member as built by pack.
        return ("{\"packs\": {" + String.join(",", packs) + "}}").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads until end of stream without closing it; the caller owns the stream.
     */
    public static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;

        while ((count = is.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }

        return bytes.toByteArray();
    }
}
