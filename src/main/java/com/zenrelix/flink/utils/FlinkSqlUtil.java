package com.zenrelix.flink.utils;

import com.zenrelix.flink.trans.SqlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits Flink SQL scripts into statements and tells their kind.
 */
public class FlinkSqlUtil {

    /**
     * The statements of the script, trimmed, without blank ones or ones of comments only. A delimiter
     * inside quotes ('', "", ``) or a -- comment does not split.
     */
    public static String[] getStatements(String script, String delimiter) {
        List<String> statements = new ArrayList<>();
        if (script == null) {
            return new String[0];
        }
        StringBuilder statement = new StringBuilder();
        char quote = 0;
        boolean comment = false;
        for (int i = 0; i < script.length(); i++) {
            char c = script.charAt(i);
            if (comment) {
                comment = c != '\n';
            } else if (quote != 0) {
                quote = c == quote ? 0 : quote;
            } else if (c == '\'' || c == '"' || c == '`') {
                quote = c;
            } else if (script.startsWith("--", i)) {
                comment = true;
            } else if (script.startsWith(delimiter, i)) {
                statements.add(statement.toString());
                statement.setLength(0);
                i += delimiter.length() - 1;
                continue;
            }
            statement.append(c);
        }
        statements.add(statement.toString());
        return statements.stream().map(String::trim).filter(s -> !s.replaceAll("--[^\n]*", "").isBlank()).toArray(String[]::new);
    }

    /**
     * The kind of the statement by its first keyword, after leading -- comments; UNKNOWN for any
     * other.
     */
    public static SqlType getOperationType(String statement) {
        String text = statement.trim();
        while (text.startsWith("--")) {
            int end = text.indexOf('\n');
            text = end < 0 ? "" : text.substring(end + 1).trim();
        }
        String keyword = text.split("[\\s(]", 2)[0].toUpperCase();
        for (SqlType type : SqlType.values()) {
            if (type.name().equals(keyword)) {
                return type;
            }
        }
        return SqlType.UNKNOWN;
    }
}
