package com.zenrelix.common.database.model.dto;

import com.zenrelix.common.database.model.DataSourceModel;
import com.zenrelix.common.database.source.DbBase;
import lombok.AllArgsConstructor;
import lombok.Data;

import java.sql.Connection;

/**
 * A database type, its connection description and an open connection to it.
 */
@Data
@AllArgsConstructor
public class DbConnDTO {

    private DbBase dbBase;

    private DataSourceModel dbSource;

    private Connection conn;
}
