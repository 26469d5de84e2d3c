/*
 * REST endpoints that manage database records grouped under connectors, with all persistence
 * delegated to the injected services. Listing endpoints turn stored user ids and flags into
 * display values through BaseDataUtil before copying entities into view objects with JsonUtil.
 * Create renames a new record when similar names already exist on the same connector. Update keeps
 * the stored creator fields. Delete handles the connector's readonly state, then removes the
 * record and, through deleteTableAndField, its tables and their fields.
 */
package com.zenrelix.daap.datamodel.controller;

import com.baomidou.dynamic.datasource.annotation.DSTransactional;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zenrelix.common.base.ActionResult;
import com.zenrelix.common.base.UserInfo;
import com.zenrelix.common.base.vo.PageListVO;
import com.zenrelix.common.base.vo.PaginationVO;
import com.zenrelix.common.exception.DataException;
import com.zenrelix.common.util.DateUtil;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.common.util.UserProvider;
import com.zenrelix.daap.datamodel.entity.DaapDataBaseEntity;
import com.zenrelix.daap.datamodel.entity.DaapDataFieldEntity;
import com.zenrelix.daap.datamodel.entity.DaapDataTableEntity;
import com.zenrelix.daap.datamodel.model.daapdatadatabase.DaapDataDatabaseCrForm;
import com.zenrelix.daap.datamodel.model.daapdatadatabase.DaapDataDatabaseInfoVO;
import com.zenrelix.daap.datamodel.model.daapdatadatabase.DaapDataDatabaseListVO;
import com.zenrelix.daap.datamodel.model.daapdatadatabase.DaapDataDatabasePagination;
import com.zenrelix.daap.datamodel.model.daapdatadatabase.DaapDataDatabaseUpForm;
import com.zenrelix.daap.datamodel.service.DaapDataBaseService;
import com.zenrelix.daap.datamodel.service.DaapDataFieldService;
import com.zenrelix.daap.datamodel.service.DaapDataTableService;
import com.zenrelix.daap.job.entity.DaapConnectorEntity;
import com.zenrelix.daap.job.service.DaapConnectorService;
import com.zenrelix.system.permission.util.BaseDataUtil;

import io.swagger.annotations.Api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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
 * 数据元库管理
 */
@Api(tags = "数据元库", value = "daap")
@RestController
@RequestMapping("/api/daap/data/database")
public class DaapDataDatabaseController {

    private static final Logger log = LoggerFactory.getLogger(DaapDataDatabaseController.class);

    /**
     * Converts stored user ids and switch flags into display values for the list, info and detail
     * responses.
     */
    @Autowired
    private BaseDataUtil baseDataUtil;
    @Autowired
    private UserProvider userProvider;
    @Autowired
    private DaapDataBaseService daapDataBaseService;
    @Autowired
    private DaapConnectorService daapConnectorService;
    @Autowired
    private DaapDataTableService daapDataTableService;
    @Autowired
    private DaapDataFieldService daapDataFieldService;

    @PostMapping("/getList")
    public ActionResult list(@RequestBody DaapDataDatabasePagination daapDataDatabasePagination) throws IOException {
        // The same pagination object is later copied into the response, so any paging values
        // getList sets on it are returned too.
        List<DaapDataBaseEntity> list = daapDataBaseService.getList(daapDataDatabasePagination);
        for (DaapDataBaseEntity entity : list) {
            // The ids are replaced on the entities themselves because the view objects are JSON
            // copies made afterwards and carry whatever the entities hold.
            entity.setCreatorUserId(baseDataUtil.userSelectValue(entity.getCreatorUserId()));
            entity.setLastModifyUserId(baseDataUtil.userSelectValue(entity.getLastModifyUserId()));
        }
        List<DaapDataDatabaseListVO> listVO = JsonUtil.getJsonToList(list, DaapDataDatabaseListVO.class);
        PageListVO vo = new PageListVO();
        vo.setList(listVO);
        // This copy is made after getList has run, so it reflects the pagination state as left by
        // that call.
        PaginationVO page = JsonUtil.getJsonToBean(daapDataDatabasePagination, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }
    @PostMapping("/getAllList")
    public ActionResult getEnabledList() throws IOException {
        // Builds one tree node per connector with its databases as children, which means one
        // getByConnectorId query per connector.
        List<DaapConnectorEntity> connectorList = daapConnectorService.list();
        List<Map<String, Object>> listMap = new ArrayList<>();
        for (DaapConnectorEntity connector : connectorList) {
            HashMap<String, Object> map = new HashMap<>();
            List<DaapDataBaseEntity> list = daapDataBaseService.getByConnectorId(connector.getId());
            map.put("dbName",connector.getDataSourceName());
            // The node id is the connector id, while the children are the raw database entities of
            // that connector.
            map.put("fullId",connector.getId());
            map.put("dataSourceType",connector.getDataSourceType());
            // The readonly flag is sent both as a label (只读 or 读写) and as the raw value, so
            // clients can display one and test the other.
            map.put("readonlyStateStr",baseDataUtil.switchSelectValue(String.valueOf(connector.getReadonlyState()), "只读", "读写"));
            map.put("readonlyState",connector.getReadonlyState());
            map.put("children", list);
            listMap.add(map);
        }
        return ActionResult.success(listMap);
    }

    /**
     * 创建
     *
     * @param daapDataDatabaseCrForm 实体对象
     * @return
     * @throws DataException
     */
    @PostMapping
    @DSTransactional
    public ActionResult create(@RequestBody @Valid DaapDataDatabaseCrForm daapDataDatabaseCrForm) throws DataException {
        List<DaapDataBaseEntity> databaseList = daapDataBaseService.getByConnectorId(daapDataDatabaseCrForm.getConnectorId());
        // Counts existing names on the same connector that contain the new name as a substring,
        // not only exact matches. With "sales" and "sales_copy1" present, creating "sales" gives a
        // count of 2 and the name "sales_copy2". An unrelated "presales" would also be counted.
        int databaseNum = 0 ;
        for (DaapDataBaseEntity databaseModel : databaseList) {
            if(databaseModel.getDbName().contains(daapDataDatabaseCrForm.getDbName())){
                databaseNum++;
            }
        }
        if (databaseNum > 0 ){
            daapDataDatabaseCrForm.setDbName(daapDataDatabaseCrForm.getDbName()+"_copy"+databaseNum);
        }
        String mainId = RandomUtil.uuId();
        UserInfo userInfo = userProvider.get();
        // Creator fields are set on the form before the JSON copy, so they reach the entity
        // through that copy.
        daapDataDatabaseCrForm.setCreatorUserId(userInfo.getUserId());
        daapDataDatabaseCrForm.setCreatorTime(DateUtil.getNow());
        DaapDataBaseEntity entity = JsonUtil.getJsonToBean(daapDataDatabaseCrForm, DaapDataBaseEntity.class);
        // The id is always generated here, after the copy, so an id sent in the form never
        // survives.
        entity.setId(mainId);
        daapDataBaseService.save(entity);
        return ActionResult.success("创建成功");
    }


    /**
     * 获取信息
     *
     * @param id 主键值
     * @return
     */
    @GetMapping("/{id}")
    public ActionResult<DaapDataDatabaseInfoVO> info(@PathVariable("id") String id) {
        DaapDataBaseEntity entity = daapDataBaseService.getInfo(id);
        DaapDataDatabaseInfoVO vo = JsonUtil.getJsonToBean(entity, DaapDataDatabaseInfoVO.class);
        // An unknown id yields a null view, which is still returned as success with empty data,
        // and the user lookups are skipped.
        if (vo == null) {
            return ActionResult.success(vo);
        }
        vo.setCreatorUserId(baseDataUtil.userSelectValue(vo.getCreatorUserId()));
        vo.setLastModifyUserId(baseDataUtil.userSelectValue(vo.getLastModifyUserId()));
        return ActionResult.success(vo);
    }
    /**
     * 详细信息
     *
     * @param id 主键值
     * @return
     */
    @GetMapping("/detail/{id}")
    public ActionResult<DaapDataDatabaseInfoVO> detailInfo(@PathVariable("id") String id) {
        DaapDataBaseEntity entity = daapDataBaseService.getInfo(id);
        DaapDataDatabaseInfoVO vo = JsonUtil.getJsonToBean(entity, DaapDataDatabaseInfoVO.class);
        if (vo == null) {
            return ActionResult.success(vo);
        }
        // Unlike info, detail also turns enabledMark into an 开 or 关 label, so its response is for
        // display rather than for filling an edit form.
        vo.setEnabledMark(baseDataUtil.switchSelectValue(vo.getEnabledMark(), "开", "关"));
        vo.setCreatorUserId(baseDataUtil.userSelectValue(vo.getCreatorUserId()));
        vo.setLastModifyUserId(baseDataUtil.userSelectValue(vo.getLastModifyUserId()));
        return ActionResult.success(vo);
    }


    /**
     * 更新
     *
     * @param id                     主键值
     * @param daapDataDatabaseUpForm 实体对象
     * @return
     */
    @PutMapping("/{id}")
    @DSTransactional
    public ActionResult update(@PathVariable("id") String id, @RequestBody @Valid DaapDataDatabaseUpForm daapDataDatabaseUpForm) throws DataException {
        UserInfo userInfo = userProvider.get();
        // Loads the stored row first, both to confirm it exists and to keep its creator values.
        DaapDataBaseEntity entity = daapDataBaseService.getInfo(id);
        if (entity != null) {
            daapDataDatabaseUpForm.setLastModifyUserId(userInfo.getUserId());
            daapDataDatabaseUpForm.setLastModifyTime(DateUtil.getNow());
            // A new entity is built from the form rather than by patching the stored one. Any
            // field the form leaves empty is therefore passed to update in that state.
            DaapDataBaseEntity subentity = JsonUtil.getJsonToBean(daapDataDatabaseUpForm, DaapDataBaseEntity.class);
            // Creator user and time are taken from the stored row, so values in the form cannot
            // overwrite them.
            subentity.setCreatorUserId(entity.getCreatorUserId());
            subentity.setCreatorTime(entity.getCreatorTime());
            daapDataBaseService.update(id, subentity);
            return ActionResult.success("更新成功");
        }
        // Only reached when no row matches the id.
        return ActionResult.fail("更新失败，数据不存在");
    }

    /**
     * 删除
     *
     * @param id 主键值
     * @return
     */
    @DeleteMapping("/{id}")
    @DSTransactional
    public ActionResult delete(@PathVariable("id") String id) throws Exception {
        // Deleting an unknown id changes nothing and still reports success.
        DaapDataBaseEntity entity = daapDataBaseService.getInfo(id);
        if (entity != null) {
            DaapConnectorEntity daapConnectorEntity = daapConnectorService.getInfo(entity.getConnectorId());
            // When the connector's readonly state is "1", only the stored records are removed and
            // deleteDataBase is never called.
            if ("1".equals(daapConnectorEntity.getReadonlyState())){
                daapDataBaseService.delete(entity);
                deleteTableAndField(entity);
            }else {
                try{
                    // deleteDataBase runs before the record deletes, so if it fails the records
                    // stay in place.
                    daapDataBaseService.deleteDataBase(entity);
                }catch (Exception e){
                    // Failures whose message contains "database doesn't exist" are printed and
                    // ignored so that record cleanup still happens. Any other failure is rethrown
                    // wrapped, including one with a null message, and the method stops before the
                    // record deletes.
                    if (e.getMessage() == null || !e.getMessage().contains("database doesn't exist")){
                        throw new Exception(e);
                    }else {
                        System.err.println(e.getMessage());
                    }
                }
                daapDataBaseService.delete(entity);
                deleteTableAndField(entity);
            }

        }
        return ActionResult.success("删除成功");
    }

    /**
     * For each table stored under the database id, deletes the table and then every field whose
     * tableId matches it. Because it looks tables up by the id of the entity passed in, calling it
     * after the database record is gone still works.
     */
    public void deleteTableAndField(DaapDataBaseEntity entity){
        List<DaapDataTableEntity> listByDataBaseList = daapDataTableService.getListByDataBaseId(entity.getId());
        // An empty table list simply skips the loop, so databases without tables need no special
        // handling.
        if (listByDataBaseList.size() > 0){
            for (DaapDataTableEntity daapDataTableEntity : listByDataBaseList) {
                daapDataTableService.delete(daapDataTableEntity);
                QueryWrapper<DaapDataFieldEntity> queryWrapperDaapDataColumn = new QueryWrapper<>();
                // The condition uses the table id, so only fields of the current table are removed
                // in each pass.
                queryWrapperDaapDataColumn.lambda().eq(DaapDataFieldEntity::getTableId,daapDataTableEntity.getId());
                daapDataFieldService.remove(queryWrapperDaapDataColumn);
            }
        }
    }

}
