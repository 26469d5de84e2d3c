/*
 * Manages saved connector records and mirrors the structure of the databases they point to.
 * Connector properties stored as JSON are turned by typeChang into a DataSourceModel. setResource
 * uses that model to open a JDBC connection wrapped in a DbConnDTO, and getListCommon runs the
 * dialect's table-list or field-list query on it. syncDataSource writes what it reads into
 * database, table and field records, copyDataBaseAndTable clones such records under another
 * connector, and the tree and field methods read either those records or the live database.
 * DataTypeChang turns the same properties into ordered Flink SQL connector options, swapping the
 * JDBC and CDC forms, and callers of setResource close the connection in a finally block.
 */
package com.zenrelix.daap.job.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.dynamic.datasource.annotation.DSTransactional;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.common.base.EnabledMarkEnum;
import com.zenrelix.common.database.model.DataSourceModel;
import com.zenrelix.common.database.model.DbTableFieldModel;
import com.zenrelix.common.database.model.DbTableModel;
import com.zenrelix.common.database.model.dto.DbConnDTO;
import com.zenrelix.common.database.model.dto.PreparedStatementDTO;
import com.zenrelix.common.database.model.interfaces.JdbcGetMod;
import com.zenrelix.common.database.sql.SqlBase;
import com.zenrelix.common.database.util.ConnUtil;
import com.zenrelix.common.database.util.DbTypeUtil;
import com.zenrelix.common.database.util.JdbcUtil;
import com.zenrelix.common.exception.DataException;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.ReUtil;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.common.util.UserProvider;
import com.zenrelix.daap.datamodel.entity.DaapDataBaseEntity;
import com.zenrelix.daap.datamodel.entity.DaapDataFieldEntity;
import com.zenrelix.daap.datamodel.entity.DaapDataTableEntity;
import com.zenrelix.daap.datamodel.model.daapdatadatabase.DaapDataBaseCopyModel;
import com.zenrelix.daap.datamodel.model.daapdatadatabase.DaapDataBaseModel;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataFieldModel;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTableCopyModel;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTableModel;
import com.zenrelix.daap.datamodel.service.DaapDataBaseService;
import com.zenrelix.daap.datamodel.service.DaapDataFieldService;
import com.zenrelix.daap.datamodel.service.DaapDataTableService;
import com.zenrelix.daap.job.entity.DaapConnectorEntity;
import com.zenrelix.daap.job.mapper.DaapConnectorMapper;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorPagination;
import com.zenrelix.daap.job.model.daapconnector.DaapConnerctorCopyForm;
import com.zenrelix.daap.job.service.DaapConnectorService;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 数据源接口
 *
 */
@Service
public class DaapConnectorServiceImpl extends ServiceImpl<DaapConnectorMapper, DaapConnectorEntity> implements DaapConnectorService {
    @Autowired
    private UserProvider userProvider;
    /**
     * Stores for the database, table and field records that syncDataSource creates and
     * copyDataBaseAndTable clones; they are linked by connectorId, dataBaseId and tableId.
     */
    @Autowired
    private DaapDataBaseService daapDataBaseService;
    @Autowired
    private DaapDataTableService daapDataTableService;
    @Autowired
    private DaapDataFieldService daapDataFieldService;
    /**
     * The service's own Spring bean; setResource calls typeChang through it instead of on this.
     */
    @Autowired
    private DaapConnectorService daapConnectorService;

    /**
     * Builds one filtered, sorted page of connector records. The name is matched with LIKE, and
     * type and read-only state by equality. Each filter is added only when its value is non-empty,
     * so an empty pagination returns every record, highest id first.
     */
    @Override
    public List<DaapConnectorEntity> getList(DaapConnectorPagination daapConnectorPagination) {
        userProvider.get().getUserId();
        List<String> AllIdList = new ArrayList<>();
        int total = 0;
        int daapDataSourceNum = 0;
        QueryWrapper<DaapConnectorEntity> daapDataSourceQueryWrapper = new QueryWrapper<>();
        if(StringUtils.isNotEmpty(daapConnectorPagination.getDataSourceName())){
            daapDataSourceNum++;
            daapDataSourceQueryWrapper.lambda().like(DaapConnectorEntity::getDataSourceName,daapConnectorPagination.getDataSourceName());
        }
        if(StringUtils.isNotEmpty(daapConnectorPagination.getDataSourceType())){
            daapDataSourceNum++;
            daapDataSourceQueryWrapper.lambda().eq(DaapConnectorEntity::getDataSourceType,daapConnectorPagination.getDataSourceType());
        }
        if(StringUtils.isNotEmpty(daapConnectorPagination.getReadonlyState())){
            daapDataSourceNum++;
            daapDataSourceQueryWrapper.lambda().eq(DaapConnectorEntity::getReadonlyState,daapConnectorPagination.getReadonlyState());
        }
        if(AllIdList.size() > 0){
            daapDataSourceQueryWrapper.lambda().in(DaapConnectorEntity::getId, AllIdList);
        }
        if (StringUtils.isEmpty(daapConnectorPagination.getSidx())) {
            daapDataSourceQueryWrapper.lambda().orderByDesc(DaapConnectorEntity::getId);
        } else {
            // The sort key must be the Java name of a field declared on DaapConnectorEntity. Its
            // @TableField value supplies the column name, so the ORDER BY uses the annotated
            // column rather than sidx itself.
            String sidx = daapConnectorPagination.getSidx();
            try {
                DaapConnectorEntity daapConnectorEntity = new DaapConnectorEntity();
                Field declaredField = daapConnectorEntity.getClass().getDeclaredField(sidx);
                declaredField.setAccessible(true);
                String value = declaredField.getAnnotation(TableField.class).value();
                // Any sort value other than "asc", in any letter case, orders descending; for
                // example "DESC" or "down" both do.
                daapDataSourceQueryWrapper = "asc".equals(daapConnectorPagination.getSort().toLowerCase()) ? daapDataSourceQueryWrapper.orderByAsc(value) : daapDataSourceQueryWrapper.orderByDesc(value);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if((total > 0 && AllIdList.size() > 0) || total == 0) {
            // Page number and size come straight from the pagination. The records and the count
            // total from MyBatis-Plus are handed back through setData, and its result is returned.
            Page<DaapConnectorEntity> page = new Page<>(daapConnectorPagination.getCurrentPage(), daapConnectorPagination.getPageSize());
            IPage<DaapConnectorEntity> resultPage = this.page(page,daapDataSourceQueryWrapper);
            return daapConnectorPagination.setData(resultPage.getRecords(), resultPage.getTotal());
        }else {
            List<DaapConnectorEntity> list = new ArrayList<>();
            return daapConnectorPagination.setData(list, list.size());
        }
    }

    @Override
    public DaapConnectorEntity getInfo(String id) {
        // Matches on the primary key with getOne, so an unknown id yields null rather than an
        // exception.
        QueryWrapper<DaapConnectorEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapConnectorEntity::getId,id);
        return this.getOne(queryWrapper);
    }

    @Override
    public void create(DaapConnectorEntity entity) {
        this.save(entity);
    }

    @Override
    public boolean update(String id, DaapConnectorEntity entity) {
        // The id argument overwrites any id in the body, so updateById targets the record named by
        // the caller.
        entity.setId(id);
        return this.updateById(entity);
    }

    @Override
    public void delete(DaapConnectorEntity entity) {
        // A null entity is ignored rather than treated as an error.
        if (entity!=null) {
            this.removeById(entity.getId());
        }
    }

    /**
     * Runs the dialect's metadata query on the already open connection: the table list when
     * modType is DbTableModel, otherwise the column list of table, which is passed as null only
     * for the table case. Rows are mapped onto modType by JdbcUtil.queryCustomMods. Any exception
     * is rethrown as DataException carrying only its message, and the connection stays open for
     * the caller to close.
     */
    private <T extends JdbcGetMod> List<T> getListCommon(String table, Class<T> modType, DbConnDTO connDTO) throws DataException {
        try {
            Connection conn = connDTO.getConn();
            SqlBase sqlBase = connDTO.getDbBase().getSqlBase();
            PreparedStatementDTO preparedStatementDTO = null;
            if (modType == DbTableModel.class) {
                preparedStatementDTO = sqlBase.getTableListPSD(conn, connDTO.getDbSource());
            } else {
                preparedStatementDTO = sqlBase.getFieldListPSD(conn,table, connDTO.getDbSource());
            }
            return JdbcUtil.queryCustomMods(preparedStatementDTO, modType);
        } catch (Exception e) {
            throw new DataException(e.getMessage());
        }
    }

    /**
     * 同步该数据源数据表结构
     * @return
     */
    @Override
    @DSTransactional
    public boolean syncDataSource(String dataSourceId) throws DataException {
        // Opens the live connection first, then records the source database, each of its tables
        // and each column under this connector inside one @DSTransactional transaction. The
        // connection is closed in the finally block whatever happens.
        DaapConnectorEntity dataSourceEntity = this.getInfo(dataSourceId);
        DbConnDTO connDTO = this.setResource(dataSourceEntity);
        try {
            // Counting the connector's existing database records whose name contains the source
            // name picks the copy suffix. For example, source "sales" with stored "sales" and
            // "sales_copy1" gives 2, so the new record is "sales_copy2". The match is by
            // substring, so "sales_old" counts too.
            List<DaapDataBaseEntity> databaseList = daapDataBaseService.getByConnectorId(dataSourceEntity.getId());
            int databaseNum = 0;
            String dbName = connDTO.getDbSource().getDbName();
            for (DaapDataBaseEntity databaseModel : databaseList) {
                if (databaseModel.getDbName().contains(connDTO.getDbSource().getDbName())) {
                    databaseNum++;
                }
            }
            if(databaseNum > 0){
                dbName = connDTO.getDbSource().getDbName()+"_copy"+databaseNum;
            }
            // The new database record carries the connector's display name and is enabled. Its id
            // becomes the parent id of the table records below.
            DaapDataBaseEntity daapDataBaseEntity = new DaapDataBaseEntity(RandomUtil.uuId(), dataSourceEntity.getId(), dbName, connDTO.getDbSource().getDbSchema(),
                    dataSourceEntity.getDataSourceName(), EnabledMarkEnum.ENABLE.getCode());
            daapDataBaseService.create(daapDataBaseEntity);
            List<DbTableModel> tableModelList = this.getListCommon(null, DbTableModel.class, connDTO);
            // Table sort codes start at 20 and step by 10, so the third table gets 40; field sort
            // codes restart at 20 inside each table.
            int sortCode = 10;
            for (DbTableModel dbTableModel : tableModelList) {
                sortCode = sortCode + 10;
                // Each table costs one more metadata query on the same connection to read its
                // columns.
                List<DbTableFieldModel> fieldModelList = this.getListCommon(dbTableModel.getTable(), DbTableFieldModel.class, connDTO);
                String tableId = RandomUtil.uuId();
                DaapDataTableEntity dataTableEntity = new DaapDataTableEntity(tableId, daapDataBaseEntity.getId(), dbTableModel.getTable(), dbTableModel.getTableComment(), sortCode, EnabledMarkEnum.ENABLE.getCode());
                daapDataTableService.create(dataTableEntity);
                int fieldSortCode = 10;
                for (DbTableFieldModel dbTableFieldModel : fieldModelList) {
                    fieldSortCode = fieldSortCode + 10;
                    // Copies the column's name, type, comment, primary-key flag, nullability and
                    // default; the argument passed as null is left unset.
                    DaapDataFieldEntity dataFieldEntity = new DaapDataFieldEntity(RandomUtil.uuId(), tableId, dbTableFieldModel.getField(), dbTableFieldModel.getColumnType(),
                            null, dbTableFieldModel.getFieldName(), dbTableFieldModel.getPrimaryKey(),dbTableFieldModel.getAllowNull(),
                            dbTableFieldModel.getDefaults(), fieldSortCode, EnabledMarkEnum.ENABLE.getCode());
                    daapDataFieldService.save(dataFieldEntity);
                }
            }
        } finally {
            // Hutool's IoUtil.close closes quietly, so an error on close does not replace an
            // exception thrown above.
            IoUtil.close(connDTO.getConn());
        }
        return true;
    }

    /**
     * Turns stored connector properties into a DataSourceModel and opens a connection. Non-empty
     * JSON is normalised by typeChang and serialised back, so both paths end in the same JsonUtil
     * read. The returned DbConnDTO holds the dialect chosen by DbTypeUtil, the model and an open
     * connection that the caller must close. Connection failures arrive as DataException with the
     * message only.
     */
    private DbConnDTO setResource(DaapConnectorEntity dataSourceEntity) throws DataException {
        String dataSourceProperties = dataSourceEntity.getDataSourceProperties();
        DataSourceModel dataSourceModel = new DataSourceModel();
        if (StringUtils.isNotEmpty(dataSourceProperties)) {
            JSONObject jsonObject = JSONObject.parseObject(dataSourceProperties);
            String type = dataSourceEntity.getDataSourceType();
            dataSourceModel = daapConnectorService.typeChang(jsonObject, type);
            dataSourceProperties = JSON.toJSONString(dataSourceModel);
        }
        DataSourceModel dbSourceOrDbLink = JsonUtil.getJsonToBean(dataSourceProperties, DataSourceModel.class);
        try {
            return new DbConnDTO(DbTypeUtil.getDb(dbSourceOrDbLink), dbSourceOrDbLink, ConnUtil.getConn(dbSourceOrDbLink));
        } catch (Exception e) {
            throw new DataException(e.getMessage());
        }
    }

    /**
     * 获取仅支持jdbc的数据源数据表
     * @return
     */
    @Override
    public List<DaapDataBaseModel> getDbTableList(String dataConnectorId) throws DataException {
        // Reads the tables live from the connector's database instead of from stored records. It
        // returns a single database node whose children are those tables.
        List<DaapDataBaseModel> dataBaseModels = new ArrayList<>();
        DaapConnectorEntity dataSourceEntity = this.getInfo(dataConnectorId);
        DbConnDTO connDTO = this.setResource(dataSourceEntity);
        DaapDataBaseModel dataBaseModel = new DaapDataBaseModel(connDTO.getDbSource().getDbName(), connDTO.getDbSource().getDbSchema());
        List<DbTableModel> tableModelList;
        try {
            tableModelList = this.getListCommon(null, DbTableModel.class, connDTO);
        } finally {
            // The connection is closed before the models are built, because only the fetched list
            // is needed after this point.
            IoUtil.close(connDTO.getConn());
        }
        List<DaapDataTableModel> dataTables = new ArrayList<>();
        for (DbTableModel dbTableModel : tableModelList) {
            DaapDataTableModel dataTableModel = new DaapDataTableModel();
            dataTableModel.setParentId(dataBaseModel.getId());
            // Live tables have no record id, so the table name serves as both id and label.
            dataTableModel.setId(dbTableModel.getTable());
            dataTableModel.setName(dbTableModel.getTable());
            dataTableModel.setTableComment(dbTableModel.getTableComment());
            dataTables.add(dataTableModel);
        }
        dataBaseModel.setDataTableModels(dataTables);
        dataBaseModels.add(dataBaseModel);
        return dataBaseModels;
    }

    /**
     * 通过数据源id获取库表树结构数据表
     * @param connectorId
     * @return
     * @throws DataException
     */
    @Override
    public List<DaapDataBaseModel> getDbTableListByConnectorId(String connectorId) throws DataException {
        // Builds the database-to-table tree from stored records only, without contacting the
        // source. A connector with no database records gives an empty list, and a database without
        // tables gets an empty child list.
        List<DaapDataBaseEntity> dataBaseList = daapDataBaseService.getByConnectorId(connectorId);
        List<DaapDataBaseModel> dataBaseModels = new ArrayList<>();
        if(dataBaseList.size() > 0){
            for (DaapDataBaseEntity dataBaseInfo : dataBaseList) {
                DaapDataBaseModel daapDataBaseModel = new DaapDataBaseModel();
                List<DaapDataTableModel> dataTables = new ArrayList<>();
                List<DaapDataTableEntity> dataTableList = daapDataTableService.getListByDataBaseId(dataBaseInfo.getId());
                if(dataTableList.size() > 0){
                    for (DaapDataTableEntity dataTableInfo : dataTableList) {
                        DaapDataTableModel dataTableModel = new DaapDataTableModel();
                        // parentId links each node to the level above: a table points to its
                        // database id, and a database points to its connector id.
                        dataTableModel.setParentId(dataTableInfo.getDataBaseId());
                        dataTableModel.setId(dataTableInfo.getId());
                        dataTableModel.setName(dataTableInfo.getTableName());
                        dataTableModel.setTableComment(dataTableInfo.getTableComment());
                        dataTableModel.setIcon("ym-custom ym-custom-table");
                        dataTables.add(dataTableModel);
                    }
                }
                daapDataBaseModel.setId(dataBaseInfo.getId());
                daapDataBaseModel.setParentId(dataBaseInfo.getConnectorId());
                daapDataBaseModel.setName(dataBaseInfo.getDbName());
                daapDataBaseModel.setSchemaName(dataBaseInfo.getSchemaName());
                daapDataBaseModel.setIcon("ym-custom ym-custom-database");
                daapDataBaseModel.setDataTableModels(dataTables);
                dataBaseModels.add(daapDataBaseModel);
            }
        }
        return dataBaseModels;
    }

    /**
     * 获取仅支持jdbc的数据表字段
     * @param dataSourceId
     * @return
     */
    @Override
    public List<DaapDataFieldModel> getDbTableFieldList(String dataSourceId,String tableName) throws DataException {
        // Reads the columns of tableName live from the connector's database, closing the
        // connection before mapping.
        DaapConnectorEntity dataSourceEntity = this.getInfo(dataSourceId);
        DbConnDTO connDTO = this.setResource(dataSourceEntity);
        List<DbTableFieldModel> tableFieldModels;
        try {
            tableFieldModels = this.getListCommon(tableName, DbTableFieldModel.class, connDTO);
        } finally {
            IoUtil.close(connDTO.getConn());
        }
        List<DaapDataFieldModel> fieldModels = new ArrayList<>();
        for (DbTableFieldModel tableFieldModel : tableFieldModels) {
            DaapDataFieldModel dataFieldModel = new DaapDataFieldModel();
            // In the metadata model, field holds the column name and fieldName holds the column
            // comment, so the two change roles here.
            dataFieldModel.setFieldName(tableFieldModel.getField());
            dataFieldModel.setFieldComment(tableFieldModel.getFieldName());
            dataFieldModel.setDataType(tableFieldModel.getDataType());
            dataFieldModel.setDataLength(tableFieldModel.getDataLength());
            dataFieldModel.setAllowNull(tableFieldModel.getAllowNull());
            dataFieldModel.setPrimaryKey(tableFieldModel.getPrimaryKey());
            dataFieldModel.setDefaultValue(tableFieldModel.getDefaults());
            fieldModels.add(dataFieldModel);
        }
        return fieldModels;
    }

    /**
     * 数据源前端参数转后段sql参数格式
     * @param dataSourceProperties
     * @param type
     * @return
     * @throws RuntimeException
     */
    @Override
    public DataSourceModel typeChang(JSONObject dataSourceProperties, String type) throws RuntimeException {
        // Normalises form properties into a DataSourceModel. JDBC types parse host, port and
        // database name out of the url, while CDC types take them from separate keys. A type
        // containing neither text gives an empty model.
        DataSourceModel dataSourceModel = new DataSourceModel();
        if(StringUtils.isNotEmpty(type) && type.contains("JDBC")){
            String[] strArry = new String[3];
            String dbName = "";
            String url = dataSourceProperties.getString("url");
            switch (type){
                case "MySQL-JDBC":
                    // The type's default port follows the URL's own, for a URL that has none.
                    strArry = (StringUtils.substringBetween(url, "jdbc:mysql://", "/") + ":3306").split(":");
                    dataSourceModel.setDbType("MySQL");
                    // The text after the last "/", cut at any "?", is the database name; for
                    // example "shop?useSSL=false" becomes "shop".
                    dbName = StringUtils.substringAfterLast(url,"/");
                    if(dbName.contains("?")){
                        dbName = StringUtils.substringBefore(dbName,"?");
                    }
                    break;
                case "Oracle-JDBC":
                    // Oracle URLs use host:port:SID with no default port. For example,
                    // "jdbc:oracle:thin:@db-host:1521:ORCL" splits into db-host, 1521 and ORCL,
                    // and ORCL becomes the database name. The schema is the login user.
                    strArry = StringUtils.substringAfter(url, "@").split(":");
                    dataSourceModel.setDbType("Oracle");
                    dataSourceModel.setDbSchema(dataSourceProperties.getString("username"));
                    dbName = strArry[2];
                    if(dbName.contains("?")){
                        dbName = StringUtils.substringBefore(dbName,"?");
                    }
                    break;
                case "PostgreSQL-JDBC":
                    // PostgreSQL is parsed like MySQL, with 5432 as the default port, and also
                    // takes the login user as its schema.
                    strArry = (StringUtils.substringBetween(url, "jdbc:postgresql://", "/") + ":5432").split(":");
                    dataSourceModel.setDbType("PostgreSQL");
                    dataSourceModel.setDbSchema(dataSourceProperties.getString("username"));
                    dbName = StringUtils.substringAfterLast(url,"/");
                    if(dbName.contains("?")){
                        dbName = StringUtils.substringBefore(dbName,"?");
                    }
                    break;
                case "SQLServer-JDBC":
                    // SQL Server puts its properties after ";", so host and port end at the first
                    // semicolon, with 1433 as the default port.
                    strArry = (StringUtils.substringBetween(url, "jdbc:sqlserver://", ";") + ":1433").split(":");
                    dataSourceModel.setDbType("SQLServer");
                    dbName = ReUtil.get("(?i);(?:databaseName|database)=([^;]*)", url, 1);
                    break;
                // An unlisted JDBC type leaves strArry holding nulls, so the port parse below
                // throws NumberFormatException.
                default:
                    break;
            }
            dataSourceModel.setDbName(dbName);
            dataSourceModel.setHost(strArry[0]);
            // The port must be numeric text; anything else throws NumberFormatException out of
            // this method.
            dataSourceModel.setPort(Integer.parseInt(strArry[1]));
            dataSourceModel.setUserName(dataSourceProperties.getString("username"));
            dataSourceModel.setPassword(dataSourceProperties.getString("password"));
        } else if(StringUtils.isNotEmpty(type) && type.contains("CDC")){
            switch (type){
                case "MySQL-CDC":
                    dataSourceModel.setDbType("MySQL");
                    break;
                case "Oracle-CDC":
                    dataSourceModel.setDbType("Oracle");
                    break;
                case "PostgreSQL-CDC":
                    dataSourceModel.setDbType("PostgreSQL");
                    break;
                case "SQLServer-CDC":
                    dataSourceModel.setDbType("SQLServer");
                    break;
                default:
                    break;
            }
            // The name is read from "database-name", falling back to "database_name" when that
            // value is empty.
            dataSourceModel.setDbName(StringUtils.isNotEmpty(dataSourceProperties.getString("database-name"))?
                    dataSourceProperties.getString("database-name"):dataSourceProperties.getString("database_name"));
            dataSourceModel.setHost(dataSourceProperties.getString("hostname"));
            dataSourceModel.setPort(Integer.parseInt(dataSourceProperties.getString("port")));
            dataSourceModel.setUserName(dataSourceProperties.getString("username"));
            dataSourceModel.setPassword(dataSourceProperties.getString("password"));
        }
        return dataSourceModel;
    }

    /**
     * 数据源前端参数转flink sql参数格式
     * @param dataSourceProperties
     * @param type
     * @return
     * @throws RuntimeException
     */
    @Override
    public LinkedHashMap<String, String> DataTypeChang(JSONObject dataSourceProperties, String type) throws RuntimeException {
        // Produces connector options that swap the source's form: a JDBC source is described for
        // the matching CDC connector, and a CDC source for the jdbc connector. The LinkedHashMap
        // keeps options in insertion order, with connector first. A type containing neither JDBC
        // nor CDC gives an empty map.
        LinkedHashMap<String, String> resultMap = new LinkedHashMap<>();
        if(StringUtils.isNotEmpty(type) && type.contains("JDBC")) {
            String[] strArry = new String[3];
            String dbName = "";
            String url = dataSourceProperties.getString("url");
            switch (type) {
                // URL parsing here matches typeChang, so its worked examples hold; the port,
                // however, stays text and is not parsed.
                case "MySQL-JDBC":
                    // The type's default port follows the URL's own, for a URL that has none.
                    strArry = (StringUtils.substringBetween(url, "jdbc:mysql://", "/") + ":3306").split(":");
                    resultMap.put("connector", "mysql-cdc");
                    dbName = StringUtils.substringAfterLast(url,"/");
                    if(dbName.contains("?")){
                        dbName = StringUtils.substringBefore(dbName,"?");
                    }
                    break;
                case "Oracle-JDBC":
                    strArry = StringUtils.substringAfter(url, "@").split(":");
                    resultMap.put("connector", "oracle-cdc");
                    resultMap.put("schema-name", dataSourceProperties.getString("username"));
                    dbName = strArry[2];
                    if(dbName.contains("?")){
                        dbName = StringUtils.substringBefore(dbName,"?");
                    }
                    break;
                case "PostgreSQL-JDBC":
                    strArry = (StringUtils.substringBetween(url, "jdbc:postgresql://", "/") + ":5432").split(":");
                    resultMap.put("connector", "postgres-cdc");
                    resultMap.put("schema-name", dataSourceProperties.getString("username"));
                    dbName = StringUtils.substringAfterLast(url,"/");
                    if(dbName.contains("?")){
                        dbName = StringUtils.substringBefore(dbName,"?");
                    }
                    break;
                case "SQLServer-JDBC":
                    strArry = (StringUtils.substringBetween(url, "jdbc:sqlserver://", ";") + ":1433").split(":");
                    resultMap.put("connector", "sqlserver-cdc");
                    dbName = ReUtil.get("(?i);(?:databaseName|database)=([^;]*)", url, 1);
                    break;
                // Here an unlisted JDBC type puts null hostname and port values into the map
                // instead of failing.
                default:
                    break;
            }
            resultMap.put("hostname", strArry[0]);
            resultMap.put("port", strArry[1]);
            resultMap.put("username", dataSourceProperties.getString("username"));
            resultMap.put("password", dataSourceProperties.getString("password"));
            // table-name passes through unchanged, while database-name is the name parsed from the
            // URL.
            resultMap.put("table-name", dataSourceProperties.getString("table-name"));
            resultMap.put("database-name", dbName);
        } else if(StringUtils.isNotEmpty(type) && type.contains("CDC")) {
            resultMap.put("connector", "jdbc");
            StringBuilder sb = new StringBuilder();
            switch (type) {
                case "MySQL-CDC":
                    sb.append("jdbc:mysql://").append(dataSourceProperties.getString("hostname")).append(":")
                            .append(dataSourceProperties.getString("port")).append("/").append(dataSourceProperties.getString("database-name"));
                    break;
                case "Oracle-CDC":
                    // Oracle uses the thin form with ":" before the SID. Oracle and SQL Server are
                    // the only types that also set a driver class.
                    sb.append("jdbc:oracle:thin:@").append(dataSourceProperties.getString("hostname")).append(":")
                            .append(dataSourceProperties.getString("port")).append(":").append(dataSourceProperties.getString("database-name"));
                    resultMap.put("driver", "oracle.jdbc.driver.OracleDriver");
                    break;
                case "PostgreSQL-CDC":
                    sb.append("jdbc:postgresql://").append(dataSourceProperties.getString("hostname")).append(":")
                            .append(dataSourceProperties.getString("port")).append("/").append(dataSourceProperties.getString("database-name"));
                    break;
                case "SQLServer-CDC":
                    sb.append("jdbc:sqlserver://").append(dataSourceProperties.getString("hostname")).append(":")
                            .append(dataSourceProperties.getString("port")).append(";DatabaseName=").append(dataSourceProperties.getString("database-name"));
                    resultMap.put("driver", "com.microsoft.sqlserver.jdbc.SQLServerDriver");
                    break;
                default:
                    // An unlisted CDC type leaves the builder empty, so url is "".
                    break;
            }
            resultMap.put("url", sb.toString());
            resultMap.put("username", dataSourceProperties.getString("username"));
            resultMap.put("password", dataSourceProperties.getString("password"));
            resultMap.put("table-name", dataSourceProperties.getString("table-name"));
        }
        return resultMap;
    }

    /**
     * 复制数据源下的库表结构
     * @param daapConnerctorCopyForm
     * @return
     * @throws RuntimeException
     */
    @Override
    @DSTransactional
    public int copyDataBaseAndTable(DaapConnerctorCopyForm daapConnerctorCopyForm) throws RuntimeException {
        // Clones stored database records, with their listed tables and all their fields, under the
        // connector named by the form id. It returns how many databases were copied, and an empty
        // list returns 0 without writes. All writes share one @DSTransactional transaction.
        int saveNum = 0;
        List<DaapDataBaseCopyModel> daapDataBaseList = daapConnerctorCopyForm.getDaapDataBaseList();
        if(daapDataBaseList.size() < 1){
            return saveNum;
        }
        for (DaapDataBaseCopyModel daapDataBaseCopyModel : daapDataBaseList) {
            String dataBaseId = RandomUtil.uuId();
            // The source record is loaded and reused. Giving it a new id and the target connector
            // before save makes save insert a new row, and the source row is left as it was.
            DaapDataBaseEntity daapDataBaseEntity = daapDataBaseService.getInfo(daapDataBaseCopyModel.getId());
            daapDataBaseEntity.setId(dataBaseId);
            daapDataBaseEntity.setConnectorId(daapConnerctorCopyForm.getId());
            // The copy suffix counts the target connector's database names that contain this name,
            // as in syncDataSource. For example, copying "sales" into a connector that already
            // holds "sales" yields "sales_copy1".
            List<DaapDataBaseEntity> databaseList = daapDataBaseService.getByConnectorId(daapConnerctorCopyForm.getId());
            int databaseNum = 0;
            for (DaapDataBaseEntity databaseModel : databaseList) {
                if (databaseModel.getDbName().contains(daapDataBaseEntity.getDbName())) {
                    databaseNum++;
                }
            }
            if (databaseNum > 0) {
                daapDataBaseEntity.setDbName(daapDataBaseEntity.getDbName() + "_copy" + databaseNum);
            }
            daapDataBaseService.save(daapDataBaseEntity);
            // Only the tables listed in the copy model are copied, not every table of the source
            // database.
            List<DaapDataTableCopyModel> daapDataTableList = daapDataBaseCopyModel.getDataTableModelsList();
            if(daapDataTableList.size() > 0){
                for (DaapDataTableCopyModel daapDataTableCopyModel : daapDataTableList) {
                    // The source table id comes from the copy model, not from the loaded entity
                    // that gets a new id below, and it drives the field lookup.
                    String oldDaapDataTableId = daapDataTableCopyModel.getId();
                    String dataTableId = RandomUtil.uuId();
                    DaapDataTableEntity daapDataTableEntity = daapDataTableService.getInfo(daapDataTableCopyModel.getId());
                    daapDataTableEntity.setId(dataTableId);
                    daapDataTableEntity.setDataBaseId(dataBaseId);
                    daapDataTableService.save(daapDataTableEntity);
                    List<DaapDataFieldEntity> daapDataFieldList = daapDataFieldService.getFieldsByTable(oldDaapDataTableId);
                    if(daapDataFieldList.size() > 0){
                        for (DaapDataFieldEntity fieldEntity : daapDataFieldList) {
                            // Each field gets a fresh id and is repointed to the copied table, so
                            // the source fields stay with the original table.
                            fieldEntity.setId(RandomUtil.uuId());
                            fieldEntity.setTableId(dataTableId);
                            daapDataFieldService.save(fieldEntity);
                        }
                    }
                }
            }
            // The count rises once per database, however many tables or fields it had.
            saveNum++;
        }
        return saveNum;
    }
}
