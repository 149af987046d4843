/*
 * Subclass of eb.lic.Edition that adds no members of its own.
 */
package com.dortavo.pub;

public class Edition extends eb.lic.Edition
{
}
