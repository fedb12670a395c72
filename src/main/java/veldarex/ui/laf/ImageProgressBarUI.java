/*
 * Draws a progress bar over a background image that is stretched to the bar's size and cached
 * until that size changes. The basic UI then paints the fill over it. In indeterminate mode only
 * the moving box is painted, in the foreground colour. Both modes draw the progress string in
 * white with a black shadow and the shared text hints.
 */
package veldarex.ui.laf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicProgressBarUI;

public final class ImageProgressBarUI extends BasicProgressBarUI {
    private final Image sourceImage;
    private int lastWidth, lastHeight;
    private Image scaledImage;

    public ImageProgressBarUI(final Image sourceImage) {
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
            this.scaledImage = this.sourceImage.getScaledInstance(fullWidth, fullHeight, Image.SCALE_SMOOTH);
        }
        g.drawImage(this.scaledImage, 0, 0, null);
        // super.paint dispatches to paintDeterminate or paintIndeterminate, and both paint over
        // the image drawn above.
        super.paint(g, c);
    }

    @Override
    protected final void paintIndeterminate(final Graphics g, final JComponent c) {
        if (!(g instanceof Graphics2D)) {
            return;
        }
        Insets b = this.progressBar.getInsets();
        int barRectWidth = this.progressBar.getWidth() - (b.right + b.left);
        int barRectHeight = this.progressBar.getHeight() - (b.top + b.bottom);
        // A bar with no room inside its insets paints neither the box nor the string.
        if (barRectWidth <= 0 || barRectHeight <= 0) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        // getBox returns the animated box's current rectangle, or null when no box should be
        // drawn. In the null case only the string is painted.
        this.boxRect = getBox(this.boxRect);
        if (this.boxRect != null) {
            g2.setColor(this.progressBar.getForeground());
            g2.fillRect(this.boxRect.x, this.boxRect.y, this.boxRect.width, this.boxRect.height);
        }
        if (this.progressBar.isStringPainted()) {
            drawProgressString(g2, b.left, b.top, barRectWidth, barRectHeight);
        }
    }

    @Override
    protected final void paintString(final Graphics g, final int x, final int y, final int width, final int height,
            final int amountFull, final Insets b) {
        // amountFull is ignored: the text stays one colour over the filled and empty parts and is
        // positioned only by getStringPlacement.
        if (!(g instanceof Graphics2D)) {
            return;
        }
        drawProgressString((Graphics2D) g, x, y, width, height);
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    private void drawProgressString(Graphics2D g2, int x, int y, int barWidth, int barHeight) {
        SwingUtil.applyHints(g2);
        g2.setFont(this.progressBar.getFont());
        String progressString = this.progressBar.getString();
        Point dst = getStringPlacement(g2, progressString, x, y, barWidth, barHeight);
        SwingUtil.drawShadowedText(g2, progressString, dst.x, dst.y, Color.WHITE);
    }
}
