/*
 * SessionFilter that uses the ".gwteb" suffix for configured and requested service names.
 */
package eb.session;

public class GWTSessionFilter extends SessionFilter {

	@Override
	protected String getFilterSuffix() {
		return ".gwteb";
	}

}
