/*
 * Checks JNIUtil.MD5 against a known lowercase hex digest of a multi-byte string.
 */
package com.dortavo.jni;

import static org.junit.Assert.*;

import org.junit.Test;

public class JNIUtilTest {
	@Test
	public void md5IsTheDigestOfTheWholeInput() throws Exception {
		// echo -n 管理员 | md5sum
		assertEquals("b1dae9bc5cabbc13e4bee21af11cdb8d", JNIUtil.MD5("管理员"));
	}
}
