package app.net.protocol;

import java.util.Iterator;

/**
 * Walks a message's headers in order.
 */
public interface HeaderIterator extends Iterator<Object> {
    /**
     * The same walk as next(), but typed as Header rather than Object.
     */
    Header nextHeader();
}
