/*
 * Turns rows of spreadsheet strings into typed JDBC parameters and batch-executes one prepared SQL
 * statement over them in a single transaction. genSQLParamData maps a string to a Java object
 * chosen by its java.sql.Types code and wraps it with TLDA.genSQLParamItem. importData takes a
 * connection from TJDBCConn, treats the first row as a header that fixes the column count, and
 * skips column ranges listed in ignores. It sends batches every max rows and commits at the end,
 * or rolls back and rethrows on any exception.
 */
package com.dortavo.excel.server;

import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.lda.server.TJDBCConn;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

/**
 * <p>Description: 导入Excel数据</p>
 */
public class ImpXlsDataCmd {
  public ImpXlsDataCmd() {
  }

  /**
   * 根据是SQL参数类型和值，生成参数值
   * @param name
   * @param type
   * @param value
   * @return
   */
  public static TSQLParamData genSQLParamData(String name,int type,String value) throws Exception {
      // A null or empty string becomes a null parameter for every type, so no parsing is tried.
      Object obj = null;
      if (value==null || "".equals(value)) obj = null;
      else if (type== Types.CHAR ||
               type== Types.VARCHAR ||
               type== Types.LONGVARCHAR) obj = value;
      else if (type == Types.SMALLINT) {
        //数值类型要小心，有可能要转换为浮点再转为整型，ADO经常出现数值型加小数点的情况
        //所以先解析为浮点数，避免产生格式异常
        //当发生转换异常时，尝试是否可转换为布尔值或Null。
        try {
          // The value is parsed as a double, then narrowed, so "12.0" becomes 12 and "3.7" becomes
          // 3.
          double d = Double.parseDouble(value);
          obj = new Short((short)d);
        } catch (NumberFormatException ne) {
          //may be 布尔or null
          String s = value.toUpperCase();
          // For non-numeric text, Y or TRUE gives 1 and N or FALSE gives 0, case-insensitively;
          // any other text gives null.
          if ("Y".equals(s) || "TRUE".equals(s))
            obj = new Short((short)1);
          else if ("N".equals(s) || "FALSE".equals(s))
            obj = new Short((short)0);
          else
            obj = null;
        }
      } else if (type == Types.INTEGER)  {
        // INTEGER also truncates through a double, but unlike SMALLINT a non-numeric string throws
        // NumberFormatException out of this method.
        double d = Double.parseDouble(value);
        obj = new Integer((int)d);
      } else if (type == Types.DECIMAL ||
                 type == Types.NUMERIC) {
        obj = new java.math.BigDecimal(value);
      } else if (type == Types.TIMESTAMP) {
        //容错
        try     {  obj = Timestamp.valueOf(value); }
        catch (IllegalArgumentException ne) {
          // The fallback reads the value as milliseconds since the epoch; text that is neither a
          // timestamp nor a long throws NumberFormatException.
          long l = Long.parseLong(value);
          obj = new java.sql.Timestamp(l);
        }
      } else if (type == Types.DATE) {
        //容错
        try     {  obj = Date.valueOf(value); }
        catch (IllegalArgumentException ne) {
          long l = Long.parseLong(value);
          obj = new java.sql.Date(l);
        }
      } else if (type == Types.TIME) {
        //容错
        try     {  obj = Time.valueOf(value); }
        catch (IllegalArgumentException ne) {
          long l = Long.parseLong(value);
          obj = new java.sql.Time(l);
        }
      } else if (type == Types.TINYINT) {
          obj = new Byte(value);
      } else if (type == Types.DOUBLE) {
          obj = new Double(value);
      } else if (type == Types.FLOAT) {
          obj = new Float(value);
      } else if (type == Types.BIGINT) {
          obj = new Long(value);
      } else if (type == Types.BIT) {
          // new Boolean gives true only for "true" in any case; every other text, including "1" or
          // "Y", gives false.
          obj = new Boolean(value);
      } else obj = value;
      return TLDA.genSQLParamItem(name, type, obj);
  }

  /**
   * @param data 数据
   * @param sql 导入SQL语句
   * @param types 导入SQL语句对应字段类型 (java.sql.Types)
   * @param ignores 被忽略的字段，如为AA表达式，则为数组，无，则为空
   */
  public static void importData(Vector data,String sql,int[] types,int[][] ignores)
  throws Exception {
    // Uses a default batch size of 500 rows.
    importData(data, sql, types, ignores,500);
  }

  /**
   * data is a Vector of row Vectors holding Strings, and each ignores entry is an inclusive pair
   * of column indices. max must be positive, because zero makes count % max throw
   * ArithmeticException.
   */
  public static void importData(Vector data,String sql,int[] types,int[][] ignores, int max)
  throws Exception {
    Connection con = null;
    PreparedStatement pst = null;
    con = TJDBCConn.getConnection();
    // A null connection throws before the try block, so no rollback or close runs.
    if (con==null){
        String errStr = "db connected failed";
        System.out.println(errStr);
        throw new SQLException(errStr);
    }
    // A length of -1 means the header row has not been seen; the header's size then fixes the
    // column count for every data row.
    int length = -1;
    int count = 0;
    try {
      // Autocommit is switched off so that all batches commit together or roll back together.
      con.setAutoCommit(false);
      pst = con.prepareStatement(sql);
      for (int i=0;i<data.size();i++) {
        Vector rowData = (Vector) data.elementAt(i);
        //first row is title
        if (length==-1) {
          length = rowData.size();
          continue;
        }
        // k counts only the bound columns and indexes both types and the parameter position, so
        // types needs one entry per column that is not ignored.
        int k = 0;
        for (int m=0;m<length;m++) {
          //被AA忽略的列
          if (ignores!=null) {
            int n = 0;
            for (n=0;n<ignores.length;n++) {
              int[] scale = ignores[n];
              // For example, with ignores={{2,4}} and 6 columns, columns 0, 1 and 5 are bound as
              // parameters 1 to 3.
              if (m>=scale[0] && m<=scale[1])
                break;
            }
            if (n<ignores.length) continue;
            //此列被AA规则忽略
          }
          String value = null;
          // A row shorter than the header binds null for the missing cells; cells past the
          // header's width are never read.
          if (m<rowData.size())
            value = (String) rowData.elementAt(m);
          TSQLParamData spd = ImpXlsDataCmd.genSQLParamData("",types[k],value);
          TResultSet.setParamValue(pst, k+1, spd);

          k++;
        }
        pst.addBatch();
        count ++;
        // With max 500 and 1200 data rows, batches run at 500 and 1000, and the last 200 rows are
        // flushed after the loop.
        if (count % max == 0) {
          pst.executeBatch();
        }
      }
      if ((count % max) != 0) {
        pst.executeBatch();
      }
      con.commit();
      System.out.println("import data success!");
    } catch (Exception se) {
      // Rollback discards the batches already executed; the printed count is the number of rows
      // added to batches before the failure.
      try { con.rollback(); } catch (Exception e) {}
      System.out.println(count);
      se.printStackTrace();
      throw se;
    } finally {
      // pst is still null if prepareStatement failed; the close errors are swallowed so the
      // connection close still runs.
      try { pst.close(); } catch (Exception ex) {}
      try { con.close(); } catch (Exception ex) {}
    }
  }
}
