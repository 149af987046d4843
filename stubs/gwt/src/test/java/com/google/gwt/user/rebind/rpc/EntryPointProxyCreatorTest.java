package com.google.gwt.user.rebind.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import eb.session.RpcParam;
import eb.session.SessionUtils;

import org.junit.Test;

public class EntryPointProxyCreatorTest {

	/** Each method gets its own entry point, which GWTSessionFilter decodes back to the RpcParam GWTServlet calls. */
	@Test
	public void entryPointPerMethodDecodesToClassAndMethod() throws Exception {
		String login = EntryPointProxyCreator.entryPoint("eb.gwt.user.LoginService", "login");
		String user = EntryPointProxyCreator.entryPoint("eb.gwt.user.UserService", "getClientUser");

		assertTrue(login.endsWith(".gwteb"));
		assertNotEquals(login, user);
		RpcParam rp = SessionUtils.decodeServiceName(user, ".gwteb");
		assertEquals("eb.gwt.user.UserService", rp.getClassName());
		assertEquals("getClientUser", rp.getMethodName());
	}
}
