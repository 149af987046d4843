package eb.gwt.gxt3;

import eb.gwt.gxt3.place.AppPlace;

/**
 * 指定应该调用那个module
 * 
 *
 */
public interface ActivityViewFactory {

	/**
	 * 会根据 explace 指定的页面返回相应的 module
	 * @param explace
	 * @param client
	 */
	public void factoryModule(AppPlace<?> explace, ModuleClient client);
}
