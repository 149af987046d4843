/*
 * Log task holding one SQL statement and its parameters, run through GeneralDAO when executed.
 */
package eb.service.task;

import eb.dao.GeneralDAO;
import eb.dao.SqlParam;

public class SqlProviderLogExecute implements LogExecute {

	private String sql;
	private SqlParam[] sps;
	
	public SqlProviderLogExecute(String sql,SqlParam[] sps){
		this.sql = sql;
		this.sps = sps;
	}
	@Override
	public void execute() throws Exception {
		GeneralDAO.getInstance().execute(sql, sps);
	}

}
