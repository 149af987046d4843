/*
 * GXT property access for T_Cms_Channel; the GWT generator supplies the implementation. id() acts
 * as the row key provider, and each other method is a typed getter/setter used by grids and
 * editors. Method names must match T_Cms_Channel bean properties.
 */
package com.dortavo.cms.shared.model;

import com.google.gwt.editor.client.Editor.Path;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.PropertyAccess;

public interface T_Cms_ChannelProperties extends PropertyAccess<T_Cms_Channel> {
	@Path("id")
	ModelKeyProvider<T_Cms_Channel> id();
	
	ValueProvider<T_Cms_Channel, String> mc();
	
	ValueProvider<T_Cms_Channel, String> parentId();
	
	ValueProvider<T_Cms_Channel, Short> cj();
	
	ValueProvider<T_Cms_Channel, Short> lb();
	
	ValueProvider<T_Cms_Channel, String> picUrl();
	
	ValueProvider<T_Cms_Channel, String> gotoUrl();
	
	ValueProvider<T_Cms_Channel, Short> zt();
	
	ValueProvider<T_Cms_Channel, Short> px();
	
	ValueProvider<T_Cms_Channel, String> bz();
}
