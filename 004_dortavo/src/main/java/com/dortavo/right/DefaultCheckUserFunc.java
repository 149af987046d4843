/*
 * Answers function-permission checks, either for a user (module plus function) or for a role, from
 * two in-memory caches loaded from the role-right service. Each cache is built on its first check
 * and then reused until refresh clears both. When a load throws, its cache is set back to null, so
 * checks deny and the next check tries the load again.
 */
package com.dortavo.right;

import com.dortavo.right.service.IRoleRightService;

import eb.client.ClientFactory;
import eb.dao.RowSet;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class DefaultCheckUserFunc implements ICheckUserFunc{
  /**
   * Maps module ID to a Vector of function IDs. It is not keyed by user, so once loaded it answers
   * for any userid until refresh.
   */
  protected Hashtable htModFunc=null;
  /**
   * Maps role ID to a Vector of String[]{mid, fid} pairs.
   */
  protected Hashtable htRidModFunc=null;
  public DefaultCheckUserFunc() {
  }

  public IRoleRightService getService() {
    return ClientFactory.
        createService(IRoleRightService.class);
  }

  protected void initModFunc(String userid){

    if(htModFunc!=null)
      return;
    htModFunc=new Hashtable();
    try{
      // Columns are read by position: 0 is the module ID and 1 is the function ID.
      RowSet rs=getService().queryUserRight(userid).toRowSet();
      while(rs.next()){
        String mid=rs.getString(0);
        String fid=rs.getString(1);
        Vector vFunc=null;
        if(htModFunc.containsKey(mid)){
          vFunc=(Vector)htModFunc.get(mid);
        }else{
          vFunc=new Vector();
          htModFunc.put(mid,vFunc);
        }
        vFunc.add(fid);
      }
    }catch(Exception e){
      e.printStackTrace();
      // Discards any partly filled map, so the next call reloads from the start.
      htModFunc=null;
    }
  }

  /**
   * 用户登录过程中的权限缓存，如果在用户登录过程中改变了用户权限，那么执行此操作。
   */
  public void refresh(){
    htModFunc=null;
    htRidModFunc=null;
  }

  public boolean checkFunc(String userid, String mid, String fid) {
    // A null, empty or "ADM" userid passes without loading anything, and so does an empty or null
    // module or function.
    if(userid==null||"".equals(userid)||"ADM".equals(userid))
      return true;
    if(mid==null||"".equals(mid)||fid==null||"".equals(fid))
      return true;

    boolean isCheck=false;
    initModFunc(userid);
    if(htModFunc==null||htModFunc.isEmpty()){
      return false;
    }
    if(htModFunc.containsKey(mid)){
      Vector vFunc=(Vector)htModFunc.get(mid);
      Iterator itFunc=vFunc.iterator();
      while(itFunc.hasNext()){
        String modfunc=(String)itFunc.next();
        // An "all" entry in any case grants every function of that module. For example, M1→["all"]
        // makes checkFunc(u,"M1","X") true.
        if("all".equalsIgnoreCase(modfunc)){
          isCheck=true;
          break;
        }
        if(fid.equalsIgnoreCase(modfunc)){//特定模块的某功能权限
          isCheck=true;
          break;
        }
      }
    }
    return isCheck;
  }

  protected void initRidModFunc(){
    if(htRidModFunc!=null)
      return;
    htRidModFunc=new Hashtable();
    RowSet rs=null;
    try{
      // A null argument is passed to load rows for every role at once; columns are read by name.
      rs=getService().queryRidMidFid(null).toRowSet();
      while(rs.next()){
        String rid=rs.getString("rid");
        String mid=rs.getString("mid");
        String fid=rs.getString("fid");
        String[] func={mid,fid};
        Vector vFunc=null;
        if(htRidModFunc.containsKey(rid)){
          vFunc=(Vector)htRidModFunc.get(rid);
        }else{
          vFunc=new Vector();
          htRidModFunc.put(rid,vFunc);
        }
        vFunc.add(func);
      }
    }catch(Exception e){
      e.printStackTrace();
      htRidModFunc=null;
    }
  }

  public boolean checkFuncByRid(String rid, String mid, String fid){
    // Unlike checkFunc, an empty role denies, and only an exact, case-sensitive "SUPER" bypasses
    // the cache.
    if(rid==null||rid.equals("")){
      return false;
    }
    if("SUPER".equals(rid)){
      return true;
    }
    initRidModFunc();

    if(htRidModFunc==null||htRidModFunc.isEmpty()){
      return false;
    }
    boolean isCheck=false;
    if(htRidModFunc.containsKey(rid)){
      Vector vFunc=(Vector)htRidModFunc.get(rid);
      Iterator itFunc=vFunc.iterator();
      while(itFunc.hasNext()){
        String[] modfunc=(String[])itFunc.next();
        // Module and function must both match, ignoring case; this path has no "all" wildcard.
        if(mid.equalsIgnoreCase(modfunc[0])&&fid.equalsIgnoreCase(modfunc[1])){//特定模块的某功能权限
          isCheck=true;
          break;
        }
      }
    }
    return isCheck;
  }
}
