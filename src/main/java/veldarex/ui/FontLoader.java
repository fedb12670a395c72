/*
 * Loads the bundled TrueType font from the GUI resources and registers it with the local graphics
 * environment so it can be looked up by name. The Supplier form simply delegates to loadFont.
 */
package veldarex.ui;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Supplier;

import veldarex.ResourceLoader;

final class FontLoader implements Supplier {
    public static Font loadFont() {
        try (InputStream is = ResourceLoader.getGuiResourceStream("font.ttf")) {
            Font font = Font.createFont(Font.TRUETYPE_FONT, is);
            GraphicsEnvironment ge = GraphicsEnvironment
                    .getLocalGraphicsEnvironment();
            ge.registerFont(font);
            return font;
        } catch (IOException | FontFormatException e) {
            // On a read or format error this returns a 1-point Dialog font, so Widgets can still
            // derive its 16 and 22 point sizes from it.
            return new Font("Dialog", Font.PLAIN, 1);
        }
    }

    @Override
    public final Object get() {
        return loadFont();
    }
}
