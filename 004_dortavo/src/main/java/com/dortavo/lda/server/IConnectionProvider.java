/*
 * Contract for a JDBC connection source that reports whether it pools and can be started,
 * restarted and destroyed.
 */
package com.dortavo.lda.server;

import java.sql.Connection;
import java.sql.SQLException;

public interface IConnectionProvider {
    /** pooled provider */
    public boolean isPooled();

    public Connection getConnection ()throws SQLException;

    public void start ();
    public void restart();

    public void destroy ();
}
