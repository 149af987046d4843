/*
 * Registers lazily loaded client modules for the two page families, Tzgg and Xzzy, each with one
 * view module and two form modules. Each provider wraps its classes in a GWT.runAsync split point,
 * so their code is fetched only when a module is first requested. Once loaded, the provider hands
 * the client a ModuleCreator, which builds either the module's View or its MyActivity depending on
 * the isView flag.
 */
package com.dortavo.znts.base.client;

import com.dortavo.znts.base.client.activity.Znts_TzggFormActivity;
import com.dortavo.znts.base.client.activity.Znts_TzggViewActivity;
import com.dortavo.znts.base.client.activity.Znts_XzzyFormActivity;
import com.dortavo.znts.base.client.activity.Znts_XzzyViewActivity;
import com.dortavo.znts.base.client.ui.impl.Znts_TzggFormImpl;
import com.dortavo.znts.base.client.ui.impl.Znts_TzggViewImpl;
import com.dortavo.znts.base.client.ui.impl.Znts_XzzyFormImpl;
import com.dortavo.znts.base.client.ui.impl.Znts_XzzyViewImpl;
import com.google.gwt.core.client.GWT;

import eb.gwt.gxt3.Module;
import eb.gwt.gxt3.ModuleAsyncProvider;
import eb.gwt.gxt3.ModuleClient;
import eb.gwt.gxt3.ModuleCreator;
import eb.gwt.gxt3.ModuleRunAsyncCallback;
import eb.gwt.gxt3.ModulesAsyncProvider;
import eb.gwt.gxt3.activity.MyActivity;
import eb.gwt.gxt3.ui.View;

/**
 * init must run before any lookup by module id, because only the providers registered there can be
 * found.
 */
public class BaseActivityViewFactory extends ModulesAsyncProvider {

    /**
     * Six module ids are registered. For each family, both form ids use the same form classes, and
     * the only difference is the id passed to the form view.
     */
    public void init() {
    	register(new TzggProvider());
    	register(new TzggAddOrEditProvider("301501"));
    	register(new TzggAddOrEditProvider("301502"));
    	register(new XzzyProvider());
    	register(new XzzyAddOrEditProvider("301601"));
    	register(new XzzyAddOrEditProvider("301602"));
    }
    /**
     * Provider for the Tzgg view module, which always answers to the fixed id "301500".
     */
    class TzggProvider implements ModuleAsyncProvider{

		@Override
		public String getModuleId() {
			return "301500";
		}

		@Override
		public void createModule(final ModuleClient client) {
			// The callback's onSuccess runs only after the split-point code has loaded, so the
			// Tzgg classes are created no earlier than that.
			GWT.runAsync(new ModuleRunAsyncCallback(client) {
				@Override
				public void onSuccess() {
					getClient().onSuccess(new ModuleCreator() {

						@Override
						public Module createModule(boolean isView) {
							// When isView is true, a view is built and given this provider's id;
							// otherwise an activity is built with a null argument.
							if(isView)
								return new Module((View) new Znts_TzggViewImpl(TzggProvider.this.getModuleId()));
							else
								return new Module((MyActivity) new Znts_TzggViewActivity(null));
						}

					});
				}
			});
		}
    }
    /**
     * Provider for the Tzgg form modules. It keeps the id it was built with, so one class can
     * serve several registered ids.
     */
    class TzggAddOrEditProvider implements ModuleAsyncProvider{
    	String moduleId;
		/**
		 * The id given here is the one getModuleId reports and the one the form view receives.
		 */
		public TzggAddOrEditProvider(String mid) {
			moduleId=mid;
		}

		@Override
		public String getModuleId() {
			return moduleId;
		}

		@Override
		public void createModule(final ModuleClient client) {
			GWT.runAsync(new ModuleRunAsyncCallback(client) {
				@Override
				public void onSuccess() {
					getClient().onSuccess(new ModuleCreator() {

						@Override
						public Module createModule(boolean isView) {
							if(isView)
								return new Module((View) new Znts_TzggFormImpl(TzggAddOrEditProvider.this.getModuleId()));
							else
								return new Module((MyActivity) new Znts_TzggFormActivity(null));
						}

					});
				}
			});
		}
    }
    /**
     * Provider for the Xzzy view module, with the fixed id "301600". It follows the same
     * load-then-create steps as TzggProvider.
     */
    class XzzyProvider implements ModuleAsyncProvider{

		@Override
		public String getModuleId() {
			return "301600";
		}

		@Override
		public void createModule(final ModuleClient client) {
			GWT.runAsync(new ModuleRunAsyncCallback(client) {
				@Override
				public void onSuccess() {
					getClient().onSuccess(new ModuleCreator() {

						@Override
						public Module createModule(boolean isView) {
							if(isView)
								return new Module((View) new Znts_XzzyViewImpl(XzzyProvider.this.getModuleId()));
							else
								return new Module((MyActivity) new Znts_XzzyViewActivity(null));
						}

					});
				}
			});
		}
    }
    /**
     * Provider for the Xzzy form modules, built once per id, like TzggAddOrEditProvider.
     */
    class XzzyAddOrEditProvider implements ModuleAsyncProvider{
    	String moduleId;
		public XzzyAddOrEditProvider(String mid) {
			moduleId=mid;
		}

		@Override
		public String getModuleId() {
			return moduleId;
		}

		@Override
		public void createModule(final ModuleClient client) {
			GWT.runAsync(new ModuleRunAsyncCallback(client) {
				@Override
				public void onSuccess() {
					getClient().onSuccess(new ModuleCreator() {

						@Override
						public Module createModule(boolean isView) {
							if(isView)
								return new Module((View) new Znts_XzzyFormImpl(XzzyAddOrEditProvider.this.getModuleId()));
							else
								return new Module((MyActivity) new Znts_XzzyFormActivity(null));
						}

					});
				}
			});
		}
    }
}
