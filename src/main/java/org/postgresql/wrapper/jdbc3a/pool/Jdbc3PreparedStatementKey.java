/*
 * Pool lookup key that adds result set holdability to the JDBC 2 key, so two keys that differ only
 * in holdability are not equal.
 */
package org.postgresql.wrapper.jdbc3a.pool;

import java.sql.ResultSet;

import org.postgresql.wrapper.jdbc2a.pool.Jdbc2PreparedStatementKey;

public class Jdbc3PreparedStatementKey extends Jdbc2PreparedStatementKey {

    /**
     * Defaults to CLOSE_CURSORS_AT_COMMIT when a constructor is not given it.
     */
    private final int resultsetHoldablity;

    public Jdbc3PreparedStatementKey(String sql) {
        super(sql);
        this.resultsetHoldablity = ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public Jdbc3PreparedStatementKey(String sql, int resultSetType, int resultSetConcurrency) {
        super(sql, resultSetType, resultSetConcurrency);
        this.resultsetHoldablity = ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public Jdbc3PreparedStatementKey(String sql, int resultSetType, int resultSetConcurrency, int resultsetHoldablity) {
        super(sql, resultSetType, resultSetConcurrency);
        this.resultsetHoldablity = resultsetHoldablity;
    }

    public int getResultsetHoldablity() {
        return resultsetHoldablity;
    }

    /**
     * Needs superclass equality, then a Jdbc3PreparedStatementKey with matching holdability. Two
     * keys with the same arguments except HOLD_CURSORS_OVER_COMMIT versus CLOSE_CURSORS_AT_COMMIT
     * compare unequal.
     */
    public boolean equals(Object that) {
        return super.equals(that)
            && (that instanceof Jdbc3PreparedStatementKey)
            && ((Jdbc3PreparedStatementKey)that).resultsetHoldablity == resultsetHoldablity;
    }

    /**
     * Adds holdability to the superclass text.
     */
    public String toString() {
        return super.toString() + ", resultHoldability=" + resultsetHoldablity;
    }

}
