/*
 * Local subtype of `eb.user.Dept` with no added members.
 */
package com.dortavo.user;

public class Dept extends eb.user.Dept {

}
