/*
 * Keeps capture configurations for a Flink data sync and turns them into running jobs. A config is
 * stored as one row plus a source row, a sink row and, for each mapped table, a source table and a
 * sink table with their field rows. create, updateCaptureConfig and delete keep those children
 * tied to the config id or to their table id. getCaptureConfigInfo assembles the model that
 * getFlinkCreatTableSql, getCaptureFlinkSql and submitRemoteBySql feed, table by table, into
 * generateDdl, which also adds a sync_time column to the sink database table. submitCapture needs
 * submitRemoteBySql to return the new Flink job id, then moves checkpoint and savepoint records to
 * it and marks the config running, while the remaining methods read or stop jobs through the Flink
 * REST API.
 */
package com.zenrelix.daap.capture.service.impl;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.dynamic.datasource.annotation.DSTransactional;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.common.exception.DataException;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.daap.capture.constant.EnabledMarkEnum;
import com.zenrelix.daap.capture.entity.DaapCaptureConfigEntity;
import com.zenrelix.daap.capture.entity.DaapCaptureSinkEntity;
import com.zenrelix.daap.capture.entity.DaapCaptureSinkFieldEntity;
import com.zenrelix.daap.capture.entity.DaapCaptureSinkTableEntity;
import com.zenrelix.daap.capture.entity.DaapCaptureSourceEntity;
import com.zenrelix.daap.capture.entity.DaapCaptureSourceFieldEntity;
import com.zenrelix.daap.capture.entity.DaapCaptureSourceTableEntity;
import com.zenrelix.daap.capture.mapper.DaapCaptureConfigMapper;
import com.zenrelix.daap.capture.model.config.CaptureConfigDetail;
import com.zenrelix.daap.capture.model.config.CaptureConfigModel;
import com.zenrelix.daap.capture.model.config.DaapCaptureConfigPagination;
import com.zenrelix.daap.capture.model.mapping.MappingTableModel;
import com.zenrelix.daap.capture.model.mapping.MappingTableSqlModel;
import com.zenrelix.daap.capture.model.sink.SinkModel;
import com.zenrelix.daap.capture.model.source.SourceModel;
import com.zenrelix.daap.capture.model.sourcefield.SourceFieldModel;
import com.zenrelix.daap.capture.service.DaapCaptureConfigService;
import com.zenrelix.daap.capture.service.DaapCaptureSinkFieldService;
import com.zenrelix.daap.capture.service.DaapCaptureSinkService;
import com.zenrelix.daap.capture.service.DaapCaptureSinkTableService;
import com.zenrelix.daap.capture.service.DaapCaptureSourceFieldService;
import com.zenrelix.daap.capture.service.DaapCaptureSourceService;
import com.zenrelix.daap.capture.service.DaapCaptureSourceTableService;
import com.zenrelix.daap.capture.service.DaapCaptureTableMappingService;
import com.zenrelix.daap.job.entity.DaapConnectorEntity;
import com.zenrelix.daap.job.entity.DaapFlinkCheckpointEntity;
import com.zenrelix.daap.job.entity.DaapFlinkExcepointEntity;
import com.zenrelix.daap.job.entity.DaapFlinkManagerInfoEntity;
import com.zenrelix.daap.job.entity.DaapFlinkSavepointEntity;
import com.zenrelix.daap.job.entity.DaapJobClusterEntity;
import com.zenrelix.daap.job.model.daapconnector.FileSystemWithProperties;
import com.zenrelix.daap.job.model.daapconnector.MysqlCdcWithProperties;
import com.zenrelix.daap.job.model.daapconnector.MysqlJdbcWithProperties;
import com.zenrelix.daap.job.service.DaapConnectorService;
import com.zenrelix.daap.job.service.DaapFlinkCheckpointService;
import com.zenrelix.daap.job.service.DaapFlinkExcepointService;
import com.zenrelix.daap.job.service.DaapFlinkManagerInfoService;
import com.zenrelix.daap.job.service.DaapFlinkSavepointService;
import com.zenrelix.daap.job.service.DaapJobClusterService;
import com.zenrelix.daap.utils.JdbcUtils;
import com.zenrelix.flink.handler.service.environment.FlinkEnvironmentHandle;
import com.zenrelix.system.base.exception.BaseException;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.flink.api.common.JobID;
import org.apache.flink.api.common.RuntimeExecutionMode;
import org.apache.flink.api.common.restartstrategy.RestartStrategies;
import org.apache.flink.api.common.time.Time;
import org.apache.flink.client.program.ClusterClient;
import org.apache.flink.client.program.rest.RestClusterClient;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.configuration.RestOptions;
import org.apache.flink.core.execution.JobClient;
import org.apache.flink.core.execution.SavepointFormatType;
import org.apache.flink.runtime.state.filesystem.FsStateBackend;
import org.apache.flink.streaming.api.CheckpointingMode;
import org.apache.flink.streaming.api.environment.CheckpointConfig;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.table.api.Table;
import org.apache.flink.table.api.TableResult;
import org.apache.flink.table.api.bridge.java.StreamStatementSet;
import org.apache.flink.table.api.bridge.java.StreamTableEnvironment;
import org.apache.flink.types.Row;
import org.apache.flink.util.CloseableIterator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 采集配置
 *
 */
@Service

public class  DaapCaptureConfigServiceImpl extends ServiceImpl<DaapCaptureConfigMapper, DaapCaptureConfigEntity> implements DaapCaptureConfigService{
    /**
     * Source-side services: the source row is found by config id, its tables by config id, and its
     * field rows by source table id.
     */
    @Autowired
    private DaapCaptureSourceService daapCaptureSourceService;
    @Autowired
    private DaapCaptureSourceTableService daapCaptureSourceTableService;
    @Autowired
    private DaapCaptureSourceFieldService daapCaptureSourceFieldService;

    /**
     * Sink-side counterparts; sink field rows hang off the sink table id through their tableId.
     */
    @Autowired
    private DaapCaptureSinkService daapCaptureSinkService;
    @Autowired
    private DaapCaptureSinkTableService daapCaptureSinkTableService;
    @Autowired
    private DaapCaptureSinkFieldService daapCaptureSinkFieldService;

    /**
     * Supplies the combined per-table mapping models that every SQL builder in this class iterates
     * over.
     */
    @Autowired
    private DaapCaptureTableMappingService daapCaptureTableMappingService;

    /**
     * Cluster rows give the type, job manager host and port used when a job is submitted.
     */
    @Autowired
    private DaapJobClusterService daapJobClusterService;

    /**
     * Connector rows carry the data source type and the JSON properties that become each Flink
     * table's WITH clause; DataTypeChang returns a converted property map for CDC types.
     */
    @Autowired
    private DaapConnectorService daapConnectorService;

    /**
     * Savepoint, checkpoint, exception and manager-info records are keyed by Flink job id, so
     * submitCapture updates or removes them whenever a new job id is issued.
     */
    @Autowired
    private DaapFlinkSavepointService daapFlinkSavepointService;

    @Autowired
    private DaapFlinkCheckpointService daapFlinkCheckpointService;

    @Autowired
    private DaapFlinkExcepointService daapFlinkExcepointService;
    @Autowired
    private DaapFlinkManagerInfoService daapFlinkManagerInfoService;

    /**
     * Returns null when no config row has this id. Otherwise the config columns are copied into
     * the model by a JSON round trip, and the source, sink and mapping tables are attached from
     * their own services.
     */
    @Override
    public CaptureConfigModel getCaptureConfigInfo(String id) throws DataException {
        DaapCaptureConfigEntity captureConfig = this.getInfo(id);
        if(captureConfig==null){
            return null;
        }
        CaptureConfigModel configModel = JsonUtil.getJsonToBean(captureConfig, CaptureConfigModel.class);

        DaapCaptureSourceEntity captureSource = daapCaptureSourceService.getCaptureSourceByConfigId(id);
        SourceModel sourceModel = JsonUtil.getJsonToBean(captureSource, SourceModel.class);
        configModel.setCaptureSource(sourceModel);


        DaapCaptureSinkEntity sinkByConfigId = daapCaptureSinkService.getSinkByConfigId(id);
        SinkModel sinkModel = JsonUtil.getJsonToBean(sinkByConfigId, SinkModel.class);
        configModel.setCaptureSink(sinkModel);

        // Each mapping model carries both the source and the sink table with their fields, which
        // generateDdl needs to build the SQL.
        List<MappingTableModel> mappingTableModels = daapCaptureTableMappingService.getMappingTableFieldModels(id);

        configModel.setMappingTables(mappingTableModels);

        return configModel;
    }

    /**
     * Builds the same parts as getCaptureConfigInfo and also resolves both connector rows and the
     * Flink cluster row. It has no not-found branch: the config, source and sink rows must exist,
     * because their ids are read directly.
     */
    @Override
    public CaptureConfigDetail getCaptureConfigDetail(String id) throws DataException {
        DaapCaptureConfigEntity captureConfig = this.getInfo(id);
        CaptureConfigDetail configModel = JsonUtil.getJsonToBean(captureConfig, CaptureConfigDetail.class);

        DaapCaptureSourceEntity captureSource = daapCaptureSourceService.getCaptureSourceByConfigId(id);
        SourceModel sourceModel = JsonUtil.getJsonToBean(captureSource, SourceModel.class);
        configModel.setCaptureSource(sourceModel);
        DaapConnectorEntity sourceConnector = daapConnectorService.getInfo(captureSource.getConnectorId());
        configModel.setSourceConnector(sourceConnector);


        DaapCaptureSinkEntity sinkByConfigId = daapCaptureSinkService.getSinkByConfigId(id);
        SinkModel sinkModel = JsonUtil.getJsonToBean(sinkByConfigId, SinkModel.class);
        configModel.setCaptureSink(sinkModel);
        DaapConnectorEntity sinkConnector = daapConnectorService.getInfo(sinkByConfigId.getConnectorId());
        configModel.setSinkConnector(sinkConnector);

        List<MappingTableModel> mappingTableModels = daapCaptureTableMappingService.getMappingTableFieldModels(id);

        configModel.setMappingTables(mappingTableModels);

        // The cluster is found through the config's flinkResourceId, the same link
        // submitRemoteBySql uses to choose a remote or a local environment.
        DaapJobClusterEntity flinkResource = daapJobClusterService.getInfo(captureConfig.getFlinkResourceId());

        configModel.setFlinkResource(flinkResource);
        return configModel;
    }

    /**
     * Reads a job's throughput from the Flink REST API with three kinds of call: /jobs/{id} for
     * the duration and vertex list, then, per vertex, /metrics to list metric ids and
     * /metrics?get= to fetch the chosen values. The result maps "duration" to the job duration and
     * each trimmed vertex name to an object of summed metrics, such as
     * {"duration":"5000","vertexName":{"numRecordsIn":"25"}}.
     */
    @Override
    public JSONObject getFlinkJobDetail(String jobId, String flinkHost, int port) {
        JSONObject resultJSONObject = new JSONObject();

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("http://").append(flinkHost).append(":").append(port)
                .append("/jobs/").append(jobId);
        String jobJson = HttpUtil.get(stringBuffer.toString());

        JSONObject jsonObject = JSONObject.parseObject(jobJson);
        JSONArray vertices = jsonObject.getJSONArray("vertices");
        resultJSONObject.put("duration", jsonObject.getString("duration"));
        for (Object vertex : vertices) {
            JSONObject vertexJson = (JSONObject) vertex;
            String vertexId = vertexJson.getString("id");
            String name = vertexJson.getString("name");

            // A fresh buffer is needed for each URL, because appending to the earlier one would
            // extend the job URL.
            stringBuffer = new StringBuffer();
            String metricParaUrl = stringBuffer.append("http://").append(flinkHost).append(":").append(port)
                    .append("/jobs/").append(jobId).append("/vertices/").append(vertexId).append("/metrics").toString();

            String metricParaJson = HttpUtil.get(metricParaUrl);

            JSONArray metricParaList = JSONArray.parseArray(metricParaJson);
            // Keeps only ConstraintEnforcer metrics for record counts and rates; a vertex with
            // none of them gets an empty id list.
            List<String> metricIds = metricParaList.stream().filter(metric -> {
                String id = ((JSONObject) metric).getString("id");
                return id.contains("ConstraintEnforcer") &&
                        (id.contains("numRecordsIn") ||
                                id.contains("numRecordsOut") ||
                                id.contains("numRecordsInPerSecond") ||
                                id.contains("numRecordsOutPerSecond"));
            }).map(metric -> ((JSONObject) metric).getString("id")).collect(Collectors.toList());

            // The ids are joined into one comma-separated get parameter, so all values for the
            // vertex come back in a single request.
            String metricsParam = String.join(",", metricIds);

            stringBuffer = new StringBuffer();
            String metricsUrl = stringBuffer.append("http://").append(flinkHost).append(":").append(port)
                    .append("/jobs/").append(jobId).append("/vertices/").append(vertexId).append("/metrics?get=").append(metricsParam).toString();
            String metricResult = HttpUtil.get(metricsUrl);
            JSONArray metricArr = JSONArray.parseArray(metricResult);

            // 各子任务的值相加
            Map<String, BigDecimal> metricSums = new LinkedHashMap<>();
            for (Object metricObj : metricArr) {
                JSONObject metric = (JSONObject) metricObj;
                // Strips the subtask prefix so that the same metric from every subtask shares one
                // key. For example, ids ending "[0].numRecordsIn" and "[1].numRecordsIn" both
                // become "numRecordsIn", and values 10 and 15 merge to 25.
                String metricId = StringUtils.substringAfterLast(metric.getString("id"), "].");
                metricSums.merge(metricId, metric.getBigDecimal("value"), BigDecimal::add);
            }
            JSONObject metricObject = new JSONObject();
            metricSums.forEach((metricId, value) -> {
                // A value whose plain text has a decimal point is rounded half-up to one place, so
                // 12.35 becomes "12.4" and a sum of 25.0 stays "25.0". Whole numbers such as 25
                // keep their plain form "25".
                if(value.toPlainString().contains(".")){
                    metricObject.put(metricId, String.format("%.1f",value));
                }else {
                    metricObject.put(metricId, value.toPlainString());
                }
            });
            // The vertex name is cut at its first "[", so "Source: orders[1]" becomes "Source:
            // orders". When two vertices share the cut name, only the later one's metrics remain.
            name = StringUtils.substringBefore(name, "[");
            resultJSONObject.put(name, metricObject);

        }


        return resultJSONObject;
    }

    /**
     * Pages config rows, optionally filtered by a LIKE on name and an exact enabled mark. It
     * returns the page's records after setData stores them, together with the total row count, in
     * the pagination object.
     */
    @Override
    public List<DaapCaptureConfigEntity> getList(DaapCaptureConfigPagination daapCaptureConfigPagination) {
        List<String> AllIdList = new ArrayList<>();
        int total = 0;
        int daapCaptureConfigNum = 0;

        QueryWrapper<DaapCaptureConfigEntity>  daapCaptureConfigQueryWrapper = new QueryWrapper();
        if (StringUtils.isNotEmpty(daapCaptureConfigPagination.getName())){
            daapCaptureConfigNum++;
            daapCaptureConfigQueryWrapper.lambda().like(DaapCaptureConfigEntity::getName,daapCaptureConfigPagination.getName());
        }

        if (StringUtils.isNotEmpty(daapCaptureConfigPagination.getEnabledMark())){
            daapCaptureConfigNum++;
            daapCaptureConfigQueryWrapper.lambda().eq(DaapCaptureConfigEntity::getEnabledMark,daapCaptureConfigPagination.getEnabledMark());
        }

        if (AllIdList.size()>0){
            daapCaptureConfigQueryWrapper.lambda().in(DaapCaptureConfigEntity::getId,AllIdList);
        }
        // Without a sort key, rows come newest id first through descending id order.
        if (StringUtils.isEmpty(daapCaptureConfigPagination.getSidx())) {
            daapCaptureConfigQueryWrapper.lambda().orderByDesc(DaapCaptureConfigEntity::getId);
        } else {
            try {
                String sidx = daapCaptureConfigPagination.getSidx();
                //id 前端传过来的字段名 比如 id    className 比如 User
                DaapCaptureConfigEntity daapCaptureConfigEntity = new DaapCaptureConfigEntity ();
                // The sort key must be a Java field name of the entity that carries @TableField;
                // the annotation's value is the column actually ordered by. An unknown name is
                // caught and printed, and the query then runs with no ORDER BY.
                Field declaredField = daapCaptureConfigEntity.getClass().getDeclaredField(sidx);
                declaredField.setAccessible(true);
                //获取到id 字段上面的注解里面的value
                String value = declaredField.getAnnotation(TableField.class).value();
                // 按指定字段排序
                daapCaptureConfigQueryWrapper = "asc".equals(daapCaptureConfigPagination.getSort().toLowerCase()) ?
                        daapCaptureConfigQueryWrapper.orderByAsc(value) : daapCaptureConfigQueryWrapper.orderByDesc(value);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        if ((total > 0 && AllIdList.size()>0) || total == 0) {
            Page<DaapCaptureConfigEntity> page = new Page<>(daapCaptureConfigPagination.getCurrentPage(), daapCaptureConfigPagination.getPageSize());
            IPage<DaapCaptureConfigEntity> resultPage = this.page(page, daapCaptureConfigQueryWrapper);
            return daapCaptureConfigPagination.setData(resultPage.getRecords(), resultPage.getTotal());
        } else {
            List<DaapCaptureConfigEntity> list = new ArrayList<>();
            return daapCaptureConfigPagination.setData(list, list.size());
        }
    }

    /**
     * getOne gives null when no row matches; if several rows match, MyBatis-Plus raises an
     * exception rather than picking one.
     */
    @Override
    public DaapCaptureConfigEntity getInfo(String id) {
        QueryWrapper<DaapCaptureConfigEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapCaptureConfigEntity::getId,id);
        return this.getOne(queryWrapper);
    }

    /**
     * Finds the config currently bound to a Flink job id. submitCapture rewrites that id on each
     * submission, so an older job id no longer resolves.
     */
    @Override
    public DaapCaptureConfigEntity getCaptureConfigByJobId(String jobId) {

        QueryWrapper<DaapCaptureConfigEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapCaptureConfigEntity::getJobId,jobId);
        return this.getOne(queryWrapper);
    }

    /**
     * Saves the config, its source and sink, and every mapped table with its fields inside one
     * dynamic-datasource transaction, so a failing insert rolls back the rest. Each row gets a
     * fresh UUID that overwrites any id sent in the model, and the new config id is returned.
     */
    @Override
    @DSTransactional
    public String create(CaptureConfigModel captureConfigModel) {
        DaapCaptureConfigEntity configEntity = JsonUtil.getJsonToBean(captureConfigModel, DaapCaptureConfigEntity.class);
        configEntity.setId(RandomUtil.uuId());
        this.save(configEntity);


        // The source and sink link to the config through configId, which can be set only after the
        // config's id has been generated above.
        DaapCaptureSourceEntity captureSourceEntity = JsonUtil.getJsonToBean(captureConfigModel.getCaptureSource(), DaapCaptureSourceEntity.class);
        captureSourceEntity.setConfigId(configEntity.getId());
        captureSourceEntity.setId(RandomUtil.uuId());
        daapCaptureSourceService.save(captureSourceEntity);

        DaapCaptureSinkEntity captureSinkEntity = JsonUtil.getJsonToBean(captureConfigModel.getCaptureSink(), DaapCaptureSinkEntity.class);
        captureSinkEntity.setConfigId(configEntity.getId());
        captureSinkEntity.setId(RandomUtil.uuId());
        daapCaptureSinkService.save(captureSinkEntity);

        // Within each mapping, the field rows take the id of the table row just created, which is
        // why table ids are assigned before the fields are converted.
        List<MappingTableModel> mappingTables = captureConfigModel.getMappingTables();
        for(MappingTableModel mappingTable:mappingTables){
            DaapCaptureSourceTableEntity sourceTableEntity = JsonUtil.getJsonToBean(mappingTable.getSourceTable(), DaapCaptureSourceTableEntity.class);
            sourceTableEntity.setId(RandomUtil.uuId());
            sourceTableEntity.setConfigId(captureSourceEntity.getConfigId());
            daapCaptureSourceTableService.save(sourceTableEntity);
            // A null field list skips the field insert for that table; an empty list reaches
            // saveBatch with nothing to write.
            if(ObjectUtil.isNotNull(mappingTable.getSourceTable().getSourceFieldModels())) {
                List<DaapCaptureSourceFieldEntity> sourceFieldList = JsonUtil.getJsonToList(mappingTable.getSourceTable().getSourceFieldModels(), DaapCaptureSourceFieldEntity.class);
                for (DaapCaptureSourceFieldEntity sourceFieldEntity : sourceFieldList) {
                    sourceFieldEntity.setId(RandomUtil.uuId());
                    sourceFieldEntity.setSourceTableId(sourceTableEntity.getId());
                }
                daapCaptureSourceFieldService.saveBatch(sourceFieldList);
            }

            // The sink table is tied to the config id directly, not to the sink row.
            DaapCaptureSinkTableEntity sinkTableEntity = JsonUtil.getJsonToBean(mappingTable.getSinkTable(), DaapCaptureSinkTableEntity.class);
            sinkTableEntity.setId(RandomUtil.uuId());
            sinkTableEntity.setConfigId(configEntity.getId());
            daapCaptureSinkTableService.save(sinkTableEntity);

            if(ObjectUtil.isNotNull(mappingTable.getSinkTable().getSinkFieldModels())) {
                List<DaapCaptureSinkFieldEntity> sinkFieldList = JsonUtil.getJsonToList(mappingTable.getSinkTable().getSinkFieldModels(), DaapCaptureSinkFieldEntity.class);
                for (DaapCaptureSinkFieldEntity sinkFieldEntity : sinkFieldList) {
                    sinkFieldEntity.setId(RandomUtil.uuId());
                    sinkFieldEntity.setTableId(sinkTableEntity.getId());
                }
                daapCaptureSinkFieldService.saveBatch(sinkFieldList);
            }
        }
        return configEntity.getId();
    }

    /**
     * Updates the config, source and sink rows in place by the ids carried in the model. It then
     * replaces all source and sink tables and their fields with fresh rows built from the model's
     * mapping tables, and returns true once every step has run without throwing.
     */
    @Override
    @DSTransactional
    public boolean updateCaptureConfig(CaptureConfigModel configModel) {
        DaapCaptureConfigEntity configEntity = JsonUtil.getJsonToBean(configModel,DaapCaptureConfigEntity.class);

        // The old table lists are read before the tables are deleted, because their ids are the
        // only way to find and delete the old field rows afterwards.
        List<DaapCaptureSourceTableEntity> sourceTableListByConfigIdList = daapCaptureSourceTableService.getSourceTableListByConfigId(configModel.getId());
        List<DaapCaptureSinkTableEntity> sinkTableByConfigIdList = daapCaptureSinkTableService.getSinkTableByConfigId(configModel.getId());

        this.updateById(configEntity);

        DaapCaptureSourceEntity captureSourceEntity = JsonUtil.getJsonToBean(configModel.getCaptureSource(),DaapCaptureSourceEntity.class);

        daapCaptureSourceService.updateById(captureSourceEntity);

        DaapCaptureSinkEntity captureSinkEntity = JsonUtil.getJsonToBean(configModel.getCaptureSink(),DaapCaptureSinkEntity.class);
        daapCaptureSinkService.updateById(captureSinkEntity);


        // Tables are deleted through the config id held by the source model, so the source in the
        // request must carry the config id.
        daapCaptureSourceTableService.deleteByConfigId(captureSourceEntity.getConfigId());
        daapCaptureSinkTableService.deleteSinkTableByConfigId(captureSourceEntity.getConfigId());
        List<MappingTableModel> mappingTables = configModel.getMappingTables();

        for(DaapCaptureSourceTableEntity delSourceTableEntity:sourceTableListByConfigIdList){
            daapCaptureSourceFieldService.deleteByTableId(delSourceTableEntity.getId());
        }
        for(DaapCaptureSinkTableEntity delSinkTableEntity:sinkTableByConfigIdList){
            daapCaptureSinkFieldService.deleteByTableId(delSinkTableEntity.getId());
        }

        // Unlike create, no null check guards the field lists here, so each mapping's source and
        // sink table is expected to carry a field list, even if it is empty.
        for(MappingTableModel mappingTable:mappingTables){
            DaapCaptureSourceTableEntity sourceTableEntity = JsonUtil.getJsonToBean(mappingTable.getSourceTable(), DaapCaptureSourceTableEntity.class);
            sourceTableEntity.setId(RandomUtil.uuId());
            sourceTableEntity.setConfigId(captureSourceEntity.getConfigId());
            daapCaptureSourceTableService.save(sourceTableEntity);
            List<DaapCaptureSourceFieldEntity> sourceFieldList = JsonUtil.getJsonToList(mappingTable.getSourceTable().getSourceFieldModels(),DaapCaptureSourceFieldEntity.class);
            for(DaapCaptureSourceFieldEntity sourceFieldEntity:sourceFieldList){
                sourceFieldEntity.setId(RandomUtil.uuId());
                sourceFieldEntity.setSourceTableId(sourceTableEntity.getId());
            }
            daapCaptureSourceFieldService.saveBatch(sourceFieldList);


            DaapCaptureSinkTableEntity sinkTableEntity = JsonUtil.getJsonToBean(mappingTable.getSinkTable(),DaapCaptureSinkTableEntity.class);
            sinkTableEntity.setId(RandomUtil.uuId());
            sinkTableEntity.setConfigId(configEntity.getId());
            daapCaptureSinkTableService.save(sinkTableEntity);

            List<DaapCaptureSinkFieldEntity> sinkFieldList = JsonUtil.getJsonToList(mappingTable.getSinkTable().getSinkFieldModels(),DaapCaptureSinkFieldEntity.class);
            for(DaapCaptureSinkFieldEntity sinkFieldEntity:sinkFieldList){
                sinkFieldEntity.setId(RandomUtil.uuId());
                sinkFieldEntity.setTableId(sinkTableEntity.getId());
            }
            daapCaptureSinkFieldService.saveBatch(sinkFieldList);

        }

        return true;
    }

    /**
     * Removes the source row, each source table with its fields, the sink row, each sink table
     * with its fields, and finally the config row, all in one transaction. A null entity is
     * ignored, but the source and sink rows must exist, because their ids are read without a
     * check.
     */
    @Override
    @DSTransactional
    public void delete(DaapCaptureConfigEntity entity) {
        if(entity!=null){
            DaapCaptureSourceEntity captureSource = daapCaptureSourceService.getCaptureSourceByConfigId(entity.getId());
            daapCaptureSourceService.removeById(captureSource.getId());

            List<DaapCaptureSourceTableEntity>  sourceTableEntityList = daapCaptureSourceTableService.getSourceTableListByConfigId(entity.getId());
            // Field rows are removed by the id of each table that was read before deletion.
            for(DaapCaptureSourceTableEntity sourceTableEntity:sourceTableEntityList){
                daapCaptureSourceTableService.deleteByConfigId(entity.getId());

                daapCaptureSourceFieldService.deleteByTableId(sourceTableEntity.getId());
            }

            DaapCaptureSinkEntity captureSinkEntity = daapCaptureSinkService.getSinkByConfigId(entity.getId());
            daapCaptureSinkService.removeById(captureSinkEntity.getId());

            List<DaapCaptureSinkTableEntity> sinkTableByConfigId = daapCaptureSinkTableService.getSinkTableByConfigId(entity.getId());
            for(DaapCaptureSinkTableEntity sinkTableEntity:sinkTableByConfigId){
                daapCaptureSinkTableService.removeById(sinkTableEntity.getId());

                daapCaptureSinkFieldService.deleteByTableId(sinkTableEntity.getId());
            }

            this.removeById(entity.getId());
        }
    }

    /**
     * Submits the config as a new Flink job and rebinds the state kept under the previous job id;
     * checkOrSavePath, when not empty, is the checkpoint or savepoint the job restores from. The
     * transaction covers only database writes, so a job already accepted by Flink stays submitted
     * if a later step throws.
     */
    @Override
    @DSTransactional
    public boolean submitCapture(String id,String checkOrSavePath) throws Exception{
        CaptureConfigModel configModel = this.getCaptureConfigInfo(id);

        //发送任务
        String flinkJobId = submitRemoteBySql(configModel,checkOrSavePath);
        // submitRemoteBySql returns null on any submission error, which becomes this exception.
        if(StringUtils.isEmpty(flinkJobId)){
            throw new BaseException("任务提交失败");
        }
        // The checkpoint record and all savepoint rows follow the config to the new job id so they
        // can still be listed. The stored exception and job-manager records of the old job are
        // dropped.
        DaapFlinkCheckpointEntity daapFlinkCheckpointEntity = daapFlinkCheckpointService.getDaapFlinkCheckpointByJobId(configModel.getJobId());
        if(daapFlinkCheckpointEntity!=null){
            daapFlinkCheckpointEntity.setJobId(flinkJobId);
            daapFlinkCheckpointService.updateById(daapFlinkCheckpointEntity);
        }

        DaapFlinkExcepointEntity daapFlinkExcepointEntity = daapFlinkExcepointService.getDaapFlinkExcepointByJobId(configModel.getJobId());
        if(daapFlinkExcepointEntity!=null){
            daapFlinkExcepointService.removeById(daapFlinkExcepointEntity);
        }

        DaapFlinkManagerInfoEntity daapFlinkManagerInfoEntity = daapFlinkManagerInfoService.getDaapFlinkManagerInfoByJobId(configModel.getJobId());
        if(daapFlinkManagerInfoEntity!=null){
            daapFlinkManagerInfoService.removeById(daapFlinkManagerInfoEntity);
        }

        List<DaapFlinkSavepointEntity> daapFlinkSavepointEntityList = daapFlinkSavepointService.getDaapFlinkSavepointByJobId(configModel.getJobId());
        if(daapFlinkSavepointEntityList.size()>0){
            for(DaapFlinkSavepointEntity  daapFlinkSavepointEntity: daapFlinkSavepointEntityList){
                daapFlinkSavepointEntity.setJobId(flinkJobId);
                daapFlinkSavepointService.updateById(daapFlinkSavepointEntity);
            }
        }

        // The entity is rebuilt from the model loaded above, so it keeps those values while its
        // state becomes RUNNING, with the new job id and the current time as activation time.
        DaapCaptureConfigEntity configEntity = JsonUtil.getJsonToBean(configModel,DaapCaptureConfigEntity.class);
        configEntity.setEnabledMark(EnabledMarkEnum.RUNNING.getCode());
        configEntity.setJobId(flinkJobId);
        configEntity.setActivateTime(new Date());
        this.updateById(configEntity);

        return true;
    }

    /**
     * Returns a fixed message instead of SQL when the config is missing; otherwise returns the
     * CREATE TABLE statements from getFlinkCreatTableSql.
     */
    @Override
    public String getCaptureCreatTableSqlById(String id) throws Exception {
        CaptureConfigModel configModel = this.getCaptureConfigInfo(id);
        if(configModel==null){
            return "所关联的采集向导不存在";
        }
        return getFlinkCreatTableSql(configModel);
    }

    /**
     * Concatenates, for each mapping table, the source DDL followed by the sink DDL, without the
     * INSERT statements. Building them through generateDdl also runs the sink-table ALTER in
     * updateCreatTable, so this preview changes the sink database.
     */
    public String getFlinkCreatTableSql(CaptureConfigModel configModel) throws Exception {
        DaapConnectorEntity sourceConnector = daapConnectorService.getInfo(configModel.getCaptureSource().getConnectorId());
        DaapConnectorEntity sinkConnector = daapConnectorService.getInfo(configModel.getCaptureSink().getConnectorId());

        StringBuilder flinkSqlBuilder = new StringBuilder();
        LinkedHashMap<String, String> resultMap = new LinkedHashMap<>();

        // For a sink type containing "CDC", the properties are converted by DataTypeChang and
        // written back onto this in-memory connector entity only. generateDdl then builds the sink
        // WITH clause from the converted map; nothing here saves the entity.
        if(StringUtils.isNotNull(sinkConnector)){
            String type = sinkConnector.getDataSourceType();
            if(StringUtils.isNotEmpty(type)&&type.contains("CDC")){
                JSONObject dataSourceProperties = JSON.parseObject(sinkConnector.getDataSourceProperties());

                resultMap = daapConnectorService.DataTypeChang(dataSourceProperties,type);

                sinkConnector.setDataSourceProperties(JSON.toJSONString(resultMap));

            }
        }

        try{
            List<MappingTableModel> mappingTables = configModel.getMappingTables();
            for(MappingTableModel mappingTable:mappingTables){
                MappingTableSqlModel tableSqlModel = generateDdl(sourceConnector,sinkConnector,mappingTable);
                flinkSqlBuilder.append(tableSqlModel.getSourceTableSql()).append(tableSqlModel.getSinkTableSql());
            }
        }catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return flinkSqlBuilder.toString();

    }


    /**
     * Does the same preparation as getFlinkCreatTableSql but returns two entries. "creatTableSql"
     * holds every source and sink DDL and "syncTableSql" every INSERT, each concatenated in
     * mapping-table order.
     */
    @Override
    public Map<String,String> getCaptureFlinkSql(CaptureConfigModel configModel) throws Exception {
        DaapConnectorEntity sourceConnector = daapConnectorService.getInfo(configModel.getCaptureSource().getConnectorId());
        DaapConnectorEntity sinkConnector = daapConnectorService.getInfo(configModel.getCaptureSink().getConnectorId());
        Map<String,String> resultFlinkSqlMap = new HashMap<>();
        StringBuilder flinkCreateSqlBuilder = new StringBuilder();
        StringBuilder flinkSyncSqlBuilder = new StringBuilder();

        LinkedHashMap<String, String> resultMap = new LinkedHashMap<>();

        if(StringUtils.isNotNull(sinkConnector)){
            String type = sinkConnector.getDataSourceType();
            if(StringUtils.isNotEmpty(type)&&type.contains("CDC")){
                JSONObject dataSourceProperties = JSON.parseObject(sinkConnector.getDataSourceProperties());

                resultMap = daapConnectorService.DataTypeChang(dataSourceProperties,type);

                sinkConnector.setDataSourceProperties(JSON.toJSONString(resultMap));

            }
        }

        try{
            List<MappingTableModel> mappingTables = configModel.getMappingTables();
            for(MappingTableModel mappingTable:mappingTables){
                MappingTableSqlModel tableSqlModel = generateDdl(sourceConnector,sinkConnector,mappingTable);
                flinkCreateSqlBuilder.append(tableSqlModel.getSourceTableSql()).append(tableSqlModel.getSinkTableSql());
                        flinkSyncSqlBuilder.append(tableSqlModel.getInsertSql());
            }
        }catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        resultFlinkSqlMap.put("creatTableSql",flinkCreateSqlBuilder.toString());
        resultFlinkSqlMap.put("syncTableSql",flinkSyncSqlBuilder.toString());
        return resultFlinkSqlMap;
    }

    /**
     * Cancels the job with a GET on the REST endpoint /jobs/{id}/yarn-cancel, then sets the config
     * bound to that job id to PAUSE_RUN. That config must exist, because it is updated without a
     * null check. The HTTP response is not inspected, so the state is set whatever the response.
     */
    @Override
    public boolean getFlinkStopJob(String jobId,String flinkHost,int port){

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("http://").append(flinkHost).append(":").append(port).append("/jobs/")
                .append(jobId).append("/yarn-cancel");
        HttpUtil.get(stringBuffer.toString());
        //修改状态
        DaapCaptureConfigEntity captureConfigByJobId = this.getCaptureConfigByJobId(jobId);
        captureConfigByJobId.setEnabledMark(EnabledMarkEnum.PAUSE_RUN.getCode());
        this.updateById(captureConfigByJobId);
        return false;
    }

    /**
     * Takes a savepoint before stopping when the config's savepoint setting is "1"; otherwise it
     * only stops the job and returns "". With the setting on, it returns the savepoint path that
     * Flink reports.
     */
    @Override
    public String getFlinkSavePointAndStopJob(String jobIdStr,String flinkHost,int port) throws Exception{
        DaapCaptureConfigEntity daapCaptureConfigEntity = getCaptureConfigByJobId(jobIdStr);
        if(!"1".equals(daapCaptureConfigEntity.getSavepoint().getEnabledMark())){
            getFlinkStopJob(jobIdStr,flinkHost,port);
            return "";
        }
        // JobID.fromHexString needs the 32-character hex form in which Flink reports job ids.
        JobID jobId = JobID.fromHexString(jobIdStr);
        Configuration config = new Configuration();
        config.setString(RestOptions.ADDRESS, flinkHost);
        config.setInteger(RestOptions.PORT, port);

        // 创建 ClusterClient
        ClusterClient<String> clusterClient = new RestClusterClient<>(config, "TestClusterClient");
        String savepointPath = "";
        try{
            // 触发 Savepoint
            CompletableFuture<String> savepointFuture = clusterClient.triggerSavepoint(jobId, daapCaptureConfigEntity.getSavepoint().getSavepointDirectory(), SavepointFormatType.CANONICAL);

            // Blocks until Flink finishes writing the savepoint. The job keeps running meanwhile
            // and is cancelled only after the path is known.
            savepointPath = savepointFuture.get();
            System.out.println("Savepoint path: " + savepointPath);
            getFlinkStopJob(jobIdStr,flinkHost,port);

            // The savepoint row is stored under the job id the savepoint was taken from;
            // submitCapture later rebinds such rows to the next job id.
            DaapFlinkSavepointEntity daapFlinkSavepointEntity = new DaapFlinkSavepointEntity();
            daapFlinkSavepointEntity.setId(RandomUtil.uuId());
            daapFlinkSavepointEntity.setCaptureConfigId(daapCaptureConfigEntity.getId());
            daapFlinkSavepointEntity.setJobId(daapCaptureConfigEntity.getJobId());
            daapFlinkSavepointEntity.setSavepointUrl(savepointPath);
            daapFlinkSavepointEntity.setTaskStatus("COMPLETED");
            daapFlinkSavepointService.save(daapFlinkSavepointEntity);
        }catch (Exception e){
            // Without a savepoint the job keeps running, and the caller gets the failure.
            log.error(e.getMessage());
            throw e;
        }finally {
            // The REST client is closed on success and on failure alike.
            clusterClient.close();
        }

        return savepointPath;
    }

    /**
     * Reads the job's exception history from Flink. A positive max adds maxExceptions, so 5 gives
     * /jobs/{id}/exceptions?maxExceptions=5, while null or 0 leaves the parameter out.
     */
    @Override
    public JSONObject getJobException(String jobId,String flinkHost,Integer flinkPort,Integer max) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("http://").append(flinkHost).append(":").append(flinkPort)
                .append("/jobs/").append(jobId).append("/exceptions");
        if(max!=null&&max>0){

            stringBuffer.append("?maxExceptions="+max);
        }
        String exception = HttpUtil.get(stringBuffer.toString());
        return JSONObject.parseObject(exception);
    }

    /**
     * Reads the checkpoint information saved in the database, unlike getJobCheckPoint, which asks
     * Flink directly.
     */
    @Override
    public JSONObject checkpointByDb(String jobId) {
        DaapFlinkCheckpointEntity daapFlinkCheckpointEntity = daapFlinkCheckpointService.getDaapFlinkCheckpointByJobId(jobId);

        String checkpointInfo = "";
        if(daapFlinkCheckpointEntity!=null){
            checkpointInfo = daapFlinkCheckpointEntity.getCheckpointInfo();
        }
        return JSONObject.parseObject(checkpointInfo);
    }

    /**
     * Returns the savepoint rows recorded for the given job id, including rows rebound by
     * submitCapture.
     */
    @Override
    public List<DaapFlinkSavepointEntity> savepointByDb(String jobId) {
        return daapFlinkSavepointService.getDaapFlinkSavepointByJobId(jobId);
    }


    /**
     * Returns live checkpoint statistics from the Flink REST endpoint /jobs/{id}/checkpoints.
     */
    @Override
    public JSONObject getJobCheckPoint(String jobId, String flinkHost, Integer flinkPort) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("http://").append(flinkHost).append(":").append(flinkPort)
                .append("/jobs/").append(jobId).append("/checkpoints");
        String checkpoints = HttpUtil.get(stringBuffer.toString());
        return JSONObject.parseObject(checkpoints);
    }

    /**
     * Builds three Flink SQL statements for one mapping table: a source_<table> DDL, a
     * sink_<table> DDL and an INSERT from source to sink. Both DDLs take their columns from the
     * source table's fields, with the sink adding a sync_time TIMESTAMP column. Their WITH clauses
     * come from the connectors' properties with table-name set. Before returning, it calls
     * updateCreatTable, so the real sink database table gains a sync_time column as a side effect.
     */
    public MappingTableSqlModel generateDdl(DaapConnectorEntity sourceConnector,DaapConnectorEntity sinkConnector,MappingTableModel mappingTableModel) throws  Exception{
        // The source connector is pointed at the source table name and the sink connector at the
        // sink table name.
        String sourceConnectorStr = getConnectorString(sourceConnector.getDataSourceProperties(),mappingTableModel.getSourceTable().getTableName());
        String sinkConnectorStr = getConnectorString(sinkConnector.getDataSourceProperties(),mappingTableModel.getSinkTable().getTableName());
        MysqlJdbcWithProperties sourceModel = JsonUtil.getJsonToBean(sourceConnector.getDataSourceProperties(), MysqlJdbcWithProperties.class);
        sourceModel.setTableName(mappingTableModel.getSourceTable().getTableName());

        FileSystemWithProperties sinkModel = JsonUtil.getJsonToBean(sinkConnector.getDataSourceProperties(), FileSystemWithProperties.class);
        sinkModel.setTablePath(sourceModel.getTableName(),sourceModel.getTableName());

        MappingTableSqlModel tableSqlModel = new MappingTableSqlModel();

        // Three buffers collect the column definitions, the plain column list for the SELECT and
        // the primary-key names; fields whose primaryKey is "1" form the key. For fields id INT
        // (key) and name STRING, the column text is "  id INT,\n  name STRING,\n" and the key text
        // is "id,".
        StringBuilder sourceField = new StringBuilder();
        StringBuilder sourceFieldAndType = new StringBuilder();
        StringBuilder sourceIdAndType = new StringBuilder();
        mappingTableModel.getSourceTable().getSourceFieldModels().forEach(field -> {
            if(field.getPrimaryKey().equals("1")){
                sourceIdAndType.append(field.getFieldName()).append(",");
            }
            sourceFieldAndType.append("  ").append(field.getFieldName()).append(" ").append(field.getDataType()).append(",").append("\n");
            sourceField.append(field.getFieldName()).append(",").append("\n");
        });
        // The key list loses its trailing comma, so the example gives PRIMARY KEY (id) NOT
        // ENFORCED, a key Flink declares but does not check.
        String sourceCreateSql = String.format("CREATE TABLE source_%s (\n" +
                "%s" +
                "  PRIMARY KEY (%s) NOT ENFORCED -- 主键\n" +
                ") WITH ( \n %s \n);\n",mappingTableModel.getSourceTable().getTableName(),sourceFieldAndType.toString(),
                StrUtil.removeSuffix(sourceIdAndType.toString(), ","), sourceConnectorStr);
        tableSqlModel.setSourceTableSql(sourceCreateSql);

        // The sink columns are also built from the source field list, so the sink table mirrors
        // the source columns plus sync_time.
        StringBuilder sinkField = new StringBuilder();
        StringBuilder sinkFieldAndType = new StringBuilder();
        StringBuilder sinkIdAndType = new StringBuilder();
        mappingTableModel.getSourceTable().getSourceFieldModels().forEach(field -> {
            if(field.getPrimaryKey().equals("1")){
                sinkIdAndType.append(field.getFieldName()).append(",");
            }
            sinkFieldAndType.append("  ").append(field.getFieldName()).append(" ").append(field.getDataType()).append(",").append("\n");
            sinkField.append(field.getFieldName()).append(",").append("\n");
        });
        // "sync_time TIMESTAMP," is appended after the last column so that the PRIMARY KEY line
        // still follows a comma.
        String sinkCreateTable = String.format("CREATE TABLE sink_%s (\n" +
                "%s" +
                "  PRIMARY KEY (%s) NOT ENFORCED -- 主键\n" +
                ") WITH ( \n %s \n);\n",mappingTableModel.getSinkTable().getTableName(),sinkFieldAndType.toString()+"sync_time TIMESTAMP,",
                StrUtil.removeSuffix(sinkIdAndType.toString(), ","), sinkConnectorStr);
        tableSqlModel.setSinkTableSql(sinkCreateTable);

        StringBuilder initSql = new StringBuilder();
        // The select list ends with CURRENT_TIMESTAMP as sync_time, so removeSuffix finds no
        // trailing ",\n" to strip. For the example it yields: insert into sink_orders select
        // id,\nname,\nCURRENT_TIMESTAMP as sync_time from source_orders.
        initSql.append(String.format("insert into sink_%s select %s from source_%s ",mappingTableModel.getSinkTable().getTableName(),
                StrUtil.removeSuffix(sourceField.toString()+"CURRENT_TIMESTAMP as sync_time", ",\n"), mappingTableModel.getSourceTable().getTableName()));
        // params is a JSON array of objects with fieldName, fieldCondition and criteria, and each
        // object whose fieldName matches a source field becomes a condition. For example,
        // {"fieldName":"id","fieldCondition":">","criteria":"100"} gives where id > 100.
        if(StringUtils.isNotEmpty(mappingTableModel.getSourceTable().getParams())){
            JSONArray array = JSON.parseArray(mappingTableModel.getSourceTable().getParams());
            if(array.size()>0){
                initSql.append("where ");
            }
            for(int i=0;i<array.size();i++){
                JSONObject jsonObject = array.getJSONObject(i);
                for(SourceFieldModel sourceFieldModel : mappingTableModel.getSourceTable().getSourceFieldModels()){
                    // Only the first source field with that name is used, then the inner loop
                    // stops.
                    if(jsonObject.getString("fieldName").equals(sourceFieldModel.getFieldName())){
                        if(i==0){
                            // Types are tested in order. A type containing "DATE" compares the
                            // column cast to STRING against a quoted literal, and one containing
                            // "TIMESTAMP" casts both sides to TIMESTAMP. Any other type is written
                            // unquoted, so string criteria must carry their own quotes.
                            if (sourceFieldModel.getDataType().contains("DATE")){
                                initSql.append("CAST(`").append(jsonObject.getString("fieldName")).append("` AS STRING) ")
                                        .append(jsonObject.getString("fieldCondition")).append(" '").append(jsonObject.getString("criteria")).append("'");
                            }else if(sourceFieldModel.getDataType().contains("TIMESTAMP")){
                                initSql.append("CAST (`").append(jsonObject.getString("fieldName")).append("` AS TIMESTAMP) ")
                                        .append(jsonObject.getString("fieldCondition")).append(" CAST ('").append(jsonObject.getString("criteria")).append("' AS TIMESTAMP)");

                            }else {
                                initSql.append(jsonObject.getString("fieldName")).append(" ").append(jsonObject.getString("fieldCondition")).append(" ").append(jsonObject.getString("criteria"));

                            }
                        }else {
                            // Later params are joined with AND; whether a condition counts as
                            // first depends on its position in the array.
                            if (sourceFieldModel.getDataType().contains("DATE")){
                                initSql.append(" AND ").append("CAST(`").append(jsonObject.getString("fieldName")).append("` AS STRING) ")
                                        .append(jsonObject.getString("fieldCondition")).append(" '").append(jsonObject.getString("criteria")).append("'");
                            }else if(sourceFieldModel.getDataType().contains("TIMESTAMP")){
                                initSql.append(" AND ").append("CAST (`").append(jsonObject.getString("fieldName")).append("` AS TIMESTAMP) ")
                                        .append(jsonObject.getString("fieldCondition")).append(" CAST ('").append(jsonObject.getString("criteria")).append("' AS TIMESTAMP)");
                            }else {
                                initSql.append(" AND ").append(jsonObject.getString("fieldName")).append(" ").append(jsonObject.getString("fieldCondition")).append(" ").append(jsonObject.getString("criteria"));
                            }
                        }
                        break;
                    }
                }
            }
        }

        // The trailing ";" matters beyond syntax: submitRemoteBySql cuts its batch query at the
        // first ";" of this text.
        String insertSql = initSql + " ;\n";
        //为目标表补充 sync_time 字段
        updateCreatTable(mappingTableModel.getSinkTable().getTableName(),sinkConnector.getDataSourceProperties());
        tableSqlModel.setInsertSql(insertSql);
        return tableSqlModel;
    }

    /**
     * Renders connector JSON as a Flink WITH body. Every key becomes 'key'='value' followed by ",
     * \n", and the final separator is removed. For {"connector":"jdbc"} and table orders, the
     * result holds 'connector'='jdbc' and 'table-name'='orders', in the JSON object's key order.
     */
    public String getConnectorString(String connector,String tableName){
        JSONObject jsonObject = JSONObject.parseObject(connector);
        // Sets or overwrites table-name so that each Flink table points at its own physical table;
        // this also guarantees at least one pair, and so a comma, below.
        jsonObject.put("table-name",tableName);
        String connectorProp = "";
        Iterator<String> iterator = jsonObject.keySet().iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            System.out.println(key);
            connectorProp += "'" + key+ "'='" +jsonObject.getString(key) +"', \n";
        }
        // The last comma is always the separator appended after the final pair, so commas inside
        // values survive.
        return connectorProp.substring(0,connectorProp.lastIndexOf(","));
    }

    /**
     * Builds a datagen_<table> source and a sink_datagen_<table> sink with the same columns and
     * key as the source fields, plus an INSERT that copies every column across. Their WITH clauses
     * are whatever the toString of the parsed property models renders.
     */
    public MappingTableSqlModel generateAnalogDataDdl(DaapConnectorEntity sourceConnector, DaapConnectorEntity sinkConnector, MappingTableModel mappingTableModel, int rowsPerSecond){
        MappingTableSqlModel analogDataSqlModel = new MappingTableSqlModel();
        MysqlCdcWithProperties sourceModel = JsonUtil.getJsonToBean(sourceConnector.getDataSourceProperties(),MysqlCdcWithProperties.class);
        FileSystemWithProperties sinkModel = JsonUtil.getJsonToBean(sinkConnector.getDataSourceProperties(),FileSystemWithProperties.class);
        StringBuilder sourceField = new StringBuilder();
        StringBuilder sourceFieldAndType = new StringBuilder();
        StringBuilder sourceIdAndType = new StringBuilder();
        mappingTableModel.getSourceTable().getSourceFieldModels().forEach(field -> {
            if(field.getPrimaryKey().equals("1")){
                sourceIdAndType.append(field.getFieldName()).append(",");
            }
            sourceFieldAndType.append("  ").append(field.getFieldName()).append(" ").append(field.getDataType()).append(",").append("\n");
            sourceField.append(field.getFieldName()).append(",").append("\n");
        });
        String sourceCreateSql = String.format("CREATE TABLE datagen_%s (" +
                        "%s" +
                        "  PRIMARY KEY (%s) NOT ENFORCED -- 主键\n" +
                        ") WITH %s; \n",mappingTableModel.getSourceTable().getTableName(),sourceFieldAndType.toString(),
                StrUtil.removeSuffix(sourceIdAndType.toString(), ","), sourceModel.toString());
        analogDataSqlModel.setSourceTableSql(sourceCreateSql);

        String sinkCreateTable = String.format("CREATE TABLE sink_datagen_%s (" +
                        "%s" +
                        "  PRIMARY KEY (%s) NOT ENFORCED -- 主键\n" +
                        ") WITH %s;",mappingTableModel.getSourceTable().getTableName(),sourceFieldAndType.toString(),
                StrUtil.removeSuffix(sourceIdAndType.toString(), ","), sinkModel.toString());
        analogDataSqlModel.setSinkTableSql(sinkCreateTable);

        // select * relies on both tables having the same column order, which holds because both
        // DDLs use the same column text.
        String insertSql = String.format("insert into sink_datagen_%s select * from datagen_%s ;",mappingTableModel.getSourceTable().getTableName(), mappingTableModel.getSourceTable().getTableName());
        analogDataSqlModel.setInsertSql(insertSql);
        return analogDataSqlModel;
    }


    /**
     * Builds and submits the capture as one Flink job and returns its job id, or null when any
     * step throws. The environment is remote or local depending on the cluster type, is optionally
     * restored from checkOrSavePath, and takes its parallelism, checkpointing and restart strategy
     * from the config. Tables are created per mapping, and the INSERTs are gathered into one
     * statement set and executed together. For BATCH reads, each table's latest row is then used
     * to move the stored filter forward for the next run.
     */
    public String submitRemoteBySql(CaptureConfigModel configModel,String checkOrSavePath) {
        DaapConnectorEntity sourceConnector = daapConnectorService.getInfo(configModel.getCaptureSource().getConnectorId());
        DaapConnectorEntity sinkConnector = daapConnectorService.getInfo(configModel.getCaptureSink().getConnectorId());

        LinkedHashMap<String, String> resultMap = new LinkedHashMap<>();

        // Applies the same CDC conversion as the SQL builders, before any DDL is generated.
        if(StringUtils.isNotNull(sinkConnector)){
            String type = sinkConnector.getDataSourceType();
            if(StringUtils.isNotEmpty(type)&&type.contains("CDC")){
                JSONObject dataSourceProperties = JSON.parseObject(sinkConnector.getDataSourceProperties());
                resultMap = daapConnectorService.DataTypeChang(dataSourceProperties,type);
                sinkConnector.setDataSourceProperties(JSON.toJSONString(resultMap));

            }
        }

        try{
            DaapJobClusterEntity clusterEntity = daapJobClusterService.getInfo(configModel.getFlinkResourceId());

            //远程启动flinkTable环境
            StreamExecutionEnvironment environment = null;
            Configuration config = new Configuration();
            // execution.savepoint.path makes Flink start the job from that checkpoint's or
            // savepoint's state.
            if(StringUtils.isNotEmpty(checkOrSavePath)){
                config.setString("execution.savepoint.path",checkOrSavePath);
            }
            // Only the exact type "remote" uses the job manager host and port with this config.
            // The local environment is created without the config, so the restore path applies
            // only remotely.
            if(clusterEntity.getType().equals("remote")){
                environment = FlinkEnvironmentHandle.createRemoteEnvironment(clusterEntity.getJobManagerHost(),clusterEntity.getPort(), config);
            }else {
                environment = FlinkEnvironmentHandle.createLocalEnvironment();
            }

            //配置批处理模式
            if(sourceConnector.getDataSourceType().contains("JDBC")&&"BATCH".equals(configModel.getCaptureSource().getReadMethod())){
                // BATCH mode requires both a JDBC source type and the BATCH read method; other
                // sources stay in streaming mode even when BATCH is chosen.
                environment.setRuntimeMode(RuntimeExecutionMode.BATCH);
            }
            //设置全局并行度
            environment.setParallelism(configModel.getParallelism());
            // Intervals are configured in seconds and converted to milliseconds, so 60 becomes
            // 60000. At most one checkpoint runs at a time, and cancelled jobs keep their
            // checkpoint files, so a later submitCapture can restore from them.
            if(configModel.getCheckpoint().getEnabledMark().equals("1")){
                //按配置的间隔（秒）开启精确一次的检查点
                environment.enableCheckpointing(configModel.getCheckpoint().getCheckpointingInterval()*1000L, CheckpointingMode.EXACTLY_ONCE);
                // 设置检查点的超时时间（秒）
                environment.getCheckpointConfig().setCheckpointTimeout(configModel.getCheckpoint().getCheckpointingTimeout()*1000L);
                // 设置检查点存储路径
                environment.getCheckpointConfig().setCheckpointStorage(configModel.getCheckpoint().getCheckpointDirectory());
                // 同时最多进行一个检查点
                environment.getCheckpointConfig().setMaxConcurrentCheckpoints(1);
                //设置Cancel任务不删除Checkpoint文件
                environment.getCheckpointConfig().setExternalizedCheckpointCleanup(CheckpointConfig.ExternalizedCheckpointCleanup.RETAIN_ON_CANCELLATION);

                // The state backend writes to the same directory as the checkpoint storage.
                FsStateBackend stateBackend = new FsStateBackend ( configModel.getCheckpoint().getCheckpointDirectory() ) ;
                environment.setStateBackend ( stateBackend ) ;
            }

            // For example, 3 attempts with a delay of 10 retries a failed job three times, ten
            // seconds apart; with the flag off, Flink's default restart behaviour applies.
            if(configModel.getRestartStrategy().getEnabledMark().equals("1")){
                // 设置重启策略为固定延迟重启
                environment.setRestartStrategy(RestartStrategies.fixedDelayRestart(
                        configModel.getRestartStrategy().getAttempts(), // 重启尝试次数
                        Time.seconds(configModel.getRestartStrategy().getDelay()) // 重启尝试间隔
                ));
            }


            StreamTableEnvironment tableEnv = StreamTableEnvironment.create(environment);

            // pipeline.name is set on the table configuration so that the submitted job carries
            // the config's name.
            Configuration configuration = tableEnv.getConfig().getConfiguration();

            // 设置作业名称为 指定名称
            configuration.setString("pipeline.name", configModel.getName());


            List<MappingTableModel> mappingTables = configModel.getMappingTables();
            // Every INSERT added to this set is submitted together by execute as one job with one
            // job id.
            StreamStatementSet statementSet = tableEnv.createStatementSet();
            // Holds the per-table latest-row queries for BATCH reads, index-aligned with
            // resultMappingTables.
            List<Table> resultTables = new ArrayList<>();
            // the mapping table of each query in resultTables
            List<MappingTableModel> resultMappingTables = new ArrayList<>();
            // With custom ETL SQL, the generated DDL is still executed so that the ETL INSERTs can
            // refer to source_<table> and sink_<table>. The generated INSERTs, latest-row queries
            // and simulated data are not used in this branch.
            if(StringUtils.isNotEmpty(configModel.getEtlContent())){
                for(MappingTableModel mappingTable:mappingTables){
                    MappingTableSqlModel tableSqlModel = generateDdl(sourceConnector,sinkConnector,mappingTable);
                    tableEnv.executeSql(tableSqlModel.getSourceTableSql());
                    tableEnv.executeSql(tableSqlModel.getSinkTableSql());
                }

                String insertSql = configModel.getEtlContent();
                // The ETL text is split at every ";" and each non-blank piece is added as its own
                // INSERT, so the text may hold several statements.
                String[] insertArray = insertSql.split(";");
                for(String str:insertArray){
                    if(StringUtils.isNotBlank(str)){
                        System.out.println(str);
                        statementSet.addInsertSql(str);
                    }
                }
            }else {
                // Without ETL text, each mapping contributes its generated INSERT plus the batch
                // bookkeeping and the simulated-data tables below.
                for(MappingTableModel mappingTable:mappingTables){
                    MappingTableSqlModel tableSqlModel = generateDdl(sourceConnector,sinkConnector,mappingTable);
                    tableEnv.executeSql(tableSqlModel.getSourceTableSql());
                    tableEnv.executeSql(tableSqlModel.getSinkTableSql());
                    statementSet.addInsertSql(tableSqlModel.getInsertSql());

                    //批模式下按主键倒序查询源表最新一条数据
                    if("BATCH".equals(configModel.getCaptureSource().getReadMethod())){
                        try{
                            // A one-element array lets the lambda record the key name; with
                            // several key fields, the last one in list order wins.
                            String[] id = {null};
                            mappingTable.getSourceTable().getSourceFieldModels().forEach(field -> {
                                if(field.getPrimaryKey().equals("1")){
                                    id[0]=field.getFieldName();
                                }
                            });
                            // Splitting the generated INSERT at "sink_<table>" and keeping the
                            // text up to the first ";" leaves its SELECT with any WHERE clause.
                            // For example, " select id,\nname,\nCURRENT_TIMESTAMP as sync_time
                            // from source_orders where id > 100 " then gets ORDER BY id DESC LIMIT
                            // 1 appended.
                            String[] querySqlArray = tableSqlModel.getInsertSql().split("sink_"+mappingTable.getSinkTable().getTableName());
                            String querySql = querySqlArray[1].substring(0,querySqlArray[1].indexOf(";"));
                            Table resultTable = tableEnv.sqlQuery(querySql+" ORDER BY "+id[0]+" DESC LIMIT 1");
                            resultTables.add(resultTable);
                            resultMappingTables.add(mappingTable);
                        }catch (Exception e){
                            // A failure here skips the latest-row update for this table only; the
                            // INSERT already added still runs.
                            log.error("批量采集数据，获取最新数据失败---"+e.getMessage());
                        }
                    }

                    //如果需要模拟数据，构建模拟数据计划
                    if(configModel.getAnalogData().getEnabledMark().equals("1")){
                        MappingTableSqlModel genDataSqlModel = generateAnalogDataDdl(sourceConnector,sinkConnector,mappingTable,configModel.getAnalogData().getRowsPerSecond());
                        tableEnv.executeSql(genDataSqlModel.getSourceTableSql());
                        tableEnv.executeSql(genDataSqlModel.getSinkTableSql());
                        statementSet.addInsertSql(genDataSqlModel.getInsertSql());
                    }
                }
            }

            // execute submits the statement set. The Optional job client is read at the end, and
            // an empty one ends in the catch below with a null result.
            TableResult result = statementSet.execute();
            Optional<JobClient> jobClient = result.getJobClient();

            // Each latest-row query runs as its own execution after the main job has been
            // submitted.
            if("BATCH".equals(configModel.getCaptureSource().getReadMethod())){
                try{
                    for(int i=0;i<resultTables.size();i++){
                        TableResult tableResult = resultTables.get(i).execute();
                        //保存结果索引，用于后续重新执行任务是转为流模式时的条件
                        String[] fieldNames = tableResult.getTableSchema().getFieldNames();

                        // collect streams the query's rows back to this client; with LIMIT 1 there
                        // is at most one row.
                        CloseableIterator iterator = tableResult.collect();
                        while (iterator.hasNext()){
                            Row row = (Row) iterator.next();
                            JSONArray array = JSON.parseArray(resultMappingTables.get(i).getSourceTable().getParams());
                            if(array!=null&&array.size()>0){
                                //防止批模式转流模式，参数无法选择
                                if(!resultMappingTables.get(i).getSourceTable().getParams().contains("<")&&!resultMappingTables.get(i).getSourceTable().getParams().contains("=")){
                                    // Params move forward only when their JSON text contains
                                    // neither "<" nor "=", which also excludes ">=" and any
                                    // criteria holding those characters. For example,
                                    // {"fieldName":"id","fieldCondition":">","criteria":"100"}
                                    // with a latest id of 250 gets criteria "250", so the next run
                                    // reads id > 250.
                                    List<JSONObject> newParam = new ArrayList<>();

                                    for(int j=0;j<array.size();j++){
                                        JSONObject jsonObject = array.getJSONObject(j);
                                        for(int k=0;k<fieldNames.length;k++){

                                            // Param and column names match case-insensitively. A
                                            // param whose field is not a column of the query
                                            // result is left out of newParam and so disappears
                                            // from the stored params.
                                            if(jsonObject.getString("fieldName").toUpperCase().equals(fieldNames[k].toUpperCase())){
                                                //如果最新时间是UTC格式，需要去处理
                                                boolean isISO8601 = isISO8601DateTime(row.getField(k).toString());
                                                // An ISO date-time value, with a "T" between date
                                                // and time, is stored as yyyy-MM-dd HH:mm:ss, the
                                                // form that the TIMESTAMP branch of generateDdl
                                                // casts from.
                                                if(isISO8601){
                                                    LocalDateTime dateTime = LocalDateTime.parse(row.getField(k).toString(), DateTimeFormatter.ISO_DATE_TIME);
                                                    // 设置所需的输出格式
                                                    String formattedDateTime = dateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                                                    jsonObject.put("criteria",formattedDateTime);
                                                }else {
                                                    jsonObject.put("criteria",row.getField(k).toString());
                                                }
                                                newParam.add(jsonObject);
                                            }
                                        }
                                    }
                                    DaapCaptureSourceTableEntity daapCaptureSourceTableEntity = new DaapCaptureSourceTableEntity();
                                    daapCaptureSourceTableEntity.setId(resultMappingTables.get(i).getSourceTable().getId());
                                    // The list's toString renders each JSONObject as JSON inside
                                    // brackets, giving the array text that generateDdl parses on
                                    // the next run. Only the id and params fields are set, so
                                    // updateById leaves the other columns unchanged.
                                    daapCaptureSourceTableEntity.setParams(newParam.toString());
                                    daapCaptureSourceTableService.updateById(daapCaptureSourceTableEntity);

                                }
                            }

                        }
                        iterator.close();

                    }
                }catch (Exception e){
                    // Errors while moving params forward are only logged; the job is already
                    // running and its id is still returned.
                    log.error("更新记录最新数据查询条件失败--"+e.getMessage());
                }
            }

            // The returned id is the hex form that getFlinkSavePointAndStopJob later parses with
            // JobID.fromHexString.
            return jobClient.get().getJobID().toString();

        }catch (Exception e){
            // Any failure, including a missing cluster row or an empty job client, is printed and
            // leads to the null return, which submitCapture reports as a failed submission.
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns true when the text parses with ISO_DATE_TIME, which needs a "T" between date and
     * time, so a space-separated value returns false.
     */
    public static boolean isISO8601DateTime(String dateTimeString) {
        try {
            LocalDateTime.parse(dateTimeString, DateTimeFormatter.ISO_DATE_TIME);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Adds a nullable datetime sync_time column to the sink table over plain JDBC, using username,
     * password and url from the sink properties. CDC properties are first converted by
     * DataTypeChang and then read from the converted map. An error message containing "Duplicate"
     * means the column already exists and is ignored; any other SQL error is wrapped and thrown.
     */
    private void updateCreatTable(String tableName,String sinkConnectorStr) throws Exception{
        LinkedHashMap<String, String> resultMap = new LinkedHashMap<>();
        JSONObject dataSourceProperties = JSON.parseObject(sinkConnectorStr);
        // The properties must include a connector key, which is tested for "CDC" after
        // upper-casing.
        if(dataSourceProperties.getString("connector").toUpperCase().contains("CDC")){
            resultMap = daapConnectorService.DataTypeChang(dataSourceProperties,dataSourceProperties.getString("connector").toUpperCase());
            dataSourceProperties = JSON.parseObject(JSON.toJSONString(resultMap));
        }
        Connection conn = JdbcUtils.getConn(dataSourceProperties.getString("username"), dataSourceProperties.getString("password"), dataSourceProperties.getString("url"));
        if (conn != null) {
            //为目标表添加同步时间字段，已存在时忽略
            Statement stmt = conn.createStatement();
            StringBuffer sb = new StringBuffer();
            // Backtick quoting follows MySQL syntax; for orders, the statement is ALTER TABLE
            // `orders` ADD COLUMN `sync_time` datetime NULL.
            sb.append("ALTER TABLE ").append("`").append(tableName).append("`")
                    .append(" ADD COLUMN `sync_time`  datetime NULL");
            String sql = sb.toString();
            try {
                stmt.executeUpdate(sql);
            } catch (SQLException e) {
                if(e.getMessage().contains("Duplicate")){
                    // The early return still passes through finally, so the statement and
                    // connection are closed.
                    return;
                }
                e.printStackTrace();
                throw new Exception(e);
            } finally {
                stmt.close();
                conn.close();
            }
        }else{
            // A null connection from JdbcUtils is reported as a data source connection
            // configuration error.
            throw new Exception("请检查数据源链接配置");
        }
    }
}
