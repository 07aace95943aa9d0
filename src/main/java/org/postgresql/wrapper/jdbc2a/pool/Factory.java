/*
 * Contract for turning a driver PreparedStatement and its cache key into a wrapping statement.
 */
package org.postgresql.wrapper.jdbc2a.pool;

import java.sql.PreparedStatement;

public interface Factory {

    public PreparedStatement createWrapperPreparedStatement(PreparedStatement preparedStatement, 
                                                            Jdbc2PreparedStatementKey preparedStatementKey);
}
