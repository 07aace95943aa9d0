/*
 * Binds the result set wrapper base to WrapperPreparedStatement, the only statement type its
 * constructor accepts.
 */
package org.postgresql.wrapper.jdbc3;

import java.sql.ResultSet;

import org.postgresql.wrapper.jdbc3a.AbstractWrapperResultSet;

public final class WrapperResultSet
    extends AbstractWrapperResultSet
{

    public WrapperResultSet(WrapperPreparedStatement statement, ResultSet resultSet) {
        super(statement, resultSet);
    }
}
