/*
 * Cache key for prepared statements: trimmed SQL text plus result set type and concurrency, which
 * default to forward-only and read-only.
 */
package org.postgresql.wrapper.jdbc2a.pool;

import java.sql.ResultSet;

public class Jdbc2PreparedStatementKey {
    protected String _sql = null;
    protected int _resultSetType = ResultSet.TYPE_FORWARD_ONLY;
    protected int _resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;

    public Jdbc2PreparedStatementKey(String sql) {
        // Trimming makes "SELECT 1 " and "SELECT 1" equal keys; a null sql throws a
        // NullPointerException here.
        _sql = sql.trim();
    }

    public Jdbc2PreparedStatementKey(String sql, int resultSetType, int resultSetConcurrency) {
        _sql = sql.trim();
        _resultSetType = resultSetType;
        _resultSetConcurrency = resultSetConcurrency;
    }

    /**
     * Two keys match only when the SQL, the type and the concurrency all match.
     */
    public boolean equals(Object that) {
        if (that != null && that instanceof Jdbc2PreparedStatementKey) {
            Jdbc2PreparedStatementKey key = (Jdbc2PreparedStatementKey) that;
            return (((null == _sql && null == key._sql) || (_sql.equals(key._sql)))
                && _resultSetType == key._resultSetType
                && _resultSetConcurrency == key._resultSetConcurrency);
        }
        else {
            return false;
        }
    }

    /**
     * Uses only the SQL, so keys that differ just in type or concurrency share a hash bucket and
     * equals tells them apart.
     */
    public int hashCode() {
        return (null == _sql ? 0 : _sql.hashCode());
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("PStmtKey: sql=");
        buf.append(_sql);
        buf.append(", resultSetType=");
        buf.append(_resultSetType);
        buf.append(", resultSetConcurrency=");
        buf.append(_resultSetConcurrency);
        return buf.toString();
    }

    public int getResultSetConcurrency() {
        return _resultSetConcurrency;
    }

    public int getResultSetType() {
        return _resultSetType;
    }

    public String getSql() {
        return _sql;
    }
}
