/*
 * Turns a pack's launch settings into the parts of the java command line that
 * GamePackManager.launchPack assembles: JVM flags, a java.library.path flag, a classpath, and the
 * main class, assets directory and extra arguments. Directory and jar names are relative to the
 * pack's installed directory and are resolved to real paths on request, so the pack must be
 * installed before those getters are called.
 */
package veldarex.gamepack;

import veldarex.util.Platform;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.StringJoiner;

public final class LaunchConfig {
    private final List<String> jvmFlags;
    private final List<String> jvmFlagsDefault;
    private final List<String> jvmFlags64;
    private final String nativesDir;
    private final String librariesDir;
    private final String jarName;
    private final String mainClass;
    private final String assetsDir;
    private final List<String> args;
    private GamePack pack;

    public LaunchConfig(
            GamePack pack,

            List<String> jvmFlags,
            List<String> jvmFlagsDefault,
            List<String> jvmFlags64,
            String nativesDir,
            String librariesDir,
            String jarName,
            String mainClass,
            String assetsDir,
            List<String> args
    ) {
        this.pack = pack;
        // The lists are copied so later changes to the parsed lists do not affect launches.
        this.jvmFlags = new ArrayList<>(jvmFlags);
        this.jvmFlagsDefault = new ArrayList<>(jvmFlagsDefault);
        this.jvmFlags64 = new ArrayList<>(jvmFlags64);
        this.nativesDir = nativesDir;
        this.librariesDir = librariesDir;
        this.jarName = jarName;
        this.mainClass = mainClass;
        this.assetsDir = assetsDir;
        this.args = new ArrayList<>(args);
    }

    /**
     * Common flags come first, followed by exactly one of the two sets; with jvmflags [-Xms1G] and
     * jvmflags_64 [-Xmx2G], the result is [-Xms1G, -Xmx2G] when Platform.is64Bit is set.
     */
    public final List<String> getJvmArgs() {
        List<String> result = new ArrayList<>(this.jvmFlags);

        if (Platform.is64Bit) {
            result.addAll(this.jvmFlags64);
        } else {
            result.addAll(this.jvmFlagsDefault);
        }

        return result;
    }

    public final String getNativesFlag() throws IOException {
        // toRealPath throws IOException if the natives directory is missing, which aborts the
        // launch.
        return "-Djava.library.path=" + this.pack.installedDir.resolve(this.nativesDir).toRealPath().toString();
    }

    public final String getClasspath() throws IOException {
        StringJoiner joiner = new StringJoiner(File.pathSeparator);

        // Links are followed with no depth limit; jar order in the result is the order the walk
        // visits them.
        Files.walkFileTree(
                this.pack.installedDir.resolve(this.librariesDir),
                EnumSet.of(FileVisitOption.FOLLOW_LINKS),
                Integer.MAX_VALUE,
                new ClasspathCollector(this, joiner)
        );

        // The main jar is appended after all library jars, and toRealPath fails if it is missing.
        joiner.add(this.pack.installedDir.resolve(this.jarName).toRealPath().toString());

        return joiner.toString();
    }

    public final String getMainClass() {
        return this.mainClass;
    }

    public final String getAssetsDir() {
        return this.assetsDir;
    }

    public final List<String> getArgs() {
        return Collections.unmodifiableList(this.args);
    }
}
