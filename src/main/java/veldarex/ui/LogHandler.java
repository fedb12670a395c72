/*
 * A logging handler that prints each record as "[LEVEL] message", plus any stack trace, into the
 * owning LogDialog's text area through a TextAreaWriter.
 */
package veldarex.ui;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.SwingUtilities;

final class LogHandler extends Handler {
    final LogDialog owner;
    private final PrintWriter writer = new PrintWriter(new TextAreaWriter(this));

    LogHandler(final LogDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void publish(final LogRecord record) {
        // Writing is deferred to the Swing event thread, so records from worker threads touch the
        // text area only there.
        SwingUtilities.invokeLater(() -> {
            this.writer.println(MessageFormat.format("[{0}] {1}", record.getLevel(), record.getMessage()));
            if (record.getThrown() != null) record.getThrown().printStackTrace(this.writer);
        });
    }

    /**
     * A PrintWriter built on a Writer adds no buffer, so output already reaches the area and flush
     * has nothing to do.
     */
    @Override
    public final void flush() {
    }

    @Override
    public final void close() {
    }
}
