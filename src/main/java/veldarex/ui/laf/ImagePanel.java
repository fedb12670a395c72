/*
 * A panel whose background is an image stretched to its current size. The image is drawn after the
 * normal background, and Swing paints child components after paintComponent, so children appear on
 * top. The scaled copy is recomputed only when the width or height differs from the last paint.
 */
package veldarex.ui.laf;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public final class ImagePanel extends JPanel {
    private final Image sourceImage;
    private int lastWidth, lastHeight;
    private Image scaledImage;

    public ImagePanel(final Image sourceImage) {
        super();
        this.sourceImage = sourceImage;
        this.scaledImage = sourceImage;
    }

    @Override
    protected final void paintComponent(final Graphics g) {
        super.paintComponent(g);
        int fullWidth = getWidth();
        int fullHeight = getHeight();
        if (fullWidth != this.lastWidth || fullHeight != this.lastHeight) {
            this.lastWidth = fullWidth;
            this.lastHeight = fullHeight;
            this.scaledImage = this.sourceImage.getScaledInstance(fullWidth, fullHeight, Image.SCALE_SMOOTH);
        }
        g.drawImage(this.scaledImage, 0, 0, null);
    }
}
