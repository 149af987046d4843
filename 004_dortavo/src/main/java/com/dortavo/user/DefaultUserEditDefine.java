/*
 * Default IUserEditDefine: the current user comes from MainPub.user, no extra edit panels or node
 * filtering are provided, and roles are checked by DefaultRoleFilter. Its main work is
 * getDeptFilterSql. That method builds an SQL condition limiting departments to those the user may
 * see, caches it, pushes it into DeptCache, and recomputes it only after resetDeptFilterSql.
 */
package com.dortavo.user;

import com.dortavo.main.MainPub;
import com.dortavo.right.DefaultRoleFilter;
import com.dortavo.right.Role;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class DefaultUserEditDefine implements IUserEditDefine {


    protected String deptFilterSql = null;
    protected String userFilterSql = null;
    /**
     * Each flag marks whether the matching filter SQL has already been computed; the reset methods
     * clear them.
     */
    protected boolean isUserSqlInit = false,isDeptSqlInit = false;

    public DefaultUserEditDefine() {
    }

    public User getUser() {
        return (User)MainPub.user;
    }



    public JComboBox getUserTypeComboBox() {
        JComboBox cb = new JComboBox();
        UserTypeCache.cache.setComboBox(cb);
        User user = getUser();
        if(user != null){
            int itemcount = cb.getItemCount();
            // Walks the items from last to first, so removing item i does not shift the indices
            // still to be visited.
            for(int i = itemcount - 1;i >= 0;i --){
                short uty = (Short)cb.getItemAt(i);
                // Keeps only the user types that the current user's type may manage, as decided by
                // UserTypeCache.
                if(!UserTypeCache.cache.manageUty(Short.parseShort(String.valueOf(user.getUserType())),uty )){
                    cb.removeItemAt(i);
                }
            }
        }
        return cb;
    }

    public Collection getUserOtherEditPanelName(User user) {
        return null;
    }

    public JPanel getUserOtherEditPanel(User user, String name) {
        return null;
    }

    public JPanel getVUserOtherEditPanel(Vector vUser, String key){
        return null;
    }

    public Collection getDeptOtherEditPanelName(Dept dept) {
        return null;
    }

    public JPanel getDeptOtherEditPanel(Dept dept, String name) {
        return null;
    }

    public boolean filter(Object node) {
        return false;
    }

    public String getDeptFilterSql() {
        if(isDeptSqlInit){
                return deptFilterSql;
        }
        // The flag is set before any work, so a null user or a failed lookup is not retried until
        // resetDeptFilterSql; with a null user, the first call returns null.
        isDeptSqlInit = true;
        User user = getUser();
        if(user == null)
                return null;
        boolean isSuper = false;
        if(user.userRids != null){
                for(int i=0;i<user.userRids.length;i++){
                        // A "super" role, in any letter case, means no department filter, so null
                        // is stored and pushed to DeptCache.
                        if("super".equalsIgnoreCase(user.userRids[i])){
                            deptFilterSql = null;
                            DeptCache.cache.setFilterSql(deptFilterSql);
                            isSuper = true;
                                break;
                        }
                }
        }
        if(!isSuper){
                try {
                    // A filter saved for the user is preferred; if there is none, one is built
                    // from the user's own department.
                    deptFilterSql = UserDAO.getDeptFilterSql(User.getUserUid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(deptFilterSql == null){
                   try {
                       deptFilterSql = UserDAO.getDnoSql(user.userDno);
                       // The user's dno X is inserted before the last comma, or before the last
                       // ")" when there is no comma. "dno in ('A','B')" becomes "dno in
                       // ('A','X','B')", and "dno in ('A')" becomes "dno in ('A','X')". If neither
                       // is found, the SQL is left unchanged.
                       int idx = deptFilterSql.lastIndexOf(",");
                       if(idx < 0){
                               idx = deptFilterSql.lastIndexOf(")");
                       }
                       if(idx>0){
                               deptFilterSql = deptFilterSql.substring(0,idx) + ",'" + user.userDno + "'" + deptFilterSql.substring(idx);
                       }
                   } catch (Exception e) {
                           e.printStackTrace();
                                // On any failure, including a null SQL from getDnoSql, the filter
                                // falls back to the user's own department alone.
                                deptFilterSql = "dno in ('" + user.userDno +"')";
                   }
                }
                else{
                        // A stored filter gets the user's own dno inserted in the same way.
                        int index = deptFilterSql.lastIndexOf(",");
                        if(index < 0){
                                index = deptFilterSql.lastIndexOf(")");
                        }
                        if(index>0){
                                deptFilterSql = deptFilterSql.substring(0,index) + ",'" + user.userDno + "'" + deptFilterSql.substring(index);
                        }
                }
                if(user.getUserType() == 4){//教研员的部门过滤包括管辖的下级所有学校
                        try {
                            List<String> list = UserDAO.getDeptXxAll(user.userDno);
                            if(list != null && !list.isEmpty()){
                                // Every dno from getDeptXxAll is inserted at that same point, each
                                // one as ",'dno'".
                                int index = deptFilterSql.lastIndexOf(",");
                                if(index < 0){
                                        index = deptFilterSql.lastIndexOf(")");
                                }
                                if(index>0){
                                        StringBuilder dnos = new StringBuilder();
                                        for(String dno:list){
                                                dnos.append(",'").append(dno).append("'");
                                        }
                                        deptFilterSql = deptFilterSql.substring(0,index) + dnos.toString() + deptFilterSql.substring(index);
                                }
                            }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                }
                // The result for a non-super user reaches DeptCache here; the super case set it
                // inside the loop.
                DeptCache.cache.setFilterSql(deptFilterSql);
        }
        return deptFilterSql;
    }


    public String getUserFilterSql() {
        // Returns the field as it is; nothing in this class assigns it, so it stays null unless a
        // subclass sets it.
        return userFilterSql;
    }


    /* (non-Javadoc)
     * @see com.dortavo.user.IUserEditDefine#resortUser(javax.swing.tree.DefaultMutableTreeNode)
     */
    public void resortUser(DefaultMutableTreeNode root) {
    }


    /* (non-Javadoc)
     * @see com.dortavo.user.IUserEditDefine#filterRole(java.lang.String)
     */
    public boolean filterRole(String rid) {
        Role rl = new Role(rid);
        DefaultRoleFilter rf = new DefaultRoleFilter();
        return rf.filter(rl);
    }


    /* (non-Javadoc)
     * @see com.dortavo.user.IUserEditDefine#resetDeptFilterSql()
     */
    public void resetDeptFilterSql() {
        // Only clears the flag; the old SQL stays until the next getDeptFilterSql call recomputes
        // it.
        isDeptSqlInit = false;
    }


    /* (non-Javadoc)
     * @see com.dortavo.user.IUserEditDefine#resetUserFilterSql()
     */
    public void resetUserFilterSql() {
        isUserSqlInit = false;
    }
}
