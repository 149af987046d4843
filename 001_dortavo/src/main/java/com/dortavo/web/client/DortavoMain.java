package com.dortavo.web.client;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.main.Main;

/**
 * 入口: 设定本系统的 SYSID (菜单 tmenu.sysid, 带引号: 服务端将其放入 sysid in(...) 中) 后交给 eb 的 Main
 */
public class DortavoMain extends Main {

	public static final String SYSID = "'dortavo'";

	@Override
	public void onModuleLoad() {
		// Set before super.onModuleLoad so that startup uses this system's id.
		App.SYSID = SYSID;
		super.onModuleLoad();
	}
}
