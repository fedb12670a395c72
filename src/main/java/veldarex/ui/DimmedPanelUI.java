/*
 * Paints a panel with an 80% opaque black layer under its children, dimming whatever is drawn
 * behind it. update normally fills an opaque component's background before painting, so overriding
 * it puts the dim layer in place of that fill.
 */
package veldarex.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * Dims panels.
 */
final class DimmedPanelUI extends BasicPanelUI {
    DimmedPanelUI(final LaunchPanel launchPanel) {

    }

    @Override
    public final void update(final Graphics g, final JComponent c) {
        if (g instanceof Graphics2D) {
            final Graphics2D g2 = (Graphics2D) g;
            g2.setColor(Color.BLACK);
            // The 0.8 SRC_OVER alpha lets a fifth of the background image show through the black.
            // It is applied only when the Graphics is a Graphics2D.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .8f));
            g2.fillRect(0, 0, c.getWidth(), c.getHeight());
        }

        this.paint(g, c);
    }

}
