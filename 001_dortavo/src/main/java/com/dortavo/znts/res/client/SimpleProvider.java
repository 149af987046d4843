/*
 * Base class for module providers: createModule defers its work into a GWT.runAsync split point
 * and, once that code has loaded, hands the client a ModuleCreator.
 */
package com.dortavo.znts.res.client;

import com.google.gwt.core.client.GWT;

import eb.gwt.gxt3.Module;
import eb.gwt.gxt3.ModuleAsyncProvider;
import eb.gwt.gxt3.ModuleClient;
import eb.gwt.gxt3.ModuleCreator;
import eb.gwt.gxt3.ModuleRunAsyncCallback;
import eb.gwt.gxt3.activity.MyActivity;
import eb.gwt.gxt3.ui.View;

public abstract class SimpleProvider implements ModuleAsyncProvider {
	public void createModule(final ModuleClient client) {
		GWT.runAsync(new ModuleRunAsyncCallback(client){
			@Override
			public void onSuccess() {
				getClient().onSuccess(new ModuleCreator(){
					@Override
					public Module createModule(boolean withView) {
						// When withView is true, the Module wraps a new view whose guid is the
						// module id; when it is false, it wraps a new activity. Each call builds a
						// fresh instance.
						if (withView) {
							return new Module(createView(getModuleId()));
						}else{
							return new Module(createActivity());
						}
					}
				});
			};
		});
	}

	protected abstract 	View<?, ?> createView(String guid);
	protected abstract MyActivity<?, ?> createActivity();
}
