/*
 * Sizes the combo popup to fit exactly the visible rows. The height is the row count times the
 * list's fixed cell height, plus the viewport border and scroller border insets.
 */
package veldarex.ui.laf;

import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboPopup;

public final class ComboBoxPopup extends BasicComboPopup {
    public ComboBoxPopup(final JComboBox combo) {
        super(combo);
    }

    @Override
    protected final int getPopupHeightForRowCount(final int maxRowCount) {
        // A JList's fixed cell height is -1 until ComboResizeListener sets it, and an empty combo
        // gives 0. In both cases the result is not positive, so the height falls back to one combo
        // height. For example, 3 rows at 30 px give 90.
        int height = Math.min(maxRowCount, this.comboBox.getItemCount()) * getList().getFixedCellHeight();
        if (height <= 0) {
            height = this.comboBox.getHeight();
        }
        Border border = this.scroller.getViewportBorder();
        if (border != null) {
            Insets insets = border.getBorderInsets(null);
            height += insets.top + insets.bottom;
        }
        border = this.scroller.getBorder();
        if (border != null) {
            Insets insets = border.getBorderInsets(null);
            height += insets.top + insets.bottom;
        }
        return height;
    }
}
