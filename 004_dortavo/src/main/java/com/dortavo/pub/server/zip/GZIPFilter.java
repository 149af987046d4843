/*
 * Exposes the eb.service.zip GZIPFilter under this package; it adds no members and overrides
 * nothing.
 */
package com.dortavo.pub.server.zip;

public class GZIPFilter extends eb.service.zip.GZIPFilter {

}
