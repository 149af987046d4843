/*
 * Empty subclass that exposes the inherited error code constants under this package.
 */
package com.dortavo.pub;

import eb.pub.ErrorMsg;

public class TErrorMsg extends ErrorMsg{

}
