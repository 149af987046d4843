/*
 * Returns the DataSource from the installed static provider, or from the JndiDataSource singleton
 * when none has been set.
 */
package eb.dao.utils;

import eb.service.SingletonFactory;

import javax.sql.DataSource;

public class DataSourceFactory
{
    private static DataSourceProvider provider = null;
    
    public static void setDataSourceProvider(DataSourceProvider dataSourceProvider)
    {
        provider = dataSourceProvider;
    }
    
    public static DataSource getDataSource()
    {
        if (provider == null)
        {
            return SingletonFactory.getInstance(JndiDataSource.class).getDataSource();
        }
        return provider.getDataSource();
    }
}
