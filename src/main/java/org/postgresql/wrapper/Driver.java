package org.postgresql.wrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class Driver
    implements java.sql.Driver
{

    private static final String prefix = "jdbc:wrapper";
    
    private static final String[] versions = { "4", "3", "2" };

    /**
     * Our supported drivers
     */

    private static final Map driverPreload = new HashMap();

    static {
        driverPreload.put("jdbc:postgresql", "org.postgresql.Driver");
        driverPreload.put(":postgresql", "org.postgresql.Driver");
        driverPreload.put("jdbc:derby", "org.apache.derby.jdbc.EmbeddedDriver");
        driverPreload.put(":derby", "org.apache.derby.jdbc.EmbeddedDriver");

        try {
            java.sql.DriverManager.registerDriver(new Driver());
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the driver accepts the passed URL. The part after the wrapper
     * prefix is passed on to the other JDBC driver, prefixed with
     * <code>jdbc</code>, e.g.
     * <code>jdbc:wrapper:postgresql://remotehost:port/database</code>
     * 
     * @param url
     *            JDBC URL for the remote driver including <code>jdbc:wrapper</code>
     * @return whether the URL is accepted by this driver (basically if it starts
     *         with <code>jdbc:wrapper</code>
     * @throws SQLException
     *             if any error occurs.
     * @see java.sql.Driver#acceptsURL(java.lang.String)
     */
    public boolean acceptsURL(String url) 
        throws SQLException
    {
        return url.startsWith(prefix);
    }

    /**
     * 
     * @param url
     *            JDBC URL for the remote driver including jdbc:wrapper
     * @param info
     *            not used; parameters for this driver are read from the URL
     * @return the wrapped Connection.
     * @throws SQLException
     *             if any error occurs.
     * @see java.sql.Driver#connect(java.lang.String, java.util.Properties)
     */
    public Connection connect(String url, Properties info) 
        throws SQLException
    {
        if (!acceptsURL(url)) {
            throw new SQLException("Wrapper driver does not accept this URL:" + url);
        }

        int cut = url.indexOf(':', prefix.length());

        if (cut == -1) {
            throw new SQLException("Format: jdbc:wrapper:<your driver connection string>");
        }

        // The remainder keeps its leading colon, which is why the preload keys also appear in the
        // ":postgresql" form.
        String driverConnURL = url.substring(cut);        
        String wrapperParamsStr = url.substring(0, cut);
        
        Properties wrapperParams = extractWrapperParameters(wrapperParamsStr);
        
        // Only the first matching prefix gets its driver class loaded; a class that is missing is
        // ignored, and DriverManager then reports any URL that no driver accepts.
        Iterator iterator = driverPreload.keySet().iterator();
        
        while (iterator.hasNext()) {
            String wrappedDriverUrlPrefix = (String) iterator.next();
            
            if (!driverConnURL.startsWith(wrappedDriverUrlPrefix)) {
                continue;
            }

            String wrappedDriverClass = (String) driverPreload.get(wrappedDriverUrlPrefix);
            
            try {
                Class.forName(wrappedDriverClass);
            }
            catch (ClassNotFoundException e) {
            }
            
            break;
        }

        if (!driverConnURL.startsWith("jdbc")) {
            driverConnURL = "jdbc" + driverConnURL;
        }

        // The caller's info Properties are never forwarded, so credentials have to be in the URL.
        Connection wrappedConnection = DriverManager.getConnection(driverConnURL);

        // The newest wrapper version is tried first. A version that cannot be loaded moves on to an
        // older one, and the same wrapped connection is reused on each try; a wrapper constructor
        // that throws ends the connect with its cause. On failure the wrapped connection is closed.
        for (int i = 0; i < versions.length; i++) {
            try {
                return startWrapper(versions[i], wrappedConnection, wrapperParams);
            }
            catch (SecurityException e) {
            }
            catch (IllegalArgumentException e) {
            }
            catch (ClassNotFoundException e) {
            }
            catch (NoSuchMethodException e) {
            }
            catch (InstantiationException e) {
            }
            catch (IllegalAccessException e) {
            }
            catch (InvocationTargetException e) {
                wrappedConnection.close();
                throw new SQLException("Wrapper connection version " + versions[i] + " failed: " + e.getCause(), e.getCause());
            }
        }

        wrappedConnection.close();
        throw new SQLException("No suitable Connection version found");
    }

    /**
     * Text between the first '[' and the first ']' is split on ';' into key=value pairs, so
     * "[a=1;b=2]" yields a=1 and b=2. If either bracket is missing, the result is empty; a pair
     * without '=' is an SQLException.
     */
    private final Properties extractWrapperParameters(String wrapperParamsStr)
        throws SQLException
    {
        Properties wrapperParams = new Properties();
        
        if (wrapperParamsStr.indexOf('[') == -1 || wrapperParamsStr.indexOf(']') == -1) {
            return wrapperParams;
        }
        
        StringTokenizer paramTokenizer = new StringTokenizer(wrapperParamsStr.substring(wrapperParamsStr.indexOf('[') + 1, wrapperParamsStr.indexOf(']')), ";");

        while (paramTokenizer.hasMoreTokens()) {
            String propStr = paramTokenizer.nextToken();
            
            if (propStr.indexOf('=') == -1) {
                throw new SQLException("Format: jdbc:wrapper[<key>=<value>;...]:<your driver connection string>");
            }

            wrapperParams.put(propStr.substring(0, propStr.indexOf('=')), propStr.substring(propStr.indexOf('=') + 1));
        }
        
        return wrapperParams;
    }

    /**
     * This loads org.postgresql.wrapper.jdbc<version>.WrapperConnection and calls its (Connection,
     * Properties) constructor.
     */
    private Connection startWrapper(String version, 
                                    Connection connection, 
                                    Properties wrapperProperties)
        throws ClassNotFoundException, 
               SecurityException, 
               NoSuchMethodException, 
               IllegalArgumentException,
               InstantiationException, 
               IllegalAccessException, 
               InvocationTargetException
    {
        Class connectionClass = Class.forName("org.postgresql.wrapper.jdbc" + version + ".WrapperConnection");
        
        Constructor constr = connectionClass.getConstructor(new Class[] { Connection.class, Properties.class });
        
        return (Connection) constr.newInstance(new Object [] { connection, wrapperProperties });
    }

    public int getMajorVersion() {
        return 0;
    }

    public int getMinorVersion() {
        return 1;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
        throws SQLException
    {
        return new DriverPropertyInfo[] { new DriverPropertyInfo("", "") };
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public java.util.logging.Logger getParentLogger()
        throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
