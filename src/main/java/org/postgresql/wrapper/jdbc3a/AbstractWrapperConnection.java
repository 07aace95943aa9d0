package org.postgresql.wrapper.jdbc3a;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import lombok.experimental.Delegate;

import org.postgresql.wrapper.jdbc2a.AbstractWrapperPreparedStatement;
import org.postgresql.wrapper.jdbc2a.pool.Factory;
import org.postgresql.wrapper.jdbc3a.pool.Jdbc3PreparedStatementKey;
import org.postgresql.wrapper.jdbc3a.pool.PreparedStatementPool;

/**
 * Wraps a <code>Connection</code> and keeps the prepared statements that its user closes, so that
 * preparing the same SQL again hands back the same statement. The cache holds at most the
 * connection property preparedStatementCacheSize statements (64 when it is absent, all of them when
 * it is negative); past that the least recently released one is closed.
 */
public abstract class AbstractWrapperConnection
    implements Connection, PreparedStatementPool, Factory
{

    @Delegate
    private final Connection connection;

    /**
     * A negative size keeps every released statement; zero closes each one as it is released.
     */
    private final int preparedStatementCacheSize;

    /** Released statements, least recently released first. */
    private final LinkedList<AbstractWrapperPreparedStatement> released = new LinkedList<AbstractWrapperPreparedStatement>();

    public AbstractWrapperConnection(Connection connection, Properties wrapperProperties) {
        this.connection = connection;
        // A value that is not an integer, such as "many", throws NumberFormatException here.
        this.preparedStatementCacheSize = Integer.parseInt(wrapperProperties.getProperty("preparedStatementCacheSize", "64"));
    }

    public PreparedStatement acquirePreparedStatement(String sql)
        throws SQLException
    {
        return acquirePreparedStatement(new Jdbc3PreparedStatementKey(sql));
    }

    public PreparedStatement acquirePreparedStatement(String sql,
                                                      int resultSetType,
                                                      int resultSetConcurrency)
        throws SQLException
    {
        return acquirePreparedStatement(new Jdbc3PreparedStatementKey(sql, resultSetType, resultSetConcurrency));
    }

    /**
     * Hands out a released statement with an equal key, or prepares a new one.
     */
    protected synchronized PreparedStatement acquirePreparedStatement(Jdbc3PreparedStatementKey key)
        throws SQLException
    {
        // Only released statements are scanned, so a statement still handed out is never shared.
        // The first equal key found is the least recently released one.
        Iterator<AbstractWrapperPreparedStatement> iterator = released.iterator();

        while (iterator.hasNext()) {
            AbstractWrapperPreparedStatement statement = iterator.next();

            if (key.equals(statement.getPreparedStatementKey())) {
                // Removed before it is handed out, so one driver statement never goes to two
                // callers.
                iterator.remove();
                // The driver's statement gets a fresh wrapper, and the old closed wrapper cannot
                // release it again.
                return createWrapperPreparedStatement(statement.getPreparedStatement(), key);
            }
        }

        // With no match, the driver prepares using the key's type, concurrency and holdability.
        return createWrapperPreparedStatement(connection.prepareStatement(key.getSql(),
                                                                          key.getResultSetType(),
                                                                          key.getResultSetConcurrency(),
                                                                          key.getResultsetHoldablity()),
                                              key);
    }

    /**
     * Synchronized like acquire and close, which share the released list.
     */
    public synchronized void releasePreparedStatement(PreparedStatement statement)
        throws SQLException
    {
        // The cast throws ClassCastException for a statement not wrapped by this package.
        released.addLast((AbstractWrapperPreparedStatement) statement);

        // With size 2, a third release makes 3 > 2 and closes the statement released earliest.
        if (preparedStatementCacheSize >= 0 && released.size() > preparedStatementCacheSize) {
            released.removeFirst().getPreparedStatement().close();
        }
    }

    public PreparedStatement prepareStatement(String sql)
        throws SQLException
    {
        return acquirePreparedStatement(sql);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
        throws SQLException
    {
        return acquirePreparedStatement(sql, resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
        throws SQLException
    {
        return acquirePreparedStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    /**
     * Closes every statement that the cache keeps, then the wrapped connection.
     */
    public synchronized void close()
        throws SQLException
    {
        // Statements still handed out are not in the list and are not closed here.
        while (!released.isEmpty()) {
            released.removeFirst().getPreparedStatement().close();
        }

        connection.close();
    }
}
