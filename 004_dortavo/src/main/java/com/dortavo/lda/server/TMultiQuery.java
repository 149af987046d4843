/*
 * Checks a two-element request of SQL strings and TSQLParamData rows before calling
 * TLDAServerApp.execMultiQuery, turning any cast or index error into a PARAM_ERROR ack.
 */
package com.dortavo.lda.server;

import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;

/**
 * 批量查询，主要用于batchquery
 */

public class TMultiQuery {
	public static Object executeCmd(Object obj, String sid) {
        String[] sqls=null;
        TSQLParamData spds[][]=null;
		try{
			Object[] objs = (Object[])obj;

            sqls=(String[])objs[0];
			spds=(TSQLParamData[][])objs[1];

            // sqls[i] pairs with spds[i], so for example three statements with two parameter rows
            // are rejected; a single row may still be null.
            if((sqls==null)||(spds==null)||(sqls.length!=spds.length)) return new TAck(TErrorMsg.PARAM_ERROR,"MultiQuery: not Object[2]");
            for(int i=0;i<sqls.length;i++){
            	if(sqls[i]==null) return new TAck(TErrorMsg.PARAM_ERROR,"MultiQuery: sqls[i]==null");
            }
            
            return TLDAServerApp.execMultiQuery(sqls, spds, sid);
		}
		catch (Exception ex) {
			return new TAck(TErrorMsg.PARAM_ERROR,"MultiQuery: param error");
		}
	}
}
