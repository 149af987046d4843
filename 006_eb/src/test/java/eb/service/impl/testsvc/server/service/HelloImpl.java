/*
 * Server-side implementation of the Hello test service, answering with "hi " and the name.
 */
package eb.service.impl.testsvc.server.service;

import eb.service.impl.testsvc.client.service.Hello;

public class HelloImpl implements Hello {
	public String hi(String name) {
		return "hi " + name;
	}
}
