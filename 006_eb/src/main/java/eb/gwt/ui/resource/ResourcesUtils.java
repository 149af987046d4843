/*
 * Static lookup of images by name through a ResourcesManager that GWT.create supplies by deferred
 * binding.
 */
package eb.gwt.ui.resource;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ImageResource;

public class ResourcesUtils {
	protected static ResourcesManager manager = GWT.create(ResourcesManager.class);
	public static ImageResource getResource(String name){
		return manager.getResources(name);
	}
}
