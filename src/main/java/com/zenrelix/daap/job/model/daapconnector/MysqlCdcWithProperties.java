/*
 * Holds the options of a mysql-cdc table and renders them as the options list of a Flink WITH
 * clause.
 */
package com.zenrelix.daap.job.model.daapconnector;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.stream.Collectors;

/**
 * The Flink options of a MySQL CDC connector's table.
 */
@Data
public class MysqlCdcWithProperties {
    private String connector;
    private String hostname;
    private String port;
    private String username;
    private String password;
    /**
     * fastjson writes this field under database-name, the key the WITH clause uses.
     */
    @JSONField(name = "database-name")
    private String databaseName;
    @JSONField(name = "table-name")
    private String tableName;

    /**
     * The options as a WITH clause: ('connector'='mysql-cdc', 'hostname'='...', ...).
     */
    @Override
    public String toString() {
        // Going through fastjson makes the @JSONField names the keys; null options are dropped and
        // each pair is quoted. With only connector=mysql-cdc and port=3306 set, the result is
        // ('connector'='mysql-cdc', 'port'='3306'). Lombok generates no toString of its own
        // because this one is declared.
        return ((JSONObject) JSON.toJSON(this)).entrySet().stream().filter(e -> e.getValue() != null)
                .map(e -> "'" + e.getKey() + "'='" + e.getValue() + "'").collect(Collectors.joining(", ", "(", ")"));
    }
}
