/*
 * Callback receiving a user id and its online or offline status, registered through
 * IMManager.addUserStatusListener.
 */
package com.dortavo.jsxx.imc;

public interface UserStatusListener {

    public void onUserStatus(String userid, UserStatus status);
}
