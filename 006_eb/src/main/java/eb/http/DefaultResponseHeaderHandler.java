/*
 * Reacts to HTTP response headers. When any header entry is keyed Set-Cookie, it gathers every
 * cookie the shared HTTP client holds and sends them to the user service under the current session
 * id. Nothing is sent before a session id exists, and errors while sending are printed rather than
 * thrown.
 */
package eb.http;

import eb.client.ClientFactory;
import eb.client.ClientLoginUser;
import eb.entity.ConstantEntity;
import eb.user.UserService;

import java.util.Iterator;
import java.util.List;

public class DefaultResponseHeaderHandler implements ResponseHeaderHandler {

	private static final String COOKIE = "Set-Cookie";

	@Override
	public void handleHeader(final List headers) {
		if (headers != null) {
			Iterator iter = headers.iterator();
			// 查询是否有cookie
			boolean hasCookie = false;
			while (iter.hasNext()) {
				ConstantEntity ce = (ConstantEntity) iter.next();
				// Only the presence of the header matters, so the loop stops at the first match.
				if (COOKIE.equals(ce.getStringKey())) {
					hasCookie = true;
					break;
				}
			}
			if (hasCookie) {
				try {
					saveCookieToServer();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将Client的Cookie传到远程服务器
	 */
	@SuppressWarnings("unchecked")
	private void saveCookieToServer() throws Exception {
		List cookies = HttpClientManager.getInstance().getHttpClient()
				.getCookies();

		if (cookies != null && !cookies.isEmpty()) {
			// 如果连接还未建立，则返回
			if (ClientLoginUser.getSid() == null) {
				return;
			}

			StringBuilder sb = new StringBuilder();
			Iterator iter = cookies.iterator();
			while (iter.hasNext()) {
				ConstantEntity ce = (ConstantEntity) iter.next();
				// Cookies are joined as key=mc pairs separated by semicolons, for example a=1;b=2.
				sb.append(ce.getKey()).append("=").append(ce.getMc());
				if (iter.hasNext()) {
					sb.append(";");
				}
			}
			if ("".equals(sb.toString())) {
				return;
			}
			UserService us = ClientFactory.createService(UserService.class);
			us.saveCookie(ClientLoginUser.getSid(), sb.toString());
		}
	}

}
