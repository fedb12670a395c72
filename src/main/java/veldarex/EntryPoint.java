/*
 * Program entry point: turns on Java2D's OpenGL pipeline, then gets, starts and shows the launcher
 * on the Swing event thread, and exits with status 1 if any step throws.
 */
package veldarex;

import veldarex.ui.Launcher;
import veldarex.util.Log;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class EntryPoint {
    public static void main(String[] args) throws InterruptedException, InvocationTargetException {
        System.setProperty("sun.java2d.opengl", "true");

        // invokeAndWait blocks main until the launcher has started and its window is shown.
        SwingUtilities.invokeAndWait(() -> {
            try {
                Launcher launcher = Launcher.getInstance();

                launcher.start();
                launcher.showWindow();
            } catch (Exception e) {
                Log.error("Failed to load launcher", e);
                System.exit(1);
            }
        });
    }
}
