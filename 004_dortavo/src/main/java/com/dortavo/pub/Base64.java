/*
 * Abstract subclass of eb.pub.Base64 that adds no members of its own.
 */
package com.dortavo.pub;

public abstract class Base64 extends eb.pub.Base64
{
}
