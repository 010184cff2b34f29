/*
 * Declares a response status line: protocol version, status code and reason phrase.
 */
package app.net.protocol;

public interface StatusLine {
    ProtocolVersion getProtocolVersion();

    int getStatusCode();

    String getReasonPhrase();
}
