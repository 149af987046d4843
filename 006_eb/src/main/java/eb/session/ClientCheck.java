/*
 * Contract for a service that vets an HTTP request and rejects it by throwing.
 */
package eb.session;

import eb.service.Service;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * 客户端检查接口
 * 
 */
public interface ClientCheck extends Service {

	public void checkClient(HttpServletRequest hreq) throws Exception;

}
