package app.net.protocol.params;

/**
 * Named settings of a message (deprecated where Message uses them).
 */
public interface Params {
    Object getParameter(String name);

    /**
     * Returns a Params, so several settings can be chained in one expression.
     */
    Params setParameter(String name, Object value);
}
