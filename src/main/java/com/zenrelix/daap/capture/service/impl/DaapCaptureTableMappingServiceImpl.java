/*
 * Assembles source-to-sink field mappings for data capture configs. getMappingTableFieldModels
 * walks every source table saved under a config, attaching its fields and the sink table, with its
 * fields, found by config id and source table name. getMappingTableField returns the saved source
 * and sink field lists for one table, and falls back to getDefaultMappingTableField when no source
 * table is saved for it. The default path reads the table's column metadata through the data-model
 * services, rewrites each column type into a Flink DataType string via MySqlTypeMapper, and uses
 * the same list as both source and sink fields. Entities become models through JsonUtil list and
 * bean conversion.
 */
package com.zenrelix.daap.capture.service.impl;

import com.zenrelix.common.exception.DataException;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.daap.capture.entity.DaapCaptureSinkFieldEntity;
import com.zenrelix.daap.capture.entity.DaapCaptureSinkTableEntity;
import com.zenrelix.daap.capture.entity.DaapCaptureSourceFieldEntity;
import com.zenrelix.daap.capture.entity.DaapCaptureSourceTableEntity;
import com.zenrelix.daap.capture.model.mapping.MappingFieldModel;
import com.zenrelix.daap.capture.model.mapping.MappingTableModel;
import com.zenrelix.daap.capture.model.sinkfield.SinkFieldModel;
import com.zenrelix.daap.capture.model.sinktable.SinkTableModel;
import com.zenrelix.daap.capture.model.sourcefield.SourceFieldModel;
import com.zenrelix.daap.capture.model.sourcetable.SourceTableModel;
import com.zenrelix.daap.capture.service.DaapCaptureSinkFieldService;
import com.zenrelix.daap.capture.service.DaapCaptureSinkTableService;
import com.zenrelix.daap.capture.service.DaapCaptureSourceFieldService;
import com.zenrelix.daap.capture.service.DaapCaptureSourceTableService;
import com.zenrelix.daap.capture.service.DaapCaptureTableMappingService;
import com.zenrelix.daap.datamodel.entity.DaapDataBaseEntity;
import com.zenrelix.daap.datamodel.entity.DaapDataFieldEntity;
import com.zenrelix.daap.datamodel.entity.DaapDataTableEntity;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataFieldModel;
import com.zenrelix.daap.datamodel.service.DaapDataBaseService;
import com.zenrelix.daap.datamodel.service.DaapDataFieldService;
import com.zenrelix.daap.datamodel.service.DaapDataTableService;
import com.zenrelix.database.MySqlTypeMapper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.flink.table.types.DataType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DaapCaptureTableMappingServiceImpl implements DaapCaptureTableMappingService {
    @Autowired
    private DaapCaptureSourceTableService daapCaptureSourceTableService;
        
    @Autowired
    private DaapCaptureSourceFieldService daapCaptureSourceFieldService;
        
    @Autowired
    private DaapCaptureSinkTableService daapCaptureSinkTableService;
        
    @Autowired
    private DaapCaptureSinkFieldService daapCaptureSinkFieldService;
        
    @Autowired
    private DaapDataBaseService daapDataBaseService;
        
    @Autowired
    private DaapDataTableService daapDataTableService;
        
    @Autowired
    private DaapDataFieldService daapDataFieldService;

    /**
     * Builds one MappingTableModel per saved source table, in the order the source table service
     * returns them; an empty configId throws DataException before any lookup, and a config with no
     * source tables yields an empty list.
     */
    @Override
    public List<MappingTableModel> getMappingTableFieldModels(String configId) throws DataException {
        List<MappingTableModel> mappingTableModels = new ArrayList<>();
        if(StringUtils.isNotEmpty(configId)){
            List<DaapCaptureSourceTableEntity> sourceTableList = daapCaptureSourceTableService.getSourceTableListByConfigId(configId);
            List<SourceTableModel> tableModels = JsonUtil.getJsonToList(sourceTableList, SourceTableModel.class);
            for(SourceTableModel sourceTable : tableModels){
                MappingTableModel mappingTableModel = new MappingTableModel();

                List<DaapCaptureSourceFieldEntity> sourceFieldList = daapCaptureSourceFieldService.getSourceFieldListByTableId(sourceTable.getId());
                List<SourceFieldModel> fieldModels = JsonUtil.getJsonToList(sourceFieldList, SourceFieldModel.class);
                // The field list is nested inside each source table model, not placed beside it in
                // the mapping model.
                sourceTable.setSourceFieldModels(fieldModels);
                mappingTableModel.setSourceTable(sourceTable);

                // The sink table is found by config id and the source table's name only, since
                // database and schema take no part in this lookup; its id then selects the sink
                // fields.
                DaapCaptureSinkTableEntity sinkTable = daapCaptureSinkTableService.getSinkTableByConfigIdAndSourTableName(configId,sourceTable.getTableName());
                SinkTableModel sinkTableModel = JsonUtil.getJsonToBean(sinkTable, SinkTableModel.class) ;
                List<DaapCaptureSinkFieldEntity> sinkFieldList = daapCaptureSinkFieldService.getSinkTableFieldList(sinkTable.getId());
                List<SinkFieldModel> sinkFieldModels = JsonUtil.getJsonToList(sinkFieldList, SinkFieldModel.class) ;
                sinkTableModel.setSinkFieldModels(sinkFieldModels);
                mappingTableModel.setSinkTable(sinkTableModel);

                mappingTableModels.add(mappingTableModel);
            }
            return mappingTableModels;
        }else{
            throw new DataException("采集配置ID为空");
        }
    }

    /**
     * Returns the saved field mapping of one source table, identified by database, schema and
     * table name under the config, or a default built from metadata; connectorId is used only on
     * that default path.
     */
    @Override
    public MappingFieldModel getMappingTableField(String connectorId,String configId,String dbName,String schemaName,String tableName) throws DataException, SQLException {
        MappingFieldModel mappingFieldModel = new MappingFieldModel();
        if(StringUtils.isNotEmpty(configId)){
            DaapCaptureSourceTableEntity sourceTable =  daapCaptureSourceTableService.getSourceTable(configId,dbName,schemaName,tableName);
            // With no saved source table for this database, schema and table, the mapping is
            // derived from the data-model metadata instead.
            if (sourceTable == null) {
                mappingFieldModel = getDefaultMappingTableField(connectorId,dbName,schemaName,tableName);
            }else {
                List<DaapCaptureSourceFieldEntity> sourceFieldList = daapCaptureSourceFieldService.getSourceFieldListByTableId(sourceTable.getId());

                DaapCaptureSinkTableEntity sinkTableEntity = daapCaptureSinkTableService.getSinkTableByConfigIdAndSourTableName(configId,tableName) ;
                List<DaapCaptureSinkFieldEntity> sinkFieldList = daapCaptureSinkFieldService.getSinkTableFieldList(sinkTableEntity.getId());

                List<SourceFieldModel> fieldModels = JsonUtil.getJsonToList(sourceFieldList, SourceFieldModel.class);
                mappingFieldModel.setSourceFieldModels(fieldModels);

                List<SinkFieldModel> sinkFieldModels = JsonUtil.getJsonToList(sinkFieldList, SinkFieldModel.class) ;
                mappingFieldModel.setSinkFieldModels(sinkFieldModels);
            }
            return mappingFieldModel;
        }else{
            throw new DataException("采集配置ID为空");
        }
    }

    //获取任务默认信息
    @Override
    public MappingFieldModel getDefaultMappingTableField(String connectorId, String dbName, String schemaName, String sourceTableName) throws DataException, SQLException {
        // Metadata resolves in a chain: the database by connector, database and schema name, then
        // the table by database id and name, then its fields by table id.
        MappingFieldModel mappingFieldModel = new MappingFieldModel();
        DaapDataBaseEntity dataBaseEntity = daapDataBaseService.getByConnectorIdAndDbName(connectorId,dbName,schemaName);
        DaapDataTableEntity tableEntity = daapDataTableService.getListByDataBaseId(dataBaseEntity.getId(),sourceTableName);
        List<DaapDataFieldEntity> fieldsByTable = daapDataFieldService.getFieldsByTable(tableEntity.getId());
        List<DaapDataFieldModel> dbTableFieldList = JsonUtil.getJsonToList(fieldsByTable, DaapDataFieldModel.class);
        // One mapper serves every column of the table in the loop below.
        MySqlTypeMapper mySqlTypeMapper = new MySqlTypeMapper("Mysql5.7", "Mysql8");
        //处理精度和长度
        for (DaapDataFieldModel dataFieldModel : dbTableFieldList) {
            // Parse state is reset for each column with precision and scale 0, so a length text
            // that is neither numeric nor comma-separated maps with precision 0 and scale 0.
            int precision = 0;
            int scale = 0;
            String baseType ="";
            String dataLength ="";
            String fieldEnd = "";
            try {
                // A type with parentheses is split into base, length and suffix: for
                // "decimal(10,2) unsigned" the first group gives dataLength "10,2", the lookahead
                // gives baseType "decimal", and the text after ")" gives fieldEnd " unsigned", so
                // the mapper is later called with "decimal unsigned", 10 and 2.
                if(dataFieldModel.getDataType().contains("(")){
                    Pattern pattern = Pattern.compile("\\((.*?)\\)");
                    Matcher matcher  = pattern.matcher(dataFieldModel.getDataType());
                    if (matcher .find()) {
                        dataLength = matcher.group(1);
                    }
                    // The greedy .+ before the lookahead takes everything up to the last "(" in
                    // the type string.
                    Pattern baseTypePattern = Pattern.compile("(.+)(?=\\()");
                    Matcher baseTypeMatcher = baseTypePattern.matcher(dataFieldModel.getDataType());
                    if (baseTypeMatcher.find()) {
                        baseType = baseTypeMatcher.group(1);
                    }
                }else {
                    // Without parentheses the stored length and type are used unchanged; a type
                    // "varchar" with stored length "255" gives precision 255.
                    dataLength = dataFieldModel.getDataLength();
                    baseType =  dataFieldModel.getDataType();
                }
                // Only text after the first ")" becomes the suffix; a type with no ")" keeps an
                // empty suffix.
                int index = dataFieldModel.getDataType().indexOf(")");
                if (index != -1) {
                    fieldEnd = dataFieldModel.getDataType().substring(index + 1);
                }
                // A comma splits precision from scale, so "10,2" gives precision 10 and scale 2; a
                // purely numeric length sets precision only.
                if(StringUtils.contains(dataLength,",")){
                    precision = Integer.parseInt(dataLength.split(",")[0]);
                    scale = Integer.parseInt(dataLength.split(",")[1]);
                }else if(StringUtils.isNumeric(dataLength)){
                    precision = Integer.parseInt(dataLength);
                }
            } catch (Exception e) {
                // Any parse failure, such as a null type or a length part Integer.parseInt
                // rejects, sets precision to Integer.MAX_VALUE while scale, baseType and fieldEnd
                // keep whatever was set before the failure.
                precision = Integer.MAX_VALUE;
            }

            DataType dataType = null ;
            try {
                // The mapped Flink type replaces the column's type text; when mapping throws
                // SQLException the column keeps its original MySQL type string and the loop goes
                // on to the next column.
                dataType = mySqlTypeMapper.mapping(baseType+fieldEnd, precision, scale);
                dataFieldModel.setDataType(dataType.toString());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // The same converted column list feeds both source and sink models, so the default sink
        // starts with the source's names and mapped types.
        List<SourceFieldModel> fieldModels = JsonUtil.getJsonToList(dbTableFieldList, SourceFieldModel.class);
        mappingFieldModel.setSourceFieldModels(fieldModels);

        List<SinkFieldModel> sinkFieldModels = JsonUtil.getJsonToList(dbTableFieldList, SinkFieldModel.class) ;
        for(SinkFieldModel sinkFieldModel : sinkFieldModels){
            // Each default sink field points back to the source field of the same name, giving a
            // one-to-one mapping.
            sinkFieldModel.setSourceFieldName(sinkFieldModel.getFieldName());
        }
        mappingFieldModel.setSinkFieldModels(sinkFieldModels);
        return mappingFieldModel;
    }
}
