/*
 * Adds the remote address and port to the connection contract.
 */
package app.net.protocol;

import java.net.InetAddress;

public interface SocketConnection extends Connection {
    InetAddress getRemoteAddress();

    int getRemotePort();
}
