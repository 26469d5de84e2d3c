/*
 * Backs up one connector's database into local folders through Flink and keeps a progress
 * percentage in Redis. mapping drives the run. It claims the progress key and opens a JDBC
 * connection via setResource, then lists tables through getListCommon. For each table,
 * getTableStructureSql writes the field and table JSON, and generateDdl builds the source, sink
 * and insert statements that a Flink job then runs. Afterwards mapping zips and deletes the
 * database folder, optionally zips the attachment root, and saves a backup record.
 * findProgressFlag and delRedisKey let callers read and clear the progress key that mapping
 * writes.
 */
package com.zenrelix.daap.utils;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.common.config.ConfigValueUtil;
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
import com.zenrelix.common.util.FileUtil;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.common.util.RedisUtil;
import com.zenrelix.daap.capture.model.mapping.MappingTableSqlModel;
import com.zenrelix.daap.job.entity.DaapConnectorBackUpEntity;
import com.zenrelix.daap.job.entity.DaapConnectorBackUpPlanEntity;
import com.zenrelix.daap.job.entity.DaapConnectorEntity;
import com.zenrelix.daap.job.entity.DaapJobClusterEntity;
import com.zenrelix.daap.job.mapper.DaapConnectorBackUpPlanMapper;
import com.zenrelix.daap.job.service.DaapConnectorBackUpService;
import com.zenrelix.daap.job.service.DaapConnectorService;
import com.zenrelix.daap.job.service.DaapJobClusterService;
import com.zenrelix.daap.job.service.DataBackUpAndRestoreService;
import com.zenrelix.database.MySqlTypeMapper;
import com.zenrelix.database.OracleTypeMapper;
import com.zenrelix.database.PostgresTypeMapper;
import com.zenrelix.database.SqlSeverTypeMapper;
import com.zenrelix.flink.handler.service.environment.FlinkEnvironmentHandle;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.flink.api.common.JobID;
import org.apache.flink.api.common.JobStatus;
import org.apache.flink.client.program.ClusterClient;
import org.apache.flink.client.program.rest.RestClusterClient;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.configuration.RestOptions;
import org.apache.flink.core.fs.FileSystem;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.table.api.TableResult;
import org.apache.flink.table.api.bridge.java.StreamStatementSet;
import org.apache.flink.table.api.bridge.java.StreamTableEnvironment;
import org.apache.flink.table.types.DataType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The backup writer behind the backup plans: it backs up the plan's connector through the plan's
 * Flink cluster into the plan's folder, in the layout the restore reads, and reports progress in
 * the Redis key the restore uses.
 */
@Service
public class DataBackUpAndRestoreUtlis extends ServiceImpl<DaapConnectorBackUpPlanMapper, DaapConnectorBackUpPlanEntity> implements DataBackUpAndRestoreService {

    /**
     * Redis key that marks a backup as running and holds its progress. It holds 0 at start, up to
     * 90 across tables, then 95 and 100, and each write sets a two-hour expiry.
     */
    private static final String DB_BACKUP_KEY = "dbBackUpKey";

    private static final Logger log = LoggerFactory.getLogger(DataBackUpAndRestoreUtlis.class);

    /**
     * Loads the connector entity and converts its stored properties in setResource.
     */
    @Autowired
    private  DaapConnectorService daapConnectorService;

    /**
     * Looks up the plan's cluster to choose between a local and a remote Flink environment.
     */
    @Autowired
    private  DaapJobClusterService daapJobClusterService;

    /**
     * Saves the backup record written at the end of a successful run.
     */
    @Autowired
    private DaapConnectorBackUpService daapConnectorBackUpService;

    /**
     * Its getPath is the folder zipped as attachments when the plan asks for files.
     */
    @Autowired
    private ConfigValueUtil configValueUtil;

    /**
     * Backs the progress key and the generic key lookup and removal methods.
     */
    @Autowired
    private RedisUtil redisUtil;


    /**
     * Backs up each table of the plan's connector. It writes the table and field structure files
     * and JSON data per table, zips the database folder (and the attachments when the plan asks),
     * and saves a backup record. A run is refused while the progress key is set.
     */
    @Override
    public String mapping(DaapConnectorBackUpPlanEntity plan) throws Exception {
        // Any value under the key, including 100 from a finished run, blocks a new run. The key
        // clears only when it expires or delRedisKey removes it.
        if (redisUtil.getString(DB_BACKUP_KEY) != null) {
            // The busy case is returned as a normal message rather than thrown, so the caller must
            // inspect the string.
            return "已有备份计划/还原任务正在运行，稍后重试";
        }
        // The key is claimed with progress 0 and a 7200-second expiry before any work starts. A
        // run that dies without cleanup blocks others for at most two hours.
        redisUtil.insert(DB_BACKUP_KEY, 0, 60 * 60 * 2);
        //来源连接器
        String sourceId = plan.getConnectorId();
        // Base folder of the plan; the connector name is appended below, and the record stores
        // that longer path.
        String path = plan.getFilePath();
        // The connector is resolved once and used for the connection, the credentials and the
        // names in paths and descriptions.
        DaapConnectorEntity sourceConnector = daapConnectorService.getInfo(sourceId);
        //源数据库的数据源
        DbConnDTO connDTO = this.setResource(sourceConnector);
        // Credentials for the Flink JDBC source come from this direct parse of the stored
        // properties, not from the converted model inside connDTO.
        DataSourceModel sourceModel = JsonUtil.getJsonToBean(sourceConnector.getDataSourceProperties(), DataSourceModel.class);

        try {
            String clusterId = plan.getClusterId();

            // The cluster entity decides whether the local environment built next is replaced.
            DaapJobClusterEntity clusterEntity=daapJobClusterService.getInfo(clusterId);
            Configuration configuration = new Configuration();
            configuration.setString(RestOptions.PORT.key(), "8081");
            // A local environment with web UI on REST port 8081 is always created first. It is
            // only the one used when the cluster type is not "remote".
            StreamExecutionEnvironment environment = StreamExecutionEnvironment.createLocalEnvironmentWithWebUI(configuration);
            // Reads the REST port back from the environment configuration, purely for the console
            // message.
            int flinkPort = environment.getConfiguration().get(RestOptions.PORT);
            System.out.println("Flink 端口："+flinkPort);
            // Only the exact string "remote" switches to the cluster's job manager host and port,
            // and the port string must parse as an integer.
            if(clusterEntity.getType().equals("remote")){
                environment = FlinkEnvironmentHandle.createRemoteEnvironment(clusterEntity.getJobManagerHost(),Integer.valueOf(clusterEntity.getPort()));
            }
            // Parallelism 2 applies to the table jobs built from this environment.
            environment.setParallelism(2);
            StreamTableEnvironment tableEnv = StreamTableEnvironment.create(environment);
            // pipeline.name makes the submitted Flink jobs carry the connector's name.
            tableEnv.getConfig().getConfiguration().setString("pipeline.name", sourceConnector.getDataSourceName());

            // All output goes under base/connectorName/dbName/table, with "table_structure",
            // "field_structure" and "data" subfolders for each table.
            path = path + "/" + sourceConnector.getDataSourceName() ;
            // One statement set is shared across the loop; each table adds its insert and
            // executes.
            StreamStatementSet statementSet = tableEnv.createStatementSet();
            List<MappingTableSqlModel> dataList = new ArrayList<>();
            // A null table name is fine here because the table-list query ignores it.
            List<DbTableModel> tableModelList = this.getListCommon(null, DbTableModel.class,connDTO);
            int tablesDone = 0;
            for(DbTableModel dbTableModel:tableModelList){

                // Structure files are written before the data job, each into the table's own
                // folder under the path.
                this.getTableStructureSql(path,sourceModel,dbTableModel,connDTO);

                MappingTableSqlModel tableSqlModel = this.generateDdl(path,sourceModel,dbTableModel,connDTO);

                // Registering the JDBC source table must precede the insert that reads from it.
                tableEnv.executeSql(tableSqlModel.getSourceTableSql());

                tableEnv.executeSql(tableSqlModel.getSinkTableSql());

                // The insert copies every listed column from the JDBC source into the JSON files.
                statementSet.addInsertSql(tableSqlModel.getInsertSql());

                TableResult result = statementSet.execute();

                // Blocks until the Flink job finishes, so tables are copied one at a time and a
                // failed job throws here.
                result.getJobClient().get().getJobExecutionResult().get();
                // The multiplication happens before the integer division. With 4 tables the
                // progress goes 22, 45, 67, 90 (90/4 = 22, 180/4 = 45, 270/4 = 67, 360/4 = 90). An
                // empty table list never reaches the division.
                redisUtil.insert(DB_BACKUP_KEY, 90 * ++tablesDone / tableModelList.size(), 60 * 60 * 2);
            }
            // Zipping has to run before the delete below, because the zip is built from the
            // directory that is then removed.
            // Each run's zips carry its time; the database zip keeps its root folder, named as the database.
            String runTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // The zip name is the database name followed by a 14-digit yyyyMMddHHmmss stamp. The
            // same stamp is shared with the attachment zip so both belong to one run.
            String dbZip = connDTO.getDbSource().getDbName() + runTime + ".zip";
            // The true flag keeps the database folder as the zip's root entry.
            FileUtil.toZip(path + "/" + dbZip, true, path + "/" + connDTO.getDbSource().getDbName());
            // Only the unzipped folder is removed; the zip sits beside it in the connector folder.
            FileUtil.deleteFileAll(new File(path + "/" + connDTO.getDbSource().getDbName()));
            // The attachments (the file-storage root) go into a zip of their own, entries relative
            // to that root, as the restore extracts them there.
            String filesZip = null;
            // Only a value of 1 includes attachments; any other value leaves filesZip null and the
            // record's file fields unset.
            if (plan.getBackFiles() == 1) {
                filesZip = sourceConnector.getDataSourceName() + "附件备份" + runTime + ".zip";
                // The false flag stores entries relative to the storage root.
                FileUtil.toZip(path + "/" + filesZip, false, configValueUtil.getPath());
            }
            // 95 marks that copying and zipping are done and only the record remains.
            redisUtil.insert(DB_BACKUP_KEY, 95, 60 * 60 * 2);
            //文件大小
            String size = getFileSize(new File(path + "/" + dbZip).length());
            DaapConnectorBackUpEntity daapConnectorBackUpEntity = new DaapConnectorBackUpEntity();
            // Each backup record gets a fresh id, so repeated runs of one plan add records rather
            // than replace them.
            String backId = RandomUtil.uuId();
            daapConnectorBackUpEntity.setId(backId);
            daapConnectorBackUpEntity.setConnectorId(sourceId);
            daapConnectorBackUpEntity.setBackupPlanId(plan.getId());
            daapConnectorBackUpEntity.setDbFileSize(size);
            daapConnectorBackUpEntity.setBackupTime(new Date());
            daapConnectorBackUpEntity.setBackupDbName(connDTO.getDbSource().getDbName());
            daapConnectorBackUpEntity.setDbFileName(dbZip);
            if (filesZip != null) {
                daapConnectorBackUpEntity.setFileName(filesZip);
                daapConnectorBackUpEntity.setFileSize(getFileSize(new File(path + "/" + filesZip).length()));
            }
            // The stored path already includes the connector name, so it points at the folder
            // holding both zips.
            daapConnectorBackUpEntity.setFilePath(path);
            daapConnectorBackUpEntity.setDescription(sourceConnector.getDataSourceName() +"连接器下"+ connDTO.getDbSource().getDbName() +"数据库备份");
            // The new record starts enabled and not deleted.
            daapConnectorBackUpEntity.setEnabledMark(1);
            daapConnectorBackUpEntity.setDeleteMark(0);
            daapConnectorBackUpService.save(daapConnectorBackUpEntity);
            // 100 is left in the key until its expiry or delRedisKey, so a caller polling progress
            // sees completion.
            redisUtil.insert(DB_BACKUP_KEY, 100, 60 * 60 * 2);
            return "备份成功";

        } catch (Exception e) {
        e.printStackTrace();
        // Any failure, including Flink, zip or save errors, reaches the caller as a DataException
        // with the original message. The progress key keeps its last value.
        throw new DataException(e.getMessage());
        } finally {
            // Runs on success and failure once the try is entered, releasing the connection opened
            // by setResource.
            connDTO.getConn().close();
        }
    }



    /**
     * The column lines of a Flink table, each ending in ",\n", and its PRIMARY KEY clause last, which
     * takes that final comma; without a key the comma is removed.
     */
    public static String fieldsAndKey(StringBuilder fieldsAndTypes, StringBuilder keys) {
        // With fields id as key and name, the lines "  `id` INT,\n  `name` STRING,\n" and keys
        // "id," give those lines plus "  PRIMARY KEY (id) NOT ENFORCED -- 主键\n". With empty keys,
        // only the trailing comma and newline are removed and a newline is added.
        return keys.length() > 0 ? fieldsAndTypes + "  PRIMARY KEY (" + StrUtil.removeSuffix(keys.toString(), ",") + ") NOT ENFORCED -- 主键\n"
                : StrUtil.removeSuffix(fieldsAndTypes.toString(), ",\n") + "\n";
    }

    @Override
    public Object findProgressFlag(String redisKey) {
        // Returns whatever string is stored under any key; for the backup key that is the progress
        // number, or null when no run holds it.
        return redisUtil.getString(redisKey);
    }

    @Override
    public void delRedisKey(String redisKey) {
        // Removing the backup key is what lets mapping start again before the two-hour expiry.
        redisUtil.remove(redisKey);
    }

    //测试读表配置
    private  DbConnDTO  setResource (DaapConnectorEntity dataSourceEntity) throws  DataException{

            // Builds the connection triple for a connector: the database dialect, the source model
            // and an open JDBC connection.
            String dataSourceProperties = dataSourceEntity.getDataSourceProperties();
            DataSourceModel dataSourceModel=new DataSourceModel();
            // isNotEmpty already rejects null, so the second check adds nothing. When properties
            // are empty they pass on unchanged to the parse below.
            if(StringUtils.isNotEmpty(dataSourceProperties) && null !=dataSourceProperties){
                JSONObject jsonObject = JSONObject.parseObject(dataSourceProperties);
                //数据库类型
                String  type=dataSourceEntity.getDataSourceType();
                // typeChang converts the raw JSON per data-source type. The result is serialized
                // back so the following parse yields a model of the converted form.
                dataSourceModel = daapConnectorService.typeChang(jsonObject,type);
                dataSourceProperties = JSON.toJSONString(dataSourceModel);

            }
            DataSourceModel dbSourceOrDbLink = JsonUtil.getJsonToBean(dataSourceProperties, DataSourceModel.class);
            try {
                // The connection in the returned object is open and owned by the caller, which
                // must close it, as mapping does in its finally block.
                return new DbConnDTO(DbTypeUtil.getDb(dbSourceOrDbLink),dbSourceOrDbLink,  ConnUtil.getConn(dbSourceOrDbLink));
            } catch (Exception e) {
                // Failures from dialect lookup or connecting surface as DataException with the
                // original message.
                throw new DataException(e.getMessage());
            }
    }


    /**
     * One query path serves both listings. A DbTableModel type runs the dialect's table-list
     * statement, and any other type runs the field-list statement for the named table. JdbcUtil
     * maps each row into the requested model class.
     */
    private  < T extends JdbcGetMod> List<T> getListCommon(String table, Class<T> modType,DbConnDTO connDTO) throws DataException {
        try {
            Connection conn = connDTO.getConn();
            SqlBase sqlBase = connDTO.getDbBase().getSqlBase();
            PreparedStatementDTO preparedStatementDTO = null;
            if (modType == DbTableModel.class) {
                preparedStatementDTO = sqlBase.getTableListPSD(conn, connDTO.getDbSource());
            } else {
                preparedStatementDTO = sqlBase.getFieldListPSD(conn, table, connDTO.getDbSource());
            }
            return JdbcUtil.queryCustomMods(preparedStatementDTO, modType);
        } catch (Exception e) {
            throw new DataException(e.getMessage());
        }
    }

    //数据结构
    public void getTableStructureSql(String path,DataSourceModel sourceModel, DbTableModel dbTableModel,DbConnDTO connDTO) throws Exception {

        // Field metadata is queried here and again in generateDdl, so each table costs two field
        // queries.
        List<DbTableFieldModel> listCommon = this.getListCommon(dbTableModel.getTable(), DbTableFieldModel.class,connDTO);

        // The whole field list becomes one JSON array string, a single element of the stream
        // below.
        String  json= JSON.toJSONString(listCommon);

        // This environment is obtained separately from the one mapping configures, so these files
        // do not follow the plan's cluster choice.
        StreamExecutionEnvironment env = StreamExecutionEnvironment.getExecutionEnvironment();

        DataStream<String> dataStream = env.fromElements(json);

        // With parallelism 1, writeAsText produces a single file at this path rather than a
        // directory of part files. Each file is one line of JSON: the fields, and the table.
        dataStream.writeAsText("file:///"+path +"/"+connDTO.getDbSource().getDbName() +"/"+ dbTableModel.getTable() +"/field_structure/field_structure", FileSystem.WriteMode.OVERWRITE).setParallelism(1);
        // OVERWRITE lets a rerun into the same folder replace earlier structure files instead of
        // failing.
        env.fromElements(JSON.toJSONString(dbTableModel)).writeAsText("file:///"+path +"/"+connDTO.getDbSource().getDbName() +"/"+ dbTableModel.getTable() +"/table_structure/table_structure", FileSystem.WriteMode.OVERWRITE).setParallelism(1);

        // Both writeAsText sinks run in this one job, and execute blocks until the files exist.
        env.execute("File Generation Example");
    }


    //source/sink table
    public MappingTableSqlModel generateDdl (String path,DataSourceModel sourceModel, DbTableModel dbTableModel,DbConnDTO connDTO) throws DataException {

        // Builds three statements for one table: a JDBC source, a JSON filesystem sink at the
        // table's data folder, and the insert between them.
        MappingTableSqlModel tableSqlModel = new MappingTableSqlModel();
        // Holds the quoted column names, one per line, for the insert's select list.
        StringBuilder sourceField = new StringBuilder();
        // Holds indented "name type," lines for both CREATE TABLE column lists.
        StringBuilder sourceFieldAndType = new StringBuilder();
        // Holds primary-key names, each followed by a comma, for fieldsAndKey.
        StringBuilder sourceIdAndType = new StringBuilder();
        List<DbTableFieldModel> listCommon = this.getListCommon(dbTableModel.getTable(), DbTableFieldModel.class,connDTO);
        // The dialect's type name selects the mapper. A type that matches no case builds no
        // columns, and the tables are then declared with an empty column list.
        String dbType = connDTO.getDbSource().getDbType();
        switch (dbType) {
            case "MySQL":
                MySqlTypeMapper mySqlTypeMapper = new MySqlTypeMapper("Mysql5.7", "Mysql8");
                listCommon.forEach(field -> {
                    int precision = 0;
                    int scale = 0;
                    // Length "10,2" gives precision 10 and scale 2, and "255" gives precision 255
                    // and scale 0. A null, empty or non-numeric length leaves both at 0.
                    if (StringUtils.contains(field.getDataLength(), ",")) {
                        precision = Integer.parseInt(field.getDataLength().split(",")[0]);
                        scale = Integer.parseInt(field.getDataLength().split(",")[1]);
                    } else if (StringUtils.isNumeric(field.getDataLength())) {
                        precision = Integer.parseInt(field.getDataLength());
                    }

                    DataType dataType = null;
                    try {
                        // The MySQL mapper turns the source type and its precision and scale into
                        // a Flink DataType whose text replaces the field's type.
                        dataType = mySqlTypeMapper.mapping(field.getDataType(), precision, scale);
                    } catch (SQLException throwables) {
                        // A checked SQLException cannot leave the lambda, so it is wrapped
                        // unchecked. mapping's catch still turns it into DataException.
                        throw new IllegalArgumentException(throwables.getMessage(), throwables);
                    }
                    field.setDataType(dataType.toString());
                    // Comparing the string form accepts a key flag stored as number 1 or string
                    // "1".
                    if ("1".equals(String.valueOf(field.getPrimaryKey()))) {
                        // Key names are taken before quoting, so the PRIMARY KEY clause lists them
                        // without backticks.
                        sourceIdAndType.append(field.getField()).append(",");
                    }
                    // Backticks let Flink SQL accept column names that are reserved words or
                    // contain special characters.
                    field.setField("`" + field.getField() + "`");
                    sourceFieldAndType.append("  ").append(field.getField()).append(" ")
                            .append(field.getDataType()).append(",").append("\n");
                    sourceField.append(field.getField()).append(",").append("\n");

                });
                break;
            case "Oracle":
                // The Oracle branch repeats the same length parsing, key collection and quoting,
                // with the Oracle mapper.
                OracleTypeMapper oracleTypeMapper = new OracleTypeMapper("Oracle", "12.2");
                listCommon.forEach(field -> {
                    int precision = 0;
                    int scale = 0;
                    if (StringUtils.contains(field.getDataLength(), ",")) {
                        precision = Integer.parseInt(field.getDataLength().split(",")[0]);
                        scale = Integer.parseInt(field.getDataLength().split(",")[1]);
                    } else if (StringUtils.isNumeric(field.getDataLength())) {
                        precision = Integer.parseInt(field.getDataLength());
                    }

                    DataType dataType = null;
                    try {
                        dataType = oracleTypeMapper.mapping(field.getDataType(), precision, scale);
                    } catch (SQLException throwables) {
                        throw new IllegalArgumentException(throwables.getMessage(), throwables);
                    }
                    field.setDataType(dataType.toString());
                    if ("1".equals(String.valueOf(field.getPrimaryKey()))) {
                        sourceIdAndType.append(field.getField()).append(",");
                    }
                    field.setField("`" + field.getField() + "`");
                    sourceFieldAndType.append("  ").append(field.getField()).append(" ")
                            .append(field.getDataType()).append(",").append("\n");
                    sourceField.append(field.getField()).append(",").append("\n");

                });
                break;
            case "PostgreSQL":
                // The PostgreSQL branch repeats the same steps with the Postgres mapper.
                PostgresTypeMapper postgresTypeMapper = new PostgresTypeMapper("PostgresSql", "11.x");
                listCommon.forEach(field -> {
                    int precision = 0;
                    int scale = 0;
                    if (StringUtils.contains(field.getDataLength(), ",")) {
                        precision = Integer.parseInt(field.getDataLength().split(",")[0]);
                        scale = Integer.parseInt(field.getDataLength().split(",")[1]);
                    } else if (StringUtils.isNumeric(field.getDataLength())) {
                        precision = Integer.parseInt(field.getDataLength());
                    }

                    DataType dataType = null;
                    try {
                        dataType = postgresTypeMapper.mapping(field.getDataType(), precision, scale);
                    } catch (SQLException throwables) {
                        throw new IllegalArgumentException(throwables.getMessage(), throwables);
                    }
                    field.setDataType(dataType.toString());
                    if ("1".equals(String.valueOf(field.getPrimaryKey()))) {
                        sourceIdAndType.append(field.getField()).append(",");
                    }
                    field.setField("`" + field.getField() + "`");
                    sourceFieldAndType.append("  ").append(field.getField()).append(" ")
                            .append(field.getDataType()).append(",").append("\n");
                    sourceField.append(field.getField()).append(",").append("\n");

                });
                break;
            case "SQLServer":
                // The SQL Server branch repeats the same steps with the SQL Server mapper.
                SqlSeverTypeMapper sqlSeverTypeMapper = new SqlSeverTypeMapper("SQLServer", "11.x");
                listCommon.forEach(field -> {
                    int precision = 0;
                    int scale = 0;
                    if (StringUtils.contains(field.getDataLength(), ",")) {
                        precision = Integer.parseInt(field.getDataLength().split(",")[0]);
                        scale = Integer.parseInt(field.getDataLength().split(",")[1]);
                    } else if (StringUtils.isNumeric(field.getDataLength())) {
                        precision = Integer.parseInt(field.getDataLength());
                    }

                    DataType dataType = null;
                    try {
                        dataType = sqlSeverTypeMapper.mapping(field.getDataType(), precision, scale);
                    } catch (SQLException throwables) {
                        throw new IllegalArgumentException(throwables.getMessage(), throwables);
                    }
                    field.setDataType(dataType.toString());
                    if ("1".equals(String.valueOf(field.getPrimaryKey()))) {
                        sourceIdAndType.append(field.getField()).append(",");
                    }
                    field.setField("`" + field.getField() + "`");
                    sourceFieldAndType.append("  ").append(field.getField()).append(" ")
                            .append(field.getDataType()).append(",").append("\n");
                    sourceField.append(field.getField()).append(",").append("\n");

                });
                break;
        }


        // 构建 CREATE TABLE 语句
        String sourceCreateSql = "";
        String sinkCreateTable ="";

        // Source and sink share one column list and key, so rows move with identical schemas.
        String fieldsAndKey = fieldsAndKey(sourceFieldAndType, sourceIdAndType);
        // The source reads the whole table through Flink's JDBC connector. It uses the dialect's
        // URL and the credentials parsed in mapping.
        sourceCreateSql = String.format(
                "CREATE TABLE IF NOT EXISTS source_%s (\n" +
                        "%s" +
                        ") WITH (\n" +
                        "  'connector' = 'jdbc',\n" +
                        "  'url' = '%s',\n" +
                        "  'username' = '%s',\n" +
                        "  'password' = '%s',\n" +
                        "  'table-name' = '%s'\n" +
                        ");\n",
                dbTableModel.getTable(),
                fieldsAndKey,
                ConnUtil.getUrl(connDTO.getDbSource()),
                sourceModel.getUserName(),
                sourceModel.getPassword(),
                dbTableModel.getTable()
        );

        tableSqlModel.setSourceTableSql(sourceCreateSql);

        // The sink writes JSON files under the table's data folder, the layout zipped by mapping.
        // The table name is also used as the default partition name.
        sinkCreateTable = String.format(
                "CREATE TABLE IF NOT EXISTS sink_%s (\n" +
                        "%s" +
                        ") WITH (\n" +
                        "  'connector' = 'filesystem',\n" +
                        "  'path' = '%s',\n" +
                        "  'format' = '%s',\n" +
                        " 'partition.default-name'= '%s'\n" +
                        ");\n",
                dbTableModel.getTable(),
                fieldsAndKey,
                "file:///" + path + "/" + connDTO.getDbSource().getDbName() + "/" + dbTableModel.getTable() + "/data",
                "json",
                dbTableModel.getTable()
        );

        tableSqlModel.setSinkTableSql(sinkCreateTable);


        // For columns id and name the select list becomes "`id`,\n`name`" after the final ",\n" is
        // removed.
        String insertSql = String.format(
                "insert into sink_%s select %s from source_%s ;\n",dbTableModel.getTable(),StrUtil.removeSuffix(sourceField.toString(), ",\n"),dbTableModel.getTable()
        );

        tableSqlModel.setInsertSql(insertSql);

        return tableSqlModel;
    }

    //文件大小
    private String getFileSize(Long bytes) {
        // Thresholds are powers of 1024. For example, 1536 bytes gives "1.50KB" and 500 bytes
        // gives "500.00BT".
        String size = "0BT";
        // The "#.00" pattern always shows two decimals but drops a leading zero, so 0 bytes gives
        // ".00BT".
        DecimalFormat df = new DecimalFormat("#.00");
        if (bytes < 1024) {
            size = df.format((double) bytes) + "BT";
        } else if (bytes < 1048576) {
            size = df.format((double) bytes / 1024) + "KB";
        } else if (bytes < 1073741824) {
            size = df.format((double) bytes / 1048576) + "MB";
        } else {
            size = df.format((double) bytes / 1073741824) + "GB";
        }
        return size;
    }

    //查任务状态
    private void flinkStatus(JobID jobId)throws Exception{
        // Polls the Flink REST endpoint at localhost:8081 once a second and prints the job status
        // until the job reaches a globally terminal state.
        Configuration config = new Configuration();
        config.setString("rest.address", "localhost:8081");
        ClusterClient<String> clusterClient = new RestClusterClient<>(config, "", null);
        while (true) {
            JobStatus jobStatus = clusterClient.getJobStatus(jobId).get();
             System.out.println("Job status: " + jobStatus);
            Thread.sleep(1000);
            // The status is fetched again inside isJobFinished, so each pass makes two REST calls.
            if (isJobFinished(clusterClient, jobId)) {
                System.out.println("Job finished");
                break;
            }
        }

        // The client is closed only after the loop ends; an exception inside the loop skips the
        // close.
        clusterClient.close();
    }

    private static boolean isJobFinished(ClusterClient<String> clusterClient, JobID jobID)
            throws Exception {
        // Globally terminal states are FINISHED, CANCELED and FAILED, so a failed job also ends
        // the polling.
        JobStatus jobStatus = clusterClient.getJobStatus(jobID).get();
        return jobStatus.isGloballyTerminalState();
    }
}
