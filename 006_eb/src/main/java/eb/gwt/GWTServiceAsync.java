/*
 * Empty interface with no members; it only serves as a type.
 */
package eb.gwt;

public interface GWTServiceAsync {}
