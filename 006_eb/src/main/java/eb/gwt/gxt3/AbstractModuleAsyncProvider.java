/*
 * Base for module providers that keep a module id and supply a run-async callback whose success
 * hands the subclass's ModuleCreator to the waiting ModuleClient.
 */
package eb.gwt.gxt3;

public abstract class AbstractModuleAsyncProvider implements ModuleAsyncProvider {

	private String moduleId;

	public AbstractModuleAsyncProvider(String moduleId) {
		this.moduleId = moduleId;
	}

	public AbstractModuleAsyncProvider() {
		this(null);
	}
	
	@Override
	public String getModuleId() {
		return moduleId;
	}
	
	
	public abstract class Callback  extends ModuleRunAsyncCallback {

		public Callback(ModuleClient client) {
			super(client);
		}

		@Override
		public void onSuccess() {
			getClient().onSuccess(getCreator());
		}
		
		protected abstract ModuleCreator getCreator();		
	}

}
