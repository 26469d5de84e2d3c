/*
 * Holds one database's name, comment and schema name together with its tables, for a catalog
 * reader that fills the table list as it walks each database.
 */
package com.zenrelix.flink.catalog.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Identity rests on the database and schema names alone: equals, hashCode and toString ignore the
 * comment and the table list, so two instances holding different tables are still equal.
 */
public class CatalogDatebase {
    /**
     * 数据库名称
     */
    public String dbName;
    /**
     * 数据库注释
     */
    public String databaseComment;
    /**
     * schema的名称
     */
    public String schemaName;

    /**
     * 表数据对象
     */
    public List<CatalogTable> catalogTableList = new ArrayList<>();

    /**
     * Leaves every name null; equals uses Objects.equals, so two unnamed instances compare equal.
     */
    public CatalogDatebase() {
    }

    public CatalogDatebase(String dbName, String schemaName) {
        this.dbName = dbName;
        this.schemaName = schemaName;
    }

    /**
     * Reads the dbName field; the accessor name differs from the field name.
     */
    public String getDatabaseName() {
        return dbName;
    }

    public void setDatabaseName(String dbName) {
        this.dbName = dbName;
    }

    public String getDatabaseComment() {
        return databaseComment;
    }

    public void setDatabaseComment(String databaseComment) {
        this.databaseComment = databaseComment;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public List<CatalogTable> getCatalogTableList() {
        return catalogTableList;
    }

    /**
     * Replaces the list wholesale; a null argument makes later adds through the getter throw
     * NullPointerException.
     */
    public void setCatalogTableList(List<CatalogTable> catalogTableList) {
        this.catalogTableList = catalogTableList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CatalogDatebase catalogDatebase = (CatalogDatebase) o;
        return Objects.equals(dbName, catalogDatebase.dbName) && Objects.equals(schemaName, catalogDatebase.schemaName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dbName, schemaName);
    }

    @Override
    public String toString() {
        return "Datebase{" +
                "dbName='" + dbName + '\'' +
                ", schemaName='" + schemaName + '\'' +
                '}';
    }
}
