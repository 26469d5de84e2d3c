package com.zenrelix.common.database.model.dto;

import lombok.Data;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/**
 * A query to run on a connection, with its parameter values.
 */
@Data
public class PreparedStatementDTO {

    private Connection conn;

    private String sql;

    private List<Object> params;

    public PreparedStatementDTO(Connection conn, String sql, Object... params) {
        this.conn = conn;
        this.sql = sql;
        this.params = Arrays.asList(params);
    }
}
