/*
 * Tests backup plans, backup runs, backup records and restores in a fixed order, and the tests
 * share state through static fields. The first test creates the plan, connector and cluster that
 * the later tests reuse. The second makes the backup whose newest record the third and fourth
 * tests restore from. The sixth runs a second backup and then deletes both records. The MariaDB
 * tables carry comments, 4000 rows and duplicate keyless rows, and the backup also takes one
 * attachment file; the last test backs up and restores a PostgreSQL schema. A running or finished
 * run left in the dbBackUpKey progress value refuses the next run, so that key is cleared before
 * each test.
 */
package com.zenrelix.daap.job;

import com.alibaba.fastjson.JSONObject;
import com.zenrelix.ApiTestBase;
import com.zenrelix.common.config.ConfigValueUtil;
import com.zenrelix.common.util.FileUtil;
import com.zenrelix.files.utils.ZipUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Backup plans (/api/daap/dataBackUpPlan), running a backup of a MariaDB database through the
 * stand-in cluster, backup records (/api/daap/dataBackUp) and restoring from them. The tests run in
 * order: the backup made in one is restored in the next; a PostgreSQL database last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DataBackUpAndRestoreTest extends ApiTestBase {

    private static final String PLAN = "/api/daap/dataBackUpPlan";

    private static final String BACKUP = "/api/daap/dataBackUp";

    /**
     * One database per run of the class; every table, count and record filter below goes through
     * it.
     */
    private static final String DB = unique("it_bk_");

    /**
     * The plans write their zips under this temporary folder, and the unzip checks work in
     * subfolders of it.
     */
    private static final String FOLDER = System.getProperty("java.io.tmpdir") + "/" + unique("daap-backup-");

    /**
     * Written into the attachments path before the backup, so the restore can be shown to bring it
     * back.
     */
    private static final String ATTACHMENT = unique("attachment-") + ".txt";

    /**
     * This field and the three below are set by the first test and read by later ones, so the
     * later tests depend on it having run.
     */
    private static String planId;

    private static String planName;

    private static String connectorId;

    private static String clusterId;

    @Autowired
    private ConfigValueUtil configValueUtil;

    @BeforeAll
    static void database() {
        mariadb().execute("CREATE DATABASE " + DB);
        mariadb().execute("CREATE TABLE " + DB + ".small (id INT PRIMARY KEY COMMENT '主键', name VARCHAR(64) NOT NULL COMMENT '名称',"
                + " price DECIMAL(10,2), created DATETIME) COMMENT = '小表'");
        mariadb().execute("INSERT INTO " + DB + ".small VALUES (1, 'a', 1.50, '2024-01-01 10:00:00'), (2, 'b', NULL, NULL)");
        mariadb().execute("CREATE TABLE " + DB + ".big (id INT PRIMARY KEY, v VARCHAR(32))");
        // seq_1_to_4000 is a table of MariaDB's Sequence engine, which gives the numbers 1 to
        // 4000, so big gets 4000 rows with values v1 to v4000.
        mariadb().execute("INSERT INTO " + DB + ".big SELECT seq, CONCAT('v', seq) FROM " + DB + ".seq_1_to_4000");
        mariadb().execute("CREATE TABLE " + DB + ".keyless (k VARCHAR(8), n INT)");
        // Two identical rows and a NULL in a table with no primary key; the restore must bring
        // back all 3 rows, duplicates included.
        mariadb().execute("INSERT INTO " + DB + ".keyless VALUES ('a', 1), ('a', 1), ('b', NULL)");
    }

    @BeforeEach
    void noRunningJob() throws Exception {
        // Clears the progress key, so a finished or failed run left in it by the previous test
        // does not refuse this test's run.
        delete(PLAN + "/delRedisKey/dbBackUpKey");
    }

    private static int rows(String table) {
        return mariadb().queryForObject("SELECT COUNT(*) FROM " + DB + "." + table, Integer.class);
    }

    /**
     * The newest backup record of DB by backupTime; after the sixth test's second backup this is
     * the newer of the two records.
     */
    private JSONObject record() throws Exception {
        return list(BACKUP + "/getList", Map.of("backupDbName", DB, "sidx", "backupTime", "sort", "desc")).getJSONObject(0);
    }

    @Test
    @Order(1)
    void plansAreCreatedListedUpdatedAndSoftDeleted() throws Exception {
        String name = unique("plan-");
        planName = name;
        connectorId = mariadbConnector(DB, "0");
        clusterId = cluster("remote");
        // The message of the resources path route ends with the daap/backup folder.
        assertTrue(get(PLAN + "/getResourcesPath").getString("msg").endsWith("/daap/backup"));
        assertEquals("创建成功", post(PLAN, Map.of("planName", name, "connectorId", connectorId, "clusterId", clusterId,
                "filePath", FOLDER, "enabledMark", "1", "backFiles", "1", "fileDay", "7")).getString("msg"));

        JSONObject row = list(PLAN + "/getList", Map.of("planName", name, "sidx", "planName", "sort", "asc")).getJSONObject(0);
        assertEquals(row.getString("id"), firstId(PLAN + "/getList", Map.of("planName", name)));
        // The list shows enabledMark and backFiles as text labels rather than the 1 that was sent,
        // and the cluster read back has type remote.
        assertEquals(List.of("有效", "备份", "remote"), List.of(row.getString("enabledMark"), row.getString("backFiles"),
                get("/api/daap/DaapJobCluster/" + clusterId).getJSONObject("data").getString("type")));
        assertTrue(row.getString("connectorId").startsWith("conn-"));
        planId = row.getString("id");

        assertEquals("更新成功", put(PLAN + "/" + planId, Map.of("planName", name, "connectorId", connectorId, "clusterId", clusterId,
                "filePath", FOLDER, "enabledMark", "1", "backFiles", "1", "fileDay", "30")).getString("msg"));
        assertEquals(30, get(PLAN + "/detail/" + planId).getJSONObject("data").getIntValue("fileDay"));
        // Deleting a plan is soft: the detail route still finds the plan with deleteMark 1, and
        // goBackDel sets the mark back to 0.
        delete(PLAN + "/" + planId);
        assertEquals(1, get(PLAN + "/detail/" + planId).getJSONObject("data").getIntValue("deleteMark"));
        assertEquals("撤销成功", get(PLAN + "/goBackDel/" + planId).getString("msg"));
        assertEquals(0, get(PLAN + "/detail/" + planId).getJSONObject("data").getIntValue("deleteMark"));
        assertEquals(400, put(PLAN + "/unknown-id", Map.of("planName", name)).getIntValue("code"));
    }

    @Test
    @Order(2)
    void backupWritesTheZipsAndTheRecordWithProgressAndALock() throws Exception {
        // The configured path is where the attachment is expected to come back to at the end of
        // the next test; the folder is created first so the file can be written even where it does
        // not exist yet.
        Files.createDirectories(Path.of(configValueUtil.getPath()));
        Files.writeString(Path.of(configValueUtil.getPath(), ATTACHMENT), "attached", StandardCharsets.UTF_8);

        // A GET on a plan id runs its backup, and the progress read right after it already holds
        // 100.
        assertEquals("备份成功", get(PLAN + "/" + planId).getString("msg"));
        assertEquals("100", get(PLAN + "/findProgressFlag/dbBackUpKey").getString("data"));
        // While the key still holds that value, a second run is refused, and
        // findSuccessProgressFlag then answers with no data.
        assertEquals("已有备份计划/还原任务正在运行，稍后重试", get(PLAN + "/" + planId).getString("msg"));
        assertNull(get(PLAN + "/findSuccessProgressFlag/dbBackUpKey").get("data"));

        JSONObject record = record();
        // The database zip is named as the database name followed by 14 digits and .zip.
        assertTrue(record.getString("dbFileName").matches(DB + "\\d{14}\\.zip"), record.getString("dbFileName"));
        // backupPlanId holds the plan's name, not its id.
        assertEquals(planName, record.getString("backupPlanId"));
        assertTrue(record.getString("fileName").contains("附件备份"));
        String unzipped = FOLDER + "/check";
        ZipUtils.unZip(record.getString("filePath") + "/" + record.getString("dbFileName"), unzipped, "<ZIP_PASSWORD>");
        // Inside the zip, each table has its own folder with table_structure, field_structure and
        // data; small keeps its table comment and its column types, and big has at least one data
        // file.
        String table = Files.readString(Path.of(unzipped, DB, "small", "table_structure", "table_structure")).trim();
        assertEquals("{\"table\":\"small\",\"tableComment\":\"小表\"}", table);
        assertTrue(Files.readString(Path.of(unzipped, DB, "small", "field_structure", "field_structure")).contains("\"columnType\":\"decimal(10,2)\""));
        assertTrue(new File(unzipped + "/" + DB + "/big/data").list().length > 0);
    }

    @Test
    @Order(3)
    void restoreByIdRebuildsTablesRowsAndAttachments() throws Exception {
        // The three tables and the attachment are all removed first, so the counts and the file
        // read below can only come from the restore.
        mariadb().execute("DROP TABLE " + DB + ".small");
        mariadb().execute("DROP TABLE " + DB + ".big");
        mariadb().execute("DROP TABLE " + DB + ".keyless");
        Files.delete(Path.of(configValueUtil.getPath(), ATTACHMENT));

        // backUpList chooses which parts to restore; all three are chosen here: attachments,
        // structure and data.
        assertEquals("还原成功", post(BACKUP + "/dataBackUpById", Map.of("id", record().getString("id"),
                "backUpList", List.of("还原附件", "还原结构", "还原数据"))).getString("msg"));
        // 2, 4000 and 3 are the row counts inserted in database(), with keyless's duplicates
        // included.
        assertEquals(List.of(2, 4000, 3), List.of(rows("small"), rows("big"), rows("keyless")));
        // The comment on the name column is back after the restore.
        assertEquals("名称", mariadb().queryForObject("SELECT COLUMN_COMMENT FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = ?"
                + " AND TABLE_NAME = 'small' AND COLUMN_NAME = 'name'", String.class, DB));
        assertEquals("attached", Files.readString(Path.of(configValueUtil.getPath(), ATTACHMENT)));
        // An unknown record id answers with the failure message for a missing backup record.
        assertEquals("还原失败，备份记录不存在", post(BACKUP + "/dataBackUpById", Map.of("id", "unknown-id")).getString("msg"));
    }

    @Test
    @Order(4)
    void manualRestoreReadsEveryDataFileOfATableOnce() throws Exception {
        // the big table's rows split over two data files, zipped in the backup's layout
        JSONObject record = record();
        // Repacks the backup so that big's data lies in two files, split by lines: the first file
        // keeps its first 1500 lines, and a new file, part-second, gets the rest.
        String work = FOLDER + "/split";
        ZipUtils.unZip(record.getString("filePath") + "/" + record.getString("dbFileName"), work, "<ZIP_PASSWORD>");
        File data = new File(work + "/" + DB + "/big/data");
        File first = data.listFiles()[0];
        List<String> lines = Files.readAllLines(first.toPath());
        Files.write(first.toPath(), lines.subList(0, 1500));
        Files.write(Path.of(data.getPath(), "part-second"), lines.subList(1500, lines.size()));
        String zip = FOLDER + "/split.zip";
        FileUtil.toZip(zip, true, work + "/" + DB);
        mariadb().execute("DROP TABLE " + DB + ".big");

        // restorSubmit takes the zip path and its choices as flags; here it restores structure and
        // data without attachments, using the cluster and connector from the first test.
        assertEquals("还原成功", post(BACKUP + "/restorSubmit", Map.of("filesInfo", "0", "dbStructure", "1", "dbData", "1",
                "dbFileZip", zip, "homePath", FOLDER, "clusterId", clusterId, "connectorId", connectorId)).getString("msg"));
        assertEquals(4000, rows("big"));
        // A total of 4000 rows with 4000 distinct ids means no data file was skipped and none was
        // loaded twice.
        assertEquals(4000, mariadb().queryForObject("SELECT COUNT(DISTINCT id) FROM " + DB + ".big", Integer.class));
    }

    @Test
    @Order(5)
    void missingChoicesAndFailuresAnswerWithTheirMessagesAndAreCleared() throws Exception {
        // Without dbFileZip the restore is refused at once; with a zip but every flag set to 0, it
        // is refused for having no data type chosen.
        assertEquals("还原失败,请选择要还原的数据库文件/附件文件！", post(BACKUP + "/restorSubmit", Map.of("dbStructure", "1")).getString("msg"));
        assertEquals("还原失败,请选择要还原的数据类型！", post(BACKUP + "/restorSubmit", Map.of("dbFileZip", "x.zip",
                "dbStructure", "0", "dbData", "0", "filesInfo", "0")).getString("msg"));
        // a failure text stays in the key and refuses the next run until it is read as finished
        assertEquals("已有备份计划/还原任务正在运行，稍后重试", post(BACKUP + "/restorSubmit", Map.of("dbFileZip", "x.zip",
                "dbStructure", "1")).getString("msg"));
        assertNull(get(PLAN + "/findSuccessProgressFlag/dbBackUpKey").get("data"));
        // filesInfo 1 with no attachment chosen fails, and the failure message becomes the
        // progress value, as the next line reads back.
        assertEquals("还原失败，请选择附件！", post(BACKUP + "/restorSubmit", Map.of("dbFileZip", "x.zip", "filesInfo", "1")).getString("msg"));
        assertEquals("还原失败，请选择附件！", get(PLAN + "/findProgressFlag/dbBackUpKey").getString("data"));
        // A backup of an unknown plan id answers with the missing-plan failure message.
        assertEquals("备份失败，备份计划不存在", get(PLAN + "/unknown-id").getString("msg"));
    }

    @Test
    @Order(6)
    void backupRecordsAreFoundAndDeletedWithTheirFiles() throws Exception {
        get(PLAN + "/" + planId);
        // the second backup writes a second database zip and a second attachments zip
        JSONObject files = post(BACKUP + "/findFilesPath", Map.of("homePath", record().getString("filePath"))).getJSONObject("data");
        assertEquals(2, files.getJSONArray("resultDbZipList").size());
        assertEquals(2, files.getJSONArray("resultFilesZipList").size());
        // only inside a plan's folder
        assertTrue(post(BACKUP + "/findFilesPath", Map.of("homePath", configValueUtil.getPath())).getJSONObject("data").getJSONArray("resultDbZipList").isEmpty());

        // Both records of DB, newest first, so ids.get(0) is the backup that was just run.
        List<String> ids = list(BACKUP + "/getList", Map.of("backupDbName", DB, "sidx", "backupTime", "sort", "desc")).stream()
                .map(r -> ((JSONObject) r).getString("id")).toList();
        assertEquals(2, ids.size());
        JSONObject record = record();
        assertEquals("删除成功", delete(BACKUP + "/" + ids.get(0)).getString("msg"));
        // Deleting a record also removes the file its fileName names under its filePath.
        assertFalse(new File(record.getString("filePath") + "/" + record.getString("fileName")).exists());
        // The backup at the start of this test left its finished value in the key; clearing it
        // lets the restore below run.
        noRunningJob();
        // the older record's own zip is still there
        assertEquals("还原成功", post(BACKUP + "/dataBackUpById", Map.of("id", ids.get(1), "backUpList", List.of("还原结构"))).getString("msg"));
        // batchRemove takes the id in the path. After it the list for DB is empty, and deleting
        // the same id again answers the missing-record message.
        assertEquals("删除成功", delete(BACKUP + "/batchRemove/" + ids.get(1)).getString("msg"));
        assertTrue(list(BACKUP + "/getList", Map.of("backupDbName", DB, "sidx", "backupTime", "sort", "desc")).isEmpty());
        assertEquals("删除失败，记录不存在", delete(BACKUP + "/" + ids.get(1)).getString("msg"));
    }

    @Test
    @Order(7)
    void postgreSqlDatabaseIsBackedUpAndItsRowsRestored() throws Exception {
        // Keeps DB's suffix under a different prefix, so it_bk_abc would become it_bk_pg_abc.
        String db = DB.replace("it_bk_", "it_bk_pg_");
        postgres("daap_pg").execute("CREATE DATABASE " + db);
        JdbcTemplate pg = postgres(db);
        // A single execute runs several statements separated by semicolons: it creates a schema
        // and a table in it, then inserts two rows, one with a NULL price.
        pg.execute("CREATE SCHEMA daap; CREATE TABLE daap.items (id INT PRIMARY KEY, name VARCHAR(20), price NUMERIC(8,2));"
                + " INSERT INTO daap.items VALUES (1, 'a', 1.50), (2, 'b', NULL)");
        String pgConnector = connector("PostgreSQL-JDBC", Map.of("connector", "jdbc", "url", "jdbc:postgresql://127.0.0.1:5432/" + db,
                "username", "daap", "password", "daap"), "0");
        String name = unique("plan-pg-");
        // backFiles 0 makes this plan back up the database without attachments.
        post(PLAN, Map.of("planName", name, "connectorId", pgConnector, "clusterId", clusterId, "filePath", FOLDER, "enabledMark", "1",
                "backFiles", "0", "fileDay", "7"));
        assertEquals("备份成功", get(PLAN + "/" + firstId(PLAN + "/getList", Map.of("planName", name))).getString("msg"));
        JSONObject record = list(BACKUP + "/getList", Map.of("backupDbName", db)).getJSONObject(0);
        // The table is emptied rather than dropped, because the restore below runs with
        // dbStructure 0 and only writes rows.
        pg.execute("TRUNCATE daap.items");

        noRunningJob();
        assertEquals("还原成功", post(BACKUP + "/restorSubmit", Map.of("filesInfo", "0", "dbStructure", "0", "dbData", "1", "homePath", FOLDER,
                "dbFileZip", record.getString("filePath") + "/" + record.getString("dbFileName"), "clusterId", clusterId, "connectorId", pgConnector)).getString("msg"));
        // Each row is joined as id, name and price, with NULL written as null, so the expected
        // text checks both the 1.50 scale and the NULL.
        assertEquals("1 a 1.50,2 b null", String.join(",", pg.queryForList("SELECT id || ' ' || name || ' ' || COALESCE(price::text, 'null')"
                + " FROM daap.items ORDER BY id", String.class)));
    }
}
