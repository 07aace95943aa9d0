/*
 * Checks the jdbc:wrapper URL form: optional bracketed name=value properties, then a PostgreSQL
 * URL that DATABASE supplies without its leading jdbc, so the same constant also builds a plain
 * driver URL. The tests need a server at localhost:5432 with database test.
 */
package org.postgresql.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.wrapper.jdbc3.WrapperConnection;

public class DriverTest {

    static final String DATABASE = ":postgresql://localhost:5432/test?user=postgres";

    @BeforeClass
    public static void loadDriver() throws ClassNotFoundException {
        // The tests count on loading this class to make jdbc:wrapper URLs known to DriverManager.
        Class.forName("org.postgresql.wrapper.Driver");
    }

    @Test
    public void bracketParametersReachTheConnection() throws SQLException {
        Connection connection = DriverManager.getConnection("jdbc:wrapper[preparedStatementCacheSize=1]" + DATABASE);
        try {
            assertTrue(connection instanceof WrapperConnection);
            PreparedStatement first = connection.prepareStatement("select ?::int + 1");
            first.setInt(1, 41);
            ResultSet resultSet = first.executeQuery();
            assertTrue(resultSet.next());
            assertEquals(42, resultSet.getInt(1));
            PreparedStatement driverFirst = first.unwrap(PreparedStatement.class);
            PreparedStatement second = connection.prepareStatement("select 2");
            // With size 1, releasing first leaves one kept statement; releasing second makes two,
            // above 1, so the least recently released, first, is closed and second stays open.
            first.close();
            second.close();
            assertTrue(driverFirst.isClosed());
            assertFalse(second.unwrap(PreparedStatement.class).isClosed());
        }
        finally {
            connection.close();
        }
    }

    /** Without brackets the connection keeps 64 statements. */
    @Test
    public void urlWithoutParametersKeepsSixtyFour() throws SQLException {
        Connection connection = DriverManager.getConnection("jdbc:wrapper" + DATABASE);
        try {
            PreparedStatement[] driverStatements = new PreparedStatement[65];
            for (int i = 0; i < driverStatements.length; i++) {
                PreparedStatement statement = connection.prepareStatement("select " + i);
                driverStatements[i] = statement.unwrap(PreparedStatement.class);
                statement.close();
            }
            // Each SQL text is new, so all 65 are prepared afresh; the 65th release makes 65 kept
            // statements, above 64, and closes statement 0 alone.
            assertTrue(driverStatements[0].isClosed());
            assertFalse(driverStatements[1].isClosed());
        }
        finally {
            connection.close();
        }
    }

    @Test
    public void malformedUrlsFail() {
        // One URL stops right after the prefix and the other has a bracket entry with no equals
        // sign; both must fail with a message starting with Format:.
        String[] urls = { "jdbc:wrapper", "jdbc:wrapper[flag]" + DATABASE };
        for (int i = 0; i < urls.length; i++) {
            try {
                DriverManager.getConnection(urls[i]);
                fail(urls[i]);
            }
            catch (SQLException e) {
                assertTrue(e.getMessage().startsWith("Format:"));
            }
        }
    }

    /** A wrapper that fails to start reports its cause and closes the driver's connection. */
    @Test
    public void failedWrapperKeepsTheCauseAndClosesTheConnection() throws Exception {
        try {
            // The value many cannot be parsed as an integer, so the wrapper fails while starting;
            // ApplicationName tags the driver's session so it can be found in pg_stat_activity
            // afterwards.
            DriverManager.getConnection("jdbc:wrapper[preparedStatementCacheSize=many]" + DATABASE + "&ApplicationName=failedWrapper");
            fail();
        }
        catch (SQLException e) {
            assertTrue(e.getCause() instanceof NumberFormatException);
        }
        Connection connection = DriverManager.getConnection("jdbc" + DATABASE);
        try {
            PreparedStatement sessions = connection.prepareStatement("select count(*) from pg_stat_activity where application_name = ?");
            sessions.setString(1, "failedWrapper");
            long count = 1;
            // The server may see the disconnect late, so the count is polled up to 50 times, 100
            // ms apart, about 5 seconds in all; count starts at 1 so the query runs at least once.
            for (int i = 0; i < 50 && count > 0; i++, Thread.sleep(100)) {
                ResultSet resultSet = sessions.executeQuery();
                resultSet.next();
                count = resultSet.getLong(1);
            }
            assertEquals(0, count);
        }
        finally {
            connection.close();
        }
    }
}
