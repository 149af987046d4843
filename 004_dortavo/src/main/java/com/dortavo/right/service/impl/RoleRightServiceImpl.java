/*
 * Reads and writes roles and their rights across TRole, TRoleRight, TUserRole, TMod and TFunc,
 * creating a fresh GeneralDAO in each method. Queries pass a base SQL string, caller conditions
 * from a FindSqlParamGener and an order clause to DAOUtils.genFindSqlParam, and the true flag
 * appears only where the base SQL has no WHERE of its own. Multi-statement writes pass parallel
 * arrays, one SQL string per parameter Vector, to execMultUpdate. Roles form a tree through FRID,
 * which deleteRole and updateRoleright walk with START WITH ... CONNECT BY PRIOR. Right rows whose
 * right column is 9 are filtered out of every rights query except queryGroupMidAndName.
 */
package com.dortavo.right.service.impl;

import com.dortavo.right.Funct;
import com.dortavo.right.Role;
import com.dortavo.right.service.IRoleRightService;

import eb.dao.DataAccessException;
import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.dao.GeneralDAO;
import eb.dao.ResultSetData;
import eb.dao.SqlParam;
import eb.dao.SqlProvider;
import eb.dao.utils.DAOUtils;
import eb.pub.Ack;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class RoleRightServiceImpl implements IRoleRightService {

	/**
	 * 查询角色
	 * */
	@Override
	public ResultSetData queryJs(FindSqlParamGener gener) throws DataAccessException  {
		GeneralDAO dao = new GeneralDAO();
		String sql="select rid,name,rtype,note,frid,userid from TRole ";
		// Roles are sorted by rtype descending, then by flag, then by name.
		SqlProvider sp = DAOUtils.genFindSqlParam(sql, true, gener, "order by rtype desc,flag,name");
		return dao.execQuery(sp);
	}
	
	/**
	 * 查询角色权限表
	 * */
	@Override
	public ResultSetData queryRoleRight(FindSqlParamGener gener) throws DataAccessException {
		GeneralDAO dao = new GeneralDAO();
		// The left joins keep rights whose module or function has no match, with mname or fname
		// null. A null right passes the filter through the explicit is null test.
		String sql="select r.rid,r.mid, m.name as mname, r.fid, f.name as fname from TRoleRight r left join TMod m on r.mid=m.mid left join Tfunc f on r.mid = f.mid and r.fid = f.fid where (r.right is null or r.right<>9)";
		SqlProvider sp=DAOUtils.genFindSqlParam(sql, false, gener, "order by m.mid");
		return dao.execQuery(sp);
	}
	
	/**
	 * 查询权限树，节点
	 * @param FindSqlParamGener gener
	 * @return ResultSetData
	 * */
	@Override
	public ResultSetData queryRoleRightNode(FindSqlParamGener gener) throws DataAccessException {
		GeneralDAO dao = new GeneralDAO();
		// This is the same query as queryRoleRight without the rid column.
		String sql="select r.mid, m.name as mname, r.fid, f.name as fname from TRoleRight r left join TMod m on r.mid=m.mid left join Tfunc f on r.mid = f.mid and r.fid = f.fid where (r.right is null or r.right<>9)";
		SqlProvider sp=DAOUtils.genFindSqlParam(sql, false, gener, "order by m.mid");
		return dao.execQuery(sp);
	}
	
	/**
	 * 查询指定角色的非空模块。
	 * @param FindSqlParamGener gener
	 * @return ResultSetData
	 * */
	@Override
	public ResultSetData queryGroupMidAndName(FindSqlParamGener gener) throws DataAccessException {
		GeneralDAO dao = new GeneralDAO();
		// There is no right=9 filter here, and the GROUP BY collapses a module's many function
		// rows into one row per module.
		String sql="select r.mid as mid,m.name as name from TRoleRight r,TMod m where r.mid=m.mid ";
		SqlProvider sp=DAOUtils.genFindSqlParam(sql, false, gener, " GROUP BY r.MID,m.name");
		return dao.execQuery(sp);
	}
	
	/**
	 * 查询权限表
	 * @param FindSqlParamGener gener
	 * @return ResultSetData
	 * */
	@Override
	public ResultSetData queryRidMidFid(FindSqlParamGener gener) throws DataAccessException {
		GeneralDAO dao = new GeneralDAO();
		
		// Inner joins drop any right whose module or function row is missing.
		String sql ="select r.rid,r.mid as mid,m.name as mname,r.FID as fid,f.NAME as fname from TRoleRight r,TMod m,TFunc f where  r.mid=m.mid and r.FID=f.FID and r.MID=f.MID and (r.right is null or r.right<>9) ";
		SqlProvider sp = DAOUtils.genFindSqlParam(sql, false, gener,"Order by r.fid asc");
		return dao.execQuery(sp);
	}
	
	/**
	 * 根据用户名查询角色权限
	 * */
	@Override
	public ResultSetData queryUserRight(String userid) throws DataAccessException {
		GeneralDAO dao = new GeneralDAO();
		// distinct merges the same mid/fid pair when the user gets it through several roles.
		String sql = "Select distinct r.mid,r.fid From tuserrole ur, troleright r Where ur.rid=r.rid and (r.right is null or r.right<>9)";

		FindSqlParamGener gener = FindSqlParamGener.genAndGener();
		gener.addParam(new FindSqlParam("ur.userid=?", userid));

		SqlProvider sp = DAOUtils.genFindSqlParam(sql, false, gener, " Order By r.mid,r.fid ");
		return dao.execQuery(sp);
	}

	/**
	 * 根据rid删除角色及其下级角色
	 * @param String rid 主键
	 * */
	@Override
	public Ack deleteRole(String rid) throws DataAccessException {
		// The "SUPER" role is refused before any statement runs.
		if(rid.equals("SUPER")) {
			throw new DataAccessException("超级用户角色不能删除!");
		}
		
		GeneralDAO dao = new GeneralDAO();

		/* 删除角色权限表中的记录 */
		String delrright = "delete from troleright where rid in (select RID from trole start with rid=? CONNECT BY PRIOR RID=FRID)";
		/* 删除用户角色中的记录 */
		String deluserrole = "delete from tuserrole where rid in (select RID from trole start with rid=? CONNECT BY PRIOR RID=FRID)";
		/* 最后删除角色表中的记录 */
		String delrole = "delete from trole where rid in (select RID from trole start with rid=? CONNECT BY PRIOR RID=FRID)";

		// The statements run in the order rights, then user links, then roles. Each subquery reads
		// trole to collect rid and all its descendants, so the trole rows must be deleted last for
		// the first two subqueries to still find the whole subtree.
		Collection[] vSpd = new Vector[3];

		String[] sqls = {delrright,deluserrole,delrole};

		// The same one-element Vector serves as the parameter list of all three statements.
		SqlParam[] sqlParam = {new SqlParam(rid)};
		Vector vParam = new Vector();
		vParam.add(sqlParam);
		vSpd[0] = vParam;
		vSpd[1] = vParam;
		vSpd[2] = vParam;

		return dao.execMultUpdate(sqls, vSpd, null);

	}
	
	/*
	 * 增加角色权限对象 
	 */
	@Override
	public Ack addRole(Role role) throws DataAccessException {
		GeneralDAO dao = new GeneralDAO();
		
		String insertRole = "insert into TRole(rid,name,rtype,note,userid,frid) values(?,?,?,?,?,?)";
		String insertUserRole = "insert into TUserRole(userid,rid) values(?,?)";
		String[] sqls = {insertRole, insertUserRole};
		
		SqlParam[] insertRoleParam = {
				new SqlParam(1, role.rid),
				new SqlParam(2, role.rname),
				new SqlParam(3, role.rtype),
				new SqlParam(4, role.rnote),
				new SqlParam(5, role.userid),
				new SqlParam(6, role.fRid)
						};
        Vector vInsertRole = new Vector();
        vInsertRole.add(insertRoleParam);
		
        SqlParam[] insertUserRoleParam = {
        		new SqlParam(1, role.userid),
        		new SqlParam(2, role.rid)
        		};
        Vector vInsertUserRole = new Vector();
        vInsertUserRole.add(insertUserRoleParam);
                
        // The role row is inserted before the TUserRole row, which links role.userid to the new
        // rid.
        Collection[] vSpd = new Vector[]{vInsertRole, vInsertUserRole};
        
        return dao.execMultUpdate(sqls, vSpd, null);
	}
	
	/**
	 * 查询菜单配置与功能配置
	 * */
	@Override
	public ResultSetData[] queryMenuitem(List geners) throws DataAccessException{
		GeneralDAO dao = new GeneralDAO();
		String sqlMenu = "Select smenuid,xh, menuid, menuname, mid, ty From tmenuitem Where enabled=1";
		// The parenthesis opened here is closed by the ") order by mid,seq" suffix at the next
		// step, so conditions from the second gener land inside the tmenuitem subquery.
		String sqlFunc = "select mid, fid, name, seq from tfunc where mid in (select distinct mid From tmenuitem Where enabled=1";
		
		SqlProvider[] spds = new SqlProvider[2];
		// geners needs at least two elements, the menu filter first and the function filter
		// second, and the results come back in that order.
		spds[0] = DAOUtils.genFindSqlParam(sqlMenu, false, (FindSqlParamGener)geners.get(0), " order by xh");
		spds[1] = DAOUtils.genFindSqlParam(sqlFunc, false, (FindSqlParamGener)geners.get(1), ") order by mid,seq");
		
		return dao.execMultiQuery(spds);
		
	}
	
	/**
	 * 查询指定角色权限信息
	 * */
	@Override
	public ResultSetData[] queryRoleAndRoleright(String rid) throws DataAccessException{
		GeneralDAO dao = new GeneralDAO();
		
		SqlProvider[] spds = new SqlProvider[2];
		String sqlRole = "select name,note,rtype from trole ";
		String sqlRoleright = "Select r.mid,m.name,r.fid,f.name From troleright r, tmod m, tfunc f Where r.mid=m.mid and m.mid=f.mid and r.fid=f.fid and (r.right is null or r.right<>9) ";

		FindSqlParamGener generRole = new FindSqlParamGener();
		generRole.addParam(new FindSqlParam(" rid=?", rid));
		FindSqlParamGener generRoleright = new FindSqlParamGener();
		generRoleright.addParam(new FindSqlParam(" r.rid=?", rid));
		
		spds[0] = DAOUtils.genFindSqlParam(sqlRole, true, generRole, null);
		spds[1] = DAOUtils.genFindSqlParam(sqlRoleright, false, generRoleright, " Order By r.mid,r.fid");
		
		return dao.execMultiQuery(spds);
	}
	
	/**
	 * 修改角色权限信息
	 * */
	@Override
	@SuppressWarnings("unchecked")
	public Ack updateRoleright(String rid, String mid, Collection vRight) throws DataAccessException{
		if(rid.equals("SUPER")) {
			throw new DataAccessException("超级用户角色不能修改!");
		}
		
		boolean hasMod = false;
		GeneralDAO dao = new GeneralDAO();
		String sqlDeleteRole = "delete from troleright where rid=? ";
		// With a null or empty mid, all of the role's rights are deleted; otherwise only that
		// module's rights are deleted before reinserting.
		if ( ( mid !=null )&&(!"".equals(mid)) ) {
			sqlDeleteRole += " and mid=?";
		}
		String sqlInsertRight = "insert into TRoleRight(rid,mid,fid) values(?,?,?)";
		/* 下级角色中不再属于本角色的权限标记为9，其余恢复为0 */
		String sqlJc1 = "update troleright set right=9 where rid in ( select RID from trole start with rid=? CONNECT BY PRIOR RID=FRID) and mid||'_'||fid not in ( select mid||'_'||fid from troleright where rid=? and (right is null or right<>9))";
		String sqlJc2 = "update troleright set right=0 where rid in ( select RID from trole start with rid=? CONNECT BY PRIOR RID=FRID) and mid||'_'||fid in ( select mid||'_'||fid from troleright where rid=? and (right is null or right<>9))"; 
		
		String[] sqls = null;
        Vector[] vParam = null;

        
        SqlParam[] deleteRoleParam = null;
        Vector vDeleteRoleParam = new Vector();
        if ((mid != null ) && (!"".equals(mid))) {
               deleteRoleParam = new SqlParam[]{
            		new SqlParam(1, rid),
            		new SqlParam(2, mid)
            		};
		} else {
			deleteRoleParam = new SqlParam[]{new SqlParam(1, rid)};
		}
        vDeleteRoleParam.add(deleteRoleParam);
        
        Funct f = null;
        String f_key;
		Object obj;
		
        Iterator iter = vRight.iterator();
        Vector vInsertRight = new Vector();
        Hashtable htFunc = new Hashtable();
        
		// hasMod becomes true for any element, even one that is not a Funct. Repeated mid_fid keys
		// are skipped, so two Funct entries for M/F1 produce one insert.
		while(iter.hasNext()) {
			hasMod = true;
			obj = iter.next();
			if(obj instanceof Funct) {
				f= (Funct) obj;
				f_key = f.mid+"_"+f.fid;
				if(htFunc.containsKey(f_key)) {
					continue;
				} else {
					htFunc.put(f_key, "");
					vInsertRight.add(new SqlParam[] {
							new SqlParam(1, rid),
		            		new SqlParam(2, f.mid),
		            		new SqlParam(3, f.fid)
		            		});
				}
			}
		}
		// rid is bound twice: once as the start of the tree walk and once as the source of the
		// rights. The walk includes rid itself, so its freshly inserted rows are reset to 0.
		// Example: if R holds M_F1 and its child C holds M_F1 and M_F2, then C's M_F2 becomes 9
		// and M_F1 becomes 0.
		Vector vJc = new Vector();
		vJc.add(new SqlParam[] {
				new SqlParam(1, rid),
				new SqlParam(2, rid)
				});
		
		// With an empty vRight, the insert step is left out. If mid is also empty, R keeps no
		// rights, so every right in its subtree is marked 9.
		if(hasMod) {
			sqls = new String[] {sqlDeleteRole, sqlInsertRight, sqlJc1, sqlJc2};
			vParam = new Vector[] { vDeleteRoleParam, vInsertRight, vJc, vJc };
		} else {
			sqls = new String[] {sqlDeleteRole, sqlJc1, sqlJc2};
			vParam = new Vector[] { vDeleteRoleParam, vJc, vJc };
		}
		
        return dao.execMultUpdate(sqls, vParam, null);
	}
	
	/**
	 * 修改角色信息，只能修改名称、备注
	 * 返回影响行数
	 * */
	@Override
	public int updateRoleInfo(Role role) throws DataAccessException{
		GeneralDAO dao = new GeneralDAO();
		// rtype, frid and userid stay unchanged, and the affected row count is returned, which is
		// 0 if the rid does not exist.
		String sql = "update trole set name=?,note=? where rid=?";
		
		SqlParam[] sp = {
				 new SqlParam(1, role.rname),
				 new SqlParam(2, role.rnote),
				 new SqlParam(3, role.rid)
				 };
		
		return dao.execute(sql, sp);
	}
	
	/**
	 * 查询功能
	 * */
	@Override
	public ResultSetData queryFunc(FindSqlParamGener gener) throws DataAccessException{
		GeneralDAO dao = new GeneralDAO();
		String sql = "select fid, name, note from tfunc ";

        // The true flag is used here because the base SQL has no WHERE clause, and no order clause
        // is applied.
        SqlProvider sps = DAOUtils.genFindSqlParam(sql, true, gener, null);
        return dao.execQuery(sps);
	}

}
