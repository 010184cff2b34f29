package app.net.protocol;

/**
 * A request message: its method and target as well as the Message headers.
 */
public interface Request extends Message {
    String getMethod();

    /**
     * The request target, sent alongside getMethod such as POST.
     */
    String getUri();
}
