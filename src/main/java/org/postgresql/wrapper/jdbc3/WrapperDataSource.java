/*
 * Data source that wraps each connection from the underlying dataSource in a jdbc3
 * WrapperConnection. Each wrapper gets a new properties object holding the current
 * prepared-statement cache size, which defaults to 64.
 */
package org.postgresql.wrapper.jdbc3;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.postgresql.wrapper.jdbc3a.AbstractWrapperDataSource;

public final class WrapperDataSource
    extends AbstractWrapperDataSource
{

    private int preparedStatementCacheSize = 64;

    /**
     * @see javax.sql.DataSource#getConnection()
     */
    public Connection getConnection() 
      throws SQLException
    {
        return new WrapperConnection(dataSource.getConnection(),
                                     getConnectionProperties());
    }

    /**
     * Built anew for each call, so a later setPreparedStatementCacheSize affects only connections
     * opened after it.
     */
    private Properties getConnectionProperties() {
        Properties connectionProperties = new Properties();
        
        connectionProperties.put("preparedStatementCacheSize", Integer.toString(preparedStatementCacheSize));

        return connectionProperties;
    }

    /**
     * @see javax.sql.DataSource#getConnection(java.lang.String, java.lang.String)
     */
    public Connection getConnection(String username, String password) 
      throws SQLException
    {
        return new WrapperConnection(dataSource.getConnection(username, password),
                                     getConnectionProperties());

    }

	public int getPreparedStatementCacheSize() {
		return preparedStatementCacheSize;
	}

	/**
	 * No range check; the value is passed on as text when the next connection is opened.
	 */
	public void setPreparedStatementCacheSize(int preparedStatementCacheSize) {
		this.preparedStatementCacheSize = preparedStatementCacheSize;
	}

}
