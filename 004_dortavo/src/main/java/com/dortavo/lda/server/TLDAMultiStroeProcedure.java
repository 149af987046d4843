/*
 * Unpacks arrays of SQL calls, TSQLParamData rows and int type codes, then passes them with the
 * session id to TLDAServerApp.execMultiStoreProcedure. Any null array gives a PARAM_ERROR ack, and
 * a wrong element type or a short request array is caught and reported as a param error.
 */
package com.dortavo.lda.server;

import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.server.TMyServlet;

/**
 * 批量调用存储过程
 */

public class TLDAMultiStroeProcedure  extends TMyServlet {
    @Override
	public Object executeCmd(Object obj, String sid) {
        String[] sqls=null;
        TSQLParamData spds[][]=null;
        int[] types=null;
		try{
			Object[] objs = (Object[])obj;

            sqls=(String[])objs[0];
			spds=(TSQLParamData[][])objs[1];
			types = (int [])objs[2];

            if((sqls==null)||(types==null)||(spds==null)) return new TAck(TErrorMsg.PARAM_ERROR,"TLDAMultiStroeProcedure: not Object[4]");
            return TLDAServerApp.execMultiStoreProcedure(sqls, spds, types, sid);
            
		}
		catch (Exception ex) {
			return new TAck(TErrorMsg.PARAM_ERROR,"TLDAMultiStroeProcedure: param error");
		}
	}
}
