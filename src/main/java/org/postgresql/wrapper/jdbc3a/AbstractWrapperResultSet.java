package org.postgresql.wrapper.jdbc3a;

import java.sql.ResultSet;

/**
 * An abstract class implementing basic wrapping for a <code>ResultSet</code>.
 */
public abstract class AbstractWrapperResultSet extends org.postgresql.wrapper.jdbc2a.AbstractWrapperResultSet {

    /**
     * Adds nothing to the JDBC 2 wrapper; the statement and result set go straight to the
     * superclass constructor.
     */
    public AbstractWrapperResultSet(org.postgresql.wrapper.jdbc2a.AbstractWrapperPreparedStatement stmt, ResultSet rset) {
        super(stmt, rset);
    }


}
