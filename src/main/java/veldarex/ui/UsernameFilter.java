/*
 * A document filter for the pseudo field that strips every character except ASCII letters, digits,
 * '-' and '_' from both inserted and replacing text. Accented letters and spaces are dropped, so
 * "ab c!9" becomes "abc9".
 */
package veldarex.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

final class UsernameFilter extends DocumentFilter {
    UsernameFilter(final LoginPanel loginPanel) {

    }
    private static String sanitize(final String str) {
        final StringBuilder result = new StringBuilder();

        for (final char c : str.toCharArray()) {
            if ('a' <= c && c <= 'z'
                    || 'A' <= c && c <= 'Z'
                    || '0' <= c && c <= '9'
                    || c == '-'
                    || c == '_') {
                result.append(c);
            }
        }

        return result.toString();
    }

    @Override
    public final void insertString(final FilterBypass fb, final int offset, final String string,
                                   final AttributeSet attr) throws BadLocationException {
        // Text that filters down to nothing inserts an empty string.
        fb.insertString(offset, sanitize(string), attr);
    }

    @Override
    public final void replace(final FilterBypass fb, final int offset, final int length, final String text,
                              final AttributeSet attrs) throws BadLocationException {
        // The original range is still replaced even when the new text is fully filtered, so
        // pasting "!!" over a selection deletes the selection.
        fb.replace(offset, length, sanitize(text), attrs);
    }

}
