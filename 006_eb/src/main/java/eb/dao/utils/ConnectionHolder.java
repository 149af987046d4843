/*
 * Keeps one JDBC connection together with a dynamic proxy built over it through
 * ConnectionInvocationHandler, plus a count of how many times it has been opened. The constructor
 * saves the connection's auto-commit mode so that resetAutoCommit can put it back later. Callers
 * raise and lower the count with incOpenCount and decOpenCount and ask canClose before closing.
 * setIsAutoCommit records a requested mode and flags it as changed for autoCommitChange to report.
 */
package eb.dao.utils;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

public class ConnectionHolder
{
    /**
     * Requested mode from setIsAutoCommit; only meaningful once autoCommitChange reports true.
     */
    private boolean isAutoCommit;
    /**
     * Mode read at construction; resetAutoCommit restores exactly this value.
     */
    private boolean oldAutoCommit;
    private boolean autoCommitChange;

    private Connection connection;
    private Connection proxyConnection;
    /**
     * Starts at 1 in the constructor, so a fresh holder can already be closed.
     */
    private int openCount;

    public void incOpenCount()
    {
        openCount++;
    }

    public void decOpenCount()
    {
        openCount--;
    }

    /**
     * True only at exactly 1, e.g. a count that goes 1, then 2 after incOpenCount, then back to 1
     * after decOpenCount allows closing again.
     */
    public boolean canClose()
    {
        return openCount == 1;
    }

    public ConnectionHolder(Connection connection)
    {
        this.connection = connection;
        try
        {
            // A failure here aborts construction with an IllegalArgumentException that wraps the
            // SQLException.
            oldAutoCommit = connection.getAutoCommit();
        } catch (SQLException e)
        {
            throw new IllegalArgumentException("获取旧的自动提交方式失败", e);
        }
        autoCommitChange = false;
        openCount = 1;
        // The handler gets the connection passed in here, so a later setConnection does not change
        // what the proxy forwards to.
        this.proxyConnection = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[]
                {Connection.class}, new ConnectionInvocationHandler(connection));
    }

    public void resetAutoCommit()
    {
        // With the connection set to null this does nothing.
        if (this.connection != null)
        {
            try
            {
                // setAutoCommit is called only when the current mode differs from the saved one.
                if (oldAutoCommit)
                {
                    if (connection.getAutoCommit() == false)
                    {
                        connection.setAutoCommit(oldAutoCommit);
                    }
                } else
                {
                    if (connection.getAutoCommit() == true)
                    {
                        connection.setAutoCommit(oldAutoCommit);
                    }
                }
            } catch (SQLException e)
            {
                throw new IllegalArgumentException("恢复旧的自动提交方式", e);
            }
        }
    }

    /**
     * @return the connection
     */
    public Connection getConnection()
    {
        return connection;
    }

    /**
     * @param connection the connection to set
     */
    public void setConnection(Connection connection)
    {
        this.connection = connection;
    }

    /**
     * @return the proxyConnection
     */
    public Connection getProxyConnection()
    {
        return proxyConnection;
    }

    /**
     * @param proxyConnection the proxyConnection to set
     */
    public void setProxyConnection(Connection proxyConnection)
    {
        this.proxyConnection = proxyConnection;
    }

    /**
     * @return the isAutoCommit
     */
    public boolean isIsAutoCommit()
    {
        return isAutoCommit;
    }

    /**
     * @param isAutoCommit the isAutoCommit to set
     */
    public void setIsAutoCommit(boolean isAutoCommit)
    {
        this.isAutoCommit = isAutoCommit;
        // Any call marks the mode as changed, even one that passes the value already stored.
        this.autoCommitChange = true;
    }

    public boolean autoCommitChange()
    {
        return this.autoCommitChange;
    }
}
