/*
 * GWT run-async callback bound to a ModuleClient; load failures are forwarded to that client, and
 * subclasses handle success.
 */
package eb.gwt.gxt3;

import com.google.gwt.core.client.RunAsyncCallback;

public abstract class ModuleRunAsyncCallback implements RunAsyncCallback {
	private ModuleClient mc;
	
	public ModuleRunAsyncCallback(ModuleClient mc) {
		this.mc = mc;
	}
	
	public ModuleClient getClient() {
		return mc;
	}
	
	@Override
	public void onFailure(Throwable reason) {
		mc.onFailure(reason);
	}

}
