/*
 * Keeps an in-memory list of online user ids in one shared instance reached through getInstance.
 * addUser and removeUser change the list under the instance lock, and getOnlineCount reports its
 * size.
 */
package com.dortavo.user.session;

import java.util.List;
import java.util.Vector;

public class OnlineUser {
	
	private int maxUserNum;
	/**
	 * Holds one entry per addUser call, so an id added twice counts twice; each removeUser drops
	 * only the first equal entry.
	 */
	private Vector vUser = new Vector();
    private static OnlineUser onlineUser = new OnlineUser();

    public void setMaxUserNum(int maxUserNum) {
		this.maxUserNum = maxUserNum;
	}

	public int getMaxUserNum() {
		return maxUserNum;
	}

	public static OnlineUser getInstance(){
        return onlineUser;
    }//getInstance() end

    public int getOnlineCount(){
        return vUser.size();
    }//getOnlineCount() end

    public List listUser(){
        // Returns the Vector itself, so callers see later additions and removals.
        return vUser;
    }//listUser() end

    public synchronized void addUser(String userid){
        vUser.add(userid);
    }//addUser() end

    public synchronized void removeUser(String userid){
        vUser.remove(userid);
    }//removeUser() end

}
