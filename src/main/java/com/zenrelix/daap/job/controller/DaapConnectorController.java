/*
 * Serves REST endpoints for connector (data source) records: paged listing, detail views, create,
 * update and delete. Beyond these, the endpoints mostly pass the work to DaapConnectorService:
 * syncing metadata, listing tables, copying databases and tables, and converting connection
 * properties. The list and detail views replace raw flags and user ids with display labels before
 * returning. Create stamps the creator fields, and update copies them from the stored row so the
 * client can't change them. The conversion endpoints parse the connectionProperties JSON, either
 * stored on a connector or posted directly, and hand it to typeChang or DataTypeChang with the
 * connector type.
 */
package com.zenrelix.daap.job.controller;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.baomidou.dynamic.datasource.annotation.DSTransactional;
import com.zenrelix.common.base.ActionResult;
import com.zenrelix.common.base.UserInfo;
import com.zenrelix.common.base.vo.PageListVO;
import com.zenrelix.common.base.vo.PaginationVO;
import com.zenrelix.common.database.model.DataSourceModel;
import com.zenrelix.common.exception.DataException;
import com.zenrelix.common.util.DateUtil;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.common.util.UserProvider;
import com.zenrelix.daap.datamodel.model.daapdatadatabase.DaapDataBaseModel;
import com.zenrelix.daap.job.entity.DaapConnectorEntity;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorCrForm;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorInfoVO;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorListVO;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorPagination;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorUpForm;
import com.zenrelix.daap.job.model.daapconnector.DaapConnerctorCopyForm;
import com.zenrelix.daap.job.service.DaapConnectorService;
import com.zenrelix.system.permission.util.BaseDataUtil;

import io.swagger.annotations.Api;

import java.io.IOException;
import java.util.LinkedHashMap;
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
 *-聚合分析连接器表
 *
 *
 */
@RestController
@Api(tags = "数据源管理表", value = "daap")
@RequestMapping("/api/daap/connector")
public class DaapConnectorController {
    private static final Logger log = LoggerFactory.getLogger(DaapConnectorController.class);
    @Autowired
    private BaseDataUtil baseDataUtil;

    @Autowired
    private UserProvider userProvider;

    @Autowired
    private DaapConnectorService daapConnectorService;

    @PostMapping("/getList")
    public ActionResult list(@RequestBody DaapConnectorPagination daapConnectorPagination) throws IOException {
        // Labels are written into the entities themselves before they are turned into VOs, so
        // these objects now hold display text and must not be saved back.
        List<DaapConnectorEntity> list = daapConnectorService.getList(daapConnectorPagination);
        for(DaapConnectorEntity entity : list) {
            // enabledMark becomes 有效 or 无效, and readonlyState becomes 是 or 否.
            entity.setEnabledMark(baseDataUtil.switchSelectValue(String.valueOf(entity.getEnabledMark()), "有效", "无效"));
            entity.setReadonlyState(baseDataUtil.switchSelectValue(String.valueOf(entity.getReadonlyState()), "是", "否"));
            // The creator and last-modifier ids are replaced by the value userSelectValue returns
            // for each.
            entity.setCreatorUserId(baseDataUtil.userSelectValue(entity.getCreatorUserId()));
            entity.setLastModifyUserId(baseDataUtil.userSelectValue(entity.getLastModifyUserId()));
        }
        List<DaapConnectorListVO> listVO = JsonUtil.getJsonToList(list, DaapConnectorListVO.class);
        PageListVO vo = new PageListVO();
        vo.setList(listVO);
        // Pagination is copied from the request object through JSON, so only the fields whose
        // names match PaginationVO are kept.
        PaginationVO page = JsonUtil.getJsonToBean(daapConnectorPagination, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }

    /**
     * 新建
     */
    @PostMapping
    @DSTransactional
    public ActionResult create(@RequestBody @Valid DaapConnectorCrForm daapConnectorCrForm) throws DataException{
        String mainId = RandomUtil.uuId();
        // The creator id and time are set on the form before it is mapped, so they reach the
        // entity through the JSON copy.
        UserInfo userInfo = userProvider.get();
        daapConnectorCrForm.setCreatorUserId(userInfo.getUserId());
        daapConnectorCrForm.setCreatorTime(DateUtil.getNow());
        DaapConnectorEntity entity = JsonUtil.getJsonToBean(daapConnectorCrForm, DaapConnectorEntity.class);
      entity.setId(mainId);
        daapConnectorService.save(entity);
        return ActionResult.success("创建成功");
    }

    /**
     * 详情
     *
     * @param id 主键
     * @return
     */
    @GetMapping("/{id}")
    public ActionResult<DaapConnectorInfoVO> info(@PathVariable("id") String id){
        DaapConnectorEntity entity = daapConnectorService.getInfo(id);
        DaapConnectorInfoVO vo = JsonUtil.getJsonToBean(entity, DaapConnectorInfoVO.class);
        // A missing connector gives a null VO, which is returned as success with null data instead
        // of an error.
        if (vo == null) {
            return ActionResult.success(vo);
        }
        // Only the user ids are turned into labels here; detailInfo below also labels enabledMark.
        vo.setCreatorUserId(baseDataUtil.userSelectValue(vo.getCreatorUserId()));
        if (vo.getCreatorTime() != null) {
            vo.setCreatorTime(vo.getCreatorTime());
        }
        vo.setLastModifyUserId(baseDataUtil.userSelectValue(vo.getLastModifyUserId()));
        if (vo.getLastModifyTime() != null) {
            vo.setLastModifyTime(vo.getLastModifyTime());
        }
        return ActionResult.success(vo);
    }

    /**
     * 详情
     * @param id
     * @return
     */
    @GetMapping("/detail/{id}")
    public ActionResult<DaapConnectorInfoVO> detailInfo(@PathVariable("id") String id){
        DaapConnectorEntity entity = daapConnectorService.getInfo(id);
        DaapConnectorInfoVO vo = JsonUtil.getJsonToBean(entity, DaapConnectorInfoVO.class);
        if (vo == null) {
            return ActionResult.success(vo);
        }
        // In detail view, enabledMark is shown as 开 or 关, unlike the 有效 or 无效 labels used by the
        // list.
        vo.setEnabledMark(baseDataUtil.switchSelectValue(vo.getEnabledMark(), "开", "关"));
        vo.setCreatorUserId(baseDataUtil.userSelectValue(vo.getCreatorUserId()));
        vo.setLastModifyUserId(baseDataUtil.userSelectValue(vo.getLastModifyUserId()));
        return ActionResult.success(vo);
    }

    /**
     * 修改
     *
     * @param id
     * @param daapConnectorUpForm
     * @return
     */
    @PutMapping("/{id}")
    @DSTransactional
    public ActionResult update(@PathVariable("id") String id, @RequestBody @Valid DaapConnectorUpForm daapConnectorUpForm) throws DataException{
        UserInfo userInfo = userProvider.get();
        DaapConnectorEntity entity = daapConnectorService.getInfo(id);
        if (entity != null) {
            // The modifier fields are set on the form before mapping; the creator fields are then
            // copied from the stored row, so values sent for them are overwritten.
            daapConnectorUpForm.setLastModifyUserId(userInfo.getUserId());
            daapConnectorUpForm.setLastModifyTime(DateUtil.getNow());
            DaapConnectorEntity subentity = JsonUtil.getJsonToBean(daapConnectorUpForm, DaapConnectorEntity.class);
            //不让修改创建时间和创建人
            subentity.setCreatorUserId(entity.getCreatorUserId());
            subentity.setCreatorTime(entity.getCreatorTime());
            // The whole record is replaced by the mapped form, keyed by the path id.
            daapConnectorService.update(id, subentity);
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
        DaapConnectorEntity entity = daapConnectorService.getInfo(id);
        if (entity != null) {
            // Deletion is left to the service; an unknown id is skipped and still answered with
            // 删除成功.
            daapConnectorService.delete(entity);
        }
        return ActionResult.success("删除成功");
    }

    /***************************************数据源后台功能接口******************************************/

    /**
     * 同步数据元数据
     * @param id
     * @return
     */
    @PostMapping("/syncDataCatalog/{id}")
    public ActionResult syncDataSource(@PathVariable("id") String id) throws DataException {
        // Any DataException from the sync is passed to the caller; the success message is returned
        // only when no exception is thrown.
        daapConnectorService.syncDataSource(id);
        return ActionResult.success("同步数据源的数据元数据成功");
    }

    @PostMapping("/getDbTableList/{id}")
    public ActionResult getDbTableList(@PathVariable String id) throws DataException {
        List<DaapDataBaseModel> dataTableModels = daapConnectorService.getDbTableList(id);
        return ActionResult.success("获取数据源下的表列表数据成功", dataTableModels);
    }

    @PostMapping("/getDbTableListByConnectorId/{id}")
    public ActionResult getDbTableListByConnectorId(@PathVariable String id) throws DataException {
        // The data comes from the service's by-connector lookup; the message only reports success.
        List<DaapDataBaseModel> dataTableModels = daapConnectorService.getDbTableListByConnectorId(id);
        return ActionResult.success("克隆数据元数据成功", dataTableModels);
    }

    /**
     *  转换成源需要用到的数据格式
     *
     */
    @GetMapping("/typeChang/{id}")
    public ActionResult typeChang(@PathVariable("id") String id) throws RuntimeException {
        // If the id is unknown, an empty DataSourceModel is returned as success.
        DaapConnectorEntity entity = daapConnectorService.getInfo(id);
        DataSourceModel dataSourceModel = new DataSourceModel();
        if (ObjectUtil.isNotNull(entity)){
            DaapConnectorInfoVO vo = JsonUtil.getJsonToBean(entity, DaapConnectorInfoVO.class);
            String type = vo.getDataSourceType();
            // DisableSpecialKeyDetect makes fastjson read keys such as "$ref" as ordinary keys, so
            // stored properties are passed on as written.
            JSONObject dataSourceProperties =  JSON.parseObject(vo.getDataSourceProperties(), Feature.DisableSpecialKeyDetect);
            dataSourceModel =  daapConnectorService.typeChang(dataSourceProperties, type);
        }
        return ActionResult.success(dataSourceModel);
    }

    @PostMapping("/fromDataChang")
    public ActionResult fromDataChang(@RequestBody String json) throws RuntimeException {
        DataSourceModel dataSourceModel = new DataSourceModel();
        if (StringUtils.isNotEmpty(json)){
            JSONObject dataSourceProperties =  JSON.parseObject(json, Feature.DisableSpecialKeyDetect);
            // Here the type comes from the "connector" property of the posted JSON, not from a
            // stored record; an empty body returns an empty model.
            String type = dataSourceProperties.getString("connector");
            dataSourceModel =  daapConnectorService.typeChang(dataSourceProperties, type);
        }
        return ActionResult.success(dataSourceModel);
    }
    /**
     *  转换成源需要用到的数据格式
     *
     */
    @GetMapping("/DataTypeChang/{id}")
    public ActionResult DataTypeChang(@PathVariable("id") String id) throws RuntimeException {
        DaapConnectorEntity entity = daapConnectorService.getInfo(id);
        // LinkedHashMap keeps the order in which the service puts entries; an unknown id returns
        // it empty.
        LinkedHashMap<String,String> resultMap = new LinkedHashMap<>();
        if (ObjectUtil.isNotNull(entity)){
            DaapConnectorInfoVO vo = JsonUtil.getJsonToBean(entity, DaapConnectorInfoVO.class);
            String type = vo.getDataSourceType();
            JSONObject dataSourceProperties =  JSON.parseObject(vo.getDataSourceProperties(), Feature.DisableSpecialKeyDetect);
            resultMap =  daapConnectorService.DataTypeChang(dataSourceProperties, type);
        }
        return ActionResult.success(resultMap);
    }

    @PostMapping("/copyDataBaseAndTable")
    public ActionResult copyDataBaseAndTable(@RequestBody @Valid DaapConnerctorCopyForm daapConnerctorCopyForm) throws RuntimeException {
        // The checks run in order: null form, then missing target id, then empty table list. Each
        // returns success with a message, so a client must read the message to see that nothing
        // was copied.
        if (ObjectUtil.isNull(daapConnerctorCopyForm)){
            return ActionResult.success("参数不能为空");
        }
        if (StringUtils.isEmpty(daapConnerctorCopyForm.getId())){
            return ActionResult.success("请选择目标连接器信息");
        }
        if (ObjectUtil.isEmpty(daapConnerctorCopyForm.getDaapDataBaseList())){
            return ActionResult.success("请选择请选择要同步的表信息");
        }
        int saveNum = daapConnectorService.copyDataBaseAndTable(daapConnerctorCopyForm);
        // A count of zero or less is reported as 系统异常, still inside a success result.
        if (saveNum > 0){
            return ActionResult.success("创建成功");
        }
        return ActionResult.success("系统异常");
    }
}
