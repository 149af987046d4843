/*
 * Adapts a servlet HttpSession to the Session interface by delegating each call. A private guard
 * turns a missing session into an IllegalStateException, while isValid, getWrapper and toString
 * read the field directly so they also work with no session.
 */
package com.dortavo.usersession.http;

import com.dortavo.usersession.Session;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

/**
 * 把HttpSession包装成Session；包装的会话可以为null(请求没有会话)，此时isValid为false，其它操作抛出IllegalStateException
 */
public class HttpSessionWrapper implements Session {
	private HttpSession session;

	public HttpSessionWrapper(HttpSession session) {
		this.session = session;
	}

	private HttpSession session() {
		// Every delegating method goes through here, so with no session they all fail with this
		// message rather than a NullPointerException.
		if (session == null)
			throw new IllegalStateException("没有HTTP会话");
		return session;
	}

	public long getCreationTime() {
		return session().getCreationTime();
	}

	public String getId() {
		return session().getId();
	}

	public long getLastAccessedTime() {
		return session().getLastAccessedTime();
	}

	public void setMaxInactiveInterval(int seconds) {
		session().setMaxInactiveInterval(seconds);
	}

	public int getMaxInactiveInterval() {
		return session().getMaxInactiveInterval();
	}

	public Object getAttribute(String name) {
		return session().getAttribute(name);
	}

	public Enumeration getAttributeNames() {
		return session().getAttributeNames();
	}

	public void setAttribute(String name, Object value) {
		session().setAttribute(name, value);
	}

	public void removeAttribute(String name) {
		session().removeAttribute(name);
	}

	public void invalidate() {
		session().invalidate();
	}

	public boolean isNew() {
		return session().isNew();
	}

	/**
	 * 会话存在且没有失效
	 */
	public boolean isValid() {
		if (session == null)
			return false;
		try {
			// Used only as a probe: the servlet API throws IllegalStateException from this call on
			// an invalidated session, which is reported as false.
			session.getCreationTime();
			return true;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public Object getWrapper() {
		return session;
	}

	public String toString() {
		return "HttpSessionWrapper[" + (session == null ? "null" : session.getId()) + "]";
	}
}
