/*
 * Checks menu access for the logged-in user's roles through RoleRightCache.cache. A role named
 * super in any case grants every menu.
 */
package com.dortavo.right;

import com.dortavo.main.ICheckUserRight;
import com.dortavo.main.MainPub;

public class DefaultCheckUserRight implements ICheckUserRight {

  public String[] getRids(){
    return MainPub.user==null?null:MainPub.user.userRids;
  }

  /**
   * 检查用户是否有权限使用菜单
   * @param menu String
   * @return boolean
   */
  public boolean checkUserRight(String menu) {
    String[] rids=getRids();
    // With no user or no roles the answer is false; the first role that grants the menu returns
    // true.
    if(rids!=null)
      for(int i = 0; i < rids.length; i++) {
        if("super".equalsIgnoreCase(rids[i])) {
        	return true;
        }
        if(RoleRightCache.cache.check(rids[i], menu, null))
          return true;
      }
    return false;
  }

  public boolean checkRightByRid(String fRid, String menu){
    if("super".equalsIgnoreCase(fRid)){
    	return true;
    }
    if(RoleRightCache.cache.check(fRid, menu, null)){
      return true;
    }
    return false;
  }

}
