/*
 * Hands out unpooled connections from the base data source, each wrapped in a jdbc3
 * WrapperConnection along with one shared properties object that carries the prepared-statement
 * cache size. The constructor records the initial size of -1 in that object before any connection
 * is made, and setStatementCacheSize rewrites it on each call.
 */
package org.postgresql.ds;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.postgresql.ds.jdbc4.AbstractJdbc4SimpleDataSource;
import org.postgresql.wrapper.jdbc3.WrapperConnection;

/**
 * Simple DataSource which does not perform any pooling.
 */
public class PGSimpleDataSource extends AbstractJdbc4SimpleDataSource
    implements DataSource
{

    int statementCacheSize = -1;

    boolean cachePreparedStatements = true;
    
    Properties properties = new Properties();
    
    public PGSimpleDataSource() {
        super();
        
        // Writes the default -1 right away, so connections opened before any setter call still get
        // a cache size entry.
        properties.setProperty("preparedStatementCacheSize", Integer.toString(statementCacheSize));
        
        super.setPrepareThreshold(1);
    }

    public Connection getConnection() 
      throws SQLException
    {
        // The same properties object goes to every wrapper, so later calls to
        // setStatementCacheSize change what it holds.
        return new WrapperConnection(super.getConnection(), properties);
    }

    public Connection getConnection(String user, String pass) 
        throws SQLException
    {
        return new WrapperConnection(super.getConnection(user, pass), properties);
    }
    
    public boolean isStatementCache() {
        return cachePreparedStatements;
    }

    public void setStatementCache(boolean b) {
        cachePreparedStatements = b;
    }

    public int getStatementCacheSize() {
        return statementCacheSize;
    }
    
    /**
     * The field and the properties entry are updated together; the value is stored as text with no
     * range check.
     */
    public void setStatementCacheSize(int i) {
        statementCacheSize = i;
        
        properties.setProperty("preparedStatementCacheSize", Integer.toString(statementCacheSize));
    }
    
    private static final long serialVersionUID = -8535833170835291318L;
}
