package veldarex.gamepack;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Game client for the launch test: writes its arguments to args.txt, then prints the line the
 * launcher waits for.
 */
public final class FakeClient {
    public static void main(String[] args) throws IOException {
        Files.write(Paths.get("args.txt"), String.join(" ", args).getBytes(StandardCharsets.UTF_8));
        System.out.println("LWJGL version test");
    }
}
