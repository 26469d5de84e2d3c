/*
 * Manages table metadata records for the data model and runs DDL on the physical tables they
 * describe. The query and CRUD methods work only on metadata rows through MyBatis-Plus.
 * creatTable, deleteRealTable and updateCreatTable each look up the database record, then its
 * connector, and read username, password and url from the connector's data source properties,
 * which are converted first for CDC types. Each then opens a JDBC connection and executes one
 * statement. Removing a metadata row and dropping the real table are separate calls, so a caller
 * that wants both must invoke delete and deleteRealTable itself.
 */
package com.zenrelix.daap.datamodel.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.common.util.UserProvider;
import com.zenrelix.daap.datamodel.entity.DaapDataBaseEntity;
import com.zenrelix.daap.datamodel.entity.DaapDataFieldEntity;
import com.zenrelix.daap.datamodel.entity.DaapDataTableEntity;
import com.zenrelix.daap.datamodel.mapper.DaapDataTableMapper;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTableCrForm;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTablePagination;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTableUpForm;
import com.zenrelix.daap.datamodel.service.DaapDataBaseService;
import com.zenrelix.daap.datamodel.service.DaapDataFieldService;
import com.zenrelix.daap.datamodel.service.DaapDataTableService;
import com.zenrelix.daap.job.entity.DaapConnectorEntity;
import com.zenrelix.daap.job.service.DaapConnectorService;
import com.zenrelix.daap.utils.JdbcSqlUtils;
import com.zenrelix.daap.utils.JdbcUtils;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 数据模型
 */
@Service
public class DaapDataTableServiceImpl extends ServiceImpl<DaapDataTableMapper, DaapDataTableEntity> implements DaapDataTableService {

    @Autowired
    private UserProvider userProvider;
    @Autowired
    private DaapDataFieldService daapDataFieldService;
    @Autowired
    private DaapDataBaseService daapDataBaseService;
    @Autowired
    private DaapConnectorService daapConnectorService;

    @Override
    public List<DaapDataTableEntity> getList(DaapDataTablePagination daapDataTablePagination) {
        String userId = userProvider.get().getUserId();
        List<String> AllIdList = new ArrayList<>();
        int total = 0;
        int daapDataTableNum=0;
        QueryWrapper<DaapDataTableEntity> daapDataTableQueryWrapper = new QueryWrapper<>();

        // The table name is matched as a substring (SQL LIKE with wildcards on both sides), so
        // 'ord' matches both 'orders' and 'sys_order_log'.
        if(StringUtils.isNotEmpty(daapDataTablePagination.getTableName())){
            ++daapDataTableNum;
            daapDataTableQueryWrapper.lambda().like(DaapDataTableEntity::getTableName,daapDataTablePagination.getTableName());
        }
        if (StringUtils.isNotEmpty(daapDataTablePagination.getDatabaseId())) {
            ++daapDataTableNum;
            // The database id filter also uses LIKE, not equality, so it matches any stored id
            // containing the given text.
            daapDataTableQueryWrapper.lambda().like(DaapDataTableEntity::getDataBaseId, daapDataTablePagination.getDatabaseId());
        }
        if (AllIdList.size() > 0) {
            daapDataTableQueryWrapper.lambda().in(DaapDataTableEntity::getId, AllIdList);
        }

        // Without a sort column, rows come back ordered by table name, descending.
        if (StringUtils.isEmpty(daapDataTablePagination.getSidx())) {
            daapDataTableQueryWrapper.lambda().orderByDesc(DaapDataTableEntity::getTableName);
        } else {
            try {
                String sidx = daapDataTablePagination.getSidx();
                DaapDataTableEntity daapDataTableEntity = new DaapDataTableEntity();
                // sidx must be the Java field name on the entity, not a column name; the column
                // used in ORDER BY is read from that field's @TableField value. A name that is not
                // a declared field throws NoSuchFieldException, which is logged below and leaves
                // the query with no ordering.
                Field declaredField = daapDataTableEntity.getClass().getDeclaredField(sidx);
                declaredField.setAccessible(true);
                String value = declaredField.getAnnotation(TableField.class).value();
                // getSort must be non-null whenever sidx is set. Only 'asc' in any letter case
                // sorts ascending: 'ASC' gives ascending, while 'desc', 'x' or an empty string all
                // give descending.
                daapDataTableQueryWrapper = "asc".equals(daapDataTablePagination.getSort().toLowerCase()) ? daapDataTableQueryWrapper.orderByAsc(value)
                        : daapDataTableQueryWrapper.orderByDesc(value); // 排序
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if ((total > 0 && AllIdList.size() > 0)||total==0) {
            // Page number and size come straight from the request. MyBatis-Plus runs the count and
            // the limited select, and the records plus the overall row count are handed to the
            // pagination object, whose setData return value is the result.
            Page<DaapDataTableEntity> page = new Page<>(daapDataTablePagination.getCurrentPage(), daapDataTablePagination.getPageSize());
            IPage<DaapDataTableEntity> resultPage = this.page(page, daapDataTableQueryWrapper);
            return daapDataTablePagination.setData(resultPage.getRecords(), resultPage.getTotal());
        } else {

            List<DaapDataTableEntity> list = new ArrayList<>();
            return daapDataTablePagination.setData(list, list.size());
        }
    }

    @Override
    public List<DaapDataTableEntity> getListByDataBaseId(String dataBaseId) {
            QueryWrapper<DaapDataTableEntity> queryWrapper=new QueryWrapper<>();
            // Exact match on database id: returns every metadata table registered for that
            // database, or an empty list.
            queryWrapper.lambda().eq(DaapDataTableEntity::getDataBaseId,dataBaseId);
        return this.list(queryWrapper);
    }

    @Override
    public DaapDataTableEntity getListByDataBaseId(String dataBaseId, String tableName) {
        QueryWrapper<DaapDataTableEntity> queryWrapper=new QueryWrapper<>();
        // Both conditions are ANDed. getOne returns null when nothing matches and, with
        // MyBatis-Plus defaults, throws if the id and name pair occurs on more than one row.
        queryWrapper.lambda().eq(DaapDataTableEntity::getDataBaseId,dataBaseId);
        queryWrapper.lambda().eq(DaapDataTableEntity::getTableName,tableName);
        return this.getOne(queryWrapper);
    }

    @Override
    public DaapDataTableEntity getInfo(String id) {
            QueryWrapper<DaapDataTableEntity> queryWrapper=new QueryWrapper<>();
            queryWrapper.lambda().eq(DaapDataTableEntity::getId,id);
        return this.getOne(queryWrapper);
    }

    @Override
    public void create(DaapDataTableEntity entity) {
        this.save(entity);
    }

    @Override
    public boolean update(String id, DaapDataTableEntity entity) {
        // The id argument overwrites any id already on the entity, so the row updated is the one
        // named by id. updateById returns false when no row has that id.
        entity.setId(id);
        return this.updateById(entity);
    }

    @Override
    public void delete(DaapDataTableEntity entity) {
        // A null entity is ignored. Only the metadata row is removed; the physical table is
        // untouched.
        if(entity != null) {
            this.removeById(entity.getId());
        }
    }

    @Override
    public List<DaapDataFieldEntity> getDaapDataFieldList(String id) {
        QueryWrapper<DaapDataFieldEntity> queryWrapper=new QueryWrapper<>();
        // A table's columns are the field records whose tableId equals the table id.
        queryWrapper.lambda().eq(DaapDataFieldEntity::getTableId,id);
        return daapDataFieldService.list(queryWrapper);
    }

    @Override
    public void creatTable(DaapDataTableCrForm daapDataTableCrForm) throws Exception {
        //获取库信息
        DaapDataBaseEntity daapDataBaseEntity=daapDataBaseService.getInfo(daapDataTableCrForm.getDatabaseId());
        //获取连接器信息
        DaapConnectorEntity daapConnectorEntity=daapConnectorService.getInfo(daapDataBaseEntity.getConnectorId());
        //JDBC连接
        LinkedHashMap<String,String> resultMap = new LinkedHashMap<>();
        // The connector stores its connection settings as a JSON string; the username, password
        // and url keys are read from it below.
        JSONObject dataSourceProperties = JSON.parseObject(daapConnectorEntity.getDataSourceProperties());
        // For source types containing 'CDC', DataTypeChang translates the properties into a flat
        // map, which is re-parsed as JSON so the same three keys can be read whatever the source
        // type.
        if(daapConnectorEntity.getDataSourceType().contains("CDC")){
            resultMap= daapConnectorService.DataTypeChang(dataSourceProperties,daapConnectorEntity.getDataSourceType());
            dataSourceProperties = JSON.parseObject(JSON.toJSONString(resultMap));
        }
        Connection conn =JdbcUtils.getConn(dataSourceProperties.getString("username"),dataSourceProperties.getString("password"),dataSourceProperties.getString("url"));
        // A null connection is reported by the exception in the else branch, and no DDL is
        // attempted.
        if (conn!=null){
            Statement stmt = conn.createStatement();
            // The finally block closes the statement and then the connection, whether or not the
            // DDL succeeds.
            try {
                // The CREATE TABLE text comes from JdbcSqlUtils, given the connector's source type
                // and the form's table definition.
                String sql = JdbcSqlUtils.CreatTableSqlString(daapConnectorEntity.getDataSourceType(),daapDataTableCrForm);
                stmt.executeUpdate(sql);
            } finally {
                stmt.close();
                conn.close();
            }
        }else {
            throw  new Exception("请检查数据源链接配置");
        }
    }

    @Override
    public void deleteRealTable(DaapDataTableEntity entity) throws Exception {
        //获取库信息
        DaapDataBaseEntity daapDataBaseEntity=daapDataBaseService.getInfo(entity.getDataBaseId());
        //获取连接器信息
        DaapConnectorEntity daapConnectorEntity=daapConnectorService.getInfo(daapDataBaseEntity.getConnectorId());
        //JDBC连接
        LinkedHashMap<String,String> resultMap = new LinkedHashMap<>();
        JSONObject dataSourceProperties = JSON.parseObject(daapConnectorEntity.getDataSourceProperties());
        if(daapConnectorEntity.getDataSourceType().contains("CDC")){
            resultMap= daapConnectorService.DataTypeChang(dataSourceProperties,daapConnectorEntity.getDataSourceType());
            dataSourceProperties = JSON.parseObject(JSON.toJSONString(resultMap));
        }
        Connection conn =JdbcUtils.getConn(dataSourceProperties.getString("username"),dataSourceProperties.getString("password"),dataSourceProperties.getString("url"));
        if (conn!=null){
            Statement stmt = conn.createStatement();
            try {
                // Quoting follows the source type: a type string containing 'PostgreSQL' gets
                // PostgreSQL identifier quoting, and every other type gets MySQL quoting. The
                // metadata row is left in place.
                String sql = "DROP TABLE " + (daapConnectorEntity.getDataSourceType().contains("PostgreSQL") ? JdbcSqlUtils.pgIdentifier(entity.getTableName()) : JdbcSqlUtils.mysqlIdentifier(entity.getTableName()));
                stmt.executeUpdate(sql);
            } finally {
                stmt.close();
                conn.close();
            }
        }else {
            throw  new Exception("请检查数据源链接配置");
        }
    }

    @Override
    public void updateCreatTable(DaapDataTableUpForm daapDataTableUpForm) throws Exception {
        //获取库信息
        DaapDataBaseEntity daapDataBaseEntity=daapDataBaseService.getInfo(daapDataTableUpForm.getDatabaseId());
        //获取连接器信息
        DaapConnectorEntity daapConnectorEntity=daapConnectorService.getInfo(daapDataBaseEntity.getConnectorId());
        //JDBC连接
        LinkedHashMap<String,String> resultMap = new LinkedHashMap<>();
        JSONObject dataSourceProperties = JSON.parseObject(daapConnectorEntity.getDataSourceProperties());
        if(daapConnectorEntity.getDataSourceType().contains("CDC")){
            resultMap= daapConnectorService.DataTypeChang(dataSourceProperties,daapConnectorEntity.getDataSourceType());
            dataSourceProperties = JSON.parseObject(JSON.toJSONString(resultMap));
        }
        Connection conn =JdbcUtils.getConn(dataSourceProperties.getString("username"),dataSourceProperties.getString("password"),dataSourceProperties.getString("url"));
        if (conn!=null){
            Statement stmt = conn.createStatement();
            try {
                // 转义注释中的反斜杠和单引号
                String tableComment = daapDataTableUpForm.getTableComment();
                if (tableComment != null) {
                    // Backslashes are doubled before quotes, so a backslash in the text cannot
                    // escape the closing quote. For example, it's a\b becomes it''s a\\b inside
                    // the MySQL string literal.
                    tableComment = tableComment.replace("\\", "\\\\").replace("'", "''");
                }
                StringBuffer sb= new StringBuffer();
                // The MySQL form ALTER TABLE <name> COMMENT= '<text>' is built first, for every
                // source type.
                sb.append("ALTER TABLE ").append(JdbcSqlUtils.mysqlIdentifier(daapDataTableUpForm.getTableName())).append(" COMMENT= '").append(tableComment).append("'");
                String sql = sb.toString();
                // For PostgreSQL the MySQL text is discarded and pgTableCommentSql builds the
                // statement from the raw comment; the escaped copy above applies only to the MySQL
                // statement.
                if(daapConnectorEntity.getDataSourceType().contains("PostgreSQL")){
                    sql = JdbcSqlUtils.pgTableCommentSql(daapDataTableUpForm.getTableName(), daapDataTableUpForm.getTableComment());
                }
                stmt.executeUpdate(sql);
            } finally {
                stmt.close();
                conn.close();
            }
        }else {
            throw  new Exception("请检查数据源链接配置");
        }
    }
}
