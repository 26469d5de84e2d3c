/*
 * Checks that FlinkSqlUtil splits a script only at delimiters outside quotes and line comments,
 * and types a statement by its first keyword after comments.
 */
package com.zenrelix.flink;

import com.zenrelix.flink.trans.SqlType;
import com.zenrelix.flink.utils.FlinkSqlUtil;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Splitting Flink SQL scripts into statements and typing them.
 */
class FlinkSqlUtilTest {

    @Test
    void splitsOnTheDelimiterOutsideQuotesAndComments() {
        // The semicolons inside 'a;b', `c;d` and the comment must not split, and the final
        // segments holding only whitespace yield no statement.
        String script = "CREATE TABLE t (a STRING) WITH ('x'='a;b');\n -- one; two\n INSERT INTO t SELECT `c;d` FROM s ;\n\n ;";
        assertArrayEquals(new String[]{"CREATE TABLE t (a STRING) WITH ('x'='a;b')", "-- one; two\n INSERT INTO t SELECT `c;d` FROM s"},
                FlinkSqlUtil.getStatements(script, ";"));
        // A null script gives an empty array, not an exception.
        assertEquals(0, FlinkSqlUtil.getStatements(null, ";").length);
    }

    @Test
    void typesAStatementByItsFirstKeyword() {
        assertEquals(SqlType.INSERT, FlinkSqlUtil.getOperationType("-- copy\n  insert into t select 1"));
        assertEquals(SqlType.UNKNOWN, FlinkSqlUtil.getOperationType("CREATE TABLE t (a INT)"));
        // A statement with no keyword after its comment is UNKNOWN.
        assertEquals(SqlType.UNKNOWN, FlinkSqlUtil.getOperationType("-- only a comment"));
    }
}
