/*
 * Declares a closable connection with open and stale checks, a socket timeout and shutdown.
 */
package app.net.protocol;

import java.io.Closeable;
import java.io.IOException;

public interface Connection extends Closeable {
    @Override
    void close();

    boolean isOpen();

    boolean isStale();

    void setSocketTimeout(int timeout);

    void shutdown() throws IOException;
}
