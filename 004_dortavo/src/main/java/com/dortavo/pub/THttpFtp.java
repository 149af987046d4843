/*
 * Declares an empty class with no members or behaviour.
 */
package com.dortavo.pub;

public class THttpFtp {

}
