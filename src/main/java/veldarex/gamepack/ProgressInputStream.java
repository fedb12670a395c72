/*
 * Download stream that turns the byte count kept by CountingInputStream into a percentage of the
 * expected length and reports it to a listener.
 */
package veldarex.gamepack;

import veldarex.ui.UiStrings;
import veldarex.util.CountingInputStream;

import java.io.InputStream;

final class ProgressInputStream extends CountingInputStream {
    private long totalLength;
    private ProgressListener listener;

    ProgressInputStream(GamePackManager manager, InputStream is, long totalLength, ProgressListener listener) {
        super(is);

        this.totalLength = totalLength;
        this.listener = listener;
    }

    @Override
    protected final void reportProgress() {
        // Multiplies before dividing, in long arithmetic; 512 of 2048 bytes gives 51200 / 2048 =
        // 25.
        int progress = (int) (this.getBytesRead() * 100L / this.totalLength);

        this.listener.showProgress(UiStrings.getDownloadProgressText(progress), progress);
    }
}
