/*
 * Paints a label over a background image stretched to the label's full size, ignoring insets, and
 * then lets LabelUI draw the shadowed text on top. The scaled image is cached and rebuilt only
 * when the label's width or height changes.
 */
package veldarex.ui.laf;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

public final class ImageLabelUI extends LabelUI {
    private Image sourceImage;
    private int lastWidth, lastHeight;
    private Image scaledImage;

    public ImageLabelUI(final Image sourceImage) {
        this.sourceImage = sourceImage;
        this.scaledImage = sourceImage;
    }

    @Override
    public final void paint(final Graphics g, final JComponent c) {
        int fullWidth = c.getWidth();
        int fullHeight = c.getHeight();
        if (fullWidth != this.lastWidth || fullHeight != this.lastHeight) {
            this.lastWidth = fullWidth;
            this.lastHeight = fullHeight;
            this.scaledImage = sourceImage.getScaledInstance(fullWidth, fullHeight, Image.SCALE_SMOOTH);
        }
        g.drawImage(scaledImage, 0, 0, null);
        super.paint(g, c);
    }
}
