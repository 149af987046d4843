/*
 * One source of named images; ResourcesProviderImpl returns null for unknown names.
 */
package eb.gwt.ui.resource;

import com.google.gwt.resources.client.ImageResource;

public interface ResourcesProvider {
	ImageResource getResources(String name);
}
