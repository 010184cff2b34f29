package app.net.protocol;

/**
 * A name-value parameter of a header element.
 */
public interface Parameter {
    String getName();

    /**
     * The value that goes with getName within the element.
     */
    String getValue();
}
