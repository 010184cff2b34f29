/*
 * Declares a protocol message that holds headers. Headers can be added, set, removed, looked up by
 * name or iterated, next to the protocol version and deprecated params accessors.
 */
package app.net.protocol;

public interface Message {
    void addHeader(Header header);

    void appendHeader(String name, String value);

    boolean containsHeader(String name);

    Header[] getAllHeaders();

    Header getFirstHeader(String name);

    Header[] getHeaders(String name);

    @Deprecated
    app.net.protocol.params.Params getParams();

    ProtocolVersion getProtocolVersion();

    HeaderIterator headerIterator();

    HeaderIterator headerIteratorByName(String name);

    void removeHeader(Header header);

    void removeHeaders(String name);

    void setHeader(String name, String value);

    void setHeaders(Header[] headers);

    @Deprecated
    void setParams(app.net.protocol.params.Params params);
}
