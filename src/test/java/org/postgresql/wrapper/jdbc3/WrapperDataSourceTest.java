/*
 * Checks that WrapperDataSource wraps a plain driver data source and gives each connection the
 * cache size set when it is opened, so a later setPreparedStatementCacheSize leaves earlier
 * connections unchanged.
 */
package org.postgresql.wrapper.jdbc3;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.junit.Test;
import org.postgresql.ds.jdbc4.AbstractJdbc4SimpleDataSource;

public class WrapperDataSourceTest {

    /** The driver's plain data source; this library's PGSimpleDataSource hides the driver's own. */
    static class PlainDataSource extends AbstractJdbc4SimpleDataSource implements DataSource {
    }

    @Test
    public void wrapsAnyDataSourceWithTheSizeSetOnIt() throws SQLException {
        PlainDataSource plain = new PlainDataSource();
        plain.setServerName("localhost");
        plain.setDatabaseName("test");
        plain.setUser("postgres");
        WrapperDataSource dataSource = new WrapperDataSource();
        dataSource.setDataSource(plain);

        Connection caching = dataSource.getConnection();
        dataSource.setPreparedStatementCacheSize(0);
        Connection keepingNone = dataSource.getConnection("postgres", "");
        try {
            assertTrue(caching instanceof WrapperConnection);
            PreparedStatement statement = caching.prepareStatement("select 1");
            PreparedStatement driverStatement = statement.unwrap(PreparedStatement.class);
            statement.close();
            // Opened before the size was set, caching keeps the released statement and hands it
            // back for the same SQL.
            assertSame(driverStatement, caching.prepareStatement("select 1").unwrap(PreparedStatement.class));

            statement = keepingNone.prepareStatement("select 1");
            driverStatement = statement.unwrap(PreparedStatement.class);
            statement.close();
            // With size 0 the release adds the statement, finds 1 kept, which is above 0, and
            // closes it at once.
            assertTrue(driverStatement.isClosed());
        }
        finally {
            caching.close();
            keepingNone.close();
        }
    }
}
