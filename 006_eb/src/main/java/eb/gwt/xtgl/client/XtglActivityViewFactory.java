/*
 * Declares an empty class with no fields, methods or constructors.
 */
package eb.gwt.xtgl.client;

public class XtglActivityViewFactory {
}
