/*
 * A destroy hook that does nothing, used when no destroy classes are configured.
 */
package eb.service;

public class DefaultDestroyService implements DestroyService{

	public void destroy() {
	}

}
