package org.postgresql.wrapper.jdbc3a;

import javax.sql.DataSource;

import lombok.experimental.Delegate;

/**
 * A DataSource that wraps another one, set through setDataSource. The calls that a subclass does
 * not write itself are passed on to the wrapped DataSource.
 */
public abstract class AbstractWrapperDataSource
    implements DataSource
{

    /**
     * Null until setDataSource is called; any delegated call before that throws
     * NullPointerException.
     */
    @Delegate
    protected DataSource dataSource;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }
}
