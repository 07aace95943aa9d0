package org.postgresql.wrapper.jdbc2a;

import java.sql.ResultSet;
import java.sql.Statement;

import lombok.experimental.Delegate;

/**
 * An abstract class implementing basic wrapping for a <code>ResultSet</code>: it refers back to the
 * statement wrapper that made it, and passes every other call on.
 */
public abstract class AbstractWrapperResultSet
    implements ResultSet
{

    private final AbstractWrapperPreparedStatement statement;

    @Delegate
    private final ResultSet resultSet;

    public AbstractWrapperResultSet(AbstractWrapperPreparedStatement statement, ResultSet resultSet) {
        this.statement = statement;
        this.resultSet = resultSet;
    }

    public Statement getStatement() {
        // Returns the wrapper, so closing the statement reached from a result set goes back to the
        // pool.
        return statement;
    }
}
