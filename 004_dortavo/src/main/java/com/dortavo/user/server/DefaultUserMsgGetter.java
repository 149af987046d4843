/*
 * Exposes the eb user message getter under this package's IUserMsgGetter interface, adding no
 * behaviour.
 */
package com.dortavo.user.server;

public class DefaultUserMsgGetter extends eb.user.DefaultUserMsgGetter implements IUserMsgGetter{

}
