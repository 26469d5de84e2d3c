/*
 * Serves REST endpoints for database backup plans: listing with display labels, create and update,
 * soft delete and undo, starting a backup, and polling its progress in Redis. The path colon fix
 * in create and update and the deleteMark flag (0 live, 1 deleted) are the state shared between
 * these endpoints. A backup is started through findBackUpSql, which calls
 * DataBackUpAndRestoreService.mapping for the stored plan. Progress is then read by Redis key
 * through findProgressFlag or findSuccessProgressFlag. The second clears the key once the backup
 * has finished or failed.
 */
package com.zenrelix.daap.job.controller;

import com.baomidou.dynamic.datasource.annotation.DSTransactional;
import com.zenrelix.common.base.ActionResult;
import com.zenrelix.common.base.UserInfo;
import com.zenrelix.common.base.vo.PageListVO;
import com.zenrelix.common.base.vo.PaginationVO;
import com.zenrelix.common.config.ConfigValueUtil;
import com.zenrelix.common.exception.DataException;
import com.zenrelix.common.util.DateUtil;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.common.util.RedisUtil;
import com.zenrelix.common.util.UserProvider;
import com.zenrelix.daap.job.entity.DaapConnectorBackUpPlanEntity;
import com.zenrelix.daap.job.entity.DaapConnectorEntity;
import com.zenrelix.daap.job.entity.DaapJobClusterEntity;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorBackUpPlanForm;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorBackUpPlanModel;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorBackUpPlanVo;
import com.zenrelix.daap.job.service.DaapConnectorBackUpPlanService;
import com.zenrelix.daap.job.service.DaapConnectorService;
import com.zenrelix.daap.job.service.DaapJobClusterService;
import com.zenrelix.daap.job.service.DataBackUpAndRestoreService;
import com.zenrelix.system.permission.util.BaseDataUtil;

import io.swagger.annotations.Api;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *-聚合分析连接器数据库备份
 *
 *
 */
@RestController
@Api(tags = "聚合分析连接器数据库备份", value = "daap")
@RequestMapping("/api/daap/dataBackUpPlan")
public class DaapConnectorBackUpPlanController {
    private static final Logger log = LoggerFactory.getLogger(DaapConnectorBackUpPlanController.class);
  /**
   * Redis key for the failure messages written by findBackUpSql; it is one constant, so every plan
   * writes its failures under the same key.
   */
  private static final String DB_BACKUP_KEY = "dbBackUpKey";
    @Autowired
    private DaapConnectorBackUpPlanService daapConnectorBackUpPlanService;

    @Autowired
    private BaseDataUtil baseDataUtil;

    @Autowired
    private UserProvider userProvider;

    @Autowired
    private DaapConnectorService daapConnectorService;

    @Autowired
    private DaapJobClusterService daapJobClusterService;

    @Autowired
    private DataBackUpAndRestoreService dataBackUpAndRestoreService;

    @Autowired
    private ConfigValueUtil configValueUtil;

    @Autowired
    private RedisUtil redisUtil;

    @PostMapping("/getList")
    public ActionResult list(@RequestBody DaapConnectorBackUpPlanModel daapConnectorBackUpPlanModel) throws IOException, NoSuchFieldException {
        // The paging fields live on the same model that is passed to the service, so the query and
        // the pagination returned below share one object.
        List<DaapConnectorBackUpPlanEntity> list = daapConnectorBackUpPlanService.getList(daapConnectorBackUpPlanModel);
        List<DaapConnectorBackUpPlanVo> listVO = JsonUtil.getJsonToList(list, DaapConnectorBackUpPlanVo.class);
        // Each row does two lookups, one for the connector and one for the cluster, so the cost of
        // the list grows with the page size.
        for (DaapConnectorBackUpPlanVo entity : listVO) {
            // Turns the stored flags into labels: enabledMark becomes 有效 or 无效, and backFiles
            // becomes 备份 or 不备份.
            entity.setEnabledMark(baseDataUtil.switchSelectValue(String.valueOf(entity.getEnabledMark()), "有效", "无效"));
            entity.setBackFiles(baseDataUtil.switchSelectValue(String.valueOf(entity.getBackFiles()), "备份", "不备份"));
            DaapConnectorEntity daapConnectorEntity = daapConnectorService.getInfo(entity.getConnectorId());
            DaapJobClusterEntity daapJobClusterEntity = daapJobClusterService.getInfo(entity.getClusterId());
            // If the connector or cluster can't be found, the raw id is left in place of its name
            // rather than being cleared.
            if (daapConnectorEntity != null) {
              entity.setConnectorId(daapConnectorEntity.getDataSourceName());
            }
            if (daapJobClusterEntity != null) {
              entity.setClusterId(daapJobClusterEntity.getName());
            }
        }
        PageListVO vo = new PageListVO();
        vo.setList(listVO);
        // Pagination is copied from the query model through JSON, so only the fields whose names
        // match PaginationVO carry over.
        PaginationVO page = JsonUtil.getJsonToBean(daapConnectorBackUpPlanModel, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }

    /**
     * 新建
     */
    @PostMapping
    @DSTransactional
    public ActionResult create(@RequestBody @Valid DaapConnectorBackUpPlanForm daapConnectorBackUpPlanForm) throws DataException{
        String mainId = RandomUtil.uuId();
        // Replaces the full-width colon with an ASCII one, so a path typed as "D：/backup" is saved
        // as "D:/backup"; update does the same step.
        daapConnectorBackUpPlanForm.setFilePath(StringUtils.replace(daapConnectorBackUpPlanForm.getFilePath(), "：", ":"));
        DaapConnectorBackUpPlanEntity entity = JsonUtil.getJsonToBean(daapConnectorBackUpPlanForm, DaapConnectorBackUpPlanEntity.class);
      entity.setId(mainId);
      // A new plan starts live (0); delete sets the mark to 1 and goBackDel sets it back to 0.
      entity.setDeleteMark(0);
        daapConnectorBackUpPlanService.save(entity);
        return ActionResult.success("创建成功");
    }

    /**
     * Runs the backup for the plan and returns what mapping returns. Both failure branches write a
     * message to Redis for 7200 seconds (two hours) and still return success, so callers must read
     * the payload and not the status.
     */
    @GetMapping("/{id}")
    public ActionResult findBackUpSql(@PathVariable("id") String id) {
     DaapConnectorBackUpPlanEntity entity = daapConnectorBackUpPlanService.getById(id);
     String resultStr = null;
     if (entity != null) {
       try {
         resultStr = dataBackUpAndRestoreService.mapping(entity);
       } catch (Exception e) {
         redisUtil.insert(DB_BACKUP_KEY, "备份失败，请联系管理员", 7200L);
         e.printStackTrace();
         return ActionResult.success("备份失败，请联系管理员");
       }
     } else {
       redisUtil.insert(DB_BACKUP_KEY, "备份失败，备份计划不存在", 7200L);
       return ActionResult.success("备份失败，备份计划不存在");
     }
     return ActionResult.success(resultStr);
    }

    @GetMapping("/findProgressFlag/{redisKey}")
    public ActionResult findProgressFlag(@PathVariable("redisKey") String redisKey) {
      Object resultObj = dataBackUpAndRestoreService.findProgressFlag(redisKey);
      return ActionResult.success(resultObj);
    }

    @GetMapping("/findSuccessProgressFlag/{redisKey}")
    public ActionResult findSuccessProgressFlag(@PathVariable("redisKey") String redisKey) {
      // Reads the raw progress value; null means the key is absent.
      Object resultObj = redisUtil.getString(redisKey);
      if (resultObj != null) {
        // "100" means the backup is done and any text containing 失败 is a failure message; both end
        // the progress, so the key is removed.
        if ("100".equals(resultObj.toString()) || resultObj.toString().contains("失败")) {
          dataBackUpAndRestoreService.delRedisKey(redisKey);
        }
      }
      // Reads again after the possible delete, so the caller sees the key as it is after cleanup,
      // not the final value read above.
      resultObj = redisUtil.getString(redisKey);
      return ActionResult.success(resultObj);
    }

    @DeleteMapping("/delRedisKey/{redisKey}")
    public ActionResult delRedisKey(@PathVariable("redisKey") String redisKey) {
      dataBackUpAndRestoreService.delRedisKey(redisKey);
      return ActionResult.success("删除成");
    }

    /**
     * 详情
     * @param id
     * @return
     */
    @GetMapping("/detail/{id}")
    public ActionResult<DaapConnectorBackUpPlanVo> detailInfo(@PathVariable("id") String id){
        DaapConnectorBackUpPlanEntity entity = daapConnectorBackUpPlanService.getById(id);
        DaapConnectorBackUpPlanVo vo = JsonUtil.getJsonToBean(entity, DaapConnectorBackUpPlanVo.class);
        return ActionResult.success(vo);
    }

    /**
     * 修改
     *
     * @param id
     * @param daapConnectorBackUpPlanForm
     * @return
     */
    @PutMapping("/{id}")
    @DSTransactional
    public ActionResult update(@PathVariable("id") String id, @RequestBody @Valid DaapConnectorBackUpPlanForm daapConnectorBackUpPlanForm) throws DataException{
        // Update reads the current user before the existence check, so the user is fetched even
        // when the plan is missing.
        UserInfo userInfo = userProvider.get();
        DaapConnectorBackUpPlanEntity entity = daapConnectorBackUpPlanService.getById(id);
        if (entity != null) {
            //不让修改创建时间和创建人
            daapConnectorBackUpPlanForm.setFilePath(StringUtils.replace(daapConnectorBackUpPlanForm.getFilePath(), "：", ":"));
            // The form replaces the whole row; only the creator fields are copied back from the
            // stored entity, so every other field comes from the request.
            DaapConnectorBackUpPlanEntity subentity = JsonUtil.getJsonToBean(daapConnectorBackUpPlanForm, DaapConnectorBackUpPlanEntity.class);
            subentity.setCreatorUserId(entity.getCreatorUserId());
            subentity.setCreatorTime(entity.getCreatorTime());
            subentity.setLastModifyUserId(userInfo.getUserId());
            subentity.setLastModifyTime(DateUtil.getNowDate());
            daapConnectorBackUpPlanService.update(id, subentity);
            return ActionResult.success("更新成功");
        } else {
            return ActionResult.fail("更新失败，数据不存在");
        }
    }

    /**
     * 删除
     *
     * @param id 主键
     * @return
     */
    @DeleteMapping("/{id}")
    @DSTransactional
    public ActionResult delete(@PathVariable("id") String id){
        // Soft delete keeps the row and records the time and user; an unknown id still returns
        // 删除成功.
        DaapConnectorBackUpPlanEntity entity = daapConnectorBackUpPlanService.getById(id);
        UserInfo userInfo = userProvider.get();
        if (entity != null) {
          entity.setDeleteMark(1);
          entity.setDeleteTime(new Date());
          entity.setDeleteUserId(userInfo.getUserId());
          daapConnectorBackUpPlanService.update(id, entity);
        }
        return ActionResult.success("删除成功");
    }

  /**
   * 撤销删除
   *
   * @param id 主键
   * @return
   */
  @GetMapping("/goBackDel/{id}")
  public ActionResult goBackDel(@PathVariable("id") String id){
    DaapConnectorBackUpPlanEntity entity = daapConnectorBackUpPlanService.getById(id);
    UserInfo userInfo = userProvider.get();
    if (entity != null) {
      // Undo clears the delete mark and records the change as an ordinary modification; deleteTime
      // and deleteUserId stay as they were.
      entity.setDeleteMark(0);
      entity.setLastModifyTime(new Date());
      entity.setLastModifyUserId(userInfo.getUserId());
      daapConnectorBackUpPlanService.update(id, entity);
    }
    return ActionResult.success("撤销成功");
  }

  @GetMapping("/getResourcesPath")
  public ActionResult getResourcesPath(){
    String path = configValueUtil.getDataBackupFilePath();
    // Turns backslashes into forward slashes, so "C:\data\backup" is returned as "C:/data/backup".
    path = StringUtils.replace(path, "\\", "/");
    return ActionResult.success(path);
  }
}
