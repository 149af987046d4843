/*
 * Exposes eb.lic.BaseLicense under this package name, adding no members.
 */
package com.dortavo.lic;

public class BaseLicense extends eb.lic.BaseLicense
{
}
