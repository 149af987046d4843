/*
 * For each role, filter returns false (the role is kept) only if the user holds a super role in
 * any case or holds that role itself. With no user, every role returns true.
 */
package com.dortavo.right;

import com.dortavo.main.MainPub;

public class DefaultRoleFilter implements RoleRightTreePanel.RoleFilter{

   public String[] getRids(){
    return MainPub.user!=null?MainPub.user.userRids:null;
  }

    public boolean filter(Role role){
    String[] rids=getRids();
    if(rids==null) return true;
    int len=rids.length;
    boolean isFind=false;
    for(int i=0;i<len;i++){
      if("super".equalsIgnoreCase(rids[i])){
        isFind=true;
        break;
      }
      if(role.rid.equals(rids[i])){//如果是自己角色
        isFind=true;
        break;
      }
    }
    if(isFind){//超级用户或自己的角色不过滤，其余角色过滤掉
      return false;
    }else{
      return true;
    }
  }
  }
