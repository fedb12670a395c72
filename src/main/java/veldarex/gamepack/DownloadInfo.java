/*
 * Holds where a pack archive is downloaded from, its expected hash, and the entry-name prefixes
 * whose extracted files are hashed for checks at launch.
 */
package veldarex.gamepack;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class DownloadInfo {
    private final URL url;
    private final String hash;
    private final List<String> verifyPrefixes;

    public DownloadInfo(GamePack pack, URL url, String hash, List<String> verifyPrefixes) {
        this.url = url;
        this.hash = hash;
        // Copied so later changes to the caller's list do not change which entries are verified.
        this.verifyPrefixes = new ArrayList<>(verifyPrefixes);
    }

    public final URL getUrl() {
        return this.url;
    }

    public final String getHash() {
        return this.hash;
    }

    /**
     * True when any prefix starts the name; an empty prefix matches every name and an empty list
     * matches none.
     */
    public final boolean shouldVerify(String name) {
        for (String prefix : this.verifyPrefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }

        return false;
    }
}
