/*
 * Subtype of eb.user.User that adds only a serialization version number.
 */
package com.dortavo.user;

public class TUser extends eb.user.User {
	private static final long serialVersionUID = 1L;

}
