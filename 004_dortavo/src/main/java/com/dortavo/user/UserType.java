/*
 * A user type entity that records which other user types it may manage, as a comma-separated list
 * of type numbers in utys.
 */
package com.dortavo.user;

import eb.entity.ConstantEntity;

import java.util.StringTokenizer;

public class UserType extends ConstantEntity {
    private String utys;   //可以管理的用户类型
    private String note;
    
	public String getUtys() {
		return utys;
	}
	public void setUtys(String utys) {
		this.utys = utys;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public boolean hasManage(short uty){
		short myuty=getShortKey();
		if(myuty==uty)return true;
        // Example: key 1 with utys "2,3" manages 1, 2 and 3 but not 4. Tokens are not trimmed, so
        // " 3" would not match 3.
        if(utys==null||"".equals(utys.trim()))return false;
		StringTokenizer st = new StringTokenizer(utys,",");
        while (st.hasMoreTokens()) {
              if(String.valueOf(uty).equals(st.nextToken())){
                  return true;
              }
        }		
       return false;
	}
}
