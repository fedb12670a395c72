/*
 * Collects Swing helpers for running work on the event thread, building components and grid
 * constraints, and drawing shadowed text. Text hints come from the desktop font settings, read
 * once at class load, with fractional metrics and GASP antialiasing forced on top. These hints are
 * applied to a Graphics2D before text is drawn.
 */
package veldarex.ui.laf;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.GlyphVector;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public final class SwingUtil {
    private static final Map desktopHints;

    static {
        Map hints = (Map) Toolkit.getDefaultToolkit()
                .getDesktopProperty("awt.font.desktophints");
        // With no desktop hints the map starts empty, so only the two forced hints apply.
        if (hints == null) {
            hints = new HashMap();
        }
        hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        desktopHints = hints;
    }

    public static void runOnEdt(Runnable callback) {
        // On the event thread the callback runs immediately and any throwable is printed, not
        // propagated. From any other thread it is queued to run later.
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                callback.run();
            } catch (Throwable error) {
                error.printStackTrace();
            }
        } else {
            SwingUtilities.invokeLater(callback);
        }
    }

    /**
     * Configures the supplied component and returns it as its own type.
     */
    public static <T extends JComponent> T createConfigured(Supplier<T> creator, Consumer<T> config) {
        T comp = creator.get();
        config.accept(comp);
        return comp;
    }

    public static Box.Filler createFiller() {
        return new Box.Filler(null, null, null);
    }

    public static GridBagConstraints gridConstraints(final int x, final int y) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = x;
        gc.gridy = y;
        // fill BOTH stretches the component over its whole cell, and the weights stay at their
        // zero default.
        gc.fill = GridBagConstraints.BOTH;
        return gc;
    }

    public static void applyHints(Graphics2D g) {
        desktopHints.forEach((BiConsumer<RenderingHints.Key, Object>) g::setRenderingHint);
    }

    public static void applyHintsIfPossible(Graphics g) {
        if (!(g instanceof Graphics2D))
            return;
        applyHints((Graphics2D) g);
    }

    public static void drawShadowedText(Graphics g, String text, int x, int y,
            Color color) {
        if (text.isEmpty())
            return;
        if (g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;
            GlyphVector glyph = g.getFont().layoutGlyphVector(
                    g2d.getFontRenderContext(), text.toCharArray(), 0,
                    text.length(), Font.LAYOUT_LEFT_TO_RIGHT);
            g2d.setColor(Color.BLACK);
            // The shadow uses the same glyphs in black, offset 2 px right and down, and is drawn
            // first so the coloured text covers it. For example, text at (10, 20) gets its shadow
            // at (12, 22).
            g2d.drawGlyphVector(glyph, x + 2, y + 2);
            g2d.setColor(color);
            g2d.drawGlyphVector(glyph, x, y);
        } else {
            // Plain Graphics gets no shadow and keeps its current colour, not the given one.
            g.drawString(text, x, y);
        }
    }
}
