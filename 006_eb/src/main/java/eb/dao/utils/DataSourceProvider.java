/*
 * Source that DataSourceFactory delegates to once one is installed.
 */
package eb.dao.utils;

import javax.sql.DataSource;

public interface DataSourceProvider
{
    public DataSource getDataSource();
}
