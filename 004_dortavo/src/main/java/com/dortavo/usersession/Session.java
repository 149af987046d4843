/*
 * Abstracts a user session in the shape of the servlet HttpSession: an id and timestamps, an
 * inactivity timeout, named attributes and invalidation, plus getWrapper, whose result each
 * implementation defines.
 */
package com.dortavo.usersession;

import java.util.Enumeration;

public interface Session {

	public abstract long getCreationTime();

	public abstract String getId();

	public abstract long getLastAccessedTime();

	public abstract void setMaxInactiveInterval(int seconds);

	public abstract int getMaxInactiveInterval();

	public abstract Object getAttribute(String name);

	public abstract Enumeration getAttributeNames();

	public abstract void setAttribute(String name, Object value);

	public abstract void removeAttribute(String name);

	public abstract void invalidate();

	public abstract boolean isNew();

	public abstract boolean isValid();

	public abstract Object getWrapper();

}
