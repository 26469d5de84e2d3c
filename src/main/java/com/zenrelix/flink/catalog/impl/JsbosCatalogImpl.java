/*
 * Reads database metadata through a Flink JDBC catalog. SyncCatalog only checks its arguments and
 * returns true. getCatalog parses connection properties from JSON into a DbLinkEntity and opens a
 * catalog from that entity's URL and credentials. It then walks each listed database and table,
 * collecting names and comments into CatalogDatebase and CatalogTable objects. No state is kept
 * between calls.
 */
package com.zenrelix.flink.catalog.impl;

import com.alibaba.fastjson.JSONObject;
import com.zenrelix.common.database.model.entity.DbLinkEntity;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.daap.job.DataSourceTypeEnum;
import com.zenrelix.exception.DaapException;
import com.zenrelix.flink.catalog.model.CatalogDatebase;
import com.zenrelix.flink.catalog.model.CatalogTable;
import com.zenrelix.system.base.model.dblink.DbLinkBaseForm;

import java.util.ArrayList;
import java.util.List;

import org.apache.flink.connector.jdbc.catalog.JdbcCatalogUtils;
import org.apache.flink.connector.jdbc.catalog.AbstractJdbcCatalog;
import org.apache.flink.table.api.DataTypes;
import org.apache.flink.table.api.Schema;
import org.apache.flink.table.catalog.CatalogDatabase;
import org.apache.flink.table.catalog.DefaultCatalogTable;
import org.apache.flink.table.catalog.ObjectPath;
import org.apache.flink.table.catalog.exceptions.DatabaseNotExistException;
import org.apache.flink.table.catalog.exceptions.TableNotExistException;

public class JsbosCatalogImpl{

    /**
     * Name and type are required for every type, and the JDBC type also needs non-empty source
     * properties; each failed check throws DaapException with a fixed message, and passing all
     * checks returns true.
     */
    public boolean SyncCatalog(String catalogName,String catalogType,String sourceProperties) throws DaapException{
        if (StringUtils.isEmpty(catalogName,catalogType)){
            throw new DaapException("\u6570\u636e\u5143\u540d\u79f0/\u7c7b\u578b\u4e0d\u80fd\u4e3a\u7a7a");
        }
        if (DataSourceTypeEnum.JDBC.equals(catalogType) && StringUtils.isEmpty(sourceProperties)){
            throw new DaapException("\u6570\u636e\u5e93\u5c5e\u6027\u4e0d\u80fd\u4e3a\u7a7a");
        }
        if (DataSourceTypeEnum.JDBC.equals(catalogType)) {
        }
            return true;
    }

    public void getCatalog(String catalogName, String catalogsProperties) throws DaapException, DatabaseNotExistException, TableNotExistException {
        // catalogsProperties must be JSON that maps onto DbLinkBaseForm; the form is converted to
        // an entity whose database name, user, password and URL are what the catalog connects
        // with.
        JSONObject jsonObject = JSONObject.parseObject(catalogsProperties);
        DbLinkBaseForm dbLinkBaseForm = JsonUtil.getJsonToBean(jsonObject, DbLinkBaseForm.class);
        DbLinkEntity dbLinkEntity = dbLinkBaseForm.getDbLinkEntity(dbLinkBaseForm);
        String defaultDatabase = dbLinkEntity.getDbName();
        String username = dbLinkEntity.getUserName();
        String pwd = dbLinkEntity.getPassword();
        String baseUrl = dbLinkEntity.getUrl();

        // The URL chooses the catalog: MySQL or Postgres.
        AbstractJdbcCatalog jdbcCatalog = JdbcCatalogUtils.createCatalog(ClassLoader.getSystemClassLoader(),catalogName, defaultDatabase, username, pwd, baseUrl);

        // Any exception from getDatabase, listTables or getTable ends the whole walk, because
        // nothing here catches it.
        List<String> listDatabases = jdbcCatalog.listDatabases();
        List<CatalogDatebase> datebaseList = new ArrayList<>();
        // 循环数据库
        for (String dbName:listDatabases) {
            CatalogDatabase database = jdbcCatalog.getDatabase(dbName);
            // The schema name is left null, so databases built here are equal only when their
            // names match.
            CatalogDatebase catalogDatebase = new CatalogDatebase(dbName, null);
            catalogDatebase.setDatabaseComment(database.getComment());
            // 获取数据表list
            List<String> listTables = jdbcCatalog.listTables(dbName);
            for (String tableName:listTables) {
                // 通过对象path获取表相应数据
                ObjectPath objectPath = new ObjectPath(dbName, tableName);
                // The cast requires the catalog to return a DefaultCatalogTable; any other table
                // type throws ClassCastException.
                DefaultCatalogTable table = (DefaultCatalogTable) jdbcCatalog.getTable(objectPath);
                String comment = table.getComment();
                CatalogTable catalogTable = new CatalogTable(tableName, comment);
                // Each table goes into the database's pre-created list, which mirrors the
                // catalog's nesting of tables under databases.
                catalogDatebase.getCatalogTableList().add(catalogTable);
                // 获取列数据
                Schema unresolvedSchema = table.getUnresolvedSchema();
                List<Schema.UnresolvedColumn> columns = unresolvedSchema.getColumns();
                // Only the first column is read, and it must be physical: a table with no columns
                // throws IndexOutOfBoundsException, and a computed or metadata first column throws
                // ClassCastException.
                Schema.UnresolvedPhysicalColumn unresolvedColumn = (Schema.UnresolvedPhysicalColumn) columns.get(0);

                // 主键
                unresolvedSchema.getPrimaryKey();

                Schema.newBuilder().column("name", DataTypes.STRING()).column("age",DataTypes.INT()).build();

            }

            // The database is added only after all of its tables have been read, so a failure on
            // any table leaves it out.
            datebaseList.add(catalogDatebase);

        }
        return;
    }

    public static void main(String[] args) throws Exception {

        new JsbosCatalogImpl();
    }

}
