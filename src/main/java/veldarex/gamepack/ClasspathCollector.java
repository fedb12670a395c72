/*
 * Walks a directory tree as a FileVisitor and appends the real path of each file ending in .jar to
 * a StringJoiner it shares with the caller; LaunchConfig.getClasspath runs the walk and then adds
 * the main jar itself. Every callback returns CONTINUE, so all directories are entered and a file
 * that cannot be visited is skipped instead of ending the walk.
 */
package veldarex.gamepack;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.StringJoiner;

final class ClasspathCollector implements FileVisitor<Path> {
    private StringJoiner joiner;

    ClasspathCollector(LaunchConfig config, StringJoiner joiner) {
        this.joiner = joiner;
    }

    private static FileVisitResult continueAfterDirectory() {
        return FileVisitResult.CONTINUE;
    }

    private static FileVisitResult continueBeforeDirectory() {
        return FileVisitResult.CONTINUE;
    }

    private FileVisitResult collectJar(Path path) throws IOException {
        // toRealPath resolves links and relative parts; if it throws, the IOException propagates
        // out of walkFileTree and fails the classpath build.
        String absolutePath = path.toRealPath().toString();

        // The suffix is tested on the resolved path, so a link is judged by the name of its
        // target.
        if (absolutePath.endsWith(".jar")) {
            this.joiner.add(absolutePath);
        }

        return FileVisitResult.CONTINUE;
    }

    private static FileVisitResult continueAfterFailure() {
        return FileVisitResult.CONTINUE;
    }

    @Override
    public final FileVisitResult postVisitDirectory(Path dir, IOException exc) {
        return continueAfterDirectory();
    }

    @Override
    public final FileVisitResult visitFileFailed(Path file, IOException exc) {
        return continueAfterFailure();
    }

    @Override
    public final FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        return collectJar(file);
    }

    @Override
    public final FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
        return continueBeforeDirectory();
    }
}
