package com.dortavo.web.client;

import com.dortavo.cms.client.CmsModulesProvider;
import com.dortavo.znts.base.client.BaseActivityViewFactory;
import com.dortavo.znts.res.client.ResActivityViewFactory;

import eb.gwt.gxt3.DefaultActivityViewFactoryImpl;
import eb.gwt.xtgl.client.XtglModulesProvider;

/**
 * 本系统各模块的页面
 */
public class DortavoActivityViewFactory extends DefaultActivityViewFactoryImpl {

	public DortavoActivityViewFactory() {
		register(new XtglModulesProvider());
		register(new CmsModulesProvider());
		register(new BaseActivityViewFactory());
		register(new ResActivityViewFactory());
	}
}
