/*
 * Manages users on top of the generic ServerBeanDAO for TUser. It queries users by their role
 * links and replaces a user's role set by comparing it with the stored TUserRole rows. It also
 * fills in the default password from the sysparam cache on insert and on password reset. Writes
 * run inside a TransactionManager transaction that is committed, rolled back on
 * DataAccessException, and closed in finally.
 */
package eb.gwt.xtgl.server.service;

import eb.cache.CacheEntry;
import eb.cache.impl.SysparamCacheImpl;
import eb.dao.BeanService;
import eb.dao.DataAccessException;
import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.dao.ServerBeanDAO;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.dao.utils.TransactionManager;
import eb.entity.Sysparam;
import eb.gwt.xtgl.client.service.UserService;
import eb.user.model.TRole;
import eb.user.model.TUser;
import eb.user.model.TUserRole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserServiceImpl extends ServerBeanDAO<TUser> implements UserService {
    private static final Log log = LogFactory.getLog(UserServiceImpl.class);
    private BeanService<TUserRole> userRoleDAO = new ServerBeanDAO<TUserRole>(TUserRole.class);

    public UserServiceImpl() {
        super(TUser.class);
    }

    @Override
    public PagingRowSet queryUsersByRole(String rid, String[] cols) throws Exception {
        PagingRowSet ret = null;
        try {
            PagingQueryParam param = new PagingQueryParam();
            param.setLimit(0);
            FindSqlParamGener gener = FindSqlParamGener.genAndGener();
            // Selects the users linked to the role through a subquery on TUserRole, with limit set
            // to 0 on the paging parameter.
            gener.addParam(new FindSqlParam("userid in(select userid from TUserRole where rid=?)", rid));
            param.setGener(gener);
            ret = query(param, cols);
        } catch (Exception e) {
            log.error(e);
            throw e;
        }
        return ret;
    }

    @Override
    public PagingRowSet queryUsersNotInRole(String rid, PagingQueryParam queryObject, String[] cols)throws Exception {
        FindSqlParam param = new FindSqlParam("userid not in(select userid from TUserRole where rid=?)", rid);
        // The condition is added to the caller's gener, which must exist, so the same queryObject
        // carries it on any later use.
        queryObject.getGener().addParam(param);
        return super.query(queryObject, cols);
    }

    @Override
    public void saveRolesWithUser(TUser user, List<TRole> roles) throws Exception {
        if (user == null || user.getUserid() == null || roles == null || roles.isEmpty()) {
            log.warn("saveRolesWithUser参数非法！");
            return;
        }
        try {
            TransactionManager.openTransaction();
            // Example: the user holds roles R1 and R2, roles holds R1 and R3; R1 is removed from
            // roles and kept, R2's link is deleted, and only R3 is inserted.
            Map<String, TRole> map = new HashMap<String, TRole>();
            for (TRole role : roles) {
                map.put(role.getRid(), role);
            }
            List<TUserRole> userRoleList = getUserRoles(user.getUserid());
            if (userRoleList != null && !userRoleList.isEmpty()) {
                for (TUserRole userRole : userRoleList) {
                    if (map.containsKey(userRole.getRid())) {
                        TRole _role = map.get(userRole.getRid());
                        // This removes the map's own object from the caller's roles list, so what
                        // remains is only the roles to insert.
                        roles.remove(_role);
                    } else {
                        userRoleDAO.delete(userRole);
                    }
                }
            }
            for (TRole role : roles) {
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

    public static String getDefaultPwd() {
        // A new cache object is built on each call, and its entries are scanned one by one for a
        // key equal to this sysid, section and item.
        SysparamCacheImpl cache = new SysparamCacheImpl();
        List<CacheEntry<Sysparam, Sysparam>> list = cache.values(null);
        Sysparam param = new Sysparam();
        param.setFsysid ("DORTAVO");
        param.setFsection("SYSTEM");
        param.setFitem  ("DEFAULT_PWD");
        Sysparam sp = null;
        for (CacheEntry<Sysparam, Sysparam> ce : list) {
            if (param.equals(ce.getKey())) {
                sp = ce.getValue();
                break;
            }
        }
        // With no matching entry, the password falls back to "1".
        return sp != null ? sp.getFvalue() : "1";
    }

    /**
     * 用户可能不设置初始密码，就需要用系统默认的初始密码。
     */
    @Override
    public int insert(TUser user, String[] cols) throws DataAccessException {
        // A password made only of whitespace counts as blank; any other value is stored untrimmed.
        if(user.getPwd() == null || user.getPwd().trim().length() == 0){
            user.setPwd(getDefaultPwd());
        }
        return super.insert(user, cols);
    }

    private List<TUserRole> getUserRoles(String userid) throws DataAccessException {
        List<TUserRole> list = null;
        FindSqlParamGener gener = FindSqlParamGener.genAndGener();
        gener.addParam(new FindSqlParam("userid=?", userid));
        list = userRoleDAO.find(null, null, gener);
        if (list == null) {
            list = new ArrayList<TUserRole>();
        }
        return list;
    }

    /**
     * 如果传入的密码为空，则用系统默认密码。
     */
    @Override
    public void resetUserPwd(List<TUser> users, String pwd) throws Exception {
        if (users == null || users.isEmpty()){
            log.warn("resetUserPwd参数非法！");
            return;
        }
        try {
            TransactionManager.openTransaction();
            // The default is looked up once and applied to every user in the list.
            if(pwd == null || pwd.trim().length() == 0){
                pwd = getDefaultPwd();
            }
            for (TUser user : users) {
                // Each user is reloaded through get; entries with no stored row are skipped
                // silently, and the reloaded bean is the one updated.
                TUser _user = get(user);
                if(_user != null){
                    _user.setPwd(pwd);
                    update(_user, null);
                }
            }
            TransactionManager.commitTransaction();
        } catch (DataAccessException e) {
            TransactionManager.rollbackTransaction();
            throw e;
        } finally {
            TransactionManager.closeTransaction();
        }
    }
}
