/*
 * Draws enabled label text with the shared rendering hints and a black drop shadow in the label's
 * foreground colour.
 */
package veldarex.ui.laf;

import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

public class LabelUI extends BasicLabelUI {
    @Override
    protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
        SwingUtil.applyHintsIfPossible(g);
        SwingUtil.drawShadowedText(g, s, textX, textY, l.getForeground());
    }
}
