/*
 * Runs SQL against the database supplied by TDBParam and moves results and edits between server
 * and client as DataSetData packets. A query opens a QueryDataSet, binding a ParameterRow
 * converted from TSQLParam, and extracts its rows. Each save method loads a client change packet
 * into a fresh QueryDataSet, resolves it through a QueryResolver, and returns the problems that a
 * ResolverHelp listener collected. These three methods close both the dataset and the database
 * connection in finally, so every call uses its own connection. The paged query builds a command
 * record for TDXServerApp.executeQuery instead, and main runs two pages into a local store.
 */
package com.dortavo.dx;

import com.borland.datastore.DataStore;
import com.borland.dx.dataset.DataSetData;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;
import com.dortavo.dx.server.ResolverHelp;
import com.dortavo.dx.server.TDBParam;
import com.dortavo.dx.server.TDXServerApp;
import com.dortavo.lda.TBasicCmdData;
import com.dortavo.lda.TSQLParam;
import com.dortavo.pub.TPub;

public class TLocalDX {
	private static String url = "jdbc:sybase:Tds:10.0.200.22:4100/gklq2001";
	private static String username = "sa";
	private static String password = "";
	private static String driver = "com.sybase.jdbc2.jdbc.SybDataSource";

	/**====== To execute an sql query and return the result to the client in a DataSetData object ======*/
        public static DataSetData execQuery(String sql,TSQLParam sp) throws DataSetException
        {
                Database db = TDBParam.getDatabase();
                // When no database is available this returns null instead of throwing, so callers
                // must check for null before using the result.
                if(db==null) return null;
                QueryDataSet qds = new QueryDataSet();
                try
                {
                        ParameterRow pr=TDXServerApp.SQLParamToParameterRow(sp);
                        qds.setQuery(new QueryDescriptor(db,sql,pr,true,0));
                        qds.open();
                        System.out.println("row count="+qds.getRowCount());
                        // The extraction runs before the finally block closes the dataset, so the
                        // returned packet is built while the rows are still open.
                        return DataSetData.extractDataSet( qds );
                }
                catch( Exception e)
                {
                        System.out.println( e.toString() );
                        // Any failure is rewrapped as a DataSetException that carries only the
                        // message, so the caller loses the original exception type.
                        throw new DataSetException( e.getMessage() );
                }
                finally{
                        qds.close();
                        db.closeConnection();
                }
        }

	public static DataSetData saveChanges(DataSetData changes,String sql,TSQLParam param) throws DataSetException
        {
                Database db = TDBParam.getDatabase();
                if( db==null ) return null;
                QueryDataSet qds = new QueryDataSet();
                QueryResolver qr=new QueryResolver();
                ResolverHelp rh=new ResolverHelp();
                ParameterRow pr=TDXServerApp.SQLParamToParameterRow(param);
                try
                {
                	// The resolver is given the same database as the query, so the changes are
                	// written through the connection that supplied the column structure.
                	qds.setQuery(new QueryDescriptor(db, sql, pr, true, 0));
			qr.setDatabase(db);
			qr.addResolverListener(rh);
			qds.setResolver(qr);
			qds.setMaxRows( 0 );
			qds.open();
			// The change packet is applied onto the opened query structure, and saveChanges then
			// makes the resolver turn those changes into statements.
			changes.loadDataSet( qds );
			qds.saveChanges();
			// Row-level resolve problems recorded by the listener come back as data instead of
			// being thrown.
			return rh.getErrors();
                }
                catch( DataSetException ex )
                {
        		System.out.println(ex.getMessage());
        		ex.printStackTrace();
        		throw new DataSetException( ex.getMessage() );
                }
                catch( Exception ex )
                {
        		System.out.println(ex.getMessage());
        		ex.printStackTrace();
        		throw new DataSetException( ex.getMessage() );
                }
                finally{
                        qds.close();
                        db.closeConnection();
                }
		
        }
        
	public static DataSetData saveChangesByKeys(DataSetData changes,String tabName) throws DataSetException
        {
            Database db = TDBParam.getDatabase();
            if( db==null ) return null;
            QueryDataSet qds = new QueryDataSet();
            QueryResolver qr=new QueryResolver();
            ResolverHelp rh=new ResolverHelp();
            try
            {
                // No query is set here, so the resolver works only from the structure in the
                // loaded packet and the optional table name.
                qr.setDatabase(db);
                qr.setUpdateMode(3);
                
                qr.addResolverListener(rh);
                qds.setResolver(qr);
                
                qds.setMetaDataUpdate(0);
                // When tabName is null, no table name is set here, and the packet's own metadata
                // has to name the target.
                if (tabName!=null)
                	qds.setTableName(tabName);
                changes.loadDataSet( qds );
                
                qds.saveChanges();
                return rh.getErrors();
            }
            catch( DataSetException ex )
            {
                    System.out.println(ex.getMessage());
                    ex.printStackTrace();
            		throw new DataSetException( ex.getMessage() );
            }
            catch( Exception ex )
            {
                    System.out.println(ex.getMessage());
                    ex.printStackTrace();
            		throw new DataSetException( ex.getMessage() );
            }
            finally{
            		qds.close();
            		db.closeConnection();
            }
		
        }
        
	public static DataSetData execQuery(String sql, TSQLParam sp,int rowcount,int pageno)
		throws DataSetException
        {
                TBasicCmdData bcd = new TBasicCmdData();
             	bcd.cmd = 1;
             	bcd.attr = TPub.AT_PROVIDE;
             	bcd.str = sql;
             	// 按页查询: obj 为 {参数, 每页行数, 页号}
             	bcd.obj = new Object[] { (sp==null)? null:sp.getSQLParamData(), new Integer(rowcount), new Integer(pageno) };
		// The server reply reports failure through a negative attr with the message in str, and
		// reports success through obj, which holds the page's DataSetData.
		TBasicCmdData r = TDXServerApp.executeQuery(bcd);
		if (r.attr < 0)
			throw new DataSetException( r.str );
		return (DataSetData)r.obj;
        }

        public static void main(String[] argv)
        {
            String sql="select * from TUser";
            TSQLParam sp=null;
            DataSetData dsd;
            int rowCountPerPage=5;
            // This fetches the first page of five rows, for example the first five rows of TUser.
            dsd=TLocalDX.execQuery(sql,sp,rowCountPerPage,1);
            TableDataSet tds=new TableDataSet();
            // The dataset is backed by a local DataStore file, so the loaded rows go into the
            // store table named below.
            tds.setStore(TDX.createLocalDataStore("express.jds","SYSDBA","masterkey"));
            tds.setStoreName("TUser1");
            dsd.loadDataSet(tds);
            ((DataStore)tds.getStore()).getOpenMode();
            System.out.println(tds.getRowCount());

            dsd=TLocalDX.execQuery(sql,sp,rowCountPerPage,2);
            new TableDataSet();
            // The second page is loaded into the same tds, and the printed count shows the store
            // table's contents after this load.
            dsd.loadDataSet(tds);
            System.out.println(tds.getRowCount());
            tds.close();
        }

}
