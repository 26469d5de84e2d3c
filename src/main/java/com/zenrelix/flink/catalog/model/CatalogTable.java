/*
 * Holds a table's name, comment and optional column list.
 */
package com.zenrelix.flink.catalog.model;

import java.util.List;

public class CatalogTable {
    /**
     * 表名称
     */
    public String tableName;
    /**
     * 表注释
     */
    public String tableComment;
    /**
     * 列字段集合
     */
    public List<CatalogField> catalogFieldList;

    /**
     * Column list stays null; getCatalog builds tables this way.
     */
    public CatalogTable(String tableName, String tableComment) {
        this.tableName = tableName;
        this.tableComment = tableComment;
    }

    public CatalogTable(String tableName, String tableComment, List<CatalogField> catalogFieldList) {
        this.tableName = tableName;
        this.tableComment = tableComment;
        this.catalogFieldList = catalogFieldList;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableComment() {
        return tableComment;
    }

    public void setTableComment(String tableComment) {
        this.tableComment = tableComment;
    }

    public List<CatalogField> getCatalogFieldList() {
        return catalogFieldList;
    }

    /**
     * Accepts null and stores the list as given.
     */
    public void setCatalogFieldList(List<CatalogField> catalogFieldList) {
        this.catalogFieldList = catalogFieldList;
    }
}
