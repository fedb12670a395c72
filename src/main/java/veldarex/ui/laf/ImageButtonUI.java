/*
 * Paints a button as one of three images, chosen by whether the model is pressed, rolled over or
 * neither. The image is stretched to the area inside the border, then the basic UI draws the text
 * and icon on top. Scaled copies are cached and rebuilt only when that inner size changes. Text is
 * drawn with the shared rendering hints, greyed when disabled and shifted when pressed.
 */
package veldarex.ui.laf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;

public final class ImageButtonUI extends BasicButtonUI {
    private final Image normalImage, rolloverImage, pressedImage;
    private int lastWidth, lastHeight;
    private Image scaledNormal, scaledRollover, scaledPressed;
    private static final Insets NO_INSETS = new Insets(0, 0, 0, 0);

    public ImageButtonUI(final Image normal, final Image rollover, final Image pressed) {
        normalImage = normal;
        // Until the first rescale the scaled fields hold the originals. lastWidth and lastHeight
        // start at 0, so any nonzero size triggers scaling on the first paint.
        scaledNormal = normal;
        rolloverImage = rollover;
        scaledRollover = rollover;
        pressedImage = pressed;
        scaledPressed = pressed;
    }

    @Override
    public final void paint(final Graphics g, final JComponent c) {
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();
        Insets local = NO_INSETS;
        int fullWidth = c.getWidth();
        int fullHeight = c.getHeight();
        // Insets are subtracted only when the border is painted. Widgets turns border painting
        // off, so its buttons use their full size.
        if (b.isBorderPainted()) {
            Border border = b.getBorder();
            local = border.getBorderInsets(c);
        }
        int localWidth = fullWidth - (local.left + local.right);
        int localHeight = fullHeight - (local.top + local.bottom);
        if (localWidth != lastWidth || localHeight != lastHeight) {
            lastWidth = localWidth;
            lastHeight = localHeight;
            scaledNormal = normalImage.getScaledInstance(localWidth, localHeight,
                    Image.SCALE_SMOOTH);
            scaledRollover = rolloverImage.getScaledInstance(localWidth, localHeight,
                    Image.SCALE_SMOOTH);
            scaledPressed = pressedImage.getScaledInstance(localWidth, localHeight,
                    Image.SCALE_SMOOTH);
        }
        // The pressed image needs the button armed as well as pressed. Dragging off a held button
        // therefore shows the rollover or normal image.
        if (model.isPressed() && model.isArmed()) {
            g.drawImage(scaledPressed, local.left, local.top, null);
        } else if (model.isRollover()) {
            g.drawImage(scaledRollover, local.left, local.top, null);
        } else {
            g.drawImage(scaledNormal, local.left, local.top, null);
        }
        super.paint(g, c);
    }

    @Override
    @SuppressWarnings("checkstyle:MagicNumber")
    protected final void paintText(final Graphics g, final AbstractButton b, final Rectangle nameRect,
            final String text) {
        ButtonModel model = b.getModel();
        SwingUtil.applyHintsIfPossible(g);
        if (!model.isEnabled()) {
            g.setColor(Color.LIGHT_GRAY);
            g.drawString(text, nameRect.x, nameRect.y + g.getFontMetrics().getAscent());
        } else if (model.isPressed() && model.isArmed()) {
            g.setColor(b.getForeground());
            // Pressed text moves 1 px right and 2 px down to look pushed in. For example, a
            // baseline at (10, 20+ascent) moves to (11, 22+ascent).
            g.drawString(text, nameRect.x + 1, nameRect.y + g.getFontMetrics().getAscent() + 2);
        } else {
            g.setColor(b.getForeground());
            g.drawString(text, nameRect.x, nameRect.y + g.getFontMetrics().getAscent());
        }
    }
}
