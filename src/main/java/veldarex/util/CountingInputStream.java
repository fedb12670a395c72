/*
 * Wraps a stream, adds up the bytes each read returns and calls the subclass's reportProgress
 * after every read call, which can then query getBytesRead.
 */
package veldarex.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read and reports progress after each read.
 */
public abstract class CountingInputStream extends FilterInputStream {
    private long bytesRead;

    protected CountingInputStream(InputStream is) {
        super(is);
    }

    public final long getBytesRead() {
        return this.bytesRead;
    }

    protected abstract void reportProgress();

    @Override
    public int read() throws IOException {
        int b = super.read();

        // End of stream (-1) adds nothing, but progress is still reported.
        if (b != -1) {
            ++this.bytesRead;
        }

        this.reportProgress();
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = super.read(buffer, offset, length);

        // Results of 0 or -1 are not added.
        if (count > 0) {
            this.bytesRead += count;
        }

        this.reportProgress();
        return count;
    }
}
