package app.net.protocol;

/**
 * A protocol name with its major and minor version, such as HTTP/1.1.
 */
public interface ProtocolVersion {
    String getProtocol();

    /**
     * Major and minor are kept apart: HTTP/1.1 gives 1 and 1.
     */
    int getMajor();

    int getMinor();
}
