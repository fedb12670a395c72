/*
 * Adapts an Enumeration to Iterable for for-each loops. Every iterator reads the same enumeration,
 * so a second loop continues where the first stopped and finds nothing once it is exhausted.
 */
package veldarex.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Iterates once over an enumeration, e.g. the entries of a zip file.
 */
public final class EnumerationIterable<T> implements Iterable<T> {
    private final Enumeration<? extends T> enumeration;

    public EnumerationIterable(Enumeration<? extends T> enumeration) {
        this.enumeration = enumeration;
    }

    @Override
    public final Iterator<T> iterator() {
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return EnumerationIterable.this.enumeration.hasMoreElements();
            }

            @Override
            public T next() {
                return EnumerationIterable.this.enumeration.nextElement();
            }
        };
    }
}
