/*
 * Checks, against a PostgreSQL server at localhost with database test and user postgres, that
 * PGSimpleDataSource hands out wrapper connections and passes its statement cache size to those
 * opened later. Cache effects are read from the driver statement that unwrap reaches, whose
 * isClosed shows whether the cache closed it.
 */
package org.postgresql.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Before;
import org.junit.Test;
import org.postgresql.wrapper.jdbc3.WrapperConnection;

public class PGSimpleDataSourceTest {

    private PGSimpleDataSource dataSource;

    @Before
    public void configure() {
        dataSource = new PGSimpleDataSource();
        dataSource.setServerName("localhost");
        dataSource.setDatabaseName("test");
        dataSource.setUser("postgres");
    }

    @Test
    public void connectionsAreWrappedAndPrepareOnTheServerAtOnce() throws SQLException {
        Connection connection = dataSource.getConnection();
        try {
            assertTrue(connection instanceof WrapperConnection);
            // The server lists this statement with its placeholder written as $1, which is the
            // text the count query matches; the test expects one such entry after a single
            // execute.
            PreparedStatement statement = connection.prepareStatement("select ?::int * 3");
            statement.setInt(1, 2);
            statement.execute();
            PreparedStatement count = connection.prepareStatement("select count(*) from pg_prepared_statements where statement = ?");
            count.setString(1, "select $1::int * 3");
            ResultSet resultSet = count.executeQuery();
            resultSet.next();
            assertEquals(1, resultSet.getInt(1));
        }
        finally {
            connection.close();
        }
        // The overload taking user and password must wrap as well.
        connection = dataSource.getConnection("postgres", "");
        assertTrue(connection instanceof WrapperConnection);
        connection.close();
    }

    /** Until the size is set every closed statement is kept; the size reaches later connections only. */
    @Test
    public void cacheSizeReachesConnectionsOpenedAfterIt() throws SQLException {
        Connection before = dataSource.getConnection();
        dataSource.setStatementCacheSize(0);
        Connection after = dataSource.getConnection();
        try {
            // Here 101 statements are released on before, more than the 64 a connection keeps when
            // the property is absent, so kept staying open shows that before got a size above 100
            // or a negative one.
            PreparedStatement kept = closedDriverStatement(before);
            for (int i = 0; i < 100; i++) {
                closedDriverStatement(before);
            }
            assertFalse(kept.isClosed());
            // On after, with size 0, the release adds the statement, finds 1 kept, which is above
            // 0, and closes it at once.
            assertTrue(closedDriverStatement(after).isClosed());
        }
        finally {
            before.close();
            after.close();
        }
    }

    /**
     * Shared by every test of the class, so each prepared SQL text is new and no prepare can get a
     * statement back from a cache.
     */
    private static int sqlCount = 0;

    private static PreparedStatement closedDriverStatement(Connection connection) throws SQLException {
        PreparedStatement statement = connection.prepareStatement("select " + sqlCount++);
        PreparedStatement driverStatement = statement.unwrap(PreparedStatement.class);
        statement.close();
        return driverStatement;
    }
}
