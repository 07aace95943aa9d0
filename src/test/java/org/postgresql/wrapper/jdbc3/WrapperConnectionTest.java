/*
 * Opens a fresh wrapper connection keeping at most 2 statements for each test, and judges the
 * cache by the driver statements that driverStatement unwraps, comparing their identity to see
 * reuse and their isClosed to see eviction. Only a closed wrapper goes into the cache, and
 * acquiring searches it by key, so each test orders its prepare and close calls to steer what a
 * later prepare finds.
 */
package org.postgresql.wrapper.jdbc3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WrapperConnectionTest {

    private Connection connection;

    @Before
    public void open() throws Exception {
        Class.forName("org.postgresql.wrapper.Driver");
        connection = DriverManager.getConnection("jdbc:wrapper[preparedStatementCacheSize=2]:postgresql://localhost:5432/test?user=postgres");
    }

    @After
    public void close() throws SQLException {
        connection.close();
    }

    private static PreparedStatement driverStatement(PreparedStatement statement) throws SQLException {
        return statement.unwrap(PreparedStatement.class);
    }

    @Test
    public void reusesAClosedStatementButNeverAnOpenOne() throws SQLException {
        PreparedStatement first = connection.prepareStatement("select 1");
        PreparedStatement meanwhile = connection.prepareStatement(" select 1 ");
        // first is still open, so it is not in the cache and meanwhile must get its own driver
        // statement.
        assertNotSame(driverStatement(first), driverStatement(meanwhile));
        PreparedStatement reused = driverStatement(first);
        first.close();
        // Once first is released this prepare finds it, so the test expects the key to treat SQL
        // differing only in trailing whitespace as equal.
        assertSame(reused, driverStatement(connection.prepareStatement("select 1\n")));
    }

    @Test
    public void secondCloseDoesNotReleaseAgain() throws SQLException {
        PreparedStatement statement = connection.prepareStatement("select 1");
        statement.close();
        statement.close();
        assertTrue(statement.isClosed());
        // Were the wrapper released twice, both prepares would take the same driver statement from
        // the cache; released once, the first prepare takes it and the second is prepared anew.
        assertNotSame(driverStatement(connection.prepareStatement("select 1")),
                      driverStatement(connection.prepareStatement("select 1")));
    }

    @Test
    public void keysSeparateTypeConcurrencyAndHoldability() throws SQLException {
        PreparedStatement plain = connection.prepareStatement("select 1");
        PreparedStatement reused = driverStatement(plain);
        plain.close();
        // These three statements are never closed, so the cache still holds only plain's statement
        // when the last prepare searches it.
        assertNotSame(reused, driverStatement(connection.prepareStatement("select 1", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)));
        assertNotSame(reused, driverStatement(connection.prepareStatement("select 1", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE)));
        assertNotSame(reused, driverStatement(connection.prepareStatement("select 1", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT)));
        // A key made without holdability counts as CLOSE_CURSORS_AT_COMMIT.
        assertSame(reused, driverStatement(connection.prepareStatement("select 1", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT)));
    }

    @Test
    public void evictsTheLeastRecentlyReleased() throws SQLException {
        PreparedStatement first = connection.prepareStatement("select 1");
        PreparedStatement second = connection.prepareStatement("select 2");
        PreparedStatement third = connection.prepareStatement("select 3");
        PreparedStatement[] driverStatements = { driverStatement(first), driverStatement(second), driverStatement(third) };
        second.close();
        first.close();
        third.close();
        // Release order, not preparation order, decides eviction: after second, first and third
        // are released the cache holds three, above 2, so second, released earliest, is closed.
        assertFalse(driverStatements[0].isClosed());
        assertTrue(driverStatements[1].isClosed());
        assertFalse(driverStatements[2].isClosed());
    }

    @Test
    public void closingTheConnectionClosesKeptStatements() throws SQLException {
        PreparedStatement statement = connection.prepareStatement("select 1");
        PreparedStatement kept = driverStatement(statement);
        statement.close();
        connection.close();
        assertTrue(kept.isClosed());
    }

    @Test
    public void resultSetsReferToTheWrapper() throws SQLException {
        PreparedStatement statement = connection.prepareStatement("select 1");
        assertSame(statement, statement.executeQuery().getStatement());
        // execute returns true when the first result is a result set, and getResultSet must then
        // wrap it just as executeQuery does.
        assertTrue(statement.execute());
        assertSame(statement, statement.getResultSet().getStatement());
    }
}
