/*
 * Unpacks an Object[] request of data, SQL and types, with optional ignore ranges and batch size,
 * and passes them to ImpXlsDataCmd.importData. It returns an empty TAck on success, PARAM_ERROR
 * when an element has the wrong type, and DB_UPDATE_FAIL with the exception text when the import
 * throws.
 */
package com.dortavo.excel.server;

import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.server.TMyServlet;

import java.util.Vector;

/**
 * <p>Description: 导入Excel数据</p>
 */
public class ImpXlsDataServlet extends TMyServlet {
  public ImpXlsDataServlet() {
  }

  /**
   * 处理Servlet命令
   * @param obj 命令参数
   * @param sid Session ID
   * @return 返回结果
   */
  public Object executeCmd(Object obj,String sid) {
    Vector data=null;
    String sql=null;
    int[] types = null;
    int[][] ignores = null;
    int max = 500;    // 默认一次提交500条记录
    try {
    	Object[] objs = (Object[]) obj;
    	int k=0;
    	data = (Vector) objs[k++];   //        0.数据
    	sql = (String) objs[k++];    //        1.SQL
    	types = (int[]) objs[k++];    //       2.类型
    	// With only three elements, ignores stays null and the batch size stays 500.
    	if (objs.length>k) {
    		ignores = (int[][]) objs[k++];    // 3.被AA忽略
    		if (objs.length>k) {
    			max = (Integer)objs[k++];
    		}
    	}
    } catch (ClassCastException ce) {
    	ce.printStackTrace();
    	return new TAck(TErrorMsg.PARAM_ERROR,ce.toString());
    }
   try {
    ImpXlsDataCmd.importData(data,sql,types, ignores, max);
    return new TAck();
   } catch (Exception se) {
      se.printStackTrace();
      return new TAck(TErrorMsg.DB_UPDATE_FAIL,se.toString());
   }
  }
}
