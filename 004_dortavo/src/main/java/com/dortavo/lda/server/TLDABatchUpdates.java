/*
 * Unpacks result set data, an Integer update type, a function name and a list string, then
 * forwards them with the session id to TLDAServerApp.execBatchUpdates.
 */
package com.dortavo.lda.server;

import com.dortavo.lda.TResultSetData;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.server.TMyServlet;

/**
 * <p>Title: 试卷分析服务器端进行批量更新</p>
 */

public class TLDABatchUpdates extends TMyServlet {
	@Override
	public Object executeCmd(Object obj, String sid) {
        Integer updtypex=null;
        String func=null;
        String list=null;
		try{
			Object[] objs = (Object[])obj;
            TResultSetData rsd=(TResultSetData)objs[0];
            updtypex=(Integer)objs[1];
            func=(String)objs[2];
            list=(String)objs[3];

            // A null list is passed on as is; only missing data, type or function is rejected.
            if((rsd==null)||(updtypex==null)||(func==null)) return new TAck(TErrorMsg.PARAM_ERROR,"BatchUpdates: not Object[4]");
            return TLDAServerApp.execBatchUpdates(rsd,updtypex,func,list,sid);
		}
		catch (Exception ex) {
			// Cast failures, and a request array shorter than four elements, end here as a param
			// error.
			return new TAck(TErrorMsg.PARAM_ERROR,"BatchUpdates: param error");
		}
	}
}
