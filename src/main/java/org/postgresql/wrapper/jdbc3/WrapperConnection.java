/*
 * jdbc3 connection wrapper that adds holdability-aware statement lookup and wraps each driver
 * statement in a WrapperPreparedStatement tied to this connection.
 */
package org.postgresql.wrapper.jdbc3;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

import org.postgresql.wrapper.jdbc2a.pool.Jdbc2PreparedStatementKey;
import org.postgresql.wrapper.jdbc3a.AbstractWrapperConnection;
import org.postgresql.wrapper.jdbc3a.pool.Jdbc3PreparedStatementKey;

public final class WrapperConnection
    extends AbstractWrapperConnection
{

    /**
     * Driver.startWrapper looks up exactly this (Connection, Properties) constructor by
     * reflection, so changing its parameters breaks jdbc3 wrapping.
     */
    public WrapperConnection(Connection connection, Properties wrapperProperties) 
    {
        super(connection, wrapperProperties);
    }

    public PreparedStatement acquirePreparedStatement(String sql, 
                                                      int resultSetType, 
                                                      int resultSetConcurrency,
                                                      int resultsetHoldablity) 
        throws SQLException
    {
        // Holdability goes into a Jdbc3PreparedStatementKey, so statements that differ only in
        // holdability are looked up under different keys.
        return acquirePreparedStatement(new Jdbc3PreparedStatementKey(sql, resultSetType, resultSetConcurrency, resultsetHoldablity));
    }

    public PreparedStatement createWrapperPreparedStatement(PreparedStatement preparedStatement, 
                                                            Jdbc2PreparedStatementKey preparedStatementKey)
    {
        // Passes this connection as the statement's pool, so the wrapper knows which connection it
        // belongs to.
        return new WrapperPreparedStatement(preparedStatement, this, preparedStatementKey);
    }

}
