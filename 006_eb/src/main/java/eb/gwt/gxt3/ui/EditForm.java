package eb.gwt.gxt3.ui;

import eb.gwt.gxt3.activity.AppPresenter;

/**
 * A form that builds its P data from the inputs for saving.
 */
public interface EditForm<T extends AppPresenter,P> extends View<T,P> {
	
	/**
	 * gen P model data
	 * @return
	 */
	public P getModelData();
	
	@Override
	public void reset();
}
