/*
 * A non-editable, word-wrapping text area in a scrolling dialog that mirrors records from the
 * global java.util.logging logger. The constructor registers a LogHandler that writes to logArea.
 * show opens the dialog at its parent's size and centers it on that parent.
 */
package veldarex.ui;

import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public final class LogDialog {
    private final JDialog dialog = new JDialog();
    final JTextArea logArea = new JTextArea();

    public LogDialog() {
        this.dialog.setTitle("Debug log");
        this.dialog.setResizable(false);
        this.dialog.add(new JScrollPane(
                this.logArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED)
        );
        this.logArea.setEditable(false);
        this.logArea.setLineWrap(true);
        this.logArea.setWrapStyleWord(true);

        // Registration happens once per LogDialog; a second instance would receive every record
        // too.
        Logger.getGlobal().addHandler(new LogHandler(this));
    }

    public final void show(final JFrame parent) {
        this.dialog.setSize(parent.getSize());
        this.dialog.setVisible(true);
        // Centering after setVisible uses the size already set from the parent.
        this.dialog.setLocationRelativeTo(parent);
    }
}
