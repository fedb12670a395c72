package veldarex.ui;

import java.io.Writer;

final class TextAreaWriter extends Writer {
    /**
     * Appends every character chunk written to it to the owning dialog's log area. It then moves
     * the caret to the end so the scroll pane follows the newest line.
     */
    private LogHandler handler;

    TextAreaWriter(final LogHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void write(char[] buffer, int offset, int count) {
        this.handler.owner.logArea.append(new String(buffer, offset, count));
        // LogHandler calls this inside invokeLater, so the text area is changed on the Swing event
        // thread.
        this.handler.owner.logArea.setCaretPosition(this.handler.owner.logArea.getDocument().getLength());
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void close() {
    }
}
