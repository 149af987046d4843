/*
 * Service interface returning the database's metadata and a timestamp obtained from the database.
 */
package eb.dao;

import eb.service.Service;

import java.sql.Timestamp;

public interface DatabaseService extends Service{
	
	DBMetaData getDatabaseMetaData() throws DataAccessException;
	
	Timestamp getDatabaseTimestamp() throws DataAccessException;
}
