/*
 * Finds an image by name across registered ResourcesProviders, keyed by provider class name, and
 * returns the first non-null match or null. The constructor registers ResourcesProviderImpl, and
 * register ignores a second provider of a class already registered.
 */
package eb.gwt.ui.resource;

import com.google.gwt.resources.client.ImageResource;

import eb.gwt.GWTMap;

import java.util.Iterator;

public class DefaultResourcesManager implements ResourcesManager {
	protected GWTMap<String, ResourcesProvider> mProvider = new GWTMap<String, ResourcesProvider>();
	public DefaultResourcesManager() {
		register(new ResourcesProviderImpl());
	}
	@Override
	public ImageResource getResources(String name) {
		Iterator<ResourcesProvider> iter = mProvider.values().iterator();
		while(iter.hasNext()){
			ResourcesProvider provider = iter.next();
			ImageResource res = provider.getResources(name);
			if(res!=null)
				return res;
		}
		return null;
	}
	
	protected void register(ResourcesProvider provider){
		String key = provider.getClass().getName();
		if(!mProvider.containsKey(key)){
			mProvider.put(key, provider);
		}
	}
}
