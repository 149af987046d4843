/*
 * Identifies a logged-in user by id and exposes the object the implementation associates with that
 * user.
 */
package com.dortavo.usersession;

public interface User {

    public abstract String getUserid();

    public abstract Object getUserObject();

}
