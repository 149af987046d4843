/*
 * Dispatches a stored procedure request array to StoreProcedureApp, choosing the overload by the
 * type of the second element, and turns exceptions into TAck error replies.
 */
package com.dortavo.lda.server;

import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.server.TMyServlet;

import java.util.Collection;

public class StoreProcessServlet extends TMyServlet  {
	public Object executeCmd(Object obj, String sid) {
		TAck ack = null;
		try {
			if (!(obj instanceof Object[]))
				return ack;
			Object[] params = (Object[]) obj;
			String[] sqls = (String[]) params[0];
			// A Collection means one parameter set per procedure; anything else must be arrays of
			// Collections and flags. A null second element takes the array branch and is rejected
			// there as a null parameter, reported as DB_UPDATE_FAIL.
			if (params[1] instanceof Collection) {// 单次连接单条执行
				Collection vSpd = (Collection) params[1];
				Collection vOp = (Collection) params[2];
				boolean isExceptionContinue = (Boolean) params[3];
				boolean useTran = (Boolean) params[4];
				return StoreProcedureApp.execStoreProcedureLocal(sqls, vSpd, vOp,
						isExceptionContinue, useTran);
			} else {// 单次连接批量执行
				Collection[] vSpds = (Collection[]) params[1];
				Collection[] vOps = (Collection[]) params[2];
				boolean[] isExceptionContinues = (boolean[]) params[3];
				boolean useTran = (Boolean) params[4];
				return StoreProcedureApp.execStoreProcedureLocal(sqls, vSpds, vOps,
						isExceptionContinues, useTran);
			}

		} catch (ClassCastException e) {
			return new TAck(TErrorMsg.PARAM_ERROR, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			return new TAck(TErrorMsg.DB_UPDATE_FAIL, e.getMessage());
		}
	}


}
