package com.zenrelix.common.database.model;

import lombok.Data;

/**
 * The connection description of a database: its type (MySQL, PostgreSQL, Oracle or SQLServer),
 * where it is, which database and schema, and the account.
 */
@Data
public class DataSourceModel {

    private String dbType;

    private String host;

    private Integer port;

    private String dbName;

    private String dbSchema;

    private String userName;

    private String password;
}
