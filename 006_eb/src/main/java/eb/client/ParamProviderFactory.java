/*
 * Hands out the ParamProvider for the process: one passed to setParamProvider takes precedence,
 * otherwise the PropertiesParamProvider from SingletonFactory is returned.
 */
package eb.client;

import eb.service.SingletonFactory;

public class ParamProviderFactory {
	private static ParamProvider paramProvider=null;

	public static void setParamProvider(ParamProvider provider){
		paramProvider=provider;
	}
	public static ParamProvider getParamProvider(){
		if(paramProvider!=null)
			return paramProvider;
		return SingletonFactory.getInstance(PropertiesParamProvider.class);
	}

	public static void main(String[] args){
		// Passing nulls makes setAppURL return at once, so this changes nothing.
		PropertiesParamProvider pp=(PropertiesParamProvider)ParamProviderFactory.getParamProvider();
		pp.setAppURL(null,null);
	}
}
