/*
 * Local subtype of `eb.user.IUserMsgParser` adding no methods.
 */
package com.dortavo.user;

public interface IUserMsgParser extends eb.user.IUserMsgParser {

}
