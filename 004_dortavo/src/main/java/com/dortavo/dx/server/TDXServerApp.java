/*
 * Runs client commands against a database with Borland DataExpress. executeCmd checks the session
 * id, then sends dataset provide and resolve commands to executeQuery and JDBC-style commands to
 * executeJdbc, which forwards them to other server classes. executeQuery gets a Database from
 * TDBParam and builds a ParameterRow from the client's TSQLParamData array through
 * SQLParamToParameterRow. It then either extracts query results, whole or one page, into a
 * DataSetData, or loads a client DataSetData and saves its changes through a QueryResolver. Every
 * outcome is wrapped with okBasicCmdData or errorBasicCmdData.
 */
package com.dortavo.dx.server;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetData;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;
import com.dortavo.dx.TDX;
import com.dortavo.lda.TBasicCmd;
import com.dortavo.lda.TBasicCmdData;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.lda.server.StoreProcedureApp;
import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.lda.server.TLDAServerApp;
import com.dortavo.lda.server.TMultiQuery;
import com.dortavo.lda.server.TMultiUpdate;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.TPub;
import com.dortavo.pub.server.TServerApp;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class TDXServerApp extends TServerApp {

  /**
   * 返回解析SQL语句的参数数组
   * @param sp SQL语句参数数组,可以为空
   * @return 参数行,sp为空时返回null
   */
  public static ParameterRow SQLParamToParameterRow(TSQLParam sp) {
    // A null param or one with no data yields null, so the query later runs with a null
    // ParameterRow.
    if (sp == null || sp.getSQLParamData() == null) return null;

    // A first pass adds every column in parameter order, so the second pass can set values by
    // index.
    ParameterRow pr = new ParameterRow();
    int cnt = sp.getParamCount();
    for (int i = 0; i < cnt; i++) {
      // A null value gets a column of type code 1 instead of its declared type, and the second
      // pass leaves it unset.
      if (sp.getParamValue(i) == null)
        pr.addColumn(sp.getParamName(i), 1, 1);
      else
        pr.addColumn(sp.getParamName(i), sp.getParamType(i), 1);
    }

    for (int i = 0; i < cnt; i++) {
      if (sp.getParamValue(i) == null)
        continue;
      // Each case casts the value to the Java class matching its declared Variant type; a value of
      // another class throws ClassCastException.
      switch (sp.getParamType(i)) {
      case Variant.STRING:
        pr.setString(i, (String) (sp.getParamValue(i)));
        break;
      case Variant.BOOLEAN:
        pr.setBoolean(i, ( (Boolean) (sp.getParamValue(i))));
        break;
      case Variant.SHORT:
        pr.setShort(i, ( (Short) (sp.getParamValue(i))));
        break;
      case Variant.INT:
        pr.setInt(i, (Integer) (sp.getParamValue(i)));
        break;
      case Variant.FLOAT:
        pr.setFloat(i, ( (Float) (sp.getParamValue(i))));
        break;
      case Variant.DOUBLE:
        pr.setDouble(i, (Double) (sp.getParamValue(i)));
        break;
      case Variant.DATE:
        pr.setDate(i, (Date) (sp.getParamValue(i)));
        break;
      case Variant.BYTE:
        pr.setByte(i, ( (Byte) (sp.getParamValue(i))));
        break;
      case Variant.TIME:
        pr.setTime(i, (Time) (sp.getParamValue(i)));
        break;
      case Variant.BIGDECIMAL:
        pr.setBigDecimal(i, (BigDecimal) (sp.getParamValue(i)));
        break;
      case Variant.TIMESTAMP:
        pr.setTimestamp(i, (Timestamp) (sp.getParamValue(i)));
        break;
      case Variant.OBJECT:
        pr.setObject(i, sp.getParamValue(i));
        break;
      case Variant.BYTE_ARRAY: {
        byte[] tmp = (byte[]) (sp.getParamValue(i));
        // The whole array is stored, so the length passed is always tmp.length.
        pr.setByteArray(i, tmp, tmp.length);
        break;
      }
      // Unlisted type codes fall back to setObject, the same as Variant.OBJECT.
      default:
        pr.setObject(i, sp.getParamValue(i));
        break;
      }
    }
    return pr;
  }

  /**
   * 按命令属性分派到数据集查询/更新或JDBC处理
   */
  public static Object executeCmd(TBasicCmdData bcd)
  {
    // The session id is checked before any dispatch, so a command with an invalid sid never
    // reaches the database.
    if (!checkSid(bcd.sid))
      return TBasicCmd.errorBasicCmdData(TErrorMsg.USER_INVALID,
                                  "sid=" + bcd.sid);

    int attr = bcd.attr;

    if ((attr == TPub.AT_PROVIDE) || (attr == TPub.AT_RESOLVE)
        || (attr == TPub.AT_RESOLVE_BY_KEYS))
    {
      return executeQuery(bcd);
    } else if ((attr == TDX.AT_EXEC_QUERY) || (attr ==
      TDX.AT_EXEC_UPDATE) || (attr==TDX.AT_EXEC_CALL) || (attr==TDX.AT_EXEC_QUERYS)
      || (attr==TDX.AT_EXEC_UPDATES) || (attr==TDX.AT_EXEC_CALLS))
    {
      return executeJdbc(bcd);
    } else	{
      return TBasicCmd.errorBasicCmdData(TErrorMsg.PARAM_ERROR,
                                         "TBasicCmdData.attr out of range");
    }
  }

  /**
   * 处理JDBC查询、存储过程及批量查询/更新命令
   */
  public static Object executeJdbc(TBasicCmdData bcd)
  {
    // executeCmd sends only the six AT_EXEC_* attributes here, so the final else is reached only
    // by a direct call with another attr.
    if ((bcd.attr == TDX.AT_EXEC_QUERY) || (bcd.attr ==
                                               TDX.AT_EXEC_UPDATE))
    {
      return TLDAServerApp.executeQuery(bcd);
    }else if (bcd.attr== TDX.AT_EXEC_CALL) {
      return StoreProcedureApp.execSP(bcd.obj, bcd.str);
    }else if (bcd.attr== TDX.AT_EXEC_QUERYS) {
      return TMultiQuery.executeCmd(bcd.obj, bcd.str);
    }else if (bcd.attr== TDX.AT_EXEC_UPDATES) {
      return TMultiUpdate.executeCmd(bcd.obj, bcd.str);
    }else if (bcd.attr == TDX.AT_EXEC_CALLS) {
      return StoreProcedureApp.execMultiSP(bcd.obj, bcd.str);
    } else {
      return TBasicCmd.errorBasicCmdData(TErrorMsg.PARAM_ERROR,
                                         "TBasicCmdData.attr out of range");
    }
  }

  /**
   * 执行数据集查询(AT_PROVIDE)或更新(AT_RESOLVE, AT_RESOLVE_BY_KEYS)
   */
  public static TBasicCmdData executeQuery(TBasicCmdData bcd)
  {
    Database db = TDBParam.getDatabase();
    // A null database ends the command with DB_TIMEOUT, naming the JNDI data source, before any
    // data set is opened.
    if (db == null) {
    	System.out.println("Database connect fail");
      return TBasicCmd.errorBasicCmdData(TErrorMsg.DB_TIMEOUT,
                                         "Connection to database (DataSource JNDI : " + TJDBCConn.getDataSourceName() + ")");
    }
    QueryDataSet qds = new QueryDataSet();
    DataSetData data = null;
    String sql = bcd.str;

    ParameterRow pr = null;
    // These defaults are replaced whenever cmd is 1, and cmd 0 ignores them.
    int rowcount = 5;
    int pageno = 2;
    if (bcd.attr == TPub.AT_PROVIDE) {
      Object param = bcd.obj;
      // For cmd 1, obj must be an Object array of parameters, rows per page and page number; any
      // other shape throws before the try block and is not turned into an error result.
      if (bcd.cmd == 1) {
        // 按页查询: obj 为 {参数, 每页行数, 页号}
        Object objs[] = (Object[]) (bcd.obj);
        param = objs[0];
        rowcount = ((Integer) objs[1]).intValue();
        pageno = ((Integer) objs[2]).intValue();
      }
      if (param != null) {
        TSQLParam sp = new TSQLParam((TSQLParamData[]) (param));
        pr = SQLParamToParameterRow(sp);
      }
      TableDataSet tds = null;
      try {
        // A cmd other than 0 or 1 runs nothing, so data stays null and the caller gets
        // DB_EXTRACT_DATA.
        if (bcd.cmd == 0) {
          qds.setQuery(new QueryDescriptor(db, sql, pr, true, 0));
          qds.open();
          data = DataSetData.extractDataSet(qds);
        }
        else if (bcd.cmd == 1) {
          // Copy one page of rows into a standalone table data set
          qds.setQuery(new QueryDescriptor(db, sql, pr, true, 2));
          qds.open();
          tds = new TableDataSet();
          Column[] cs = qds.getColumns();
          Column[] cols = new Column[cs.length];
          // Columns are cloned so the page table gets its own Column objects instead of sharing
          // the ones bound to qds.
          for (int i = 0; i < cs.length; i++)
            cols[i] = (Column) cs[i].clone();
          tds.setColumns(cols);
          qds.first();
          int k;
          // Skips rowcount*(pageno-1) rows: for rowcount 10 and pageno 3 that is 20 next() calls,
          // leaving the cursor on the 21st row; if next() fails early, k stays below 20.
          for (k = 0; k < rowcount * (pageno - 1) && qds.next(); k++) ;
          // more is true only when every skip succeeded and the query returned rows; with pageno 1
          // nothing is skipped and only the row count decides.
          boolean more = k == rowcount * (pageno - 1) && qds.getRowCount() > 0;
          k = 0;
          DataRow dr = new DataRow(qds);
          DataRow dr1 = new DataRow(tds);
          tds.open();
          tds.setEditable(true);
          // Copies at most rowcount rows from the current row; a short last page stops when next()
          // returns false.
          while (more && k < rowcount) {
            qds.getDataRow(dr);
            dr.copyTo(dr1);
            tds.addRow(dr1);
            k++;
            more = qds.next();
          }
          data = DataSetData.extractDataSet(tds);
        }
      }
      catch (Exception e) {
      	System.out.println(e.toString());
        return TBasicCmd.errorBasicCmdData(TErrorMsg.DB_QUERY_FAIL,
                                           "Execute query : " + sql + "\n " + e.toString());
      }
      finally {
        // The finally block also runs after the error return above, so the connection is closed on
        // every path that reached the try.
        if (tds != null)
          tds.close();
        qds.close();
        db.closeConnection();
      }

      if (data == null) {
        return TBasicCmd.errorBasicCmdData(TErrorMsg.DB_EXTRACT_DATA,
                                           "Extract dataset error");
      } else {
        return TBasicCmd.okBasicCmdData(data);
      }
    }
    else if (bcd.attr == TPub.AT_RESOLVE) {
      if (bcd.obj==null) {
        // This return is outside any try, so the connection is closed here by hand.
        db.closeConnection();
        return TBasicCmd.errorBasicCmdData(TErrorMsg.PARAM_ERROR, "TBasicCmdData.attr out of range");
      }
      QueryResolver qr = new QueryResolver();
	    ResolverHelp rh = new ResolverHelp();
	    // For AT_RESOLVE, obj holds the changed DataSetData and an optional TSQLParamData array,
	    // and the query in str defines the rows the changes are resolved against.
	    Object objs[] = (Object[])(bcd.obj);
	    DataSetData ds=(DataSetData)objs[0];
	    if (objs[1]!=null) {
	      TSQLParam sp = new TSQLParam((TSQLParamData[]) (objs[1]));
		    pr = SQLParamToParameterRow(sp);
		  }
	    try	{
			  qds.setQuery(new QueryDescriptor(db,sql,pr,true,0));
		    qr.setDatabase(db);
		    // ResolverHelp listens to the resolver and collects its errors, which are returned
		    // inside an ok result, not as a failure.
		    qr.addResolverListener(rh);
		    qds.setResolver(qr);
		    qds.setMaxRows(0);
		    qds.open();
		    // Loading the client's data into the opened query set and then calling saveChanges
		    // sends its changes through the QueryResolver.
		    ds.loadDataSet(qds);
		    qds.saveChanges();
		    return TBasicCmd.okBasicCmdData(rh.getErrors());
	    }catch (Exception e) {
	      return TBasicCmd.errorBasicCmdData(TErrorMsg.DB_UPDATE_FAIL,e.toString());
	    }
		  finally {
			  qds.close();
		    db.closeConnection();
		  }

    }else if (bcd.attr == TPub.AT_RESOLVE_BY_KEYS) {
      if (bcd.obj==null) {
        db.closeConnection();
        return TBasicCmd.errorBasicCmdData(TErrorMsg.PARAM_ERROR, "TBasicCmdData.attr out of range");
      }
      QueryResolver qr = new QueryResolver();
      ResolverHelp rh = new ResolverHelp();
	    // Here obj is the DataSetData itself, no query is set, and a non-null str is used as the
	    // table name to update.
	    DataSetData ds=(DataSetData)bcd.obj;
	    try	{
		    qr.setDatabase(db);
		    qr.setUpdateMode(2);
		    qr.addResolverListener(rh);
		    qds.setResolver(qr);
		    qds.setMetaDataUpdate(0);
		    if (sql!=null)
		      qds.setTableName(sql);
		    ds.loadDataSet(qds);
		    qds.saveChanges();
		    return TBasicCmd.okBasicCmdData(rh.getErrors());
	    }catch (Exception e) {
	      return TBasicCmd.errorBasicCmdData(TErrorMsg.DB_UPDATE_FAIL,e.toString());
	    }
		  finally {
			  qds.close();
		    db.closeConnection();
		  }
    }
    else
      return TBasicCmd.errorBasicCmdData(TErrorMsg.PARAM_ERROR,
                                           "TBasicCmdData.attr out of range");
  }
}
