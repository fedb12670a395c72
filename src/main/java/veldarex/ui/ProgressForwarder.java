/*
 * Adapts pack-manager progress callbacks to the launch panel's progress bar. A message alone
 * switches it to indeterminate, a status with a subtask count resets it to a 0-to-count range, and
 * progress updates its value and text.
 */
package veldarex.ui;

import veldarex.gamepack.ProgressListener;

final class ProgressForwarder implements ProgressListener {
    private Launcher launcher;

    ProgressForwarder(final Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void showMessage(final String message) {
        this.launcher.launchPanel.showIndeterminate(message);
    }

    @Override
    public final void showStatus(final String message, final int subtaskCount) {
        this.launcher.launchPanel.showProgress(message, subtaskCount);
    }

    @Override
    public final void showProgress(final String message, final int progress) {
        this.launcher.launchPanel.updateProgress(message, progress);
    }

}
