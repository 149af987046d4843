/*
 * Builds and runs SQL for the `Tdept` table and related tables. It covers per-entity insert,
 * delete and update parameters, a cascading delete, the cache load query and a user-to-department
 * admin link.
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
import java.util.List;
import java.util.Vector;

public class DeptDAO extends BaseDAO{

	public DeptDAO(Dept dept) {
		super(dept);
	}

	// opr: 0 insert, 1 delete, 2 update
	public ISQLParam genSQLParam(byte opr) {
		Object obj = getEntity();
		if (!(obj instanceof Dept))
			return null;
		Dept dept = (Dept) obj;
		Vector vUpdate = new Vector();
		Vector vWhere = new Vector();

		// Insert puts `dno` among the columns; delete and update use it only as the `where dno =`
		// condition.
		if (opr == 0) {
			vUpdate.add(TLDA.genSQLParamItem("dno", Types.VARCHAR, dept
					.getDeptId()));
		} else {
			vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("dno",
					Types.VARCHAR, dept.getDeptId()), "="));
		}

		// For example, opr 2 yields an `UpdateParam` setting name, note, zno and status where dno
		// equals the entity's id. Opr 1 carries no columns. Any other value returns null.
		if (opr == 0 || opr == 2) {
			vUpdate.add(TLDA.genSQLParamItem("name", Types.VARCHAR, dept
					.getName()));
			vUpdate.add(TLDA.genSQLParamItem("note", Types.VARCHAR, dept
					.getNote()));
			vUpdate.add(TLDA.genSQLParamItem("zno", Types.VARCHAR, dept
					.getZno()));
			vUpdate.add(TLDA.genSQLParamItem("status", Types.SMALLINT,
					new Short(dept.getStatus())));
		}

		ISQLParam param = null;
		switch (opr) {
		case 0:
			param = new InsertParam("Tdept", vUpdate);
			break;
		case 1:
			param = new DeleteParam("Tdept", vWhere);
			break;
		case 2:
			param = new UpdateParam("Tdept", vUpdate, vWhere);
			break;
		default:
			param = null;
		}
		return param;
	}

	public static TAck deleteAll(String deptNo) throws TSQLException {
		TAck ack = null;
		//删除角色
		String delUserRole = "delete from TUserRole where userid in (select userid from TUser where dno=?)";
		//删除用户
		String delUser = "delete from TUser where dno=?";
		//删除部门
		String delDept = "delete from TDept where dno=?";
		// Run in this order: first role links of the department's users, then the users, then the
		// department. Each statement deletes rows that the next one's subquery or key depends on.
		String[] sqls = { delUserRole, delUser, delDept };
		TSQLParamData[] spds = { TLDA.genSQLParamItem("dept_no",Types.VARCHAR, deptNo) };
		// All three statements bind the same single parameter, `deptNo`, to their one placeholder.
		TSQLParam[] sps = {new TSQLParam(spds),new TSQLParam(spds), new TSQLParam(spds)};
		try {
			ack =BaseDAO.execMultiUpdate(sqls, sps, MU_NONETRAN);
		} catch (DataAccessException e) {
			// Data-access failures are rethrown as `TSQLException` so callers handle one exception
			// type.
			throw new TSQLException(e);
		} 
		return ack;
	}

	public static List initCache(String filterSql) throws Exception {
		List vDept = new Vector();
		String[] cols = { "dno", "name", "zno", "status", "note" };
		// A null filter gives no where clause. A filter "zno='x'" gives " where zno='x' order by
		// dno". The list comes back sorted by `dno`.
		SelectParam param = new SelectParam("Tdept", cols, (filterSql == null ? ""
				: " where " + filterSql)+" order by dno", null);
		TResultSet rs = null;
		try {
			rs = execQuery(param);
			// A null result set yields an empty list, not null.
			if (rs != null) {
				while (rs.next()) {
					Dept dept = new Dept();
					dept.setDeptId(rs.getString("dno"));
					dept.setName(rs.getString("name"));
					dept.setNote(rs.getString("note"));
					dept.setStatus(rs.getShort("status"));
					dept.setZno(rs.getString("zno"));

					vDept.add(dept);
				}
			}			
		} catch (TSQLException e) {
			throw e;
		} 
		return vDept;
	}

	public static int adminDept(final String userid, final String dno) throws Exception {
		// Fixed SQL with two placeholders; `userid` and `dno` are bound in that order.
		ISQLParam param = new ISQLParam() {
			public String genSQL() {
				return "insert into tuseradmindept(userid, dno) values (?,?)";
			}

			public TSQLParam genSQLParam() {
				return new TSQLParam(new TSQLParamData[] {
						TLDA.genSQLParamItem("userid", Types.VARCHAR,userid),
						TLDA.genSQLParamItem("dno", Types.VARCHAR, dno), });
			}

		};
		// Returns whatever int `execUpdate` reports for the insert.
		return execUpdate(param);
	}

}
