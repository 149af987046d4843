/*
 * Streams a query result through the inherited output stream mos in two passes on one connection:
 * first the number of rows the query returns, then the column metadata and each row serialized by
 * ResultSetSerializer. The output order is start, the row count as an int, the metadata bytes,
 * then a stream of row byte blocks followed by a null-bytes block, and finally stream end and end.
 */
package eb.dao.impl;

import eb.dao.DataAccessException;
import eb.dao.MultipartQuery;
import eb.dao.MultipartQueryClient;
import eb.dao.ResultSetSerializer;
import eb.dao.SqlParam;
import eb.dao.utils.JdbcUtils;
import eb.dao.utils.TransactionManager;
import eb.service.multipart.DefaultMultipartResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class MultipartQueryImpl extends  DefaultMultipartResponse implements MultipartQuery {

	public void execQuery(String sql, SqlParam[] spds,MultipartQueryClient client) throws DataAccessException {
		Connection conn=null;
		ResultSet rs=null;
		PreparedStatement pst=null;
        conn=TransactionManager.getConnection();
        try{
        	mos.start();
        	//count
            pst = conn.prepareStatement("select count(*) as cnt from ("+sql+")");
            if (spds != null && spds.length > 0) {
                for (int i = 0; i < spds.length; i++) {
                	JdbcUtils
                            .setParamValue(pst, i + 1, spds[i]);
                }
            }

            rs = pst.executeQuery();
            int cnt=0;
            if(rs.next()){
            	cnt=rs.getInt(1);
            }
            mos.writeInt(cnt);
            
            // The count statement is closed here because pst and rs are reassigned, and finally
            // closes only the last result set and statement.
            rs.close();
            pst.close();
            //数据
            pst = conn.prepareStatement(sql);
            if (spds != null && spds.length > 0) {
                for (int i = 0; i < spds.length; i++) {
                	JdbcUtils
                            .setParamValue(pst, i + 1, spds[i]);
                }
            }
            rs = pst.executeQuery();

            ResultSetSerializer rss=new ResultSetSerializer(rs);
            mos.writeBytes(rss.serializerHoleMeta());
            int row=0;
            mos.streamStart();
            while(rs.next()){
            	row++;
            	byte[] rowdatas=rss.toRowArray(rs);
            	mos.writeBytes(rowdatas);
            }
            // A null-bytes block follows the last row, and only after it are the stream and the
            // response ended.
            mos.writeNullBytes();
            mos.streamEnd();
            mos.end();
        }catch(Exception e){
            throw JdbcUtils.convertToDataAccessException(e);
        }finally{
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(pst);
            JdbcUtils.closeConnection(conn);
        }        
    }
	

}
