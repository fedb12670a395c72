package veldarex.ui.laf;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

final class ComboResizeListener extends ComponentAdapter {
    private JComponent component;
    private ComboBoxUI owner;

    ComboResizeListener(ComboBoxUI owner, JComponent component) {
        this.owner = owner;
        this.component = component;
    }

    @Override
    public final void componentResized(final ComponentEvent e) {
        // Each row matches the combo's current height, and ComboBoxPopup uses that height to size
        // the popup.
        this.owner.getComboPopup().getList().setFixedCellHeight(this.component.getHeight());
    }
}
