/*
 * Serves the REST endpoints for data-capture configurations and the Flink jobs they start,
 * delegating every operation to injected services. Configuration endpoints cover listing,
 * creation, lookup, update, start and delete. Job endpoints come in pairs: one variant queries a
 * live Flink instance using the host and port sent in the request body, and a "ByDb" variant reads
 * stored JSON keyed only by job id. The controller keeps no request state; each handler wraps the
 * service result in ActionResult.success, and service exceptions propagate to the caller
 * unchanged.
 */
package com.zenrelix.daap.capture.controller;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.dynamic.datasource.annotation.DSTransactional;
import com.zenrelix.common.base.ActionResult;
import com.zenrelix.common.base.vo.PageListVO;
import com.zenrelix.common.base.vo.PaginationVO;
import com.zenrelix.common.exception.DataException;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.daap.capture.entity.DaapCaptureConfigEntity;
import com.zenrelix.daap.capture.model.config.CaptureConfigDetail;
import com.zenrelix.daap.capture.model.config.CaptureConfigModel;
import com.zenrelix.daap.capture.model.config.DaapCaptureConfigListVO;
import com.zenrelix.daap.capture.model.config.DaapCaptureConfigPagination;
import com.zenrelix.daap.capture.model.config.FlinkJobDetailQuery;
import com.zenrelix.daap.capture.model.mapping.MappingFieldModel;
import com.zenrelix.daap.capture.model.mapping.MappingTableQueryModel;
import com.zenrelix.daap.capture.service.DaapCaptureConfigService;
import com.zenrelix.daap.capture.service.DaapCaptureTableMappingService;
import com.zenrelix.daap.job.entity.DaapFlinkExcepointEntity;
import com.zenrelix.daap.job.entity.DaapFlinkManagerInfoEntity;
import com.zenrelix.daap.job.entity.DaapFlinkSavepointEntity;
import com.zenrelix.daap.job.service.DaapFlinkExcepointService;
import com.zenrelix.daap.job.service.DaapFlinkManagerInfoService;
import com.zenrelix.system.permission.util.BaseDataUtil;

import io.swagger.annotations.Api;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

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
 * 数据采集配置
 *
 */
@RestController
@Api(tags = "数据采集配置", value = "daap")
@RequestMapping("/api/daap/DaapCaptureConfig")
public class DaapCaptureConfigController {

    private static final Logger log = LoggerFactory.getLogger(DaapCaptureConfigController.class);

    /**
     * Used only by list, to replace the creator and last-modifier user ids on each entity before
     * conversion.
     */
    @Autowired
    private BaseDataUtil baseDataUtil;
    @Autowired
    private DaapCaptureConfigService daapCaptureConfigService;
    @Autowired
    private DaapCaptureTableMappingService daapCaptureTableMappingService;
    /**
     * Backs jobExceptionByDb, which reads stored exception JSON instead of asking Flink.
     */
    @Autowired
    private DaapFlinkExcepointService flinkExcepointService;
    /**
     * Backs getFlinkJobDetailByDb, which reads stored job-manager JSON instead of asking Flink.
     */
    @Autowired
    private DaapFlinkManagerInfoService daapFlinkManagerInfoService;
    /**
     * 列表
     *
     * @param daapCaptureConfigPagination
     * @return
     */
    @PostMapping("/getList")
    public ActionResult list(@RequestBody DaapCaptureConfigPagination daapCaptureConfigPagination) throws IOException {
        // The entities are changed in place by the loop below, so the list VO carries the values
        // from userSelectValue rather than the raw ids.
        List<DaapCaptureConfigEntity> list = daapCaptureConfigService.getList(daapCaptureConfigPagination);
        //处理id字段转名称
        for (DaapCaptureConfigEntity entity : list) {
            entity.setCreatorUserId(baseDataUtil.userSelectValue(entity.getCreatorUserId()));
            entity.setLastModifyUserId(baseDataUtil.userSelectValue(entity.getLastModifyUserId()));
        }
        // Entities become list VOs through a JSON round trip, so only properties whose names match
        // are carried across.
        List<DaapCaptureConfigListVO> listVO = JsonUtil.getJsonToList(list, DaapCaptureConfigListVO.class);
        PageListVO vo = new PageListVO();
        vo.setList(listVO);
        // The request's pagination object is echoed back as the page info. It is converted after
        // getList has run, so it reflects whatever state that object holds at this point.
        PaginationVO page = JsonUtil.getJsonToBean(daapCaptureConfigPagination, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }

    /**
     * 创建
     *
     * @param captureConfigModel
     * @return
     */
    @PostMapping
    public ActionResult create(@RequestBody CaptureConfigModel captureConfigModel) throws DataException {
        // The service returns the new configuration id, which is sent back as the response data.
        String id = daapCaptureConfigService.create(captureConfigModel);
        return ActionResult.success("创建成功", id);
    }

    /**
     * 根据id获取配置信息
     *
     * @param id
     * @return
     */
    @GetMapping("/{id}")
    public ActionResult<CaptureConfigModel> getCaptureConfigInfo(@PathVariable("id") String id) throws Exception {
        CaptureConfigModel captureConfigInfo = daapCaptureConfigService.getCaptureConfigInfo(id);
        // SQL is generated only for configurations past step 3; at step 3 or below the stored
        // create and ETL content is returned untouched.
        if (captureConfigInfo.getStep() > 3) {
            Map<String, String> sqlMap = daapCaptureConfigService.getCaptureFlinkSql(captureConfigInfo);
            captureConfigInfo.setCreateContent(sqlMap.get("creatTableSql"));
            // A user-edited ETL statement wins: generated sync SQL fills the field only when it is
            // empty, while the create SQL is always regenerated.
            if (StringUtils.isEmpty(captureConfigInfo.getEtlContent())) {
                captureConfigInfo.setEtlContent(sqlMap.get("syncTableSql"));
            }
        }
        return ActionResult.success(captureConfigInfo);
    }

    /**
     * 根据id获取同步任务的详细json
     *
     * @param id
     * @return
     */
    @GetMapping("/detail/{id}")
    public ActionResult<CaptureConfigDetail> getCaptureConfigDetail(@PathVariable("id") String id) throws Exception {

        CaptureConfigDetail captureConfigDetail = daapCaptureConfigService.getCaptureConfigDetail(id);
        return ActionResult.success(captureConfigDetail);
    }

    /**
     * 获取flink任务的详细信息
     *
     * @param jobDetailQuery
     * @return
     * @throws Exception
     */
    @PostMapping("/job")
    public ActionResult<JSONObject> getFlinkJobDetail(@RequestBody FlinkJobDetailQuery jobDetailQuery) throws Exception {

        // Talks to the Flink instance named by the request's host and port, not to the database.
        JSONObject jobDetail = daapCaptureConfigService.getFlinkJobDetail(jobDetailQuery.getJobId(), jobDetailQuery.getFlinkHost(), jobDetailQuery.getFlinkPort());
        return ActionResult.success(jobDetail);
    }
    /**
     * 获取flink任务的详细信息从数据库获取
     *
     * @param jobDetailQuery
     * @return
     * @throws Exception
     */
    @PostMapping("/jobByDb")
    public ActionResult<JSONObject> getFlinkJobDetailByDb(@RequestBody FlinkJobDetailQuery jobDetailQuery) throws Exception {
        DaapFlinkManagerInfoEntity daapFlinkManagerInfoEntity = daapFlinkManagerInfoService.getDaapFlinkManagerInfoByJobId(jobDetailQuery.getJobId());
        // The empty default is what gets parsed when no manager-info record exists for the job id.
        String managerInfo = "";
        if (daapFlinkManagerInfoEntity != null){
            managerInfo = daapFlinkManagerInfoEntity.getManagerInfo();
        }
        JSONObject jobDetail =  JSONObject.parseObject(managerInfo);

        return ActionResult.success(jobDetail);
    }
    /**
     * 修改配置信息
     *
     * @param captureConfigModel
     * @return
     */
    @PutMapping("/updateCaptureConfig")
    public ActionResult updateCaptureConfig(@RequestBody @Valid CaptureConfigModel captureConfigModel) throws DataException {
        // Unlike create, this body goes through bean validation via @Valid before the service is
        // called.
        daapCaptureConfigService.updateCaptureConfig(captureConfigModel);
        return ActionResult.success("更新成功");
    }

    /**
     * 启动任务
     *
     * @param json
     * @return
     * @throws Exception
     */
    @PostMapping("/startCapture")
    public ActionResult startCapture(@RequestBody String json) throws Exception {
        // The body is parsed by hand rather than bound to a model. Fastjson's getString yields
        // null for a missing key, so checkOrSavePath may reach submitCapture as null.
        JSONObject startCaptureJson = JSONObject.parseObject(json);
        String id = startCaptureJson.getString("id");
        String checkOrSavePath = startCaptureJson.getString("checkOrSavePath");
        daapCaptureConfigService.submitCapture(id, checkOrSavePath);
        return ActionResult.success("提交任务成功");
    }

    /**
     * 停止flink任务
     *
     * @param jobDetailQuery
     * @return
     * @throws Exception
     */
    @PostMapping("/job/stop")
    public ActionResult<JSONObject> stopJob(@RequestBody FlinkJobDetailQuery jobDetailQuery) throws Exception {

        // The service call stops the job after triggering a savepoint. Its returned string is not
        // sent to the client, so a call that does not throw always answers success with no data.
        String result = daapCaptureConfigService.getFlinkSavePointAndStopJob(jobDetailQuery.getJobId(), jobDetailQuery.getFlinkHost(), jobDetailQuery.getFlinkPort());
        if (StringUtils.isNotEmpty(result)) {
        }

        return ActionResult.success();
    }

    /**
     * 获取job 异常信息
     *
     * @param jobDetailQuery
     * @return
     * @throws Exception
     */
    @PostMapping("/job/exception")
    public ActionResult<JSONObject> jobException(@RequestBody FlinkJobDetailQuery jobDetailQuery) throws Exception {
        // The request's max value is passed through to cap or shape the exception history fetched
        // from Flink.
        JSONObject jobException = daapCaptureConfigService.getJobException(jobDetailQuery.getJobId(), jobDetailQuery.getFlinkHost(), jobDetailQuery.getFlinkPort(), jobDetailQuery.getMax());
        return ActionResult.success(jobException);
    }

    /**
     * 获取job 异常信息从数据库中获取
     *
     * @param jobDetailQuery
     * @return
     * @throws Exception
     */
    @PostMapping("/job/exceptionByDb")
    public ActionResult<JSONObject> jobExceptionByDb(@RequestBody FlinkJobDetailQuery jobDetailQuery) throws Exception {
        // Lookup is by job id alone; host and port in the body are ignored here.
        DaapFlinkExcepointEntity daapFlinkExcepointEntity = flinkExcepointService.getDaapFlinkExcepointByJobId(jobDetailQuery.getJobId());
        //查询job的异常信息
        String excepoints = "";
        if (daapFlinkExcepointEntity != null)
            excepoints = daapFlinkExcepointEntity.getExcepointInfo();
        // With no stored record the empty default string is what gets parsed.
        JSONObject excepointJson = JSONObject.parseObject(excepoints);
        return ActionResult.success(excepointJson);
    }

    /**
     * 获取job 检查点信息
     *
     * @param jobDetailQuery
     * @return
     * @throws Exception
     */
    @PostMapping("/job/checkpoint")
    public ActionResult<JSONObject> checkpoint(@RequestBody FlinkJobDetailQuery jobDetailQuery) throws Exception {
        // Live query against the Flink host and port in the request.
        JSONObject jobCheckPoint = daapCaptureConfigService.getJobCheckPoint(jobDetailQuery.getJobId(), jobDetailQuery.getFlinkHost(), jobDetailQuery.getFlinkPort());
        return ActionResult.success(jobCheckPoint);
    }

    /**
     * 获取job 检查点信息从数据库获取
     *
     * @param jobDetailQuery
     * @return
     * @throws Exception
     */
    @PostMapping("/job/checkpointByDb")
    public ActionResult<JSONObject> checkpointByDb(@RequestBody FlinkJobDetailQuery jobDetailQuery) throws Exception {
        // Only the job id is used; the checkpoint JSON comes from stored data.
        JSONObject jobCheckPoint =  daapCaptureConfigService.checkpointByDb(jobDetailQuery.getJobId());
        return ActionResult.success(jobCheckPoint);
    }

    /**
     * 获取job 保存点历史信息从数据库获取
     *
     * @param jobDetailQuery
     * @return
     * @throws Exception
     */
    @PostMapping("/job/savepointByDb")
    public ActionResult<List<DaapFlinkSavepointEntity>> savepointByDb(@RequestBody FlinkJobDetailQuery jobDetailQuery) throws Exception {
        List<DaapFlinkSavepointEntity> resultList;
        // Collections.reverse below changes this list returned by the service in place.
        List<DaapFlinkSavepointEntity> daapFlinkSavepointEntityList = daapCaptureConfigService.savepointByDb(jobDetailQuery.getJobId());
        //倒序
        // 取前十个
        Collections.reverse(daapFlinkSavepointEntityList);
        // Keeps at most ten entries from the reversed order. For example, 15 stored savepoints
        // reversed give entries 15 down to 6. The subList is a view backed by the reversed list,
        // not a copy.
        if(daapFlinkSavepointEntityList.size() > 10){
            resultList = daapFlinkSavepointEntityList.subList(0,10);
        }
        else
            resultList = daapFlinkSavepointEntityList;
        return ActionResult.success(resultList);
    }

    /**
     * 删除
     *
     * @param id
     * @return
     */
    @DeleteMapping("/{id}")
    @DSTransactional
    public ActionResult delete(@PathVariable("id") String id) {
        // Runs inside a dynamic-datasource transaction. An unknown id finds no entity, nothing is
        // deleted, and the same success message is still returned.
        DaapCaptureConfigEntity entity = daapCaptureConfigService.getInfo(id);
        if (entity != null) {
            daapCaptureConfigService.delete(entity);

        }
        return ActionResult.success("删除成功");
    }


    /**
     * 数据源内表字段映射获取
     *
     * @param mappingTableQueryModel
     * @return
     * @throws DataException
     * @throws SQLException
     */
    @PostMapping("/getMappingTableFieldList")
    public ActionResult<MappingFieldModel> getMappingTableFieldList(@RequestBody MappingTableQueryModel mappingTableQueryModel) throws DataException, SQLException {
        MappingFieldModel mappingTableField;
        // A non-empty id asks for the field mapping tied to that configuration; otherwise a
        // default mapping is built from the source table alone. Both branches require sourceModel
        // and sourceTable to be present in the request.
        if(StringUtils.isNotEmpty(mappingTableQueryModel.getId())){
            mappingTableField = daapCaptureTableMappingService.getMappingTableField(mappingTableQueryModel.getSourceModel().getConnectorId(),mappingTableQueryModel.getId(), mappingTableQueryModel.getSourceTable().getDbName(), mappingTableQueryModel.getSourceTable().getSchemaName(), mappingTableQueryModel.getSourceTable().getTableName());
        }
        else {
            mappingTableField = daapCaptureTableMappingService.getDefaultMappingTableField(mappingTableQueryModel.getSourceModel().getConnectorId(), mappingTableQueryModel.getSourceTable().getDbName(), mappingTableQueryModel.getSourceTable().getSchemaName(), mappingTableQueryModel.getSourceTable().getTableName());
        }
        return ActionResult.success(mappingTableField);
    }
}
