/*
 * Servlet command that unpacks a three-slot Object array and runs a multi-statement update through
 * GeneralDAO, picking batched or per-statement commit mode by the third slot's type, and reports
 * failures as TAck codes.
 */
package com.dortavo.lda.server;

import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.server.TMyServlet;

import eb.dao.GeneralDAO;

import java.util.Collection;

/**
 * <p>Title: BatchUpdateServlet</p>
 * <p>Description: 用于批量SQL执行的servlet</p>
 */
public class BatchUpdateServlet extends TMyServlet {

	/**
	 * 参数必须是Object[]类型。该数组有三个参数，第一个是sql数组，第二个是collection数组，第三个可以是
	 * Integer（每批提交的最大值，使用GeneralDAO#execMultBatchUpdate）或是
	 * int[]类型（使用GeneralDAO#execMultUpdate）
	 */
	public Object executeCmd(Object obj, String sid) {
		TAck ack = null;
		try {
			// Input that is not an Object array returns null, not an error TAck.
			if (!(obj instanceof Object[]))
				return ack;

			Object[] params = (Object[]) obj;

			String[] sqls = (String[]) params[0];
			Collection[] vData = (Collection[]) params[1];

			if (params[2] instanceof Integer) {
				int max = ((Integer) params[2]).intValue();
				GeneralDAO dao = new GeneralDAO();
				return dao.execMultBatchUpdate(sqls, vData, max);
			} else {
				int[] failds = (int[]) params[2];
				GeneralDAO dao = new GeneralDAO();
				return dao.execMultUpdate(sqls, vData, failds);
			}
		} catch (ClassCastException e) {
			// Wrong slot types land here; other failures, such as an array shorter than three
			// slots, become DB_UPDATE_FAIL below.
			return new TAck(TErrorMsg.PARAM_ERROR, e.getMessage());
		} catch (Exception e) {
			return new TAck(TErrorMsg.DB_UPDATE_FAIL, e.getMessage());
		}
	}
}
