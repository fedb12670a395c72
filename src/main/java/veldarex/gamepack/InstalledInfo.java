/*
 * Records which pack version was installed and the SHA-1 hex of each verified entry, as read from
 * or written to info.json.
 */
package veldarex.gamepack;

import java.util.Collections;
import java.util.Map;

public final class InstalledInfo {
    final int version;
    final Map<String, String> hashes;
    private GamePack pack;

    public InstalledInfo(GamePack pack, int version, Map<String, String> hashes) {
        this.pack = pack;
        this.version = version;
        this.hashes = hashes;
    }

    public final boolean isUpToDate() {
        // An install stamped with version 3 counts as current while the pack's version in
        // gamepacks.json is 3 or lower.
        return this.version >= this.pack.version;
    }

    public final Map<String, String> getHashes() {
        return Collections.unmodifiableMap(this.hashes);
    }
}
