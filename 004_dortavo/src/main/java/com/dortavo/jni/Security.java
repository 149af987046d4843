/*
 * Loads the JNISecurity native library at class initialization and exposes native base64Encoding
 * and base64Decoding string calls.
 */
package com.dortavo.jni;

public class Security {
	
	static {
		try {
			System.loadLibrary("JNISecurity");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static native String base64Encoding(String input);
	
	public static native String base64Decoding(String baseCode);
}
