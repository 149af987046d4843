/*
 * Session filter for requests with the .rpcjseb suffix. It checks rights through RpcUtils, and
 * when an HTTP session already exists it records that session's id as the current thread's session
 * id.
 */
package eb.service.json;

import eb.service.rpc.RpcUtils;
import eb.session.SessionManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JsonRpcFilter extends JsonSessionFilter {

	private static final Log log = LogFactory.getLog(JsonSessionFilter.class);

	@Override
	protected String getFilterSuffix() {
		return ".rpcjseb";
	}

	@Override
	protected void doCheckRight(String name, HttpServletRequest request)
			throws Exception {
		RpcUtils.checkRight(name, request, getFilterSuffix(), false);
	}

	@Override
	protected void doFilterService(HttpServletRequest request, String name)
			throws Exception {
		// getSession(false) never creates a session; a request without one leaves the thread
		// session id untouched.
		HttpSession session = request.getSession(false);
		if (session != null) {
			SessionManager.getInstance().setThreadSessionId(session.getId());
		}
	}

}
