package app.net.protocol;

/**
 * A message header: a name, its value, and the value split into elements.
 */
public interface Header {
    String getName();

    String getValue();

    /**
     * The value split into elements, so they follow getValue.
     */
    HeaderElement[] getElements();
}
