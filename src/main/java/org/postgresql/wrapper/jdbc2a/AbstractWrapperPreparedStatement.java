package org.postgresql.wrapper.jdbc2a;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import lombok.Getter;
import lombok.experimental.Delegate;

import org.postgresql.wrapper.jdbc2a.pool.Jdbc2PreparedStatementKey;
import org.postgresql.wrapper.jdbc2a.pool.PreparedStatementPool;

/**
 * Wraps a pooled <code>PreparedStatement</code>: closing the wrapper gives the statement back to its
 * pool instead of closing it, and result sets are wrapped by the subclass.
 */
public abstract class AbstractWrapperPreparedStatement
    implements PreparedStatement
{

    /**
     * Lombok forwards every PreparedStatement method not written in this class to the driver's
     * statement. That includes execute, the setters and unwrap, which is how the tests reach the
     * driver's statement.
     */
    @Getter
    @Delegate
    private final PreparedStatement preparedStatement;

    private final PreparedStatementPool pool;

    @Getter
    private final Jdbc2PreparedStatementKey preparedStatementKey;

    /**
     * Set only by close and never cleared.
     */
    private boolean closed = false;

    public AbstractWrapperPreparedStatement(PreparedStatement preparedStatement,
                                            PreparedStatementPool pool,
                                            Jdbc2PreparedStatementKey preparedStatementKey)
    {
        this.preparedStatement = preparedStatement;
        this.pool = pool;
        this.preparedStatementKey = preparedStatementKey;
    }

    public abstract AbstractWrapperResultSet createResultSet(ResultSet resultSet);

    public ResultSet executeQuery()
        throws SQLException
    {
        // Wrapping makes getStatement on the result return this wrapper rather than the driver's
        // statement.
        return createResultSet(preparedStatement.executeQuery());
    }

    public ResultSet getResultSet()
        throws SQLException
    {
        ResultSet resultSet = preparedStatement.getResultSet();

        // A null result, such as an update count or no result, stays null instead of being
        // wrapped.
        return resultSet == null ? null : createResultSet(resultSet);
    }

    /**
     * Closing a closed statement has no effect, so the statement is given back to the pool once.
     */
    public void close()
        throws SQLException
    {
        if (!closed) {
            // Set before releasing, so a second close cannot put this wrapper in the pool twice.
            closed = true;
            pool.releasePreparedStatement(this);
        }
    }

    public boolean isClosed()
        throws SQLException
    {
        // Also true once the driver's statement is closed, as when its connection closes.
        return closed || preparedStatement.isClosed();
    }
}
