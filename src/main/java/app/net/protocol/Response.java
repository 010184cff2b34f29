package app.net.protocol;

/**
 * A response message: its status line and entity.
 */
public interface Response extends Message {
    StatusLine getStatusLine();

    /**
     * The body of the response; setEntity replaces it.
     */
    Entity getEntity();

    void setEntity(Entity entity);
}
