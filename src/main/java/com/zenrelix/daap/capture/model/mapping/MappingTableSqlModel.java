/*
 * Holds the three SQL strings built for one mapping table.
 */
package com.zenrelix.daap.capture.model.mapping;

import lombok.Data;

/**
 * 映射表Sql
 *
 */
@Data
public class MappingTableSqlModel {
    private String sourceTableSql;
    private String sinkTableSql;
    private String insertSql;

    /**
     * Replaces Lombok's toString, joining the strings with no separator; a null field prints as
     * "null".
     */
    @Override
    public String toString() {
        return sourceTableSql + sinkTableSql + insertSql;
    }
}
