/*
 * Dispatches a request to BlobDAO to insert or update a row that holds blob columns. The request
 * is an Object[] of {command code, parameter array}, and the layout of the parameter array depends
 * on the command. The result is either the TAck from BlobDAO or an error TAck built here.
 */
package com.dortavo.lda;

import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.server.TMyServlet;

import java.sql.SQLException;

public class BlobAccessServlet extends TMyServlet {
	public final static int CMD_INSERT = 0;
	public final static int CMD_UPDATE = 1;

	/**
	 * A wrong array shape or element type shows up as a ClassCastException and is answered with
	 * PARAM_ERROR. An SQLException becomes DB_UPDATE_FAIL. No other exceptions are caught here.
	 */
	public Object executeCmd(Object obj, String sid) {
		try {
			Object[] objs = (Object[]) obj;
			int cmd = (Integer) objs[0];
			Object[] params = (Object[]) objs[1];

			if (cmd == CMD_INSERT) {
				String tableName = (String) params[0];
				String[] fields = (String[]) params[1];
				TSQLParamData[] spds = (TSQLParamData[]) params[2];
				// The boxed indexes are unboxed into an int[] because BlobDAO takes primitive
				// positions.
				Integer[] blobIndexes = (Integer[]) params[3];
				int[] blobParamIndex = new int[blobIndexes.length];
				for (int i = 0; i < blobIndexes.length; i++) {
					blobParamIndex[i] = blobIndexes[i];
				}
				int[] keyIndexs = (int[]) params[4];
				return BlobDAO.insert(tableName, fields, spds, blobParamIndex, keyIndexs);
			} else if (cmd == CMD_UPDATE) {
				String tableName = (String) params[0];
				String[] updateFields = (String[]) params[1];
				String[] whereFields = (String[]) params[2];
				TSQLParamData[] spds = (TSQLParamData[]) params[3];
				Integer[] blobIndexes = (Integer[]) params[4];
				int[] blobParamIndex = new int[blobIndexes.length];
				for (int i = 0; i < blobIndexes.length; i++) {
					blobParamIndex[i] = blobIndexes[i];
				}
				return BlobDAO.update(tableName, updateFields, whereFields, spds, blobParamIndex);
			} else {
				return new TAck(TErrorMsg.PARAM_ERROR, "无法识别的命令");
			}

		} catch (ClassCastException ce) {
			ce.printStackTrace();
			return new TAck(TErrorMsg.PARAM_ERROR, "参数错误--" + ce.toString());
		} catch (SQLException se) {
			se.printStackTrace();
			return new TAck(TErrorMsg.DB_UPDATE_FAIL, se.toString());
		}
	}
}
