/*
 * Lets jdbc3a classes extend the statement wrapper under their own package; closing still gives
 * the statement back to the pool once, and the subclass still wraps result sets.
 */
package org.postgresql.wrapper.jdbc3a;

import java.sql.PreparedStatement;

import org.postgresql.wrapper.jdbc2a.pool.Jdbc2PreparedStatementKey;
import org.postgresql.wrapper.jdbc2a.pool.PreparedStatementPool;

/**
 * Adds nothing to the JDBC 2 statement wrapper.
 */
public abstract class AbstractWrapperPreparedStatement
    extends org.postgresql.wrapper.jdbc2a.AbstractWrapperPreparedStatement
{

    public AbstractWrapperPreparedStatement(PreparedStatement preparedStatement, PreparedStatementPool pool, Jdbc2PreparedStatementKey key) {
        super(preparedStatement, pool, key);
    }
}
