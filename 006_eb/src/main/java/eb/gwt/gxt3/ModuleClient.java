/*
 * Receives either a ModuleCreator on success or the failure cause.
 */
package eb.gwt.gxt3;

public interface ModuleClient {

	void onSuccess(ModuleCreator creator);

	void onFailure(Throwable reason);

}
