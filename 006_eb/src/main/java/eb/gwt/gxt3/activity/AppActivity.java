/*
 * Base activity that fetches a view module for its place and shows the view in a panel. start
 * wraps the panel in a module client and calls getView. On the first call getView asks
 * App.avFactory to build the module, then wires the presenter, builds the UI and loads the place's
 * parameters, in that order. Later calls reuse the stored view and reload its data only when the
 * place asks for a reset. Either way the client receives a ModuleCreator wrapping the same view,
 * so each activity keeps a single view.
 */
package eb.gwt.gxt3.activity;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.Widget;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.DefaultModuleClient;
import eb.gwt.gxt3.Module;
import eb.gwt.gxt3.ModuleClient;
import eb.gwt.gxt3.ModuleCreator;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.View;
import eb.gwt.gxt3.ui.ViewWindow;

/**
 * T is the view type, whose presenter must be an AppPresenter, and P is the parameter type the
 * place carries into the view.
 */
public abstract class AppActivity<T extends View<? extends AppPresenter, P>, P> extends AbstractActivity implements MyActivity<T, P> {
	protected T view;
	protected AppPlace<P> place;
	
	public AppActivity() {
		place = null;
	}
	
	public AppActivity(AppPlace<P> place) {
		this.place = place;
	}
	
	@Override
	public void start(final AcceptsOneWidget panel, EventBus eventBus) {
		ModuleClient client = new DefaultModuleClient() {

			@Override
			public void onSuccess(ModuleCreator creator) {
				Module m = creator.createModule(true);
				setWidget(panel, (T)m.getView());
			}
		};
		getView(client);
	}
	
	/**
	 * If the view's widget sits inside a ViewWindow, that window is closed quietly first so the
	 * widget can move into the panel; a null view leaves the panel untouched.
	 */
	private void setWidget(AcceptsOneWidget panel, T v) {
		if (v != null) {
			Widget widget = v.asWidget().getParent();
			if (widget instanceof ViewWindow) {
				((ViewWindow)widget).quietClose();
				view.setCanQuietClose(false);
			}
			
			panel.setWidget(v);
		}
	}

	@Override
	public void getView(final ModuleClient client) {
		// Only the first call builds the view; place must be set by then, because its parameter
		// value and name are read without a null check.
		if (view == null) {
			App.avFactory.factoryModule(place, new DefaultModuleClient() {

				@Override
				public void onSuccess(ModuleCreator creator) {
					Module m = creator.createModule(true);
					view = (T) m.getView();
					
					// initPresenter runs before initViewUI and initViewData, so the view already
					// has its presenter when its UI and data are set up.
					initPresenter();
					view.initViewUI();
					view.initViewData(place.getParamValue());
					if (place.getPlaceName() != null) {
						view.setViewName(place.getPlaceName());
					}
					
					client.onSuccess(new ModuleCreator() {

						@Override
						public Module createModule(boolean isView) {
							return new Module(view);
						}
					});
				}
			});
		} else {
			// A view that already exists keeps its current data unless the place is flagged for
			// reset.
			if (place.isReset()) {
				view.initViewData(place.getParamValue());
				String viewName = place.getPlaceName();
				if (viewName != null) {
					view.setViewName(viewName);
				}
			}
			
			client.onSuccess(new ModuleCreator() {

				@Override
				public Module createModule(boolean isView) {
					return new Module(view);
				}
			});
		}
	}

	@Override
	public AppPlace<P> getPlace() {
		return place;
	}

	@Override
	public void copy(AppPlace<?> ap) {
		// The existing place object is kept and only takes ap's parameters; ap itself becomes the
		// place only when none exists yet.
		if (place != null) {
			place.copyParam(ap);
		} else {
			place = (AppPlace<P>)ap;
		}
	}
	
	protected abstract void initPresenter();
}
