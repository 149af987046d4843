/*
 * Manages roles, and the links between roles and their function rights, menus and users, on top of
 * the generic ServerBeanDAO for TRole. A save of role rights first loads the role's existing
 * TRoleRight and TRoleMenu rows, narrowed by a menu-id prefix or by a sysid list. It then compares
 * them with the lists carried on the TRole, inserts the missing rows, deletes the ones no longer
 * wanted, and clears RoleCache. Every write runs inside a TransactionManager transaction that is
 * committed, rolled back on DataAccessException, and always closed.
 */
package eb.gwt.xtgl.server.service;

import eb.dao.BeanService;
import eb.dao.DataAccessException;
import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.dao.GeneralDAO;
import eb.dao.ResultSetData;
import eb.dao.RowSet;
import eb.dao.ServerBeanDAO;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.dao.utils.TransactionManager;
import eb.gwt.xtgl.client.service.RoleService;
import eb.pub.Utils;
import eb.user.model.TFunc;
import eb.user.model.TRole;
import eb.user.model.TRoleMenu;
import eb.user.model.TRoleRight;
import eb.user.model.TUser;
import eb.user.model.TUserRole;
import eb.user.servercache.RoleCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RoleServiceImpl extends ServerBeanDAO<TRole> implements RoleService {
    private static final Log log = LogFactory.getLog(RoleServiceImpl.class);
    /**
     * Separate DAOs for the three link tables; each is scoped to its own bean class, while this
     * class itself reads and writes TRole.
     */
    private BeanService<TRoleRight> roleRightDAO = new ServerBeanDAO<TRoleRight>(TRoleRight.class);
    private BeanService<TRoleMenu> roleMenuDAO = new ServerBeanDAO<TRoleMenu>(TRoleMenu.class);
    private BeanService<TUserRole> userRoleDAO = new ServerBeanDAO<TUserRole>(TUserRole.class);

    public RoleServiceImpl() {
        super(TRole.class);
    }

    // 新增的角色为普通角色(NORMAL),与004的角色管理(AddRole)相同;系统角色为SYSTEM
    @Override
    public int save(TRole bean, String[] cols) throws DataAccessException {
        // Only a null rtype gets the default; an empty string is saved as given.
        if (bean.getRtype() == null) {
            bean.setRtype("NORMAL");
        }
        return super.save(bean, cols);
    }

    // 获得角色功能权限
    @Override
    public List<TFunc> getFuncsByRole(String rid, String mid) throws Exception {
        // No sysid is passed, so the rows are narrowed only by rid and, when mid is non-empty, by
        // its first two characters.
        List<TRoleRight> roleRights = getRoleRights(rid, mid, null);
        List<TFunc> funcList = new ArrayList<TFunc>();
        for (TRoleRight rr : roleRights) {
            TFunc func = new TFunc(rr.getMid(), rr.getFid());
            funcList.add(func);
        }
        return funcList;
    }

    @Override
    public TRole getMenuFuncsByRole(String rid, String mid) throws Exception {
        TRole role = new TRole();
        try {
            // Both reads run between openNoneTransaction and closeTransaction, and the finally
            // block closes the scope even if a read throws.
            TransactionManager.openNoneTransaction();
            role.setRid(rid);

            List<TRoleMenu> menuList = getRoleMenus(role, mid, null);
            List<TFunc> funcList = getFuncsByRole(rid, mid);
            role.setFuncList(funcList);
            role.setMenuList(menuList);
            if(log.isDebugEnabled()){
                log.debug("menuList.size() = " + role.getMenuList().size() + "；funcList.size() = " + role.getFuncList().size());
            }
        } finally {
            TransactionManager.closeTransaction();
        }
        return role;
    }

    @Override
    public void saveRoleRights(TRole role, String mid, String sysid) throws Exception {
        if (role == null) {
            log.warn("注意，saveRoleRights的参数【role】为空！");
            return;
        }
        if(log.isDebugEnabled()){
            log.debug("menuList.size() = " + role.getMenuList().size() + "；funcList.size() = "
                    + (role.getFuncList() == null ? 0 : role.getFuncList().size()));
        }
        try {
            TransactionManager.openTransaction();
            // A null or empty function list leaves the existing function rights untouched, while
            // the menu rights below are still synchronised.
            if (role.getFuncList() != null && !role.getFuncList().isEmpty()) {
                assignFuncRights(role, mid, sysid);
            } else {
                log.warn("注意，role.getFuncList() 为空！");
            }
            assignMenuRights(role, mid, sysid);
            // The cached roles are dropped before the commit, so later reads rebuild the cache
            // from the updated tables.
            new RoleCache().destroy();
            TransactionManager.commitTransaction();
        } catch (DataAccessException e) {
            TransactionManager.rollbackTransaction();
            throw e;
        } finally {
            TransactionManager.closeTransaction();
        }
    }

    @Override
    public void saveUsersWithRole(TRole role, List<TUser> newList) throws DataAccessException {
        if (role == null || role.getRid() == null || newList == null || newList.isEmpty()) {
            log.warn("saveUsersWithRole参数非法！");
            return;
        }
        try {
            TransactionManager.openTransaction();
            // Example: role links users A and B, newList holds A and C; A is removed from newList
            // and kept, B's link is deleted, and only C is inserted.
            Map<String, TUser> map = new HashMap<String, TUser>();
            for (TUser user : newList) {
                map.put(user.getUserid(), user);
            }
            List<TUserRole> userRoleList = getUserRoles(role.getRid());
            if (userRoleList != null && !userRoleList.isEmpty()) {
                for (TUserRole userRole : userRoleList) {
                    if (map.containsKey(userRole.getUserid())) {
                        TUser _user = map.get(userRole.getUserid());
                        // This removes the exact object held in the map, and it changes the
                        // caller's list.
                        newList.remove(_user);
                    } else {
                        userRoleDAO.delete(userRole);
                    }
                }
            }
            for (TUser user : newList) {
                TUserRole ur = new TUserRole(user.getUserid(), role.getRid());
                userRoleDAO.insert(ur, null);
            }
            TransactionManager.commitTransaction();
        } catch (DataAccessException e) {
            TransactionManager.rollbackTransaction();
            throw e;
        } finally {
            TransactionManager.closeTransaction();
        }
    }

    private List<TUserRole> getUserRoles(String rid) throws DataAccessException {
        List<TUserRole> list = null;
        FindSqlParamGener gener = FindSqlParamGener.genAndGener();
        gener.addParam(new FindSqlParam("rid=?", rid));
        // A null result from find becomes an empty list, so callers can iterate it without a null
        // check.
        list = userRoleDAO.find(null, null, gener);
        if (list == null) {
            list = new ArrayList<TUserRole>();
        }
        return list;
    }

    private void assignFuncRights(TRole role, String mid, String subsysid) throws DataAccessException {
        List<TRoleRight> rrList = getRoleRights(role.getRid(), mid, subsysid);
        Map<String, TRoleRight> map = new HashMap<String, TRoleRight>();
        for (TRoleRight trr : rrList) {
            // The key is rid, mid and fid joined as strings, e.g. "R1" + "0101" + "F2" gives
            // "R10101F2", and the loop below builds the same key for each wanted function.
            map.put(trr.getRid() + trr.getMid() + trr.getFid(), trr);
        }
        for (TFunc func : role.getFuncList()) {
            String key = role.getRid() + func.getMid() + func.getFid();
            if (map.containsKey(key)) {
                rrList.remove(map.get(key));
            } else {
                TRoleRight rr = new TRoleRight();
                rr.setRid(role.getRid());
                // A non-empty mid argument overrides the function's own mid for the inserted row.
                if (mid != null && !"".equals(mid)) rr.setMid(mid);
                else rr.setMid(func.getMid());

                rr.setFid(func.getFid());
                roleRightDAO.save(rr, null);
            }
        }
        // Whatever is still in rrList was loaded for this rid and scope but is absent from the
        // role's function list, so it is deleted; rights outside the mid or sysid scope are never
        // loaded and stay as they are.
        if (!rrList.isEmpty()) {
            for (TRoleRight trr : rrList) {
                roleRightDAO.delete(trr);
            }
        }
    }

    private void assignMenuRights(TRole role, String mid, String sysid) throws DataAccessException {
        List<TRoleMenu> rmList = getRoleMenus(role, mid, sysid);
        Map<String, TRoleMenu> map = new HashMap<String, TRoleMenu>();
        for (TRoleMenu rm : rmList) {
            map.put(rm.getMenuid(), rm);
        }
        // Menus are matched by menuid alone, and a missing TRoleMenu from the caller is saved
        // as-is, so it must already carry this role's id.
        for (TRoleMenu menu : role.getMenuList()) {
            String key = menu.getMenuid();
            if (map.containsKey(key)) {
                rmList.remove(map.get(key));
            } else {
                roleMenuDAO.save(menu, null);
            }
        }
        if (rmList != null && !rmList.isEmpty()) {
            for (TRoleMenu rm : rmList) {
                roleMenuDAO.delete(rm);
            }
        }
    }

    private static void checkSysid(String sysid) {
        // Accepts a comma-separated list where each item is either a single-quoted token of word
        // characters, dots and hyphens, or an unsigned integer, with optional whitespace; e.g.
        // "'A1', 2" passes, while "A1" is rejected.
        if (!sysid.matches("\\s*('[\\w.\\-]*'|\\d+)(\\s*,\\s*('[\\w.\\-]*'|\\d+))*\\s*")) {
            throw new IllegalArgumentException("sysid参数非法！");
        }
    }

    private List<TRoleMenu> getRoleMenus(TRole role, String mid, String sysid) throws DataAccessException {
        FindSqlParamGener gener = FindSqlParamGener.genAndGener();
        gener.addParam(new FindSqlParam("roleid=?", role.getRid()));
        HashMap<String, String> sysMap = null;
        // A mid of at least two characters restricts rows to menu ids with the same two-character
        // prefix, e.g. mid "0103" becomes "01%"; in that case the sysid is ignored.
        if (mid != null && mid.length() > 1) {
            String prefixMid = mid.substring(0, 2);
            gener.addParam(new FindSqlParam("menuid like ?", prefixMid + "%"));
        } else if (!Utils.isEmpty(sysid)){
            checkSysid(sysid);
            // The checked sysid text is placed directly inside the IN (...) list of the query.
            String sql = "select menuid from tmenu where sysid in("+sysid+")";
            ResultSetData rs = GeneralDAO.getInstance().execQuery(sql, null);
            RowSet rset = rs.toRowSet();
            // If no menu matches the sysids, sysMap stays null and the result below is not
            // filtered at all.
            if(rset.next()){
                sysMap = new HashMap<String, String>();
                do {
                    String menuid = rset.getString("menuid");
                    sysMap.put(menuid, menuid);
                }while(rset.next());
            }
        }

        List<TRoleMenu> ret = roleMenuDAO.find(null, new String[] { "menuid" }, gener);
        if(sysMap != null){
            // The loop walks a copy so that removing entries from ret does not disturb the
            // iteration.
            List<TRoleMenu> list = new ArrayList<TRoleMenu>(ret);
            for (TRoleMenu roleMenu : list) {
                if(!sysMap.containsKey(roleMenu.getMenuid())){
                    ret.remove(roleMenu);
                }
            }
        }
        return ret;
    }

    private List<TRoleRight> getRoleRights(String rid, String mid, String sysid) throws DataAccessException {
        FindSqlParamGener gener = FindSqlParamGener.genAndGener();
        gener.addParam(new FindSqlParam("rid=?", rid));
        HashMap<String, String> sysMap = null;
        // Unlike getRoleMenus, any non-empty mid takes this branch and is cut to its first two
        // characters.
        if (mid != null && !"".equals(mid)) {
            String prefixMid = mid.substring(0, 2);
            gener.addParam(new FindSqlParam("mid like ?", prefixMid + "%"));
        } else if (!Utils.isEmpty(sysid)){
            checkSysid(sysid);
            // The function ids come from the tfunc rows whose menus belong to the given sysids,
            // and role rights are then kept by fid.
            String sql = "select fid from tfunc where mid in(select menuid from tmenu where sysid in("+sysid+"))";
            ResultSetData rs = GeneralDAO.getInstance().execQuery(sql, null);
            RowSet rset = rs.toRowSet();
            if(rset.next()){
                sysMap = new HashMap<String, String>();
                do {
                    String fid = rset.getString("fid");
                    sysMap.put(fid, fid);
                }while(rset.next());
            }
        }
        List<TRoleRight> ret = roleRightDAO.find(null, null, gener);
        if(sysMap != null){
            List<TRoleRight> list = new ArrayList<TRoleRight>(ret);
            for (TRoleRight rr : list) {
                if(!sysMap.containsKey(rr.getFid())){
                    ret.remove(rr);
                }
            }
        }
        return ret;
    }
    
    @Override
    public PagingRowSet queryRolesByUser(String userid, String[] cols) throws Exception {
        PagingRowSet ret = null;
        try {
            PagingQueryParam param = new PagingQueryParam();
            param.setLimit(0);
            FindSqlParamGener gener = FindSqlParamGener.genAndGener();
            // Selects the roles linked to the user through a subquery on TUserRole, with limit set
            // to 0 on the paging parameter.
            gener.addParam(new FindSqlParam("rid in(select rid from TUserRole where userid=?)", userid));
            param.setGener(gener);
            ret = query(param, cols);
        } catch (Exception e) {
            log.error(e);
            throw e;
        }
        return ret;
    }

    @Override
    public PagingRowSet queryRolesNotInUser(String userid, PagingQueryParam queryObject, String[] cols)throws Exception {
        FindSqlParam param = new FindSqlParam("rid not in(select rid from TUserRole where userid=?)", userid);
        // The condition is appended to the caller's own gener, so queryObject must already have
        // one, and it keeps this extra condition afterwards.
        queryObject.getGener().addParam(param);
        return query(queryObject, cols);
    }

}
