// Stand-in for a pack's game client, which can't be had here.
// Prints the line the launcher waits for and the arguments it got, then exits after a short while.

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GameClient {
    public static void main(String[] args) throws InterruptedException {
        List<String> shown = new ArrayList<>(Arrays.asList(args));
        int token = shown.indexOf("--accessToken");

        if (token >= 0 && token + 1 < shown.size()) {
            shown.set(token + 1, "<hidden>");
        }

        System.out.println("Stand-in client, LWJGL version none, arguments: " + shown);
        Thread.sleep(3000);
        System.out.println("Stand-in client exiting");
    }
}
