/*
 * Keeps the cached value in a JNDI naming context under the qualified name, so it lives in
 * whatever directory the default InitialContext reaches rather than in this object. get looks the
 * name up and, on a miss, can load and bind it lazily. put and unbind return 0 or
 * TErrorMsg.JNDI_NAMING instead of throwing.
 */
package com.dortavo.pub;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class TAppCacheCluster extends TAppCacheBase {

	public TAppCacheCluster() {
		super();
	}

	public TAppCacheCluster(String subContextName, String name, IAppCache init) {
		super(subContextName, name, init);
	}

	public Object get(boolean flag) {
		Context ctx = null;
		Object obj = null;
		try {
			ctx = new InitialContext();
			obj = ctx.lookup(name);
		} catch (NameNotFoundException e) {
			if (flag && init != null) {
				obj = init.initAppCache();
				if (obj != null) {
					put(obj);
				}
			} else {
				obj = null;
			}
		} catch (NamingException e) {
			System.out.println(e.toString());
			obj = null;
		} finally {
			try {
				ctx.close();
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
		return obj;
	}

	public int put(Object obj) {
		Context ctx = null;
		// An empty environment table leaves InitialContext to its default configuration sources.
		Hashtable ht = new Hashtable();
		int rt = 0;
		try {
			ctx = new InitialContext(ht);
		} catch (NamingException e) {
			System.out.println("AppCache Put Bind : " + e.toString());
			rt = TErrorMsg.JNDI_NAMING;
			return rt;
		} catch (Exception e) {
			System.out.println("AppCache Put Bind : " + e.toString());
			rt = TErrorMsg.JNDI_NAMING;
			return rt;
		}
		// The subcontext must exist before a qualified name under it can be bound. An existing one
		// is accepted and the flow continues.
		if (subContextName != null) {
			try {
				ctx.createSubcontext(subContextName);
			} catch (NameAlreadyBoundException e) {
				System.out.println("Subcontext 'example' already exists; continuing with existing subcontext");
			} catch (Exception e) {
				System.out.println("AppCache Put Bind (CreateSubcontext) : " + e.toString());
				rt = TErrorMsg.JNDI_NAMING;
				try {
					ctx.close();
				} catch (Exception e2) {
					System.out.println(e2.toString());
					rt = TErrorMsg.JNDI_NAMING;
				}
				return rt;
			}
		}
		try {
			// rebind replaces any existing binding, so repeated puts overwrite the value.
			ctx.rebind(name, obj);
		} catch (NamingException e) {
			System.out.println("AppCache Put Bind : " + e.toString());
			rt = TErrorMsg.JNDI_NAMING;
		} catch (Exception e) {
			System.out.println("AppCache Put Bind : " + e.toString());
			rt = TErrorMsg.JNDI_NAMING;
		} finally {
			// A failure to close also returns the error code, even if the rebind itself succeeded.
			try {
				ctx.close();
			} catch (Exception e) {
				System.out.println(e.toString());
				rt = TErrorMsg.JNDI_NAMING;
			}
		}
		return rt;
	}

	public int unbind() {
		Context ctx = null;
		int rt = 0;
		try {
			ctx = new InitialContext();
			ctx.unbind(name);
		} catch (NamingException e) {
			System.out.println("AppCache Put Unbind : " + e.toString());
			rt = TErrorMsg.JNDI_NAMING;
		} catch (Exception e) {
			System.out.println("AppCache Put Unbind : " + e.toString());
			rt = TErrorMsg.JNDI_NAMING;
		} finally {
			try {
				ctx.close();
			} catch (Exception e) {
				System.out.println(e.toString());
				rt = TErrorMsg.JNDI_NAMING;
			}
		}
		return rt;
	}
}
