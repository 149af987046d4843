/*
 * Empty marker type bounding the presenter type a view may carry.
 */
package eb.gwt.gxt3.activity;

public interface AppPresenter {

}
