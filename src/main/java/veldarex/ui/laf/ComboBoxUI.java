/*
 * Provides a combo box look whose arrow button is passed in from outside and whose popup is a
 * ComboBoxPopup. The current value is drawn with the combo's own font and colour. On install it
 * adds a resize listener that copies the combo's height into the popup list's fixed cell height.
 * ComboBoxPopup then multiplies that height by the row count.
 */
package veldarex.ui.laf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

public final class ComboBoxUI extends BasicComboBoxUI {
    public ComboBoxUI(final JButton arrow) {
        // The arrow is stored before installUI runs because the base class calls createArrowButton
        // while installing, and that method must return this same instance.
        this.arrowButton = arrow;
    }

    @Override
    public final void installUI(final JComponent c) {
        super.installUI(c);
        c.addComponentListener(new ComboResizeListener(this, c));
    }

    @Override
    protected final ComboPopup createPopup() {
        return new ComboBoxPopup(this.comboBox);
    }

    @Override
    protected final JButton createArrowButton() {
        return this.arrowButton;
    }

    // exposes the protected popup to the resize listener
    final ComboPopup getComboPopup() {
        return this.popup;
    }

    @Override
    public final void paintCurrentValue(final Graphics g, final Rectangle bounds, final boolean hasFocus) {
        ListCellRenderer renderer = this.comboBox.getRenderer();
        Component c;
        if (hasFocus && !isPopupVisible(this.comboBox)) {
            c = renderer.getListCellRendererComponent(this.listBox, this.comboBox.getSelectedItem(), -1, true, false);
        } else {
            c = renderer.getListCellRendererComponent(this.listBox, this.comboBox.getSelectedItem(), -1, false, false);
        }
        // The combo's font and foreground override whatever the renderer set for the selected or
        // focused state, so the shown value keeps the combo's text style.
        c.setFont(this.comboBox.getFont());
        c.setForeground(this.comboBox.getForeground());
        boolean shouldValidate;
        if (c instanceof JPanel) {
            shouldValidate = true;
        } else {
            shouldValidate = false;
        }
        int x = bounds.x;
        int y = bounds.y;
        int w = bounds.width;
        int h = bounds.height;
        if (this.padding != null) {
            x = bounds.x + this.padding.left;
            y = bounds.y + this.padding.top;
            w = bounds.width - (this.padding.left + this.padding.right);
            h = bounds.height - (this.padding.top + this.padding.bottom);
        }
        this.currentValuePane.paintComponent(g, c, this.comboBox, x, y, w, h, shouldValidate);
    }
}
