/*
 * Declares a message body that can be read as a stream or written to one, with its length, type,
 * encoding and repeatability flags.
 */
package app.net.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Entity {
    @Deprecated
    void consumeContent() throws IOException;

    InputStream getContent() throws IOException;

    Header getContentEncoding();

    long getContentLength();

    Header getContentType();

    boolean isChunked();

    boolean isRepeatable();

    boolean isStreaming();

    void writeTo(OutputStream outputStream) throws IOException;
}
