/*
 * Validates like TMultiQuery and also reads a transaction flag from the third element, then calls
 * TLDAServerApp.execMultiUpdate; the request must have three elements, or the index error becomes
 * a param error.
 */
package com.dortavo.lda.server;

import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;

/**
 * 批量更新
 */

public class TMultiUpdate {
	public static Object executeCmd(Object obj, String sid) {
        String[] sqls = null;
        TSQLParamData spds[][] = null;
		int isUseTransaction = 0;
		try {
			Object[] objs = (Object[]) obj;

			sqls = (String[]) objs[0];
			spds = (TSQLParamData[][]) objs[1];

			Integer isUseTrans = (Integer) objs[2];
			// A null flag leaves isUseTransaction at 0; any other value is passed on unchanged as
			// an int.
			if (isUseTrans != null) {
				isUseTransaction = isUseTrans.intValue();
			}
            // Equal lengths pair each statement with its parameter row; for example, two
            // statements need exactly two rows, though either row may be null.
            if((sqls==null)||(spds==null)||(sqls.length!=spds.length)) return new TAck(TErrorMsg.PARAM_ERROR,"MultiUpdate: not Object[2]");
            for(int i=0;i<sqls.length;i++){
            	if(sqls[i]==null) return new TAck(TErrorMsg.PARAM_ERROR,"MultiUpdate: sqls[i]==null");
            }
            
            return TLDAServerApp.execMultiUpdate(sqls, spds, isUseTransaction, sid);
		}
		catch (Exception ex) {
			return new TAck(TErrorMsg.PARAM_ERROR,"MultiUpdate: param error");
		}
	}
}
