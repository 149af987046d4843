/*
 * Builds the role cache from three queries run after TransactionManager.openNoneTransaction: all
 * roles, then all role rights, then all role menus. Each right becomes a TFunc holding only mid
 * and fid. Rights and menus are grouped in maps by role id. Each role then receives its two groups
 * and is returned as a cache entry keyed by rid, in the role query's order.
 */
package eb.user.servercache.impl;

import eb.cache.CacheEntry;
import eb.cache.CacheException;
import eb.cache.CacheImpl;
import eb.cache.CachePolicy;
import eb.cache.ValueFilter;
import eb.dao.GeneralDAO;
import eb.dao.utils.TransactionManager;
import eb.user.model.TFunc;
import eb.user.model.TRole;
import eb.user.model.TRoleMenu;
import eb.user.model.TRoleRight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleCacheImpl implements CacheImpl {

	@Override
	public List values(Map env) throws CacheException {
		try{
			TransactionManager.openNoneTransaction();
			String sql = "select rid,name,note,rtype,flag,userid,frid from trole order by rtype desc,flag,rid";
			List<TRole> vRole = GeneralDAO.getInstance().query(sql, null, TRole.class);
			// With no roles, an empty list is returned before rights and menus are read. The
			// finally block still closes the transaction.
			if(vRole == null ||vRole.isEmpty()){
				return new ArrayList();
			}
			
			sql = "select rid,mid,fid from Troleright order by rid,mid,fid";
			Map<String, List<TFunc>> mRR = new HashMap<String, List<TFunc>>();
			Map<String, List<TRoleMenu>> mMenu = new HashMap<String, List<TRoleMenu>>();
			List vRR = GeneralDAO.getInstance().query(sql, null, TRoleRight.class);
			if(vRR != null && !vRR.isEmpty()){
				int size = vRR.size();
				for(int i=0; i<size; i++){
					TRoleRight rr = (TRoleRight)vRR.get(i);
					TFunc func = new TFunc();
					func.setMid(rr.getMid());
					func.setFid(rr.getFid());
					if(mRR.containsKey(rr.getRid())){
						mRR.get(rr.getRid()).add(func);
					}else{
						List<TFunc> v = new ArrayList<TFunc>();
						v.add(func);
						mRR.put(rr.getRid(), v);
					}
				}
			}
			
			//角色占有的菜单
			sql = "select roleid,menuid from trolemenu order by roleid";
			List vMenu = GeneralDAO.getInstance().query(sql, null, TRoleMenu.class);
			if(vMenu != null && !vMenu.isEmpty()){
				int size = vMenu.size();
				for(int i=0; i<size; i++){
					TRoleMenu rm = (TRoleMenu)vMenu.get(i);
					
					if(mMenu.containsKey(rm.getRoleid())){
						mMenu.get(rm.getRoleid()).add(rm);
					}else{
						List<TRoleMenu> v = new ArrayList();
						v.add(rm);
						mMenu.put(rm.getRoleid(), v);
					}
				}
			}
			List<CacheEntry> vData = new ArrayList();
			for(TRole role : vRole){
				// A role with no rights or no menus gets a null list from the map, which hasRight
				// treats as having no rights.
				role.setFuncList(mRR.get(role.getRid()));
				role.setMenuList(mMenu.get(role.getRid()));
				vData.add(new CacheEntry(role.getRid(), role));
			}
			return vData;
		}catch(Exception e){
			e.printStackTrace();
			throw new CacheException(e);
		}finally{
			try {
				TransactionManager.closeTransaction();
			} catch (Exception e2) {
			}
		}
	}

	@Override
	public CachePolicy getPolicy() throws CacheException {
		// Supplies no cache policy.
		return null;
	}

	@Override
	public ValueFilter getValueFilter() {
		return null;
	}

}
