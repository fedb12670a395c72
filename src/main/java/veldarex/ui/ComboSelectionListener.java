/*
 * Forwards the combo box's selected item to a callback each time the list model reports a
 * selection change. Rows being added or removed are ignored.
 */
package veldarex.ui;

import java.util.function.Consumer;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class ComboSelectionListener implements ListDataListener {
    private Consumer onSelection;
    private LaunchPanel panel;

    ComboSelectionListener(LaunchPanel panel, Consumer onSelection) {
        this.panel = panel;
        this.onSelection = onSelection;
    }
    @Override
    public final void contentsChanged(ListDataEvent e) {
        // the combo box model reports a selection change with index0 == -1
        if(e.getIndex0() != -1) return;
        // The item is read from the panel's versionBox when the event fires, so the callback gets
        // the current selection, which may be null.
        this.onSelection.accept(panel.versionBox.getSelectedItem());
    }

    @Override
    public final void intervalAdded(ListDataEvent e) {

    }

    @Override
    public final void intervalRemoved(ListDataEvent e) {

    }
}
