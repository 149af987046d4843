/*
 * Unpacks SQL text, a TSQLParamData array and an Integer type, then forwards them with the session
 * id to TLDAServerApp.execStoreProcedure. A null SQL or type gives a PARAM_ERROR ack, while the
 * parameter array may be null; cast or index errors also end as a param error.
 */
package com.dortavo.lda.server;

import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.server.TMyServlet;

public class TLDACallStoreProcedure extends TMyServlet {
    @Override
	public Object executeCmd(Object obj, String sid) {
        Integer typex=null;
        String sql=null;

		try{
			Object[] objs = (Object[])obj;

            sql=(String)objs[0];
            TSQLParamData spds[]=(TSQLParamData[])objs[1];
            typex=(Integer)objs[2];

            if((sql==null)||(typex==null)) return new TAck(TErrorMsg.PARAM_ERROR,"TLDACallStoreProcedure: not Object[4]");
            return TLDAServerApp.execStoreProcedure(sql,spds,typex.intValue(),sid);
		}
		catch (Exception ex) {
			return new TAck(TErrorMsg.PARAM_ERROR,"TLDACallStoreProcedure: param error");
		}
	}
}
