/*
 * Serves stored database records through MyBatis-Plus and drops real databases over JDBC. getList
 * builds one query wrapper (name filter, then ordering) and pages it. deleteDataBase resolves the
 * record's connector, normalises CDC connection properties, opens a connection and issues DROP
 * DATABASE with the name passed through quoteIdentifier. delete only removes the stored row, so
 * dropping the real database and removing its record are separate calls the caller must make.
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
import com.zenrelix.daap.datamodel.mapper.DaapDataDatabaseMapper;
import com.zenrelix.daap.datamodel.model.daapdatadatabase.DaapDataDatabasePagination;
import com.zenrelix.daap.datamodel.service.DaapDataBaseService;
import com.zenrelix.daap.job.entity.DaapConnectorEntity;
import com.zenrelix.daap.job.service.DaapConnectorService;
import com.zenrelix.daap.utils.JdbcUtils;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 数据库
 */
@Service
public class DaapDataBaseServiceImpl extends ServiceImpl<DaapDataDatabaseMapper, DaapDataBaseEntity> implements DaapDataBaseService {

    @Autowired
    private UserProvider userProvider;
    @Autowired
    private DaapConnectorService daapConnectorService;

    @Override
    public List<DaapDataBaseEntity> getList(DaapDataDatabasePagination daapDataDatabasePagination) {
        userProvider.get().getUserId();
        List<String> AllIdList = new ArrayList<>();

        int total = 0;
        //数量统计
        int daapDataDatabaseNum = 0;
        QueryWrapper<DaapDataBaseEntity> daapDataDatabaseQueryWrapper = new QueryWrapper<>();

        if (StringUtils.isNotEmpty(daapDataDatabasePagination.getDbName())) {
            daapDataDatabaseNum = daapDataDatabaseNum + 1;
            // MyBatis-Plus like wraps the value in % on both sides, so "sales" also matches
            // "sales_2" and "presales".
            daapDataDatabaseQueryWrapper.lambda().like(DaapDataBaseEntity::getDbName, daapDataDatabasePagination.getDbName());
        }
        if(AllIdList.size() > 0) {
            //添加有权限的条件
            daapDataDatabaseQueryWrapper.lambda().in(DaapDataBaseEntity::getId, AllIdList);
        }
        //排序
        if (StringUtils.isEmpty(daapDataDatabasePagination.getSidx())) {
            // With no sort field given, rows come back in descending id order.
            daapDataDatabaseQueryWrapper.lambda().orderByDesc(DaapDataBaseEntity::getId);
        } else {
            try {
                String sidx = daapDataDatabasePagination.getSidx();
                DaapDataBaseEntity daapDataBase = new DaapDataBaseEntity();
                // sidx must name a Java field declared on DaapDataBaseEntity itself; an unknown
                // name raises NoSuchFieldException, which is caught below and leaves the query
                // unordered.
                Field field = daapDataBase.getClass().getDeclaredField(sidx);
                field.setAccessible(true);
                TableField annotation = field.getAnnotation(TableField.class);
                // Orders by the column named in the field's @TableField, not by the Java field
                // name.
                String value = annotation.value();
                // Sort is compared case-insensitively, so "ASC" or "asc" gives ascending, and any
                // other value gives descending; e.g. sidx "dbName" with sort "Asc" orders
                // ascending by dbName's annotated column.
                daapDataDatabaseQueryWrapper = "asc".equals(daapDataDatabasePagination.getSort().toLowerCase()) ? daapDataDatabaseQueryWrapper.orderByAsc(value) : daapDataDatabaseQueryWrapper.orderByDesc(value);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if ((total > 0 && AllIdList.size() > 0) || total == 0) {
            // Runs one paged query; setData receives that page's records along with the total
            // count of all matching rows.
            Page<DaapDataBaseEntity> page = new Page<>(daapDataDatabasePagination.getCurrentPage(), daapDataDatabasePagination.getPageSize());
            IPage<DaapDataBaseEntity> resultPage = this.page(page, daapDataDatabaseQueryWrapper);
            return daapDataDatabasePagination.setData(resultPage.getRecords(), resultPage.getTotal());
        } else {
            List<DaapDataBaseEntity> list = new ArrayList<>();
            return daapDataDatabasePagination.setData(list, list.size());
        }
    }

    @Override
    public DaapDataBaseEntity getInfo(String id) {
        QueryWrapper<DaapDataBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapDataBaseEntity::getId, id);
        // getOne with a wrapper throws by default if more than one row matches, which an id lookup
        // should not produce.
        return this.getOne(queryWrapper);
    }

    @Override
    public List<DaapDataBaseEntity> getByConnectorId(String dataSourceId) {
        QueryWrapper<DaapDataBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapDataBaseEntity::getConnectorId, dataSourceId);
        return this.list(queryWrapper);
    }

    @Override
    public DaapDataBaseEntity getByConnectorIdAndDbName(String dataSourceId, String dbName, String schemaName) {
        QueryWrapper<DaapDataBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapDataBaseEntity::getConnectorId, dataSourceId);
        queryWrapper.lambda().eq(DaapDataBaseEntity::getDbName, dbName);
        // With an empty schema name no schema condition is added, so a connector holding the same
        // database name under two schemas matches two rows and getOne throws.
        if(StringUtils.isNotEmpty(schemaName)) {
            queryWrapper.lambda().eq(DaapDataBaseEntity::getSchemaName, schemaName);
        }
        return this.getOne(queryWrapper);
    }

    @Override
    public void create(DaapDataBaseEntity daapDataBase) {
        save(daapDataBase);
    }

    @Override
    public boolean update(String id, DaapDataBaseEntity entity) {
        // The id argument overrides any id already on the entity, so the row updated is always the
        // one named by the caller.
        entity.setId(id);
        return updateById(entity);
    }

    @Override
    public void deleteDataBase(DaapDataBaseEntity entity) throws Exception {
        DaapConnectorEntity daapConnectorEntity = daapConnectorService.getInfo(entity.getConnectorId());
        LinkedHashMap<String, String> resultMap = new LinkedHashMap<>();
        // Connection settings are stored on the connector as a JSON string.
        JSONObject dataSourceProperties = JSON.parseObject(daapConnectorEntity.getDataSourceProperties());
        // For CDC source types the properties are converted by DataTypeChang and reparsed, so the
        // username, password and url keys below are read the same way for every type.
        if (daapConnectorEntity.getDataSourceType().contains("CDC")) {
            resultMap = daapConnectorService.DataTypeChang(dataSourceProperties, daapConnectorEntity.getDataSourceType());
            dataSourceProperties = JSON.parseObject(JSON.toJSONString(resultMap));
        }
        // A null connection means the connect attempt failed and is reported as a configuration
        // error below.
        Connection conn= JdbcUtils.getConn(dataSourceProperties.getString("username"), dataSourceProperties.getString("password"), dataSourceProperties.getString("url"));
        if(conn != null) {
            Statement stmt=conn.createStatement();
            try {
                //删除数据库
                String sql = "DROP DATABASE " + quoteIdentifier(conn, entity.getDbName());
                stmt.executeUpdate(sql);
            } finally {
                stmt.close();
                conn.close();
            }
        } else {
            //链接错误，请重新检查链接
            throw new Exception("请检查数据源链接配置");
        }
    }

    @Override
    public void delete(DaapDataBaseEntity entity) {
        // A null entity is ignored; only the stored row is removed, never the real database.
        if(entity!=null){
            this.removeById(entity.getId());
        }
    }

    /**
     * Returns a plain identifier unchanged; any other name is wrapped in the driver's identifier
     * quote, with embedded quotes doubled. E.g. "sales_db" stays as is, while on a driver whose
     * quote is a backtick, a`b becomes `a``b`. A null or empty name, or a driver reporting a blank
     * quote string (JDBC reports a space when quoting is unsupported), raises SQLException.
     */
    private static String quoteIdentifier(Connection conn, String name) throws SQLException {
        if (name == null || name.isEmpty()) {
            throw new SQLException("Invalid database name");
        }
        if (name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return name;
        }
        String quote = conn.getMetaData().getIdentifierQuoteString();
        if (quote == null || quote.trim().isEmpty()) {
            throw new SQLException("Invalid database name: " + name);
        }
        quote = quote.trim();
        return quote + name.replace(quote, quote + quote) + quote;
    }
}
