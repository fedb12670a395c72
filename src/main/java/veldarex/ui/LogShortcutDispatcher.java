/*
 * Opens the debug log dialog over the launcher frame when Ctrl+O is released anywhere in the
 * application.
 */
package veldarex.ui;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

final class LogShortcutDispatcher implements KeyEventDispatcher {
    private Launcher launcher;

    LogShortcutDispatcher(final Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final boolean dispatchKeyEvent(final KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_RELEASED && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_O) {
            this.launcher.logDialog.show(this.launcher.frame);
            // Returning true consumes the event; every other key event returns false and is
            // dispatched normally.
            return true;
        }

        return false;
    }
}
