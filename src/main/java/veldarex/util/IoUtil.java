package veldarex.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;

public final class IoUtil {
    /**
     * Copies the stream to the file, replacing an existing one.
     */
    public static void copyToFile(InputStream is, Path file) throws IOException {
        Files.copy(is, file, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Lowercase hex, e.g. {0x0a, 0xff} gives "0aff".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder(bytes.length * 2);

        for (byte b : bytes) {
            result.append(String.format("%02x", b & 0xff));
        }

        return result.toString();
    }

    /**
     * Digests the whole stream and resets the digest.
     */
    public static byte[] digest(MessageDigest digest, InputStream is) throws IOException {
        byte[] buffer = new byte[8192];
        int count;

        while ((count = is.read(buffer)) != -1) {
            digest.update(buffer, 0, count);
        }

        return digest.digest();
    }
}
