/*
 * Looks up an image by name; DefaultResourcesManager returns null when no provider knows the name.
 */
package eb.gwt.ui.resource;

import com.google.gwt.resources.client.ImageResource;

public interface ResourcesManager {
	ImageResource getResources(String name);
}
