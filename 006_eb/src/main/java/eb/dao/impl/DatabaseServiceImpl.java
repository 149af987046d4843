/*
 * Exposes database metadata and the database's current timestamp by delegating to GeneralDAO. It
 * obtains the DAO through GeneralDAO.getInstance() rather than SingletonFactory. getDAO is
 * protected so a subclass can supply another DAO.
 */
package eb.dao.impl;

import eb.dao.DBMetaData;
import eb.dao.DataAccessException;
import eb.dao.DatabaseService;
import eb.dao.GeneralDAO;

import java.sql.Timestamp;

public class DatabaseServiceImpl implements DatabaseService {
    
    protected GeneralDAO getDAO() {
        return GeneralDAO.getInstance();
    }

    public DBMetaData getDatabaseMetaData() throws DataAccessException {
        return getDAO().getDatabaseMetaData();
    }

    public Timestamp getDatabaseTimestamp() throws DataAccessException {
        return getDAO().getDatabaseTimestamp();
    }

}
