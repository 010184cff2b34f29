/*
 * Declares a named header value whose parameters are read by index, by name or all together.
 */
package app.net.protocol;

public interface HeaderElement {
    String getName();

    String getValue();

    Parameter[] getParameters();

    Parameter getParameter(int index);

    Parameter getParameterByName(String name);

    int getParameterCount();
}
