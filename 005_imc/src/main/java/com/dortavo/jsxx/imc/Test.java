/*
 * Prints the user part of a sample XMPP address through Smack's StringUtils.parseName.
 */
package com.dortavo.jsxx.imc;

import org.jivesoftware.smack.util.StringUtils;

public class Test {

	public static void main(String[] args) throws Exception{
		System.out.println(StringUtils.parseName("user01@im.example"));
	}

}
