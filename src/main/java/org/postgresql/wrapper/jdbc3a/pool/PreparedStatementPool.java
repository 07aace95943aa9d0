package org.postgresql.wrapper.jdbc3a.pool;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Interface for managing a pool of PreparedStatements keyed by their SQL
 * strings and other parameters.
 */
public interface PreparedStatementPool extends org.postgresql.wrapper.jdbc2a.pool.PreparedStatementPool {

    /** Acquire a prepared statement for the specified SQL text and parameters. */
    public PreparedStatement acquirePreparedStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException;


}
