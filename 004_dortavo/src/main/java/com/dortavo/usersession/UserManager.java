/*
 * Looks up users and handles login and logout; authType says how the credential is read, either
 * AUTH_PASSWORD (0) or AUTH_CERTIFICATE (1).
 */
package com.dortavo.usersession;

public interface UserManager {

    public static final int AUTH_PASSWORD = 0;

    public static final int AUTH_CERTIFICATE = 1;

    public abstract User getUser(String userid);

    public abstract boolean login(String userid, int authType, Object credential);

    public abstract boolean logout(String userid);

}
