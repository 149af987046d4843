/*
 * Module source under an id, reporting its creator to the given client.
 */
package eb.gwt.gxt3;

public interface ModuleAsyncProvider {
	public String getModuleId();
	public void createModule(ModuleClient client);
}
