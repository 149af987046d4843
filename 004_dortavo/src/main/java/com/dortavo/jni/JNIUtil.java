/*
 * Gathers machine details and hashes: it runs shell commands and scans their output for network
 * adapter addresses, computes digests of strings and file bytes, and forwards disk serial and
 * Base64 work to Disk and Security. Both digest methods take the algorithm name from the
 * MD5.algorithm system property, defaulting to MD5.
 */
package com.dortavo.jni;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;

public class JNIUtil {

	public static String getDiskSerialNo() throws Exception {
		return Disk.getDiskSerialNo();
	}
	
	public static String base64Encode(String input) throws Exception {
		return Security.base64Encoding(input);
	}
	
	public static String base64Decode(String input) throws Exception {
		return Security.base64Decoding(input);
	}
	
	/**
	 * Runtime.exec splits cmd on whitespace; stdout lines are joined with no separator, so output
	 * "a\nb" returns "ab". Stdout is drained before waitFor, and finally closes the reader and
	 * destroys the process even on failure.
	 */
	public static String executeCommand(String cmd) throws Exception {
		BufferedReader reader=null;
		StringBuffer sb=new StringBuffer();
		Process p = null;
		try {
			p = Runtime.getRuntime().exec(cmd);
			reader = new BufferedReader(new InputStreamReader(p.getInputStream()));			
			String line = reader.readLine();
			while (line != null) {
				sb.append(line);
				line = reader.readLine();
			}
			p.waitFor();
		} catch(Exception e) {
			throw e;
		} finally {
			if(reader != null) {
				try {
					reader.close();
				} catch(Exception e2) {
				}
			}
			if(p != null) {
				try {
					p.destroy();
				} catch(Exception e3) {
				}
			}
		}
		return sb.toString();
	}
	
	public static String getMacAddr() {
		String macAddr = null;
		try {
			String ret = executeCommand("ipconfig /all");
			if (ret != null) {
				int index = ret.indexOf("Physical Address");
				if (index > 0) {
					// Takes the 17 characters starting 36 past the label, the length of a
					// dash-separated address such as 00-1A-2B-3C-4D-5E.
					macAddr = ret.substring(index + 36, index + 53);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddr;
	}
	
	public static String getMacAddrInLinux() {
		String macAddr = null;
		try {
			String ret = executeCommand("ifconfig");
			if (ret != null) {
				int index = ret.indexOf("HWaddr");
				if (index > 0) {
					// Skips the 7 characters of "HWaddr " and keeps the next 17, a colon-separated
					// address.
					macAddr = ret.substring(index + 7, index + 24);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddr;
	}
	
	/**
	 * Returns null for null or empty input; otherwise gives lowercase hex of the UTF-8 digest.
	 */
	public static String MD5(String sInput) throws Exception {
		if(sInput != null && !"".equals(sInput)){
			String algorithm = null;
			try{
				algorithm = System.getProperty("MD5.algorithm", "MD5");
			}catch(SecurityException se){
				throw se;
			}
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte buffer[] = sInput.getBytes("UTF-8");
			for(int count = 0; count < buffer.length; count++){
				md.update(buffer[count]);
			}
			byte bDigest[] = md.digest();
			BigInteger bi = new BigInteger(1, bDigest);
			// Width is twice the digest length, so a 16-byte MD5 gives %032x and keeps leading
			// zero digits.
			return String.format("%0" + bDigest.length * 2 + "x", bi);
		}else{
			return null;
		}
	}
	
	public static long getJarLong(String fileName) throws Exception {
		File f = new File(fileName);
		if(!f.exists()) {
			throw new Exception("File not exists!");
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			byte[] data = new byte[fis.available()];
			fis.read(data);
			return getJarLong(data);
		} catch(Exception e) {
			throw e;
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch(Exception e) {}
			}
		}
	}
	
	public static long getJarLong(byte[] data) throws Exception {
		String algorithm = null;
		try{
			algorithm = System.getProperty("MD5.algorithm", "MD5");
		}catch(SecurityException se){
			throw se;
		}
		MessageDigest md = MessageDigest.getInstance(algorithm);
		md.update(data);
		byte bDigest[] = md.digest();
		// The signed BigInteger's longValue keeps only the low 64 bits, so the result is the last
		// 8 digest bytes and may be negative.
		BigInteger bi = new BigInteger(bDigest);
		return bi.longValue();
	}
	
	public static void main(String[] args) {
		try {
			System.out.println("Base64:");
			base64Encode("EvserBf23223rightq%+-=/");
			System.out.println(MD5("sampleuser"));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
