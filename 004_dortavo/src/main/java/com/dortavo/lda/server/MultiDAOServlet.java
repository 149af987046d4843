/*
 * Unpacks a six-element request array (statement types, update SQL and parameters, query SQL and
 * parameters, transaction flag), hands it to MultiDAOApp.execMultiDAO and turns failures into TAck
 * error replies.
 */
package com.dortavo.lda.server;

import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.server.TMyServlet;

import java.util.Collection;

public class MultiDAOServlet extends TMyServlet {
	public Object executeCmd(Object obj, String sid) {
		try {
			Object[] objs=(Object[]) obj;
			
			int[] sqlTypes=(int[])objs[0];
			String[] sqls=(String[])objs[1];
			Collection vParam=(Collection)objs[2];
			String[] querySqls=(String[])objs[3];
			Collection queryParams=(Collection)objs[4];
			
			boolean useTran=(Boolean)objs[5];
			
			return MultiDAOApp.execMultiDAO(sqlTypes, sqls, vParam,
					querySqls, queryParams, useTran);
		} catch (ClassCastException e) {
			// Any element of the wrong type ends up here.
			return new TAck(TErrorMsg.PARAM_ERROR,e.getMessage());
		}catch(Exception e){
			e.printStackTrace();
			return new TAck(TErrorMsg.DB_UPDATE_FAIL,e.getMessage());
		}
	}

}
