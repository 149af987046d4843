/*
 * Reads and writes rows of the TUser table and builds department filters from the tdept and
 * tuseradmindept tables. The instance method turns the wrapped User entity into an insert, delete
 * or update parameter object for BaseDAO. The static queries run execQuery, copy each TResultSet
 * row column by column into a new User, and close the result set in a finally block, even on early
 * return or exception. The department helpers produce text such as "dno in ('A','B')", which fits
 * after the "where " that initCache puts before its filter.
 */
package com.dortavo.user;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.DeleteParam;
import com.dortavo.lda.ISQLParam;
import com.dortavo.lda.InsertParam;
import com.dortavo.lda.SelectParam;
import com.dortavo.lda.TFindParamItem;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLException;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.lda.UpdateParam;
import com.dortavo.pub.TAck;

import eb.dao.DataAccessException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class UserDAO  extends BaseDAO{
    public UserDAO(User entity) {
        super(entity);
    }

    /**
     * Builds one statement description for the entity: opr 0 inserts every column including
     * userid, 1 deletes by userid, and 2 updates every column except userid, matched by userid.
     * Returns null when the entity is not a User or when opr is any other value.
     */
    public ISQLParam genSQLParam(byte opr) {
        Object obj = this.getEntity();
        if (!(obj instanceof User)) return null;
        User user = (User) obj;

        Vector vUpdate = new Vector();
        Vector vWhere = new Vector();

        // opr: 0 = insert, 1 = delete, 2 = update
        if (opr == 0) vUpdate.add(TLDA.genSQLParamItem("userid", Types.VARCHAR, user.userid));
        else {
            // For delete and update, userid appears only in the where list, so it is never changed
            // by an update and only the matching row is affected.
            vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("userid", Types.VARCHAR, user.userid), "="));
        }
        // Delete needs no column values, so this list is filled only for insert and update.
        if (opr == 0 || opr == 2) {
            vUpdate.add(TLDA.genSQLParamItem("account", Types.VARCHAR, user.account));
            vUpdate.add(TLDA.genSQLParamItem("dno", Types.VARCHAR, user.userDno));
            // status and uty are narrowed to short to match the SMALLINT column type.
            vUpdate.add(TLDA.genSQLParamItem("status", Types.SMALLINT, new Short((short) user.userStatus)));
            vUpdate.add(TLDA.genSQLParamItem("name", Types.VARCHAR, user.getUserName()));
            vUpdate.add(TLDA.genSQLParamItem("pwd", Types.VARCHAR, user.getUserPwd()));
            vUpdate.add(TLDA.genSQLParamItem("lang", Types.VARCHAR, user.userLang));
            vUpdate.add(TLDA.genSQLParamItem("certflag", Types.SMALLINT, new Short(user.certflag)));
            vUpdate.add(TLDA.genSQLParamItem("uty", Types.SMALLINT, new Short((short) user.userType)));
            vUpdate.add(TLDA.genSQLParamItem("position", Types.VARCHAR, user.position));
            vUpdate.add(TLDA.genSQLParamItem("mobile", Types.VARCHAR, user.mobile));
            vUpdate.add(TLDA.genSQLParamItem("tel", Types.VARCHAR, user.tel));
            vUpdate.add(TLDA.genSQLParamItem("zip", Types.VARCHAR, user.zip));
            vUpdate.add(TLDA.genSQLParamItem("addr", Types.VARCHAR, user.addr));
            vUpdate.add(TLDA.genSQLParamItem("ename", Types.VARCHAR, user.ename));
            vUpdate.add(TLDA.genSQLParamItem("email", Types.VARCHAR, user.email));
            vUpdate.add(TLDA.genSQLParamItem("empdate", Types.DATE, user.empdate));
            vUpdate.add(TLDA.genSQLParamItem("disdate", Types.DATE, user.disdate));
            vUpdate.add(TLDA.genSQLParamItem("note", Types.VARCHAR, user.note));
            vUpdate.add(TLDA.genSQLParamItem("sfz", Types.VARCHAR, user.sfz));
        }

        ISQLParam param = null;
        // Any opr other than 0, 1 or 2 falls through and leaves param null.
        switch (opr) {
            case 0:
                param = new InsertParam("TUser", vUpdate);
                break;
            case 1:
                param = new DeleteParam("TUser", vWhere);
                break;
            case 2:
                param = new UpdateParam("TUser", vUpdate, vWhere);
                break;
        }

        return param;
    }

    /**
     * Deletes the user's TUserRole rows first and then the TUser row, both bound to the same
     * single userid parameter. The statements run in this order through execMultiUpdate in
     * BaseDAO.MU_NONETRAN mode, and a DataAccessException is rethrown wrapped in TSQLException.
     */
    public static TAck deleteAll(String userid) throws Exception {
        TAck ack = null;
        String delUserRole = "delete from TUserRole where userid = ?";
        String delUser = "delete from TUser where userid=?";
        String[] sqls = new String[] { delUserRole, delUser };
        TSQLParamData[] spds = new TSQLParamData[] { TLDA.genSQLParamItem("userid", Types.VARCHAR,
                                                                          userid) };
        // Both statements share the same spds array because each has exactly one placeholder,
        // userid.
        TSQLParam[] sps = new TSQLParam[] { new TSQLParam(spds), new TSQLParam(spds) };
        try {
            ack = execMultiUpdate(sqls, sps, BaseDAO.MU_NONETRAN);
        } catch (DataAccessException ex) {
            throw new TSQLException(ex);
        }
        return ack;
    }

    /**
     * Loads every TUser row that matches the optional filter and returns the rows as a Vector of
     * User, sorted by dno and then userid. The certflag column is not selected, so it keeps the
     * default value of User.
     */
    public static Collection initCache(String filterSql) throws Exception {
        Collection vUser = new Vector();
        String[] cols = new String[]{
            "userid", "account", "dno"
            , "status", "lang"
            , "name", "pwd"
            , "uty"
            , "position"
            , "mobile", "tel", "zip"
            , "addr", "ename", "email"
            , "empdate", "disdate", "note"
            , "sfz"
        };
        // With a filter of "dno in ('01')" the extra text is "where dno in ('01') order by
        // dno,userid"; with null it is just " order by dno,userid". The where list passed is null.
        SelectParam param = new SelectParam("TUser", cols
            , (filterSql == null ? "" : "where " + filterSql)
            + " order by dno,userid", null);
        TResultSet rs = null;
        try {
            rs = execQuery(param);
            User user = null;
            while (rs.next()) {
                user = new User();
                user.userid = rs.getString("userid");
                user.account = rs.getString("account");
                user.userDno = rs.getString("dno");
                user.userStatus = rs.getShort("status");
                user.userLang = rs.getString("lang");
                user.setUserName(rs.getString("name"));
                user.setUserPwd(rs.getString("pwd"));
                user.userType = rs.getShort("uty");
                user.position = rs.getString("position");
                user.mobile = rs.getString("mobile");
                user.tel = rs.getString("tel");
                user.zip = rs.getString("zip");
                user.addr = rs.getString("addr");
                user.ename = rs.getString("ename");
                user.email = rs.getString("email");
                user.empdate = rs.getDate("empdate");
                user.disdate = rs.getDate("disdate");
                user.note = rs.getString("note");
                user.sfz = rs.getString("sfz");
                vUser.add(user);
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            // Runs on success and on failure, so the result set is closed in both cases.
            if (rs != null) rs.close();
        }
        return vUser;
    }

    /**
     * Fetches the single TUser row whose userid equals uid, including certflag, which initCache
     * and getVUserInfo do not read. Returns null when no row matches.
     */
    public static User getUserInfo(String uid)throws Exception {
        User user = null;
        String[] cols = new String[]{"userid", "account", "dno", "status"
                            , "lang", "name", "pwd"
                            , "uty"
                            , "position"
                            , "mobile", "tel", "zip"
                            , "addr", "ename", "email"
                            , "empdate", "disdate", "note"
                            ,"sfz", "certflag"
                            };

        Vector vWhere = new Vector();
        vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("userid", Types.VARCHAR, uid),"="));

        SelectParam param = new SelectParam("TUser", cols, null, vWhere);
        TResultSet rs = null;
        try {
            rs = execQuery(param);
            if (rs != null) {
                // Only the first row is read, because userid is the match key.
                if (rs.next()) {
					user = new User();
					user.userid = rs.getString("userid");
					user.account = rs.getString("account");					
					user.userDno = rs.getString("dno");
					user.userStatus = rs.getShort("status");
					user.userLang= rs.getString("lang");
					user.setUserName(rs.getString("name"));
					user.setUserPwd(rs.getString("pwd"));
					user.userType = rs.getShort("uty");
					user.certflag = rs.getShort("certflag");
					user.position = rs.getString("position");
					user.mobile = rs.getString("mobile");
					user.tel = rs.getString("tel");
					user.zip = rs.getString("zip");
					user.addr = rs.getString("addr");
					user.ename = rs.getString("ename");
					user.email = rs.getString("email");
					user.empdate = rs.getDate("empdate");
					user.disdate = rs.getDate("disdate");
					user.note = rs.getString("note");
					user.sfz = rs.getString("sfz");                    
                }
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (rs != null) rs.close();
        }
        return user;
    }

    /**
     * Finds users by name, either by exact match or by substring with like, with optional extra
     * condition text, sorted by userid. It returns an empty Vector when nothing matches.
     */
    public static Vector getVUserInfo(String xm,String filter,boolean isLike)throws Exception {
        Vector vData=new Vector();
        User user = null;
        String[] cols = new String[]{"userid", "account", "dno", "status"
                        , "lang"
                        , "name", "pwd"
                        , "uty"
                        , "position"
                        , "mobile", "tel", "zip"
                        , "addr", "ename", "email"
                        , "empdate", "disdate", "note"
                        , "sfz"};

        Vector vWhere = new Vector();
        if(isLike){
            // With isLike and xm "Li" the bound value is "%Li%", which matches any name containing
            // Li; a null xm becomes "%null%".
            vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("name", Types.VARCHAR, "%"+xm+"%"),"like"));
        }
        else{ 
            vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("name", Types.VARCHAR, xm),"="));
        }
        String odb=" order by userid";
        // The filter text comes after " and " and before the order clause, for example a filter of
        // "status=1" gives " and status=1 order by userid". A null filter leaves only " order by
        // userid".
        SelectParam param = new SelectParam("TUser", cols, (filter==null?"":(" and "+filter))+odb, vWhere);
        TResultSet rs = null;
        try {
            rs = execQuery(param);
            // Unlike initCache, this loop also checks rs for null before calling next.
            while (rs != null && rs.next()) {
                    user = new User();
                    user.userid = rs.getString("userid");
                    user.account = rs.getString("account");					
                    user.userDno = rs.getString("dno");
                    user.userStatus = rs.getShort("status");
                    user.userLang= rs.getString("lang");
                    user.setUserName(rs.getString("name"));
                    user.setUserPwd(rs.getString("pwd"));
                    user.userType = rs.getShort("uty");
                    user.position = rs.getString("position");
                    user.mobile = rs.getString("mobile");
                    user.tel = rs.getString("tel");
                    user.zip = rs.getString("zip");
                    user.addr = rs.getString("addr");
                    user.ename = rs.getString("ename");
                    user.email = rs.getString("email");
                    user.empdate = rs.getDate("empdate");
                    user.disdate = rs.getDate("disdate");
                    user.note = rs.getString("note");
                    user.sfz = rs.getString("sfz");
                    vData.add(user);
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (rs != null) rs.close();
        }
        return vData;
    }
    
    
    /**
     * 通过userid获取其所管理部门的dnoSql
     * 
     * @return dnoSql
     */
    public static String getDeptFilterSql(String userid) throws Exception{
    	// Turns every dno row for the user in tuseradmindept into one "dno in (...)" condition. It
    	// returns null when the user has no rows.
    	String sql=null;
        String[] cols = new String[]{
            "dno"};
        Vector vWhere = new Vector();
        vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("userid", Types.VARCHAR, userid), "="));
        SelectParam param = new SelectParam("tuseradmindept", cols, null, vWhere);
        TResultSet rs = null;
        try {
            rs = execQuery(param);
            StringBuffer sb=new StringBuffer();
            while (rs.next()) {
            	String dno=rs.getString("dno");
            	// Each value is wrapped in single quotes, and any quote inside the value is
            	// doubled so the text stays a single SQL literal. A null dno becomes the text
            	// 'null'.
            	sb.append("'").append(String.valueOf(dno).replace("'", "''")).append("',");            		
            }
            if(sb.length()==0)return null;            
            // For rows A and B the buffer holds "'A','B',"; dropping the last comma gives "dno in
            // ('A','B')". The early return above still runs the finally block, so the result set
            // is closed.
            sql="dno in ("+sb.substring(0,sb.length()-1)+")";
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (rs != null) rs.close();
        }
        return sql;
    }
    
    /**
     * 通过部门获取部门的大行政所辖的dnolist所有
     * 
     * @return dnolist
     */
    public static List<String> getDeptXxAll(String dno) throws Exception{
    	
        // Returns the dno of every tdept row whose zno equals the zno of the given department, so
        // the given dno is in the list as well. The result is an empty list when nothing matches.
        String[] cols = new String[]{"dno"};
        Vector vWhere = new Vector();
        // The dno is inlined as a quoted literal with doubled quotes, and the where list passed is
        // empty.
        SelectParam param = new SelectParam("tdept", cols, " where zno= (select zno from tdept where dno='"+String.valueOf(dno).replace("'", "''")+"')" , vWhere);
        TResultSet rs = null;
        try {
            rs = execQuery(param);
            List<String> list=new ArrayList<String>();            
            while (rs.next()) {
                String sdno=rs.getString("dno");
            	list.add(sdno);            		
            }           
            return list;
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (rs != null) rs.close();
        }
    }

    /**
     * 获取父dno
     * @param dno String
     * @throws Exception
     * @return Collection
     */    
    public static Collection getParentDno(String dno)throws Exception{
        // Returns the chain of department ids from dno up through its zno links, starting with dno
        // itself. It returns null when dno is not in tdept. Exceptions pass to the caller
        // unchanged; only the result set is closed.
        String[] cols = new String[]{"dno","zno"};
        Vector vWhere = new Vector();
        // Reads the whole tdept table, with no condition, into a map keyed by dno.
        SelectParam param = new SelectParam("tdept", cols, null, null);
        TResultSet rs = null;
        try {
            rs = execQuery(param);
            Dept dept=null;
            Hashtable htDno=new Hashtable();
            Collection vDno=null;
            while(rs.next()){
                dept=new Dept();
                dept.setDeptId(rs.getString("dno"));
                dept.setZno(rs.getString("zno"));
                htDno.put(dept.getDeptId(), dept);
            }
            if(!htDno.containsKey(dno))return null;
            vDno=new Vector();
            dept=(Dept)htDno.get(dno);
            // Walks from dno up through zno links. For A(zno=B) and B(zno=B), the chain is [A, B].
            // The walk stops at a row whose zno is itself, empty or null, or whose zno has no row
            // in the map.
            while(dept!=null){
                vDno.add(dept.getDeptId());
                if(dept.getDeptId().equals(dept.getZno())||"".equals(dept.getZno())||dept.getZno()==null){
                    dept=null;
                }
                else{
                    dept=(Dept)htDno.get(dept.getZno());
                }
            }
            return vDno;
        } 
        finally {
            if (rs != null) rs.close();
        }
    }
    
    /**
     * 获取dno及其父dno的sql条件
     * @param dno String
     * @return String
     */    
    public static String getDnoSql(String dno)throws Exception{
        // Builds a "dno in (...)" condition that covers dno and all its parents from getParentDno,
        // with quotes doubled in each value.
        Collection vDno=UserDAO.getParentDno(dno);
        // When dno is unknown, the condition covers only dno itself, for example "dno in ('X')".
        if(vDno==null||vDno.isEmpty())return "dno in ('"+String.valueOf(dno).replace("'", "''")+"')";
        Iterator iter=vDno.iterator();
        StringBuffer sb=new StringBuffer();
        sb.append("dno in (");
        // Each id is quoted; a comma follows every id except the last, which is closed with ")".
        // So [A, B] gives "dno in ('A','B')".
        while(iter.hasNext()){
            sb.append("'").append(String.valueOf(iter.next()).replace("'", "''")).append("'");
            if(iter.hasNext()){
                sb.append(",");
            }
            else{
                sb.append(")");
            }
        }
        return sb.toString();
    }
}
