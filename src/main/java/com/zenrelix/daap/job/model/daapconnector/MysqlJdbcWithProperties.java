package com.zenrelix.daap.job.model.daapconnector;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * The Flink options of a MySQL JDBC connector's table.
 */
@Data
public class MysqlJdbcWithProperties {
    private String connector;
    private String url;
    private String username;
    private String password;
    private String driver;
    @JSONField(name = "table-name")
    private String tableName;
}
