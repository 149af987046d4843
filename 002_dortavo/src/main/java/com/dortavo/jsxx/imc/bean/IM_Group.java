/*
 * Holds one group's friend list and child groups and keeps per-group counts over the friends.
 * Lookups by friend id go through locatFriend, which the status and message-count methods use to
 * find the IM_Friend to change in place. setFriendOnline also reorders the list so that, if it
 * starts ordered, friends reported online stay ahead of the others. setGroups links each child
 * back to this group through parent, so the tree can be walked upward.
 */
package com.dortavo.jsxx.imc.bean;

import eb.io.Serializable;
import eb.pub.Utils;

import java.util.List;
import java.util.Vector;

public class IM_Group extends Object implements Serializable
{
	private static final long serialVersionUID = 1L;
	public static final String ZID_NULL = "none";

	//Fields
	private String userid;/** 所有人 */
	private String zid;/** 组ID */
	private String zm;/** 组名 */
	private short lx;/** 类型 */
	private short pxh;/** 排序号 */
	/**
	 * Null until addFriend creates a Vector or setFriends installs a caller's list; getFriends and
	 * listFriend hand out this same list, so changes made through it change the group.
	 */
	private List<IM_Friend> vFriend;
	private List<IM_Group> vGroup;
	private IM_Group parent;
	

	//Constructors
	public IM_Group()
	{
		
	}
        
        
        
        /**
         * Sums each friend's unread count; 0 when the list is null or empty.
         */
        public int getNewMsgNum(){
          int newMsgNum = 0;
          if(vFriend!=null){
            for( IM_Friend f: vFriend  )
            {
                newMsgNum += f.getNewMsgNum() ;
            }
          }
          return newMsgNum;
        }
        
        public int getFriendNum()
        {
          return vFriend==null?0:vFriend.size() ;
        }
        
        public int getOnlineNum()
        {
          int onlineNum = 0 ;
          if(vFriend!=null)
          {
            for( IM_Friend f: vFriend  )
            {
                if( f.isOnline() )
                {
                    onlineNum++;
                }
            }
          }
          return onlineNum;
        }

        /**
         * Linear search by friend id, ignoring case, returning the index or -1; fid must not be
         * null once the list exists, since equalsIgnoreCase is called on it.
         */
        private int locatFriend(String fid)
        {
          if(vFriend!=null){
            int idx=0;
            for( IM_Friend f: vFriend  ){
              if( fid.equalsIgnoreCase(f.getFriendid()) ){
                return idx;
              }
              idx++;
            }
          }
          return -1;
        }

        /**
         * Returns false if the id is not found. Going offline from online: the friend is removed
         * and reinserted just before the first friend whose isOffline is true, or appended if
         * none; e.g. [A on, B on, C off] with A going offline becomes [B, C], then A goes in at
         * index 1, giving [B, A, C]. Going online from not online moves the friend to index 0. Any
         * other combination leaves the order alone. The status is then set to 1 or 0 either way.
         */
        public boolean setFriendOnline(String fid,boolean isOnline)
        {
            int idx = locatFriend(fid);
            if( idx > -1 ){
	            IM_Friend f = vFriend.get(idx);
	            if( f.isOnline() ){
	            	// idx is reused as a position in the shortened list, so the insert point is
	            	// counted after the removal.
	            	if(!isOnline){
                                vFriend.remove(idx);
	                    idx = 0;
                                boolean isAdd = false;
	                    for( IM_Friend f0: vFriend  ){
	                        if( f0.isOffline() ){
                                    vFriend.add(idx, f);
                                    isAdd = true;
           	                    break;
	                        }
	                        idx++;
	                    }
                            if(!isAdd){
                            	vFriend.add(f);
                           }
	                }
	            }else{
	            	if(isOnline){
                            vFriend.remove(idx);
                            vFriend.add(0, f);           				
	            	}
            	}
                f.setStatus(isOnline?(short)1:(short)0);
                return true;
            }     
            return false;
        }
        
        public IM_Friend findFriend(String fid)
        {
            int idx = locatFriend(fid);
            if( idx > -1 ){
              return vFriend.get(idx);
            }
            return null;
        }
        
        /**
         * Adds one to the friend's unread count in place; clearNewMsg below resets it to 0. Both
         * return false when the id is not found.
         */
        public boolean setNewMsgCome(String fid)
        {
            int idx = locatFriend(fid);
            if( idx > -1 ){
              IM_Friend f = vFriend.get(idx);
              int n = f.getNewMsgNum() + 1;
              f.setNewMsgNum(n);
              return true;
            }     
            return false;         
        }
        
        public boolean clearNewMsg(String fid)
        {
            int idx = locatFriend(fid);
            if( idx > -1 ){
              IM_Friend f = vFriend.get(idx);
              f.setNewMsgNum(0);
              return true;
            }     
            return false;          
        }

        public void addFriend(IM_Friend friend)
        {
          if(vFriend==null){
            vFriend = new Vector<IM_Friend>();
          }
          vFriend.add(friend);
        }

        public void setFriends(List<IM_Friend> vFriend)
        {
          this.vFriend = vFriend;
        }

        public List<IM_Friend> getFriends()
        {
          return this.listFriend();
        }
        
        public List<IM_Friend> listFriend()
        {
          return vFriend;
        }

	public void setUserid(String userid)
	{
		this.userid = userid;
	}
	
	public String getUserid()
	{
		return userid;
	}
		
	public void setZid(String zid)
	{
		this.zid = zid;
	}
	
	public String getZid()
	{
		return zid;
	}
		
	public void setZm(String zm)
	{
		this.zm = zm;
	}
	
	public String getZm()
	{
		return zm;
	}
		
	public void setLx(short lx)
	{
		this.lx = lx;
	}
	
	public short getLx()
	{
		return lx;
	}
		
	public void setPxh(short pxh)
	{
		this.pxh = pxh;
	}
	
	public short getPxh()
	{
		return pxh;
	}
	
        /**
         * Each child gets this group as parent before the list is stored; the loop is skipped when
         * Utils.isEmpty reports the list empty, and the list is stored either way.
         */
        public void setGroups(List<IM_Group> groups)
        {
            if(!Utils.isEmpty(groups)){
            for( IM_Group g: groups  ){
                g.setParent(this);
            }
            }
            this.vGroup = groups;
        }

        public List<IM_Group> getGroups()
        {
          return vGroup;
        }

        public IM_Group getParent()
        {
            return parent;
        }

        public void setParent(IM_Group parent)
        {
            this.parent = parent;
        }

	/**
	 * Hashes the joined string userid + "~" + zid, e.g. "u1~g1"; a null part joins in as "null",
	 * whereas equals requires both parts non-null and equal, so two groups with a null part are
	 * never equal.
	 */
	public int hashCode()
	{
		return (userid + "~" + zid).hashCode();
	}
	
	public boolean equals(Object obj)
	{
		if(obj instanceof IM_Group)
		{
			IM_Group entity = (IM_Group)obj;
			return userid!=null && userid.equals(entity.getUserid())
				&& zid!=null && zid.equals(entity.getZid());
		}
		return false;
	}
}
