/*
 * Runs a batch of statements and queries either in-process through MultiDAOApp or, when not local,
 * through the /MultiDAOServlet remote call.
 */
package com.dortavo.lda;

import com.dortavo.lda.server.MultiDAOApp;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TMyCall;
import com.dortavo.pub.TPub;

import java.util.Collection;

/**
 * 多语句数据库操作集合
 * 
 */
public final class MultiDAO {
    private MultiDAO() {

    }

    public static TAck execMultiDAO(int[] sqlTypes, String[] sqls, Collection vParam, String[] querySqls,
            Collection queryParams, boolean useTran) throws Exception {
        if (TPub.IS_LOCAL) {
        	return  MultiDAOApp.execMultiDAO(sqlTypes, sqls, vParam, querySqls, queryParams, useTran);
        } else {
            // The element order of this array, with useTran boxed last, is what the servlet side
            // receives.
            Object[] param = new Object[] {
            		sqlTypes,
            		sqls,
            		vParam,
            		querySqls,
            		queryParams,
            		new Boolean(useTran)
            };
        	return (TAck)TMyCall.execServlet(null, "/MultiDAOServlet", param);
        }
    }
}
