/*
 * Serves stored field records through MyBatis-Plus and applies a single field change to a real
 * table. updateCreatField walks from the database record to its connector, normalises CDC
 * connection properties and opens a JDBC connection. It then asks JdbcSqlUtils for either an alter
 * or an add statement, chosen by the field's creatFieldStatus, and executes it.
 */
package com.zenrelix.daap.datamodel.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.daap.datamodel.entity.DaapDataBaseEntity;
import com.zenrelix.daap.datamodel.entity.DaapDataFieldEntity;
import com.zenrelix.daap.datamodel.mapper.DaapDataFieldMapper;
import com.zenrelix.daap.datamodel.service.DaapDataBaseService;
import com.zenrelix.daap.datamodel.service.DaapDataFieldService;
import com.zenrelix.daap.job.entity.DaapConnectorEntity;
import com.zenrelix.daap.job.service.DaapConnectorService;
import com.zenrelix.daap.utils.JdbcSqlUtils;
import com.zenrelix.daap.utils.JdbcUtils;

import java.sql.Connection;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 数据字段
 */
@Service
public class DaapDataFieldServiceImpl extends ServiceImpl<DaapDataFieldMapper, DaapDataFieldEntity> implements DaapDataFieldService {
    @Autowired
    private DaapDataBaseService daapDataBaseService;
    @Autowired
    private DaapConnectorService daapConnectorService;
    @Override
    public List<DaapDataFieldEntity> getFieldsByTable(String tableId) {
        QueryWrapper<DaapDataFieldEntity> queryWrapper = new QueryWrapper<>();
        // Returns every field whose table id matches; an unknown id gives an empty list.
        queryWrapper.lambda().eq(DaapDataFieldEntity::getTableId, tableId);
        return list(queryWrapper);
    }

    @Override
    public void updateCreatField(String databaseId, String tableName, DaapDataFieldEntity entitys, List<DaapDataFieldEntity> tableFields) throws Exception {
        DaapDataBaseEntity daapDataBaseEntity = daapDataBaseService.getInfo(databaseId);
        DaapConnectorEntity daapConnectorEntity = daapConnectorService.getInfo(daapDataBaseEntity.getConnectorId());


        LinkedHashMap<String, String> resultMap = new LinkedHashMap<>();
        JSONObject dataSourceProperties = JSON.parseObject(daapConnectorEntity.getDataSourceProperties());
        // CDC source types store properties in another shape; the converted map is reparsed so
        // username, password and url are read the same way below.
        if (daapConnectorEntity.getDataSourceType().contains("CDC")) {
            resultMap = daapConnectorService.DataTypeChang(dataSourceProperties, daapConnectorEntity.getDataSourceType());
            dataSourceProperties = JSON.parseObject(JSON.toJSONString(resultMap));
        }

        Connection conn= JdbcUtils.getConn(dataSourceProperties.getString("username"), dataSourceProperties.getString("password"), dataSourceProperties.getString("url"));
        if(conn != null) {
            Statement stmt=conn.createStatement();
            try {
                //修改或新增字段
                String sql = "";
                // String.valueOf lets the status be a number or a string; "1" means the column
                // already exists and is altered, while any other value, null included (read as
                // "null"), adds a new column.
                if("1".equals(String.valueOf(entitys.getCreatFieldStatus()))) {
                    // The full table field list is passed along so the generated SQL can account
                    // for the table's key fields.
                    sql = JdbcSqlUtils.updateFieldSqlString(daapConnectorEntity.getDataSourceType(), tableName, entitys, tableFields);
                } else {
                    sql = JdbcSqlUtils.addFieldSqlString(daapConnectorEntity.getDataSourceType(), tableName, entitys, tableFields);
                }
                // Runs the generated DDL as a single statement.
                stmt.executeUpdate(sql);
            } finally {
                // Closes the statement and then the connection even when the DDL fails.
                stmt.close();
                conn.close();
            }
        } else {
            //链接错误，请重新检查链接
            throw new Exception("请检查数据源链接配置");
        }
    }
}
