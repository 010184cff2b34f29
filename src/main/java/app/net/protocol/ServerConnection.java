/*
 * Extends the connection contract with sending request headers and entities, receiving a response
 * header, flushing, and waiting for data with a timeout.
 */
package app.net.protocol;

import java.io.IOException;

public interface ServerConnection extends Connection {
    void flush() throws IOException;

    boolean isDataAvailable(int timeout) throws IOException;

    Response receiveResponseHeader();

    void sendRequestEntity(EntityRequest request) throws IOException;

    void sendRequestHeader(Request request) throws IOException;

    void setCallback(Response response);
}
