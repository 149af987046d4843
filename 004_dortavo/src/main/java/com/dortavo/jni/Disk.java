/*
 * Loads the JNIDisk native library at class initialization and exposes a native disk-serial
 * lookup.
 */
package com.dortavo.jni;

public class Disk {
	static {
		try {
			System.loadLibrary("JNIDisk");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static native String getDiskSerialNo();
}
