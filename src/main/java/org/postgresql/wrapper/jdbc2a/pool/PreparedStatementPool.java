/*
 * Pool of prepared statements keyed by SQL and optionally result set type and concurrency, with a
 * release method for giving statements back.
 */
package org.postgresql.wrapper.jdbc2a.pool;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface PreparedStatementPool {

    PreparedStatement acquirePreparedStatement(String sql) 
        throws SQLException;

    PreparedStatement acquirePreparedStatement(String sql, 
                                               int resultSetType,
                                               int resultSetConcurrency)
        throws SQLException;

    void releasePreparedStatement(PreparedStatement statement)
        throws SQLException;

}
