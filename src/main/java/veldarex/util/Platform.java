package veldarex.util;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class Platform {
    public static final String osName = System.getProperty("os.name");
    public static final String osArch = System.getProperty("os.arch");
    public static final boolean is64Bit = osArch.contains("64");

    /**
     * The user's home directory, under which the launcher keeps its data.
     */
    public static Path getBaseDirectory() {
        return Paths.get(System.getProperty("user.home"));
    }

    /**
     * The java binary of the running JRE.
     */
    public static String getJavaExecutable() {
        return Paths.get(System.getProperty("java.home"), "bin", "java").toString();
    }
}
