/*
 * Install and launch report through it: showStatus sets a message and a scale (1 or 100 in the
 * callers), and showProgress sets a message and a value on that scale.
 */
package veldarex.gamepack;

public interface ProgressListener {
    void showMessage(String message);

    void showStatus(String message, int total);

    void showProgress(String message, int current);
}
