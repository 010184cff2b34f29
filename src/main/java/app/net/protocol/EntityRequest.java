package app.net.protocol;

/**
 * A request that carries an entity, such as POST.
 */
public interface EntityRequest extends Request {
    Entity getEntity();

    /**
     * Replaces the body this request carries, such as POST data.
     */
    void setEntity(Entity entity);
}
