/*
 * Builds the ClientUser that a GWT client receives, combining the session user with its roles, the
 * menus those roles grant, organisation profiles and an optional user object. Values come from the
 * session first and, when absent, are loaded through LoginDAO, the role and menu caches or a tuser
 * query. The whole method runs inside a non-transactional scope opened at the start and closed in
 * finally, and any exception outside the inner handlers yields null.
 */
package eb.gwt.user.impl;

import eb.dao.BaseRowSet;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.dao.utils.TransactionManager;
import eb.gwt.user.UserService;
import eb.service.SingletonFactory;
import eb.session.SessionManager;
import eb.user.IUserMsgGetter;
import eb.user.User;
import eb.user.impl.LoginDAO;
import eb.user.model.ClientUser;
import eb.user.model.TMenu;
import eb.user.model.TRole;
import eb.user.model.TRoleMenu;
import eb.user.model.TUserProfile;
import eb.user.servercache.MenuCache;
import eb.user.servercache.RoleCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserServiceImpl extends eb.user.impl.UserServiceImpl implements UserService{
	
	private static final Log log = LogFactory.getLog(UserServiceImpl.class);
	/**获取客户用户信息，包括角色，权限菜单，用户信息（用来解析用户菜单权限，用户信息等）*/
	@Override
	public ClientUser getClientUser(String sysid) {
		try {
			// Opened first so the DAO lookups below run inside it; the finally block closes it
			// even on an early return or failure.
			TransactionManager.openNoneTransaction();
			MenuCache mc=new MenuCache(sysid);
			User user=SessionManager.getInstance().getUser();
			// Without a session user there is nothing to assemble, so null is returned; the
			// finally block still closes the transaction.
			if(user==null){
				log.debug("getClientUser: SessionManager.getInstance().getUser() is null.");
				return null;
			}
			
			ClientUser cu=new ClientUser();
			cu.setUser(user);
			 //获取用户角色信息保存TRole
			List<String> vRoleid=user.getvRole();
			// Roles already held by the user are preferred; otherwise they are read by user id,
			// and a lookup failure only logs, leaving the role and menu lists unset.
			if(vRoleid==null){
				try {
					vRoleid=SingletonFactory.getInstance(LoginDAO.class).getUserRoleId(user.getUserid());
				} catch (Exception e) {
					log.debug("\u83b7\u53d6\u7528\u6237\u89d2\u8272\u5931\u8d25\uff0c\u7528\u6237ID:"+user.getUserid(),e);
					
				}
				
			}
			if(vRoleid!=null&&!vRoleid.isEmpty()){
				// 获取用户权限菜单
				// 从角色中获取权限菜单
				Map<String, String> mMenu=new HashMap<String, String>(); // 菜单列表
				List<TRole> vRole=new ArrayList<TRole>();
				int size=vRoleid.size();
				RoleCache rc=new RoleCache();
				for (int i = 0; i < size; i++) {
					// Role ids that RoleCache does not return are skipped without notice.
					String rid=vRoleid.get(i);
					TRole role=rc.get(rid);
					if(role!=null){
						vRole.add(role);
						List<TRoleMenu> vMenu=role.getMenuList();
						if(vMenu!=null){
							int ms=vMenu.size();
							for(int j=0;j<ms;j++){
								TRoleMenu rm=vMenu.get(j);
								// The map serves as a set of granted menu ids, so a menu shared by
								// several roles is kept once; roles granting m1,m2 and m2,m3 give
								// {m1,m2,m3}.
								mMenu.put(rm.getMenuid(), rm.getMenuid());
							}
						}
					}
				}
				// 从菜单缓存中获取菜单权限
				List<TMenu> vMenu=new ArrayList<TMenu>();
				// Menus are taken in the cache's sequence order and filtered by the granted ids,
				// so the result follows menu order, not role order.
				List<TMenu> values=mc.sequenceValues();
				size=values.size();
				for(int i=0;i<size;i++){
					TMenu menu=values.get(i);
					if(mMenu.containsKey(menu.getMenuid())){
						vMenu.add(menu);
					}
				}
				cu.setvMenu(vMenu);
				cu.setvRole(vRole);
			}
			
			// 获取用户的组织机构信息
			List<TUserProfile> vProfile=(List<TUserProfile>)SessionManager.getInstance().getValueFromSession("userProfile");
			// A profile left in the session is used once and removed, so the next call reloads it
			// through LoginDAO.
			if(vProfile!=null){
				cu.setvProfile(vProfile);
				// 获取一次之后以后就不需要再获取
				// 清除Session中的信息
				SessionManager.getInstance().removeValueFromSession("userProfile");
			}else{
				try {
					// On failure the error is logged and a null profile list is set.
					vProfile=SingletonFactory.getInstance(LoginDAO.class).getUserProfile(user.getUserid());
				} catch (Exception e) {
					if(log.isDebugEnabled()){
						log.debug("\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25:"+user.getUserid(),e);
					}
					
				}
				cu.setvProfile(vProfile);
			}
			// 用户信息优先从Session中取，否则通过dao的IUserMsgGetter从tuser表加载
			Object userObject= SessionManager.getInstance().getValueFromSession("userObject");
			// Same one-shot rule as the profile: a session userObject is consumed and removed.
			if(userObject!=null){
				cu.setUserObject(userObject);
				SessionManager.getInstance().removeValueFromSession("userObject");
				
			}else{
				try {
					LoginDAO dao=SingletonFactory.getInstance(LoginDAO.class);
					IUserMsgGetter umg=dao.getUseMsgGetter();
					// With no IUserMsgGetter from the DAO, no user object is set at all.
					if(umg!=null){
						String sql="select * from tuser where userid=?";
						SqlParam[] sps=SqlParam.genParams(user.getUserid());
						BaseRowSet brs=GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
						// Only the first matching tuser row is converted, with flag 0; if no row
						// matches, null is set as the user object.
						if(brs.next()){
							userObject=umg.getUserMsg(user.userid, brs, 0);
						}
						cu.setUserObject(userObject);
					}
				} catch (Exception e) {
					if(log.isDebugEnabled()){
						log.debug("\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25:"+user.getUserid(),e);
					}
					
				}
				
			}
			
			return cu;
		} catch (Exception e) {
			
			if(log.isDebugEnabled()){
				log.debug("\u83b7\u53d6\u5ba2\u6237\u7528\u6237\u4fe1\u606f\u5931\u8d25",e);
			}
			
		}finally{
			try {
				// Close errors are swallowed so they cannot replace the return value or the
				// exception already being handled.
				TransactionManager.closeTransaction();
			} catch (Exception e) {
				
			}
		}
		
		return null;
	}
}
