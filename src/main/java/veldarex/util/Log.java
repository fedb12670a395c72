package veldarex.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs through the global logger, so the debug log dialog shows every message.
 */
public final class Log {
    public static void log(String message) {
        Logger.getGlobal().log(Level.INFO, message);
    }

    public static void log(String message, Throwable error) {
        Logger.getGlobal().log(Level.INFO, message, error);
    }

    public static void error(String message, Throwable error) {
        Logger.getGlobal().log(Level.SEVERE, message, error);
    }
}
