/*
 * Exposes REST endpoints for listing connector database backups, restoring from a stored backup
 * record or from chosen zip files, deleting backups with their files, and listing backup files in
 * a folder. Restores are delegated to DaapConnectorBackUpService. Failures and rejected requests
 * are still answered with ActionResult.success carrying a message, and that message is also
 * written to Redis under one shared key. Once a restore has been attempted, both restore endpoints
 * remove an unZip folder, whether the restore returned or threw.
 */
package com.zenrelix.daap.job.controller;

import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSONObject;
import com.zenrelix.common.base.ActionResult;
import com.zenrelix.common.base.vo.PageListVO;
import com.zenrelix.common.base.vo.PaginationVO;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RedisUtil;
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.daap.job.entity.DaapConnectorBackUpEntity;
import com.zenrelix.daap.job.entity.DaapConnectorBackUpPlanEntity;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorBackUpModel;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorBackUpVo;
import com.zenrelix.daap.job.service.DaapConnectorBackUpPlanService;
import com.zenrelix.daap.job.service.DaapConnectorBackUpService;
import com.zenrelix.system.permission.util.BaseDataUtil;

import io.swagger.annotations.Api;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 聚合分析连接器数据库备份
 */
@RestController
@Api(tags = "聚合分析连接器数据库备份", value = "daap")
@RequestMapping("/api/daap/dataBackUp")
public class DaapConnectorBackUpController {
    private static final Logger log = LoggerFactory.getLogger(DaapConnectorBackUpController.class);

    /**
     * Every failure message from the restore endpoints is stored under this one key with timeout
     * argument 7200, so the outcome can be read back after the HTTP call returns.
     */
    private static final String DB_BACKUP_KEY = "dbBackUpKey";

    @Autowired
    private DaapConnectorBackUpService daapConnectorBackUpService;

    @Autowired
    private BaseDataUtil baseDataUtil;

    @Autowired
    private DaapConnectorBackUpPlanService daapConnectorBackUpPlanService;

    @Autowired
    private RedisUtil redisUtil;

    /**
     * 获取连接器数据库备份列表
     *
     * @param daapConnectorBackUpModel daapConnectorBackUpModel
     * @return
     */
    @PostMapping("/getList")
    public ActionResult list(@RequestBody DaapConnectorBackUpModel daapConnectorBackUpModel) throws IOException, NoSuchFieldException {
        List<DaapConnectorBackUpEntity> list = daapConnectorBackUpService.getList(daapConnectorBackUpModel);
        List<DaapConnectorBackUpVo> listVO = JsonUtil.getJsonToList(list, DaapConnectorBackUpVo.class);
        for (DaapConnectorBackUpVo entity : listVO) {
            // One lookup per row: when the plan exists, its name replaces the plan id in
            // backupPlanId; otherwise the raw id is shown.
            DaapConnectorBackUpPlanEntity planEntity = daapConnectorBackUpPlanService.getById(entity.getBackupPlanId());
            if (planEntity != null) {
                entity.setBackupPlanId(planEntity.getPlanName());
            }
            // The enabled flag, taken as text, is turned into the label 有效 or 无效 by
            // switchSelectValue.
            entity.setEnabledMark(baseDataUtil.switchSelectValue(String.valueOf(entity.getEnabledMark()), "有效", "无效"));
        }
        PageListVO vo = new PageListVO();
        vo.setList(listVO);
        // Paging info is copied from the request model after getList has run, so whatever paging
        // fields the model holds at that point are returned.
        PaginationVO page = JsonUtil.getJsonToBean(daapConnectorBackUpModel, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }

    /**
     * 备份还原系统
     *
     * @param json            json
     * @return
     */
    @PostMapping("/dataBackUpById" )
    public ActionResult dataBackUpById(@RequestBody String json) {
        String resultStr = null;
        // The body is a JSON object whose id names the backup record; the whole object is passed
        // to mapping along with the record.
        if (StringUtils.isNotEmpty(json)) {
            JSONObject backUpJson = JSONObject.parseObject(json);
            DaapConnectorBackUpEntity entity = daapConnectorBackUpService.getById(backUpJson.getString("id"));
            if (entity != null) {
                try {
                    resultStr = daapConnectorBackUpService.mapping(entity,backUpJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    redisUtil.insert(DB_BACKUP_KEY, "还原失败，请联系管理员检查数据库表结构信息是否存在，如不存在请勾选还原表结构选项", 7200);
                    return ActionResult.success("还原失败，请联系管理员检查数据库表结构信息是否存在，如不存在请勾选还原表结构选项");
                }finally {
                    // Runs after both success and failure, including the return in the catch, and
                    // deletes filePath/unZip/ of the record.
                    String unZipFilePath=entity.getFilePath()+"/unZip/";
                    FileUtil.del(unZipFilePath);
                }
            } else {
                redisUtil.insert(DB_BACKUP_KEY, "还原失败，备份记录不存在", 7200);
                resultStr = "还原失败，备份记录不存在";
            }
        } else {
            redisUtil.insert(DB_BACKUP_KEY, "还原失败，参数异常", 7200);
            resultStr = "还原失败，参数异常";
        }
        return ActionResult.success(resultStr);
    }

    /**
     * 删除连接器数据库备份
     *
     * @param ids id
     * @return
     */
    @DeleteMapping("/batchRemove/{ids}" )
    @Transactional
    public ActionResult batchRemove(@PathVariable("ids" ) String ids) {
        // ids is comma-separated, e.g. 'a,b'. i counts the ids that existed, and the call fails
        // only when none did: with 'a,b' and only b present, i is 1 and the result is success.
        String[] idList = ids.split(",");
        int i=0;
        for (String id : idList) {
            if (daapConnectorBackUpService.getById(id) != null) {
                i++;
            }
            // This call is made on this rather than through the Spring proxy, so delete's own
            // @Transactional starts no separate transaction, and every deletion runs in this
            // method's transaction.
            this.delete(id);
        }
        if(i==0) {
            return ActionResult.fail("删除失败");
        }
        return ActionResult.success("删除成功");
    }


    /**
     * 删除连接器数据库备份
     *
     * @param id id
     * @return
     */
    @DeleteMapping("/{id}" )
    @Transactional
    public ActionResult delete(@PathVariable("id" ) String id) {
        DaapConnectorBackUpEntity daapConnectorBackUpEntity = daapConnectorBackUpService.getById(id);
        if (daapConnectorBackUpEntity != null) {
            // The backup zip (fileName) and the database zip (dbFileName) under filePath are
            // removed from disk before the row. A missing record yields a success response with a
            // not-found message, not a failure.
            String zipFilePath=daapConnectorBackUpEntity.getFilePath()+"/"+daapConnectorBackUpEntity.getFileName();
            FileUtil.del(zipFilePath);
            String dbZipFilePath =  daapConnectorBackUpEntity.getFilePath()+"/"+daapConnectorBackUpEntity.getDbFileName();
            FileUtil.del(dbZipFilePath);
            daapConnectorBackUpService.removeById(daapConnectorBackUpEntity);
            return ActionResult.success("删除成功");
        } else {
            return ActionResult.success("删除失败，记录不存在");
        }

    }

    /**
     * 查询目录下所有的数据库备份文件
     * @return
     */
    @PostMapping("/findFilesPath" )
    public ActionResult findFilesPath(@RequestBody String homePath) {
        JSONObject backUpJson = JSONObject.parseObject(homePath);
        List<String> fileStrList = new ArrayList<>();
        List<String> dbZipList = new ArrayList<>();
        List<String> filesZipList = new ArrayList<>();
        List<String> resultDbZipList = new ArrayList<>();
        List<String> resultFilesZipList = new ArrayList<>();
        Map<String,List<String> > map =new HashMap<>();
        // Only a folder inside a backup plan's folder is searched.
        File homeFolder = new File(String.valueOf(backUpJson.getString("homePath")));
        // The folder is checked with isSub against each plan's non-empty filePath. When homePath
        // is empty or outside every plan folder, the scan is skipped and both lists come back
        // empty.
        if(StringUtils.isNotEmpty(backUpJson.getString("homePath")) && daapConnectorBackUpPlanService.list().stream()
                .anyMatch(plan -> StringUtils.isNotEmpty(plan.getFilePath()) && FileUtil.isSub(new File(plan.getFilePath()), homeFolder))) {
            List<File> allFileList = FileUtil.loopFiles(backUpJson.getString("homePath"));
            for (File file : allFileList) {
                // Backslashes become forward slashes, so Windows and Unix paths sort and match
                // alike.
                fileStrList.add(StringUtils.replace(file.toString(),"\\","/"));
            }
            // Sorted ascending here and reversed per list below, which gives descending
            // lexicographic order.
            Collections.sort(fileStrList);
            //分离显示数据库文件和附件文件
            for (int i = 0; i < fileStrList.size(); i++) {
                // Any path containing 附件备份, in a directory or file name, counts as an attachment
                // backup; every other file counts as a database backup.
                if(fileStrList.get(i).contains("附件备份")){
                    filesZipList.add(fileStrList.get(i));
                }else{
                    dbZipList.add(fileStrList.get(i));
                }
            }
            //倒序排列
            Collections.reverse(dbZipList);
            Collections.reverse(filesZipList);
            // At most 10 entries per list are returned, which are the 10 greatest paths. For
            // example, 15 database files yield 10, and the 5 smallest are dropped.
            if (dbZipList.size() > 10) {
                resultDbZipList = dbZipList.subList(0,10);
            } else {
                resultDbZipList = dbZipList;
            }
            if (filesZipList.size() > 10) {
                resultFilesZipList = filesZipList.subList(0,10);
            } else {
                resultFilesZipList = filesZipList;
            }
        }
        map.put("resultDbZipList",resultDbZipList);
        map.put("resultFilesZipList",resultFilesZipList);
        return ActionResult.success(map);
    }

    /**
     * 手工备份还原系统
     *
     * @param json            json
     * @return
     */
    @PostMapping("/restorSubmit")
    public ActionResult restorSubmit(@RequestBody String json) {
        JSONObject backUpJson = JSONObject.parseObject(json);
        String resultStr = "";
        // At least one of dbFileZip and filesZip must be non-empty.
        if(StringUtils.isEmpty(backUpJson.getString("dbFileZip")) && StringUtils.isEmpty(backUpJson.getString("filesZip"))){
            redisUtil.insert(DB_BACKUP_KEY, "还原失败,请选择要还原的数据库文件/附件文件！，", 7200);
            return ActionResult.success("还原失败,请选择要还原的数据库文件/附件文件！");
        }
        // The request is rejected only when all three flags are exactly '0'. A missing flag is
        // null, not '0', so dbStructure='0' and dbData='0' with no filesInfo still go on to the
        // service.
        if("0".equals(backUpJson.getString("dbStructure")) &&"0".equals(backUpJson.getString("dbData")) && "0".equals(backUpJson.getString("filesInfo"))){
            redisUtil.insert(DB_BACKUP_KEY, "还原失败,请选择要还原的数据类型！", 7200);
            return ActionResult.success("还原失败,请选择要还原的数据类型！");
        }
        try {
            resultStr = daapConnectorBackUpService.restorSubmit(backUpJson);
        } catch (Exception e) {
            e.printStackTrace();
            redisUtil.insert(DB_BACKUP_KEY, "还原失败，请联系管理员检查数据库表结构信息是否存在，如不存在请勾选还原表结构选项", 7200);
            return ActionResult.success("还原失败，请联系管理员检查数据库表结构信息是否存在，如不存在请勾选还原表结构选项");
        }finally {
            //删除解压文件夹
            String unZipFilePath=backUpJson.getString("homePath")+"/unZip/";
            // The path uses the request's homePath. Validation failures above return before the
            // try and never reach this deletion.
            FileUtil.del(unZipFilePath);
        }
        return ActionResult.success(resultStr);
    }


}
