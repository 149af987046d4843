/*
 * Groups providers keyed by module id; init runs from the constructor, so subclasses register
 * their providers there, before their own field initializers run.
 */
package eb.gwt.gxt3;

import eb.gwt.GWTMap;

/**
 * 
 * ModulesAsyncProvider 是一组的模块集
 * 
 *
 */
public abstract class ModulesAsyncProvider {
	private GWTMap<String, ModuleAsyncProvider> mProvider = new GWTMap<String, ModuleAsyncProvider>();
	
	public ModulesAsyncProvider() {
		init();
	}
	
	public void register(ModuleAsyncProvider provider) {
		mProvider.put(provider.getModuleId(), provider);
	}
	
	public GWTMap<String, ModuleAsyncProvider> getProvider() {
		return mProvider;
	}
	
	public abstract void init();
}
