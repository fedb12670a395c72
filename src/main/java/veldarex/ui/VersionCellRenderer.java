/*
 * Renders every entry of the version combo with one reused, opaque label that shows the value's
 * toString over the combobox image. The closed combo and any selected or focused row get a gray
 * line border; other rows get a same-width empty border.
 */
package veldarex.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import veldarex.ui.laf.ImageLabelUI;
import veldarex.ui.laf.SwingUtil;

final class VersionCellRenderer implements ListCellRenderer {
    private Border lineBorder;
    private JLabel label;
    private Border emptyBorder;

    VersionCellRenderer(final LaunchPanel launchPanel) {
        // A 1 px empty border has the same insets as a 1 px line border, so text does not shift
        // when a row gains or loses the outline.
        this.emptyBorder = new EmptyBorder(1, 1, 1, 1);
        this.lineBorder = new LineBorder(Color.GRAY);
        // A single label is created here and reused for every cell, so each call must reset its
        // border and text.
        this.label = SwingUtil.createConfigured(JLabel::new, lab -> {
            lab.setOpaque(true);
            lab.setUI(new ImageLabelUI(UiStrings.comboboxNormal));
            lab.setBorder(this.emptyBorder);
            lab.setHorizontalAlignment(JLabel.CENTER);
            lab.setVerticalAlignment(JLabel.CENTER);
        });
    }

    @Override
    public final Component getListCellRendererComponent(final JList list, final Object value, final int index,
                                                        final boolean isSelected,
                                                        final boolean cellHasFocus) {
        // An index of -1 means Swing is painting the combo's own display area, so the closed box
        // always shows the outline.
        if (index == -1 || isSelected || cellHasFocus) {
            this.label.setBorder(this.lineBorder);
        } else {
            this.label.setBorder(this.emptyBorder);
        }

        // A null value, such as an empty combo's selection, renders as empty text.
        this.label.setText(value != null ? value.toString() : "");
        return this.label;
    }
}
