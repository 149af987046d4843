/*
 * Resolves a place name to a module, first through registered providers keyed by module id,
 * otherwise through the current user's URL-type menu entries, which become an HTML page module.
 * register merges a provider group into one map, and unRegister removes providers by id. When
 * neither source matches, an alert names the place unless the place is marked as no-where.
 */
package eb.gwt.gxt3;

import com.google.gwt.user.client.Window;

import eb.gwt.GWTMap;
import eb.gwt.gxt3.activity.HtmlActivity;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.HtmlViewImpl;
import eb.pub.Utils;
import eb.user.model.TMenu;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 默认的实现
 * 
 *
 */
public class DefaultActivityViewFactoryImpl implements ActivityViewFactory {

	private final Map<String, ModuleAsyncProvider> mProvider = new GWTMap<String, ModuleAsyncProvider>();
	
	public void register(ModulesAsyncProvider provider) {
		mProvider.putAll(provider.getProvider());
	}
	
	public void unRegister(ModuleAsyncProvider provider) {
		mProvider.remove(provider.getModuleId());
	}
	
	public void unRegister(ModulesAsyncProvider provider) {
		Iterator<String> iter = provider.getProvider().keySet().iterator();
		while (iter.hasNext()) {
			mProvider.remove(iter.next());
		}
	}
	
	private TMenu getTMenu(String id) {
		// Returns null if no current user is loaded yet.
		if (App.getCurrentUser() == null)
			return null;
		List<TMenu>  menus = App.getCurrentUser().getvMenu();
		if (menus != null) {
			for (TMenu menu : menus) {
				// The first menu with a matching id decides: if its type is not one of the three
				// URL types, the search stops with null rather than looking further.
				if (menu.getMenuid().equals(id)) {
					if (menu.getType() == TMenu.TYPE_URL_SSO || menu.getType() == TMenu.TYPE_URL || menu.getType() == TMenu.TYPE_URL_TOKEN)
						return menu;
					else
						return null;
				}
			}
		}
		return null;
	}
	
	@Override
	public void factoryModule(AppPlace<?> ap,  ModuleClient client) {
		final String place = ap.getPlace();
		if (mProvider.containsKey(place)) {
			ModuleAsyncProvider provider = mProvider.get(place);
			
			provider.createModule(client);
		} else {
			final TMenu menu = getTMenu(place);
			if (menu != null) {
				ModuleCreator creator = new ModuleCreator() {
					@Override
					public Module createModule(boolean isView) {
						// View form builds an HtmlViewImpl whose url depends on the type: SSO adds
						// the user's token via App.genSsoUrl, TOKEN then passes that through
						// Utils.hfSsoUrl, and plain URL uses the menu param as is; activity form
						// is an HtmlActivity built with null.
						if (isView) {
							HtmlViewImpl view = new HtmlViewImpl(place);
							short type = menu.getType();				
							String url = null;
							if (type == TMenu.TYPE_URL_SSO)
								url = App.genSsoUrl(menu.getParam());
							else if (type == TMenu.TYPE_URL_TOKEN) {
								url = App.genSsoUrl(menu.getParam());
								url = Utils.hfSsoUrl(url, null);
							} else 
								url = menu.getParam();
							view.setPageUrl(url);
							return new Module(view);
						} else {
							HtmlActivity activity = new HtmlActivity(null);
							return new Module(activity);
						}
					}
				};
				client.onSuccess(creator);
			} else {
				if (!ap.isNoWhere())
					Window.alert("找不到相关的页面: " + place);
			}
		}
	}
}
