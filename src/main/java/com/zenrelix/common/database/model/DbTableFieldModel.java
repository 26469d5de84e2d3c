package com.zenrelix.common.database.model;

import com.zenrelix.common.database.model.interfaces.JdbcGetMod;
import lombok.Data;

/**
 * A column of a table of a connected database.
 */
@Data
public class DbTableFieldModel implements JdbcGetMod {

    /**
     * column name
     */
    private String field;

    /**
     * column comment
     */
    private String fieldName;

    /**
     * base type, such as varchar or decimal
     */
    private String dataType;

    /**
     * declared type, such as decimal(10,2) unsigned
     */
    private String columnType;

    /**
     * "255", "10,2", or null
     */
    private String dataLength;

    /**
     * 1 when part of the primary key, else 0
     */
    private Integer primaryKey;

    /**
     * 1 when nullable, else 0
     */
    private Integer allowNull;

    private String defaults;
}
