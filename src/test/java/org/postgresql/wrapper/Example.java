package org.postgresql.wrapper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Prepares one query through a jdbc:wrapper URL (the first argument, else the local test database)
 * for a few values, and tells whether each statement came back from the cache.
 */
public class Example {

    public static void main(String[] args) throws ClassNotFoundException, SQLException {
        Class.forName("org.postgresql.wrapper.Driver");
        // Size 8 is enough, since one SQL text is prepared each round.
        String url = args.length > 0 ? args[0] : "jdbc:wrapper[preparedStatementCacheSize=8]:postgresql://localhost:5432/test?user=postgres";
        Connection connection = DriverManager.getConnection(url);
        try {
            PreparedStatement previous = null;
            for (int value = 1; value <= 3; value++) {
                // The same SQL is prepared after the previous close, so from the second round on
                // the cache returns the same driver statement.
                PreparedStatement statement = connection.prepareStatement("select ?::int * 10");
                // Compared unwrapped, since each prepare returns a new wrapper.
                PreparedStatement driverStatement = statement.unwrap(PreparedStatement.class);
                statement.setInt(1, value);
                ResultSet resultSet = statement.executeQuery();
                resultSet.next();
                System.out.println(value + " * 10 = " + resultSet.getInt(1)
                                   + (driverStatement == previous ? " (statement from the cache)" : " (newly prepared)"));
                previous = driverStatement;
                // Closing releases the statement to the cache for the next round.
                statement.close();
            }
        }
        finally {
            connection.close();
        }
    }
}
