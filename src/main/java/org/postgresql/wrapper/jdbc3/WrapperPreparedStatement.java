/*
 * jdbc3 prepared statement wrapper that keeps its pool and cache key and wraps the result sets it
 * produces.
 */
package org.postgresql.wrapper.jdbc3;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.postgresql.wrapper.jdbc2a.AbstractWrapperResultSet;
import org.postgresql.wrapper.jdbc2a.pool.Jdbc2PreparedStatementKey;
import org.postgresql.wrapper.jdbc2a.pool.PreparedStatementPool;
import org.postgresql.wrapper.jdbc3a.AbstractWrapperPreparedStatement;

public final class WrapperPreparedStatement
    extends AbstractWrapperPreparedStatement
{

    public WrapperPreparedStatement(PreparedStatement preparedStatement, PreparedStatementPool pool, Jdbc2PreparedStatementKey key) {
        super(preparedStatement, pool, key);
    }

    /**
     * Each driver result set becomes a WrapperResultSet holding a reference back to this
     * statement.
     */
    public AbstractWrapperResultSet createResultSet(ResultSet resultSet) {
        return new WrapperResultSet(this, resultSet);
    }
}
