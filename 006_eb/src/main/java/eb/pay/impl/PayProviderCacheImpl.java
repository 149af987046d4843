/*
 * Supplies the query and row mapping that fill the PayProvider cache. Each row of gd_pay_provider
 * is read in tgsbh order and becomes one PayProvider entry keyed by its tgsbh.
 */
package eb.pay.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.pay.PayProvider;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class PayProviderCacheImpl extends AbstractCacheImpl<Short, PayProvider>{
    private static final String SQL="select tgsbh,mc,zh,my,qtxx,bz,cty,return_url,notify_url," +
    		"my2 from gd_pay_provider order by tgsbh";
    
    /**
     * The env map is ignored, so every load runs the same query over the whole table.
     */
    protected String getSQL(Map<?,?> env){
        return SQL;
    }
    
    protected CacheEntry<Short, PayProvider> rowExtractor(ResultSet rs) throws SQLException {
        PayProvider p=new PayProvider();
        // Under JDBC, getShort reads a NULL tgsbh or cty column as 0.
        p.setTgsbh(rs.getShort("tgsbh"));
        p.setMc(rs.getString("mc"));
        p.setZh(rs.getString("zh"));
        p.setMy(rs.getString("my"));
        p.setQtxx(rs.getString("qtxx"));
        p.setBz(rs.getString("bz"));
        p.setCty(rs.getShort("cty"));
        p.setReturn_url(rs.getString("return_url"));
        p.setNotify_url(rs.getString("notify_url"));
        p.setMy2(rs.getString("my2"));
        // The key is read back from the built object, so it always equals the row's tgsbh column.
        return new CacheEntry<Short, PayProvider>(p.getTgsbh(),p);
    }
}
