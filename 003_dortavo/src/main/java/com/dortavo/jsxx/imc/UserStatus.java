/*
 * The two states passed to UserStatusListener.onUserStatus for a user.
 */
package com.dortavo.jsxx.imc;

public enum UserStatus {

    online,
    offline;
}
