/*
 * Builds the application's activity and view factory by registering one provider per module:
 * welcome page, system management, CMS, base and resources. The nested WelcomeProvider serves the
 * welcome page id. It answers through the client callback with either a view or an activity,
 * depending on the isView flag the creator is called with.
 */
package com.dortavo.web.client;

import com.dortavo.cms.client.CmsModulesProvider;
import com.dortavo.znts.base.client.BaseActivityViewFactory;
import com.dortavo.znts.res.client.ResActivityViewFactory;

import eb.gwt.gxt3.DefaultActivityViewFactoryImpl;
import eb.gwt.gxt3.Module;
import eb.gwt.gxt3.ModuleAsyncProvider;
import eb.gwt.gxt3.ModuleClient;
import eb.gwt.gxt3.ModuleCreator;
import eb.gwt.gxt3.ModulesAsyncProvider;
import eb.gwt.gxt3.main.Main;
import eb.gwt.gxt3.main.activity.WelcomeActivity;
import eb.gwt.gxt3.main.ui.WelcomeViewImpl;
import eb.gwt.xtgl.client.XtglModulesProvider;

/**
 * 本系统各模块的页面
 */
public class DortavoActivityViewFactory extends DefaultActivityViewFactoryImpl {

	public DortavoActivityViewFactory() {
		register(new WelcomeProvider());
		register(new XtglModulesProvider());
		register(new CmsModulesProvider());
		register(new BaseActivityViewFactory());
		register(new ResActivityViewFactory());
	}

	/** 首页 (Main.WELCOME) */
	private static class WelcomeProvider extends ModulesAsyncProvider {
		@Override
		public void init() {
			register(new ModuleAsyncProvider() {
				@Override
				public String getModuleId() {
					return Main.WELCOME_VIEW_ID;
				}

				@Override
				public void createModule(ModuleClient client) {
					client.onSuccess(new ModuleCreator() {
						@Override
						public Module createModule(boolean isView) {
							if (isView) {
								// getModuleId is called inside the creator, so the view gets the
								// same welcome id the provider registers under.
								return new Module(new WelcomeViewImpl(getModuleId(), "首页"));
							}
							return new Module(new WelcomeActivity(null));
						}
					});
				}
			});
		}
	}
}
