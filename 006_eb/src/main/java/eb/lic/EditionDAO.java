/*
 * Persists six edition fields as one row per field and reads them back into an Edition. Saving
 * deletes those six rows and inserts them again inside a single transaction, while loading walks
 * every row of the section and assigns each by its item name.
 */
package eb.lic;

import eb.dao.GeneralDAO;
import eb.dao.RowSet;
import eb.dao.SqlParam;
import eb.dao.utils.TransactionManager;

/**
 * Stores and loads edition fields as rows of tsysparam under system "dortavo", section "edition".
 */
public class EditionDAO {
    
    public void saveToDb(Edition edition) throws Exception {
        // Deleting before inserting keeps one row per item. On any failure the transaction is
        // rolled back and the exception rethrown, and the transaction is closed in every case.
        try {
            TransactionManager.openTransaction();
            
            GeneralDAO dao = new GeneralDAO();
            
            String sql = "delete from tsysparam where fsysid='dortavo' and fsection='edition' and fitem in ('sn','productid','productname','ver','userid','username')";
            dao.execute(sql, null);
            
            sql = "insert into tsysparam(fsysid,fsection,fitem,fvalue) values('dortavo','edition',?,?)";
            dao.execute(sql, new SqlParam[] {new SqlParam("sn"), new SqlParam(edition.getSn())});
            dao.execute(sql, new SqlParam[] {new SqlParam("productid"), new SqlParam(edition.getProductid())});
            dao.execute(sql, new SqlParam[] {new SqlParam("productname"), new SqlParam(edition.getProductname())});
            dao.execute(sql, new SqlParam[] {new SqlParam("ver"), new SqlParam(edition.getVer())});
            dao.execute(sql, new SqlParam[] {new SqlParam("userid"), new SqlParam(edition.getUserid())});
            dao.execute(sql, new SqlParam[] {new SqlParam("username"), new SqlParam(edition.getUsername())});
            
        } catch (Exception e) {
            TransactionManager.rollbackTransaction();
            throw e;
        } finally {
            TransactionManager.closeTransaction();
        }
    }
    
    public Edition loadFromDb() throws Exception {
        // Runs outside a transaction; items other than the six are ignored, a missing item leaves
        // its field unset, and an item stored twice takes the later row's value.
        String sql = "select fitem,fvalue from tsysparam where fsysid='dortavo' and fsection='edition'";
        Edition edition = new Edition();
        
        GeneralDAO dao = new GeneralDAO();
        RowSet rs = dao.queryForRowSet(sql, null);
        while (rs.next()) {
            String fitem = rs.getString("fitem");
            String fvalue = rs.getString("fvalue");
            if ("sn".equals(fitem)) {
                edition.setSn(fvalue);
            } else if ("productid".equals(fitem)) {
                edition.setProductid(fvalue);
            } else if ("productname".equals(fitem)) {
                edition.setProductname(fvalue);
            } else if ("ver".equals(fitem)) {
                edition.setVer(fvalue);
            } else if ("userid".equals(fitem)) {
                edition.setUserid(fvalue);
            } else if ("username".equals(fitem)) {
                edition.setUsername(fvalue);
            }
        }
        
        return edition;
    }
}
