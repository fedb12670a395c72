/*
 * Opens bundled classpath resources under a fixed resources root by joining the path segments with
 * '/', and decodes images from its gui subfolder; for example getGuiResourceStream("logo.png")
 * looks up resources/gui/logo.png.
 */
package veldarex;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class ResourceLoader {
    public static InputStream getResourceStream(String... names) {
        List<String> segments = new ArrayList<>();

        segments.add("resources");
        segments.addAll(Arrays.asList(names));

        // The class loader returns null when no resource matches the joined path.
        return ResourceLoader.class.getClassLoader().getResourceAsStream(String.join("/", segments));
    }

    public static InputStream getGuiResourceStream(String name) {
        return getResourceStream("gui", name);
    }

    public static BufferedImage loadImage(String name) {
        try (InputStream stream = getGuiResourceStream(name)) {
            return ImageIO.read(stream);
        } catch (IOException e) {
            // Wrapped as unchecked so callers need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }
}
