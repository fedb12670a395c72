/*
 * Builds white-text labels and image-backed buttons that share one font. The base font is loaded
 * once during class initialisation, and the small and large fonts are derived from it. Static
 * fields initialise in declaration order, so baseFont must stay above the fields that use it.
 */
package veldarex.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import veldarex.ui.laf.ImageButtonUI;
import veldarex.ui.laf.LabelUI;

public final class Widgets {
    private static final Font baseFont = FontLoader.loadFont();
    public static final Font smallFont = fontOfSize(16);
    public static final Font largeFont = fontOfSize(22);

    public static Font fontOfSize(float size) {
        return baseFont.deriveFont(size);
    }

    public static JLabel createLabel(String text, Font font) {
        JLabel result = new JLabel(text);
        result.setUI(new LabelUI());
        result.setHorizontalAlignment(SwingConstants.CENTER);
        result.setVerticalAlignment(SwingConstants.CENTER);
        result.setForeground(Color.WHITE);
        // A null font leaves the component's default font in place.
        if (font != null) {
            result.setFont(font);
        }
        return result;
    }

    public static JButton createButton(String text, Font font) {
        JButton result = new JButton(text);
        // The three images are the normal, rollover and pressed states, and ImageButtonUI
        // stretches them to the button's size.
        result.setUI(
                new ImageButtonUI(UiStrings.buttonNormal, UiStrings.buttonFocused, UiStrings.buttonPressed));
        // With no border painted, ImageButtonUI uses zero insets and draws the image from the
        // top-left corner.
        result.setBorderPainted(false);
        result.setMargin(new Insets(0, 0, 0, 0));
        result.setVerticalTextPosition(SwingConstants.CENTER);
        result.setHorizontalTextPosition(SwingConstants.CENTER);
        result.setForeground(Color.WHITE);
        if (font != null) {
            result.setFont(font);
        }
        return result;
    }
}
