/*
 * Restores database backups from zip archives and lists backup records. The two restore entry
 * points share one path. mapping is driven by a stored backup record and its plan, and
 * restorSubmit by request JSON. Each claims a Redis key as a busy flag and progress value, then
 * unpacks attachments and/or a database archive. It reads every table's structure files through
 * Flink batch jobs in findTableAndFieldStr and builds table forms from them. Optionally it drops
 * and recreates the tables with creatTable over plain JDBC, and optionally it copies rows through
 * per-table Flink SQL from dataBackUpSql, run as one batch job. subString derives table names from
 * the unpacked paths, so the layout <db>/<table>/table_structure/table_structure,
 * <db>/<table>/field_structure/field_structure and <db>/<table>/data/ is what every step relies
 * on.
 */
package com.zenrelix.daap.job.service.impl;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.common.config.ConfigValueUtil;
import com.zenrelix.common.database.model.DataSourceModel;
import com.zenrelix.common.database.model.DbTableModel;
import com.zenrelix.common.database.model.dto.DbConnDTO;
import com.zenrelix.common.database.model.dto.PreparedStatementDTO;
import com.zenrelix.common.database.model.interfaces.JdbcGetMod;
import com.zenrelix.common.database.sql.SqlBase;
import com.zenrelix.common.database.util.ConnUtil;
import com.zenrelix.common.database.util.DbTypeUtil;
import com.zenrelix.common.database.util.JdbcUtil;
import com.zenrelix.common.exception.DataException;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RedisUtil;
import com.zenrelix.daap.capture.model.mapping.MappingTableSqlModel;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataFieldModel;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTableCrForm;
import com.zenrelix.daap.job.entity.DaapConnectorBackUpEntity;
import com.zenrelix.daap.job.entity.DaapConnectorBackUpPlanEntity;
import com.zenrelix.daap.job.entity.DaapConnectorEntity;
import com.zenrelix.daap.job.entity.DaapJobClusterEntity;
import com.zenrelix.daap.job.mapper.DaapConnectorBackUpMapper;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorBackUpModel;
import com.zenrelix.daap.job.service.DaapConnectorBackUpPlanService;
import com.zenrelix.daap.job.service.DaapConnectorBackUpService;
import com.zenrelix.daap.job.service.DaapConnectorService;
import com.zenrelix.daap.job.service.DaapJobClusterService;
import com.zenrelix.daap.utils.DataBackUpAndRestoreUtlis;
import com.zenrelix.daap.utils.JdbcSqlUtils;
import com.zenrelix.daap.utils.JdbcUtils;
import com.zenrelix.database.MySqlTypeMapper;
import com.zenrelix.database.OracleTypeMapper;
import com.zenrelix.database.PostgresTypeMapper;
import com.zenrelix.database.SqlSeverTypeMapper;
import com.zenrelix.files.utils.ZipUtils;
import com.zenrelix.flink.handler.service.environment.FlinkEnvironmentHandle;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.flink.api.common.RuntimeExecutionMode;
import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.common.functions.RichFlatMapFunction;
import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.FlatMapOperator;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.configuration.RestOptions;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.table.api.TableResult;
import org.apache.flink.table.api.bridge.java.StreamStatementSet;
import org.apache.flink.table.api.bridge.java.StreamTableEnvironment;
import org.apache.flink.table.types.DataType;
import org.apache.flink.util.Collector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DaapConnectorBackUpServiceImpl extends ServiceImpl<DaapConnectorBackUpMapper, DaapConnectorBackUpEntity> implements DaapConnectorBackUpService {

    private static final Logger LOG = LoggerFactory.getLogger(DaapConnectorBackUpServiceImpl.class);

    /**
     * Redis key shared by mapping and restorSubmit. Any non-null value makes both return the busy
     * message at once. During a run it holds a progress number (0, 15, 20, 30, 40, 50, 60, 80, 95,
     * 100) or, in restorSubmit, a failure message. Every write passes 60 * 60 * 2 = 7200 as the
     * third argument of insert.
     */
    private static final String DB_BACKUP_KEY = "dbBackUpKey";

    @Autowired
    private DaapConnectorBackUpPlanService daapConnectorBackUpPlanService;
    @Autowired
    private DaapConnectorService daapConnectorService;
    @Autowired
    private DaapJobClusterService daapJobClusterService;
    @Autowired
    private ConfigValueUtil configValueUtil;
    @Autowired
    private RedisUtil redisUtil;

    /**
     * Builds a MyBatis-Plus query from the model's non-empty filters, orders it and returns one
     * page of backup records together with the total count.
     */
    @Override
    public List<DaapConnectorBackUpEntity> getList(DaapConnectorBackUpModel daapConnectorBackUpModel) throws NoSuchFieldException {
        List<String> AllIdList = new ArrayList<>();
        int total = 0;
        QueryWrapper<DaapConnectorBackUpEntity> daapConnectorBackUpWrapper = new QueryWrapper<>();
        // Each filter uses like, so it is a contains match; a backupDbName of "sh" also matches
        // "shop" and "fresh".
        if (StringUtils.isNotEmpty(daapConnectorBackUpModel.getBackupDbName())) {
            daapConnectorBackUpWrapper.lambda().like(DaapConnectorBackUpEntity::getBackupDbName, daapConnectorBackUpModel.getBackupDbName());
        }
        if (StringUtils.isNotEmpty(daapConnectorBackUpModel.getFileName())) {
            daapConnectorBackUpWrapper.lambda().like(DaapConnectorBackUpEntity::getFileName, daapConnectorBackUpModel.getFileName());
        }

        if (StringUtils.isNotEmpty(daapConnectorBackUpModel.getDbFileName())) {
            daapConnectorBackUpWrapper.lambda().like(DaapConnectorBackUpEntity::getDbFileName, daapConnectorBackUpModel.getDbFileName());
        }
        // enabledMark is matched with like as well, so it is a substring match, not an equality
        // test.
        if (StringUtils.isNotEmpty(daapConnectorBackUpModel.getEnabledMark())) {
            daapConnectorBackUpWrapper.lambda().like(DaapConnectorBackUpEntity::getEnabledMark, daapConnectorBackUpModel.getEnabledMark());
        }
        // sidx is a Java field name of the entity, not a column name. When it is empty, results
        // are newest id first.
        String sidx = daapConnectorBackUpModel.getSidx();
        if (StringUtils.isEmpty(sidx)) {
            daapConnectorBackUpWrapper.lambda().orderByDesc(DaapConnectorBackUpEntity::getId);
        } else {
            DaapConnectorBackUpEntity daapConnectorBackUpEntity = new DaapConnectorBackUpEntity();
            // An unknown name makes getDeclaredField throw NoSuchFieldException, which leaves
            // getList as declared. The field must carry @TableField, because that annotation's
            // value() is the column used in ORDER BY.
            Field declaredField = daapConnectorBackUpEntity.getClass().getDeclaredField(sidx);
            declaredField.setAccessible(true);
            String value = declaredField.getAnnotation(TableField.class).value();
            //排序
            daapConnectorBackUpWrapper = "asc".equalsIgnoreCase(daapConnectorBackUpModel.getSort()) ?
                    daapConnectorBackUpWrapper.orderByAsc(value) : daapConnectorBackUpWrapper.orderByDesc(value);
        }
        // total stays 0 and AllIdList stays empty in this method, so this test holds and the paged
        // query runs.
        if ((total > 0 && AllIdList.size() > 0) || total == 0) {
            // Page numbers and size come straight from the model's currentPage and pageSize.
            Page<DaapConnectorBackUpEntity> page = new Page<>(daapConnectorBackUpModel.getCurrentPage(), daapConnectorBackUpModel.getPageSize());
            IPage<DaapConnectorBackUpEntity> resultPage = this.page(page, daapConnectorBackUpWrapper);
            return daapConnectorBackUpModel.setData(resultPage.getRecords(), resultPage.getTotal());
        } else {
            List<DaapConnectorBackUpEntity> list = new ArrayList<>();
            return daapConnectorBackUpModel.setData(list, list.size());
        }
    }


    /**
     * Restores from a stored backup record. The entity supplies the archive locations and
     * backupDbName. Its backupPlanId selects the plan, whose connectorId is the restore target and
     * whose clusterId is the Flink cluster. backUpJson's "backUpList" says which parts to restore.
     */
    @Override
    public String mapping(DaapConnectorBackUpEntity entity, JSONObject backUpJson) throws Exception {
        // Busy gate: another backup or restore holds the key, so the method returns the text
        // meaning "a backup plan or restore task is running, retry later" without touching any
        // files.
        if(redisUtil.getString(DB_BACKUP_KEY)!=null){
            return "已有备份计划/还原任务正在运行，稍后重试";
        }
        // Writing 0 claims the key before any work starts, so a second call made during this run
        // hits the gate above.
        redisUtil.insert(DB_BACKUP_KEY,0,60 * 60 * 2);
        JSONArray backUpList=backUpJson.getJSONArray("backUpList");
        // The list is turned back into JSON text and searched with contains. The labels 还原附件
        // (attachments), 还原结构 (structure) and 还原数据 (data) therefore match wherever they appear in
        // the text.
        String backUpStr=JSON.toJSONString(backUpList);
        DaapConnectorBackUpPlanEntity planEntity=daapConnectorBackUpPlanService.getById(entity.getBackupPlanId());
        if(backUpStr.contains("还原附件")){
            String docmentZipFilePath=entity.getFilePath()+"/"+entity.getFileName();
            // The attachment archive at filePath/fileName is unpacked into the configured path
            // from configValueUtil.getPath().
            ZipUtils.unZip(docmentZipFilePath,configValueUtil.getPath(), "<ZIP_PASSWORD>") ;
        }
        redisUtil.insert(DB_BACKUP_KEY,15,60 * 60 * 2);
        if(backUpStr.contains("还原结构") || backUpStr.contains("还原数据")){
            String zipFilePath=entity.getFilePath()+"/"+entity.getDbFileName();
            String unZipFilePath=entity.getFilePath()+"/"+"unZip"+"/";
            // Clearing the unZip folder first stops files left by an earlier restore from being
            // picked up by loopFiles below.
            FileUtil.del(unZipFilePath);
            ZipUtils.unZip(zipFilePath,unZipFilePath, "<ZIP_PASSWORD>") ;
            // loopFiles walks the tree recursively. Files are sorted by exact name:
            // "table_structure", "field_structure", and every other file counts as a data file.
            List<File> allFileList= FileUtil.loopFiles(unZipFilePath);
            List<File> tableStructureList=new ArrayList<>();
            List<File> fieldStructureList=new ArrayList<>();
            List<File> dataList=new ArrayList<>();
            for (File file: allFileList){
                if("table_structure".equals(file.getName())){
                    tableStructureList.add(file);
                }else if("field_structure".equals(file.getName())){
                    fieldStructureList.add(file);
                }else {
                    dataList.add(file);
                }
            }
            redisUtil.insert(DB_BACKUP_KEY,20,60 * 60 * 2);
            //获取执行环境
            Configuration configuration = new Configuration();
            // The REST port setting is only read by the local environment with web UI created
            // below.
            configuration.setString(RestOptions.PORT.key(), "8081");
            StreamExecutionEnvironment environment = null;
            DaapJobClusterEntity clusterEntity = daapJobClusterService.getInfo(planEntity.getClusterId());
            // Cluster type "remote" connects to jobManagerHost at a port parsed with
            // Integer.valueOf, so a non-numeric port throws NumberFormatException. Any other type
            // runs a local Flink cluster in this JVM.
            if (clusterEntity.getType().equals("remote")) {
                environment = FlinkEnvironmentHandle.createRemoteEnvironment(clusterEntity.getJobManagerHost(), Integer.valueOf(clusterEntity.getPort()));
            } else {
                environment = StreamExecutionEnvironment.createLocalEnvironmentWithWebUI(configuration);
            }
            // 设置并行度
            environment.setParallelism(2);
            //设置批处理模式
            environment.setRuntimeMode(RuntimeExecutionMode.BATCH);
            StreamTableEnvironment tableEnv = StreamTableEnvironment.create(environment);
            // pipeline.name makes the submitted Flink job carry the database name.
            tableEnv.getConfig().getConfiguration().setString("pipeline.name", entity.getBackupDbName());
            StreamStatementSet statementSet = tableEnv.createStatementSet();

            List<DaapDataTableCrForm> backList=new ArrayList<>();
            try {
                long time1 = System.currentTimeMillis();
                // Each structure file yields one single-entry map. Merging them gives resultMap,
                // keyed "<table>_table" for the table JSON and "<table>_field" for the field array
                // JSON; a repeated key keeps the later value.
                List<Map<String, String>> mapList=findTableAndFieldStr(entity.getBackupDbName(),tableStructureList,fieldStructureList);
                Map<String, String> resultMap = new HashMap<>();
                for (Map<String, String> map : mapList){
                    for(Map.Entry<String, String> entry : map.entrySet()) {
                        resultMap.put(entry.getKey(), entry.getValue());
                    }
                }
                redisUtil.insert(DB_BACKUP_KEY,30,60 * 60 * 2);
                long time2 = System.currentTimeMillis();
                LOG.info("执行库表解析耗时！"+  (time2-time1));
                for (File tableFile : tableStructureList) {
                    // The table name is the folder between the database folder and the structure
                    // file. For example, ".../unZip/shop/orders/table_structure/table_structure"
                    // with backupDbName "shop" gives "orders".
                    String  tableName=subString(tableFile.toString(),"/unZip/"+entity.getBackupDbName()+"/" ,"/table_structure/table_structure");
                    // A name with no entry in resultMap makes parseObject get null, so tableObject
                    // is null and the form below keeps no name or database id.
                    JSONObject tableObject = JSON.parseObject(resultMap.get(tableName+"_table"));
                    JSONArray jsonArray = JSON.parseArray(resultMap.get(tableName+"_field"));
                    DaapDataTableCrForm daapDataTableCrForm = new DaapDataTableCrForm();
                    List<DaapDataFieldModel> daapDataFieldList=new ArrayList<>();
                    if(tableObject!=null) {
                        // All forms built here get the plan's connector as database id; creatTable
                        // reads the id only from the first form.
                        daapDataTableCrForm.setDatabaseId(planEntity.getConnectorId());
                        daapDataTableCrForm.setTableName(tableObject.getString("table"));
                        daapDataTableCrForm.setTableComment(tableObject.getString("tableComment"));
                    }
                    if (jsonArray!=null && jsonArray.size()>0
                    ) {
                        for(int i=0;i<jsonArray.size();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            DaapDataFieldModel daapDataFieldModel=new DaapDataFieldModel();
                            daapDataFieldModel.setAllowNull(jsonObject.getIntValue("allowNull"));
                            // A length that is not all digits, such as null, "" or "10,2", becomes
                            // "10" when dataType contains "int" (for example "bigint") and null
                            // otherwise. A numeric length such as "255" is kept as is.
                            if(!StringUtils.isNumeric(jsonObject.getString("dataLength"))){
                                if(jsonObject.getString("dataType").toLowerCase().contains("int")){
                                    daapDataFieldModel.setDataLength("10");
                                }else {daapDataFieldModel.setDataLength(null);}
                            }else {daapDataFieldModel.setDataLength(jsonObject.getString("dataLength"));}
                            daapDataFieldModel.setFieldName(jsonObject.getString("field"));
                            // The full columnType text, such as "decimal(10,2)", becomes the data
                            // type; dataBackUpSql's MySQL branch later splits it. The JSON key
                            // "field" holds the column name and "fieldName" holds the comment.
                            daapDataFieldModel.setDataType( jsonObject.getString("columnType"));
                            daapDataFieldModel.setFieldComment(jsonObject.getString("fieldName"));
                            // getIntValue yields 0 for a missing flag, so a field counts as a
                            // primary key only when the JSON has 1.
                            daapDataFieldModel.setPrimaryKey(jsonObject.getIntValue("primaryKey"));
                            daapDataFieldList.add(daapDataFieldModel);
                        }
                    }
                    daapDataTableCrForm.setDaapDataFieldList(daapDataFieldList);
                    backList.add(daapDataTableCrForm);

                }
                redisUtil.insert(DB_BACKUP_KEY,40,60 * 60 * 2);
                long time21= System.currentTimeMillis();
                LOG.info("封装建表数据--------------------！"+  (time21-time2));
                // Structure restore drops and recreates every table in backList. It runs before
                // the data step, so the JDBC sinks write into freshly created tables.
                if(backUpStr.contains("还原结构")){
                    creatTable(backList);
                }
                redisUtil.insert(DB_BACKUP_KEY,50,60 * 60 * 2);
                long time3= System.currentTimeMillis();
                LOG.info("执行数据库结构创建耗时！"+  (time3-time21));
                if(backUpStr.contains("还原数据")){
                    //获取数据源
                    DaapConnectorEntity sourceConnector = daapConnectorService.getInfo(planEntity.getConnectorId());
                    DbConnDTO connDTO = setResource(sourceConnector);
                    // Only its connection details are used.
                    connDTO.getConn().close();
                    DataSourceModel sourceModel = JsonUtil.getJsonToBean(sourceConnector.getDataSourceProperties(), DataSourceModel.class);
                    // One source table per table, over its whole data folder, so that every data
                    // file of the table is read once.
                    Set<String> restoredTables = new HashSet<>();
                    // restoredTables.add returns false for a name already seen. Only the first
                    // data file of each table builds its statements, and the source path is that
                    // file's parent folder, which holds all of the table's files. This also
                    // matters because dataBackUpSql rewrites the form's fields in place, adding
                    // backticks and Flink types, and a second call on the same form would wrap the
                    // names again.
                    for (File dataFile : dataList) {
                        String  tableName=subString(dataFile.toString(),"/unZip/"+entity.getBackupDbName()+"/" ,"/data/");
                        for(DaapDataTableCrForm daapDataTableCrForm : backList){
                            // Names are compared in upper case, so a data folder "ORDERS" matches
                            // a table named "orders".
                            if(tableName.toUpperCase().equals(daapDataTableCrForm.getTableName().toUpperCase()) && restoredTables.add(tableName.toUpperCase())){
                                MappingTableSqlModel tableSqlModel= dataBackUpSql(dataFile.getParent(),sourceModel,daapDataTableCrForm,connDTO);
                                //创建源表
                                tableEnv.executeSql(tableSqlModel.getSourceTableSql());
                                //创建目标表
                                tableEnv.executeSql(tableSqlModel.getSinkTableSql());
                                //插入数据
                                statementSet.addInsertSql(tableSqlModel.getInsertSql());
                            }
                        }
                    }
                    redisUtil.insert(DB_BACKUP_KEY,60,60 * 60 * 2);
                    long time4= System.currentTimeMillis();
                    LOG.info("执行数据还原构建耗时！"+  (time4-time3));
                    // All insert statements gathered above are submitted together as one Flink
                    // job.
                    TableResult result= statementSet.execute();
                    redisUtil.insert(DB_BACKUP_KEY,80,60 * 60 * 2);
                    long time5= System.currentTimeMillis();
                    LOG.info("执行数据还原任务提交！"+  (time5-time4));
                    // Blocks until the job finishes. A failed job surfaces as an exception from
                    // get(), which the catch below wraps.
                    result.getJobClient().get().getJobExecutionResult().get();
                    redisUtil.insert(DB_BACKUP_KEY,95,60 * 60 * 2);
                    long time6= System.currentTimeMillis();
                    LOG.info("执行数据还原任务完成---------------！"+  (time6-time5));
                }
            }catch (Exception e) {
                // Any failure in parsing, table creation or copying leaves here wrapped in a plain
                // Exception with its cause, so the code after the try never writes 100.
                throw new Exception(e);
            }
        }
        // 100 is also written when neither structure nor data was requested, for example an
        // attachment-only restore.
        redisUtil.insert(DB_BACKUP_KEY,100,60 * 60 * 2);
        // Returns the text meaning "restore succeeded".
        return "还原成功";
    }

    /**
     * Same restore as mapping, driven by request JSON instead of a stored record. The flags
     * "filesInfo", "dbStructure" and "dbData" each enable a part when equal to "1". "filesZip" and
     * "dbFileZip" are archive paths, "homePath" is the unpack root, and "clusterId" and
     * "connectorId" select the cluster and the target. Unlike mapping, missing inputs end the call
     * with a message that is both stored in the key and returned.
     */
    @Override
    public String restorSubmit(JSONObject jsonObject) throws Exception {
        if(redisUtil.getString(DB_BACKUP_KEY)!=null){
            return "已有备份计划/还原任务正在运行，稍后重试";
        }
        redisUtil.insert(DB_BACKUP_KEY,0,60 * 60 * 2);
        if("1".equals(jsonObject.getString("filesInfo"))){
            if(StringUtils.isEmpty(jsonObject.getString("filesZip"))){
                // The failure text replaces the progress number in the key, so a reader of the key
                // sees the message instead of a percentage.
                redisUtil.insert(DB_BACKUP_KEY,"还原失败，请选择附件！",60 * 60 * 2);
                return "还原失败，请选择附件！";
            }
            String docmentZipFilePath=jsonObject.getString("filesZip");
            ZipUtils.unZip(docmentZipFilePath,configValueUtil.getPath(), "<ZIP_PASSWORD>") ;
        }
        redisUtil.insert(DB_BACKUP_KEY,15,60 * 60 * 2);
        if("1".equals(jsonObject.getString("dbStructure")) || "1".equals(jsonObject.getString("dbData"))){
            if(StringUtils.isEmpty(jsonObject.getString("dbFileZip"))){
                redisUtil.insert(DB_BACKUP_KEY,"还原失败，请选择数据库信息附件！",60 * 60 * 2);
                return "还原失败，请选择数据库信息附件！";
            }
            String zipFilePath=jsonObject.getString("dbFileZip");
            // The database archive is unpacked under homePath/unZip/, which is deleted first so no
            // earlier files are mixed in.
            String unZipFilePath=jsonObject.getString("homePath")+"/unZip/";
            FileUtil.del(unZipFilePath);
            ZipUtils.unZip(zipFilePath,unZipFilePath, "<ZIP_PASSWORD>") ;
            List<File> allFileList= FileUtil.loopFiles(unZipFilePath);
            List<File> tableStructureList=new ArrayList<>();
            List<File> fieldStructureList=new ArrayList<>();
            List<File> dataList=new ArrayList<>();
            for (File file: allFileList){
                if("table_structure".equals(file.getName())){
                    tableStructureList.add(file);
                }else if("field_structure".equals(file.getName())){
                    fieldStructureList.add(file);
                }else {
                    dataList.add(file);
                }
            }
            redisUtil.insert(DB_BACKUP_KEY,20,60 * 60 * 2);
            //获取执行环境
            Configuration configuration = new Configuration();
            configuration.setString(RestOptions.PORT.key(), "8081");
            StreamExecutionEnvironment environment = null;
            DaapJobClusterEntity clusterEntity = daapJobClusterService.getInfo(jsonObject.getString("clusterId"));
            if (clusterEntity.getType().equals("remote")) {
                environment = FlinkEnvironmentHandle.createRemoteEnvironment(clusterEntity.getJobManagerHost(), Integer.valueOf(clusterEntity.getPort()));
            } else {
                environment = StreamExecutionEnvironment.createLocalEnvironmentWithWebUI(configuration);
            }
            // 设置并行度
            environment.setParallelism(2);
            //设置批处理模式
            environment.setRuntimeMode(RuntimeExecutionMode.BATCH);
            StreamTableEnvironment tableEnv = StreamTableEnvironment.create(environment);
            // The database name is not in the request. It comes from the only top-level entry of
            // the unpack folder.
            File allFile = new File(unZipFilePath);
            File[] fileArray = allFile.listFiles();
            String dbPath="";
            String dbName="";
            // The test length > 0 && length < 2 means exactly one entry. Zero or several entries
            // end the call with the text meaning "correct directory not found".
            if(fileArray.length > 0 && fileArray.length <2){
                dbPath=fileArray[0].toString();
                // Backslashes are turned into slashes so that the name and the "/unZip/<db>/"
                // markers used by subString work on Windows paths too. For example,
                // homePath/unZip/shop gives dbName "shop".
                dbPath= StringUtils.replace(dbPath, "\\", "/");
                File lastFile=new File(dbPath);
                if(!lastFile.exists()){
                    redisUtil.insert(DB_BACKUP_KEY,"还原失败，未找到正确的目录！",60 * 60 * 2);
                    return "还原失败，未找到正确的目录！";
                }
                dbName= lastFile.getName();
            }else {
                redisUtil.insert(DB_BACKUP_KEY,"还原失败，未找到正确的目录！",60 * 60 * 2);
                return "还原失败，未找到正确的目录！";
            }
            tableEnv.getConfig().getConfiguration().setString("pipeline.name", dbName);
            StreamStatementSet statementSet = tableEnv.createStatementSet();
            List<DaapDataTableCrForm> backList=new ArrayList<>();
            try {
                long time1 = System.currentTimeMillis();
                List<Map<String, String>> mapList=findTableAndFieldStr(dbName,tableStructureList,fieldStructureList);
                Map<String, String> resultMap = new HashMap<>();
                for (Map<String, String> map : mapList){
                    for(Map.Entry<String, String> entry : map.entrySet()) {
                        resultMap.put(entry.getKey(), entry.getValue());
                    }
                }
                redisUtil.insert(DB_BACKUP_KEY,30,60 * 60 * 2);
                long time2 = System.currentTimeMillis();
                LOG.info("执行库表解析耗时！"+  (time2-time1));
                for (File tableFile : tableStructureList) {
                    // Same path rule as in mapping, now with the folder-derived dbName, for
                    // example "/unZip/shop/" + "orders" + "/table_structure/table_structure".
                    String  tableName=subString(tableFile.toString(),"/unZip/"+dbName+"/" ,"/table_structure/table_structure");
                    JSONObject tableObject = JSON.parseObject(resultMap.get(tableName+"_table"));
                    JSONArray jsonArray = JSON.parseArray(resultMap.get(tableName+"_field"));
                    DaapDataTableCrForm daapDataTableCrForm = new DaapDataTableCrForm();
                    List<DaapDataFieldModel> daapDataFieldList=new ArrayList<>();
                    if(tableObject!=null) {
                        // The request's connectorId becomes the database id that creatTable uses
                        // to find the target.
                        daapDataTableCrForm.setDatabaseId(jsonObject.getString("connectorId"));
                        daapDataTableCrForm.setTableName(tableObject.getString("table"));
                        daapDataTableCrForm.setTableComment(tableObject.getString("tableComment"));
                    }
                    if (jsonArray!=null && jsonArray.size()>0
                    ) {
                        for(int i=0;i<jsonArray.size();i++){
                            JSONObject fieldObject=jsonArray.getJSONObject(i);
                            DaapDataFieldModel daapDataFieldModel=new DaapDataFieldModel();
                            daapDataFieldModel.setAllowNull(fieldObject.getIntValue("allowNull"));
                            // Same length rule as in mapping: a non-digit length becomes "10" for
                            // int-like types and null otherwise.
                            if(!StringUtils.isNumeric(fieldObject.getString("dataLength"))){
                                if(fieldObject.getString("dataType").toLowerCase().contains("int")){
                                    daapDataFieldModel.setDataLength("10");
                                }else {daapDataFieldModel.setDataLength(null);}
                            }else {daapDataFieldModel.setDataLength(fieldObject.getString("dataLength"));}
                            daapDataFieldModel.setFieldName(fieldObject.getString("field"));
                            daapDataFieldModel.setDataType( fieldObject.getString("columnType"));
                            daapDataFieldModel.setFieldComment(fieldObject.getString("fieldName"));
                            daapDataFieldModel.setPrimaryKey(fieldObject.getIntValue("primaryKey"));
                            daapDataFieldList.add(daapDataFieldModel);
                        }
                    }
                    daapDataTableCrForm.setDaapDataFieldList(daapDataFieldList);
                    backList.add(daapDataTableCrForm);
                }
                redisUtil.insert(DB_BACKUP_KEY,40,60 * 60 * 2);
                long time21= System.currentTimeMillis();
                LOG.info("封装建表数据--------------------！"+  (time21-time2));
                // Structure is rebuilt only when "dbStructure" is "1", regardless of "dbData".
                if("1".equals(jsonObject.getString("dbStructure"))){
                    creatTable(backList);
                }
                redisUtil.insert(DB_BACKUP_KEY,50,60 * 60 * 2);
                long time3= System.currentTimeMillis();
                LOG.info("执行数据库结构创建耗时！"+  (time3-time21));
                if("1".equals(jsonObject.getString("dbData"))){
                    //获取数据源
                    DaapConnectorEntity sourceConnector = daapConnectorService.getInfo(jsonObject.getString("connectorId"));
                    DbConnDTO connDTO = setResource(sourceConnector);
                    // Only its connection details are used.
                    connDTO.getConn().close();
                    DataSourceModel sourceModel = JsonUtil.getJsonToBean(sourceConnector.getDataSourceProperties(), DataSourceModel.class);
                    // One source table per table, over its whole data folder, so that every data
                    // file of the table is read once.
                    Set<String> restoredTables = new HashSet<>();
                    for (File dataFile : dataList) {
                        String  tableName=subString(dataFile.toString(),"/unZip/"+dbName+"/" ,"/data/");
                        for(DaapDataTableCrForm daapDataTableCrForm : backList){
                            // One set of statements per table, decided case-insensitively as in
                            // mapping. A data folder whose name matches no form is skipped.
                            if(tableName.toUpperCase().equals(daapDataTableCrForm.getTableName().toUpperCase()) && restoredTables.add(tableName.toUpperCase())){
                                MappingTableSqlModel tableSqlModel= dataBackUpSql(dataFile.getParent(),sourceModel,daapDataTableCrForm,connDTO);
                                //创建源表
                                tableEnv.executeSql(tableSqlModel.getSourceTableSql());
                                //创建目标表
                                tableEnv.executeSql(tableSqlModel.getSinkTableSql());
                                //插入数据
                                statementSet.addInsertSql(tableSqlModel.getInsertSql());
                            }
                        }
                    }
                    redisUtil.insert(DB_BACKUP_KEY,60,60 * 60 * 2);
                    long time4= System.currentTimeMillis();
                    LOG.info("执行数据还原构建耗时！"+  (time4-time3));
                    TableResult result= statementSet.execute();
                    redisUtil.insert(DB_BACKUP_KEY,80,60 * 60 * 2);
                    long time5= System.currentTimeMillis();
                    LOG.info("执行数据还原任务提交！"+  (time5-time4));
                    // Waits for the insert job to finish, so the method returns only after every
                    // table's rows are written or the job has failed.
                    result.getJobClient().get().getJobExecutionResult().get();
                    redisUtil.insert(DB_BACKUP_KEY,95,60 * 60 * 2);
                    long time6= System.currentTimeMillis();
                    LOG.info("执行数据还原任务完成---------------！"+  (time6-time5));
                }
            }catch (Exception e) {
                throw new Exception(e);
            }
        }
        redisUtil.insert(DB_BACKUP_KEY,100,60 * 60 * 2);
        return "还原成功";
    }

    /**
     * Returns every record whose backupPlanId equals the argument, unpaged; with no match the list
     * is empty.
     */
    @Override
    public List<DaapConnectorBackUpEntity> getListByBackUpPlanId(String backUpPlanId) {
        QueryWrapper<DaapConnectorBackUpEntity> queryWrapper=new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapConnectorBackUpEntity::getBackupPlanId,backUpPlanId);
        return this.list(queryWrapper);
    }

    /**
     * Builds three Flink SQL statements for one table. They are a filesystem source reading the
     * table's data folder as JSON, a JDBC sink into the target table, and an insert copying every
     * column. Column types come from a type mapper chosen by the target database type. The form's
     * field list is rewritten in place: each field ends with a Flink type and a backticked name.
     */
    public  MappingTableSqlModel dataBackUpSql(String path, DataSourceModel sourceModel, DaapDataTableCrForm daapDataTableCrForm, DbConnDTO connDTO) throws DataException {
        MappingTableSqlModel tableSqlModel=new MappingTableSqlModel();
        path= StringUtils.replace(path, "\\", "/");
        StringBuilder sourceField = new StringBuilder();
        StringBuilder sourceFieldAndType = new StringBuilder();
        StringBuilder sourceIdAndType = new StringBuilder();
        List<DaapDataFieldModel> listCommon=daapDataTableCrForm.getDaapDataFieldList();
        // dbType comes from connDTO's dbSource. The cases are "MySQL", "Oracle", "PostgreSQL" and
        // "SQLServer"; any other value appends no columns, so the statements get an empty column
        // list.
        String dbType = connDTO.getDbSource().getDbType();
        String sourceCreateSql="";
        switch (dbType){
            case "MySQL":
                // 源库字段类型映射
                MySqlTypeMapper mySqlTypeMapper = new MySqlTypeMapper("Mysql5.7","Mysql8");
                // 循环遍历源表的字段
                listCommon.forEach(field ->{
                    int precision = 0;
                    int scale = 0;
                    String baseType="";
                    String dataLength="";
                    String fieldEnd="";
                    try {
                        // The MySQL branch parses the full type text. "decimal(10,2) unsigned"
                        // gives dataLength "10,2", baseType "decimal" and fieldEnd " unsigned", so
                        // the mapper receives "decimal unsigned" with precision 10 and scale 2.
                        // "datetime" has no parenthesis, so baseType is the whole text and
                        // precision is 0.
                        if(field.getDataType().contains("(")){
                            Pattern pattern = Pattern.compile("\\((.*?)\\)");
                            //根据括号里的内容拆分
                            Matcher matcher = pattern.matcher(field.getDataType());
                            if (matcher.find()) {
                                dataLength=matcher.group(1);
                            }
                            //根据括号前的内容拆分
                            Pattern baseTypePattern = Pattern.compile("(.+)(?=\\()");
                            Matcher baseTypeMatcher = baseTypePattern.matcher(field.getDataType());
                            if (baseTypeMatcher.find()) {
                                baseType=baseTypeMatcher.group(1);
                            }
                        }else {
                            baseType=field.getDataType();
                        }
                        // fieldEnd is the text after the first ")", such as " unsigned", and is
                        // empty when no parenthesis exists.
                        int index = field.getDataType().indexOf(")");
                        if (index != -1) {
                            fieldEnd = field.getDataType().substring(index + 1);
                        }
                        // "10,2" splits into precision 10 and scale 2; "255" gives precision 255
                        // and scale 0.
                        if(StringUtils.contains(dataLength,","))
                        {precision = Integer.parseInt(dataLength.split(",")[0]);
                            scale = Integer.parseInt(dataLength.split(",")[1]);}
                        else if(StringUtils.isNumeric(dataLength)){
                            precision = Integer.parseInt(dataLength);
                        }
                    }catch (Exception e){
                        precision = Integer.MAX_VALUE;
                    }
                    DataType dataType = null;
                    try {
                        // The lambda cannot throw the checked SQLException, so it is rethrown
                        // unchecked. It then ends the whole restore through the caller's catch.
                        dataType = mySqlTypeMapper.mapping(baseType+fieldEnd, precision, scale );
                    } catch (SQLException throwables) {
                        throw new IllegalArgumentException(throwables.getMessage(), throwables);
                    }
                    // The field now carries the Flink type text, which both CREATE statements use.
                    field.setDataType(dataType.toString());
                    // A key column is listed by its bare name before backticks are added, each
                    // followed by a comma, for example "id,".
                    if("1".equals(String.valueOf(field.getPrimaryKey()))){
                        sourceIdAndType.append(field.getFieldName()).append(",");
                    }
                    // 字段名加反引号
                    field.setFieldName("`" + field.getFieldName() + "`");
                    // Each column adds one line to the body, such as "  `id` INT,\n", and its
                    // quoted name to the select list.
                    sourceFieldAndType.append("  ").append(field.getFieldName()).append(" ").append(field.getDataType()).append(",").append("\n");
                    sourceField.append(field.getFieldName()).append(",").append("\n");
                });
                break;
            case "Oracle":
                OracleTypeMapper oracleTypeMapper = new OracleTypeMapper("Oracle","12.2");
                // 循环遍历源表的字段
                listCommon.forEach(field ->{
                    // Oracle, PostgreSQL and SQLServer read precision and scale from the stored
                    // dataLength rather than the type text. "10,2" gives 10 and 2, while null or
                    // "" leaves both at 0.
                    int precision = 0;
                    int scale = 0;
                    try {
                        if(StringUtils.contains(field.getDataLength(),","))
                        {precision = Integer.parseInt(field.getDataLength().split(",")[0]);
                            scale = Integer.parseInt(field.getDataLength().split(",")[1]);}
                        else if(StringUtils.isNumeric(field.getDataLength())){
                            precision = Integer.parseInt(field.getDataLength());
                        }
                    }catch (Exception e){
                        precision = Integer.MAX_VALUE;
                    }
                    DataType dataType = null;
                    try {
                        // The raw stored type text goes to the mapper unchanged, with no
                        // parenthesis split.
                        dataType = oracleTypeMapper.mapping(field.getDataType(), precision, scale );
                    } catch (SQLException throwables) {
                        throw new IllegalArgumentException(throwables.getMessage(), throwables);
                    }
                    field.setDataType(dataType.toString());
                    if("1".equals(String.valueOf(field.getPrimaryKey()))){
                        sourceIdAndType.append(field.getFieldName()).append(",");
                    }
                    // 字段名加反引号
                    field.setFieldName("`" + field.getFieldName() + "`");
                    sourceFieldAndType.append("  ").append(field.getFieldName()).append(" ").append(field.getDataType()).append(",").append("\n");
                    sourceField.append(field.getFieldName()).append(",").append("\n");
                });
                break;
            case "PostgreSQL":
                PostgresTypeMapper postgresTypeMapper = new PostgresTypeMapper("PostgresSql","11.x");
                // 循环遍历源表的字段
                listCommon.forEach(field ->{
                    int precision = 0;
                    int scale = 0;
                    try {
                        if(StringUtils.contains(field.getDataLength(),","))
                        {precision = Integer.parseInt(field.getDataLength().split(",")[0]);
                            scale = Integer.parseInt(field.getDataLength().split(",")[1]);}
                        else if(StringUtils.isNumeric(field.getDataLength())){
                            precision = Integer.parseInt(field.getDataLength());
                        }
                    }catch (Exception e){
                        precision = Integer.MAX_VALUE;
                    }
                    DataType dataType = null;
                    try {
                        dataType = postgresTypeMapper.mapping(field.getDataType(), precision, scale );
                    } catch (SQLException throwables) {
                        throw new IllegalArgumentException(throwables.getMessage(), throwables);
                    }
                    field.setDataType(dataType.toString());
                    if("1".equals(String.valueOf(field.getPrimaryKey()))){
                        sourceIdAndType.append(field.getFieldName()).append(",");
                    }
                    // 字段名加反引号
                    field.setFieldName("`" + field.getFieldName() + "`");
                    sourceFieldAndType.append("  ").append(field.getFieldName()).append(" ").append(field.getDataType()).append(",").append("\n");
                    sourceField.append(field.getFieldName()).append(",").append("\n");
                });
                break;
            case "SQLServer":
                SqlSeverTypeMapper sqlSeverTypeMapper = new SqlSeverTypeMapper("SQLServer","11.x");
                // 循环遍历源表的字段
                listCommon.forEach(field ->{
                    int precision = 0;
                    int scale = 0;
                    try {
                        if(StringUtils.contains(field.getDataLength(),","))
                        {precision = Integer.parseInt(field.getDataLength().split(",")[0]);
                            scale = Integer.parseInt(field.getDataLength().split(",")[1]);}
                        else if(StringUtils.isNumeric(field.getDataLength())){
                            precision = Integer.parseInt(field.getDataLength());
                        }
                    }catch (Exception e){
                        precision = Integer.MAX_VALUE;
                    }
                    DataType dataType = null;
                    try {
                        dataType = sqlSeverTypeMapper.mapping(field.getDataType(), precision, scale );
                    } catch (SQLException throwables) {
                        throw new IllegalArgumentException(throwables.getMessage(), throwables);
                    }
                    field.setDataType(dataType.toString());
                    if("1".equals(String.valueOf(field.getPrimaryKey()))){
                        sourceIdAndType.append(field.getFieldName()).append(",");
                    }
                    // 字段名加反引号
                    field.setFieldName("`" + field.getFieldName() + "`");
                    sourceFieldAndType.append("  ").append(field.getFieldName()).append(" ").append(field.getDataType()).append(",").append("\n");
                    sourceField.append(field.getFieldName()).append(",").append("\n");
                });
                break;
        }
        // The same fieldsAndKey text is the column body of both the source and the sink, so their
        // column lists are identical.
        String fieldsAndKey = DataBackUpAndRestoreUtlis.fieldsAndKey(sourceFieldAndType, sourceIdAndType);
        //源表
        sourceCreateSql = String.format(
                "CREATE TABLE IF NOT EXISTS source_%s (\n" +
                        "%s" +
                        ") WITH (\n" +
                        "  'connector' = 'filesystem',\n" +
                        "  'path' = '%s',\n" +
                        "  'format' = '%s',\n" +
                        " 'partition.default-name'= '%s'\n" +
                        ");\n", daapDataTableCrForm.getTableName(),
                fieldsAndKey,
                "file:///" + path, "json",
                daapDataTableCrForm.getTableName());
        tableSqlModel.setSourceTableSql(sourceCreateSql);
        //目标表
        String sinkCreateTable = String.format(
                "CREATE TABLE IF NOT EXISTS sink_%s (\n" +
                        "%s" +
                        ") WITH (\n" +
                        "  'connector' = 'jdbc',\n" +
                        "  'url' = '%s',\n" +
                        "  'username' = '%s',\n" +
                        "  'password' = '%s',\n" +
                        "  'table-name' = '%s'\n" +
                        ");\n", daapDataTableCrForm.getTableName(),
                fieldsAndKey,        // 主键特殊处理
                ConnUtil.getUrl(connDTO.getDbSource()),
                sourceModel.getUserName(),
                sourceModel.getPassword(),
                daapDataTableCrForm.getTableName());
        tableSqlModel.setSinkTableSql(sinkCreateTable);
        // With fields id and name, sourceField is "`id`,\n`name`,\n". removeSuffix strips the
        // final ",\n", giving "insert into sink_orders select `id`,\n`name` from source_orders ;".
        String insertSql=String.format("insert into sink_%s select %s from source_%s ;\n",
                daapDataTableCrForm.getTableName(),StrUtil.removeSuffix(sourceField.toString(), ",\n"),
                daapDataTableCrForm.getTableName());
        tableSqlModel.setInsertSql(insertSql);
        return tableSqlModel;
    }
    
    /**
     * Drops and recreates every table of backList on one target database, the connector named by
     * the first form's databaseId. An empty list does nothing.
     */
    public void creatTable(List<DaapDataTableCrForm> backList) throws Exception {
        if (backList.size() > 0) {
            Connection conn = null;
            Statement stmt = null;
            try {
                DaapConnectorEntity daapConnectorEntity = daapConnectorService.getInfo(backList.get(0).getDatabaseId());
                LinkedHashMap<String,String> resultMap=new LinkedHashMap<>();
                JSONObject dataSourceProperties = JSON.parseObject(daapConnectorEntity.getDataSourceProperties());
                // For connector types containing "CDC", the properties are first converted by
                // DataTypeChang. The result must supply the "username", "password" and "url" keys
                // read below.
                if(daapConnectorEntity.getDataSourceType().contains("CDC")){
                    resultMap= daapConnectorService.DataTypeChang(dataSourceProperties,daapConnectorEntity.getDataSourceType());
                    dataSourceProperties = JSON.parseObject(JSON.toJSONString(resultMap));
                }
                //数据库连接
                conn = JdbcUtils.getConn(dataSourceProperties.getString("username"), dataSourceProperties.getString("password"), dataSourceProperties.getString("url"));
                // A null connection is reported as "check the data source connection settings".
                if (conn == null) {
                    throw new Exception("请检查数据源链接配置");
                }
                stmt=conn.createStatement();
                // For each table, DROP TABLE IF EXISTS runs before CREATE, so existing rows are
                // removed. If a statement fails, the loop stops and tables handled earlier stay
                // replaced.
                for (DaapDataTableCrForm daapDataTableCrForm : backList) {
                    String dropSql =  "DROP TABLE IF EXISTS  "+daapDataTableCrForm.getTableName();
                    // The CREATE text is built by JdbcSqlUtils from the connector's data source
                    // type and the form's fields.
                    String sql=JdbcSqlUtils.CreatTableSqlString(daapConnectorEntity.getDataSourceType(),daapDataTableCrForm);
                    stmt.executeUpdate(dropSql);
                    stmt.executeUpdate(sql);
                }
                stmt.close();
                conn.close();
            } catch (Exception e) {
                // Every failure, including the null-connection one, is rethrown as "system error"
                // with the original as cause.
                throw new Exception("系统异常", e);
            } finally {
                // Closing again here covers the failure path. On the normal path they are already
                // closed, and JDBC defines close on a closed object as having no effect.
                if (stmt != null) {
                    stmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            }
        }
    }

    /**
     * Reads every line of the file through a Flink DataSet in the context execution environment.
     * The flatMap passes each line through unchanged, and collect runs the job and returns the
     * lines as a list.
     */
    public static List<String> findTableStr(File file) throws Exception {
        // 创建执行环境
        ExecutionEnvironment env = ExecutionEnvironment.getExecutionEnvironment();
        // 读取文本文件
        DataSet<String> lines = env.readTextFile(file.toString());
        // 逐行原样输出
        DataSet<String> result = lines.flatMap(new FlatMapFunction<String, String>() {

            @Override
            public void flatMap(String value, Collector<String> out) {
                out.collect(value);
            }

        });
        // 输出结果
        return result.collect();
    }
    /**
     * Builds two DataSet pipelines over the structure file paths, one for table files and one for
     * field files. Each file is read with Files.lines and emits one single-entry map, keyed
     * "<table>_table" or "<table>_field". The two collect calls each run a job, and table maps
     * come before field maps in the result.
     */
    public static List<Map<String, String>> findTableAndFieldStr(String dbName ,List<File> tableStructureList , List<File> fieldStructureList) throws Exception {
        List<String> fileStrList = new ArrayList<>();
        for (File file : tableStructureList) {
            fileStrList.add(file.toString());
        }
        List<String> fieldStrList = new ArrayList<>();
        for (File file : fieldStructureList) {
            fieldStrList.add(file.toString());
        }
        // 创建执行环境
        ExecutionEnvironment env = ExecutionEnvironment.getExecutionEnvironment();
        FlatMapOperator<String, Map<String, String>> tableFiles = env.fromCollection(fileStrList)
                .flatMap(new RichFlatMapFunction<String, Map<String, String>>() {

                    @Override
                    public void flatMap(String fileName , Collector<Map<String, String>> out) throws Exception {
                        // try-with-resources closes the line stream even if reading fails.
                        try (Stream<String> lines = Files.lines(Paths.get(fileName))) {
                            // 创建一个Map对象，用于存储表结构信息
                            Map<String, String> map = new HashMap<>();
                            //根据文件路径获取表名
                            String  tableName=subString(fileName,"/unZip/"+dbName+"/" ,"/table_structure/table_structure");
                            // 遍历行，将每一行存入Map对象中
                            lines.forEach(line -> {
                                // put runs once per line under the same key, so the map keeps only
                                // the last line. A structure file is therefore read as a single
                                // JSON line.
                                map.put(tableName+"_table",line);
                            });
                            // 输出Map对象
                            out.collect(map);
                        }

                    };
                }).name("Read Files");

        FlatMapOperator<String, Map<String, String>> fieldFiles = env.fromCollection(fieldStrList)
                .flatMap(new RichFlatMapFunction<String, Map<String, String>>() {


                    @Override
                    public void flatMap(String fileName , Collector<Map<String, String>> out) throws Exception {
                        try (Stream<String> lines = Files.lines(Paths.get(fileName))) {
                            // 创建一个Map对象，用于存储字段结构信息
                            Map<String, String> map = new HashMap<>();
                            //根据文件路径获取表名
                            String  tableName=subString(fileName,"/unZip/"+dbName+"/" ,"/field_structure/field_structure");
                            // 遍历行，将每一行存入Map对象中
                            lines.forEach(line -> {
                                map.put(tableName+"_field",line);
                            });
                            // 输出Map对象
                            out.collect(map);
                        }

                    };
                }).name("Read Files");

        List<Map<String, String>> collect=new ArrayList<>();
        // collect runs each pipeline, and the results are appended as table maps followed by field
        // maps.
        collect.addAll(tableFiles.collect());
        collect.addAll(fieldFiles.collect());
        return collect;
    }

    /**
     * Turns a connector's stored properties into a DataSourceModel through typeChang when they are
     * non-empty. It then bundles the database type from DbTypeUtil, that model and a connection
     * opened by ConnUtil into a DbConnDTO. The caller must close that connection.
     */
    private DbConnDTO setResource(DaapConnectorEntity dataSourceEntity) throws DataException {
        String dataSourceProperties = dataSourceEntity.getDataSourceProperties();
        DataSourceModel dataSourceModel=new DataSourceModel();
        //判断目标数据源是否为空
        if (StringUtils.isNotEmpty(dataSourceProperties)){
            JSONObject jsonObject = JSONObject.parseObject(dataSourceProperties);
            String type = dataSourceEntity.getDataSourceType();
            dataSourceModel = daapConnectorService.typeChang(jsonObject,type);
            dataSourceProperties=JSON.toJSONString(dataSourceModel);
        }
        DataSourceModel dbSourceOrDbLink = JsonUtil.getJsonToBean(dataSourceProperties, DataSourceModel.class);
        try {
            return new DbConnDTO(DbTypeUtil.getDb(dbSourceOrDbLink), dbSourceOrDbLink, ConnUtil.getConn(dbSourceOrDbLink));
        } catch (Exception e) {
            throw new DataException(e.getMessage());
        }
    }

    /**
     * Runs the table-list query when modType is DbTableModel and the field-list query for the
     * given table otherwise. The rows are mapped into modType objects by JdbcUtil.queryCustomMods.
     * It uses connDTO's connection and does not close it.
     */
    private <T extends JdbcGetMod> List<T> getListCommon(String table,Class<T> modType, DbConnDTO connDTO) throws DataException {
        try {
            Connection conn = connDTO.getConn();
            SqlBase sqlBase = connDTO.getDbBase().getSqlBase();
            PreparedStatementDTO preparedStatementDTO=null;
            if(modType== DbTableModel.class){
                preparedStatementDTO= sqlBase.getTableListPSD(conn, connDTO.getDbSource());
            }else {
                preparedStatementDTO= sqlBase.getFieldListPSD(conn,table,connDTO.getDbSource());
            }
            return JdbcUtil.queryCustomMods(preparedStatementDTO, modType);

        } catch (Exception e) {
            throw new DataException(e.getMessage());
        }
    }

    /**
     * 截取某个字符串之间的目标字符串
     *
     * @param str     :模式字符串 (字符串)
     * @param strStart:搜索的开始位置 (字符串)
     * @param strEnd  :搜索的结束位置 (字符串)
     * @return 返回 搜索的开始位置 与 搜索的结束位置 之间的内容 (字符串)
     */
    public static String subString(String str, String strStart, String strEnd) {
        // The start marker is found with indexOf (first match) and the end marker with lastIndexOf
        // (last match), after backslashes become slashes. A missing marker does not throw: the
        // method returns a message string, which callers then use as the table name.
        str= StringUtils.replace(str, "\\", "/");
        /* 索引下标 */
        int strStartIndex = str.indexOf(strStart);
        int strEndIndex = str.lastIndexOf(strEnd);
        /* 判断开始位置索引值和结束位置索引值是否正确 */
        if (strStartIndex < 0) {
            return "字符串 :---->" + str + "<---- 中不存在 " + strStart + ", 无法截取目标字符串";
        }
        if (strEndIndex < 0) {
            return "字符串 :---->" + str + "<---- 中不存在 " + strEnd + ", 无法截取目标字符串";
        }
        /* 开始截取 */
        return str.substring(strStartIndex, strEndIndex).substring(strStart.length());
    }
}
