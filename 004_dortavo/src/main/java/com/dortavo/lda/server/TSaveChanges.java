/*
 * Unpacks a save-changes request, checks its shape and hands it with the session id to
 * TLDAServerApp.execSaveChanges, whose result is returned as is.
 */
package com.dortavo.lda.server;

import com.dortavo.lda.TResultSetData;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;

public class TSaveChanges {
    public static Object executeCmd(Object param, String sid){
        try {
            Object []objs = (Object[])param;            
            TResultSetData [] rsds = (TResultSetData[])objs[0];
            String [] sqls = (String[])objs[1];
            String [][] sqlParamNames = (String[][])objs[2];
            // param must be an Object[] holding a TResultSetData[], a String[] of SQL and a
            // String[][] of parameter names, each with exactly 3 entries.
            if(rsds.length != 3 || sqls.length != 3 || sqlParamNames.length != 3){
                return new TAck(TErrorMsg.PARAM_ERROR, "Save changes: not Object[3]");
            }
            for(int i=0;i<3;i++){
                if(sqls[i] == null || sqlParamNames[i] == null)
                    return new TAck(TErrorMsg.PARAM_ERROR, "Save changes: sqls[i] or sqlparamnames[i]==null");                
            }
            return TLDAServerApp.execSaveChanges(rsds, sqls, sqlParamNames, sid);
        } catch (Exception ex) {
            // Any exception, whether a bad cast, a too-short array or one thrown by
            // execSaveChanges, gives the same PARAM_ERROR acknowledgement.
            return new TAck(TErrorMsg.PARAM_ERROR, "Save Changes: param error");
        }
    }
}
