/*
 * Maps each resource-module permission to its fixed string code, all in the 3500xx range.
 */
package com.dortavo.znts.res.shared;

public enum ResRightCode {
	CREATING("350001"),FINDING("350002"),CONFIRM("350003"),SEARCHING("350004"),MINE("350005")
	,UPLOAD_FILE("350006"),KEYWORDS("350007"),ZSD_MATCHING("350008");
	public final String value;
	private ResRightCode(String value){
		this.value = value;
	}
}
