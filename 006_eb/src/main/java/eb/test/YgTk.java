/*
 * Prepares connections to two databases, an MSSQL database named by the constructor argument and a
 * fixed Oracle schema, each opened through JdbcUtils with driver errors converted to
 * DataAccessException and each also wrapped in an anonymous GeneralDAO. importSt opens both
 * connections, hands the page download to YgTkHtml for the same database name, and releases every
 * JDBC resource in its finally block. main runs the four import steps in a fixed order.
 */
package eb.test;

import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.utils.JdbcUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class YgTk {

    private String dbName;


    public YgTk(String dbName) {
        this.dbName = dbName;
    }

    private Connection getTkConnection() throws DataAccessException {
        try {
            return JdbcUtils.getMssqlConnection("sa", "MSSQL_PASSWORD", "10.0.0.126", 1433, dbName);
        } catch (Exception e) {
            throw JdbcUtils.convertToDataAccessException(e);
        }
    }

    private Connection getPowerTkConnection() throws DataAccessException {
        try {
            return JdbcUtils.getOracleConnection("tk", "ORACLE_PASSWORD", "10.0.0.254", 1521, "SFDB");
        } catch (Exception e) {
            throw JdbcUtils.convertToDataAccessException(e);
        }
    }

    /**
     * Each call builds a new DAO whose connections come from getTkConnection; getPowerTkDAO does
     * the same for the Oracle side.
     */
    private GeneralDAO getTkDAO() {
        return new GeneralDAO() {

            protected Connection getConnection() throws DataAccessException {
                return getTkConnection();
            }
        };
    }

    private GeneralDAO getPowerTkDAO() {
        return new GeneralDAO() {

            protected Connection getConnection() throws DataAccessException {
                return getPowerTkConnection();
            }
        };
    }

    public void importJc() throws Exception {

    }

    public void importTx() throws Exception {

    }

    public void importZj() throws Exception {

    }

    public void importSt() throws Exception {
        Connection connTk = getTkConnection();
        Connection connPowerTk = getPowerTkConnection();
        PreparedStatement pstTk = null;
        PreparedStatement pstPowerTk = null;
        ResultSet rsTk = null;
        ResultSet rsPowerTk = null;
        YgTkHtml html = new YgTkHtml(dbName);
        try {

            String stid = null;
            String newstid = null;
            html.download(stid, newstid);
        } finally {
            JdbcUtils.closeResultSet(rsTk);
            JdbcUtils.closeResultSet(rsPowerTk);
            JdbcUtils.closeStatement(pstTk);
            JdbcUtils.closeStatement(pstPowerTk);
            JdbcUtils.closeConnection(connTk);
            JdbcUtils.closeConnection(connPowerTk);
        }
    }

    public static void main(String[] args) {
        String dbName = "";
        YgTk tk = new YgTk(dbName);
        // An exception from any step skips the remaining steps and is only printed.
        try {
            tk.importJc();
            tk.importTx();
            tk.importZj();
            tk.importSt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
