/*
 * Manages data-table definitions over REST: each definition is a master record with a list of
 * field rows, and some endpoints also create, alter or drop the matching physical table through
 * the two services. On write, the endpoints turn each field's status label into "1" or "0" before
 * converting the list into field entities. On read, stored flags and user ids are turned back into
 * display labels through baseDataUtil. Every write endpoint is annotated @DSTransactional, so the
 * master record, its field rows and the service calls run inside one transaction boundary. The
 * create, update and commit paths save field rows under fresh ids linked to the master id, while
 * the sync endpoint reuses stored ids.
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
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.common.util.UserProvider;
import com.zenrelix.daap.datamodel.entity.DaapDataFieldEntity;
import com.zenrelix.daap.datamodel.entity.DaapDataTableEntity;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataFieldModel;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTableCrForm;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTableInfoVO;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTableListVO;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTablePagination;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTableUpForm;
import com.zenrelix.daap.datamodel.service.DaapDataFieldService;
import com.zenrelix.daap.datamodel.service.DaapDataTableService;
import com.zenrelix.system.permission.util.BaseDataUtil;

import io.swagger.annotations.Api;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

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
 * 数据模型
 */
@RestController
@Api(tags = "数据元表", value = "daap")
@RequestMapping("/api/daap/data/table")
public class DaapDataTableController {

    private static final Logger log = LoggerFactory.getLogger(DaapDataTableController.class);
    /**
     * Turns stored flags and user ids into display labels for the list, info and detail responses.
     */
    @Autowired
    private BaseDataUtil baseDataUtil;
    /**
     * Supplies the current user, whose id is stamped into creator or modifier fields before a
     * record is converted and saved.
     */
    @Autowired
    private UserProvider userProvider;
    /**
     * Handles the master records and the physical-table work: creatTable, updateCreatTable,
     * deleteRealTable and the per-table field lookup.
     */
    @Autowired
    private DaapDataTableService daapDataTableService;
    /**
     * Handles the field rows and physical column changes through updateCreatField.
     */
    @Autowired
    private DaapDataFieldService daapDataFieldService;

    /**
     * 数据模型列表
     * @param daapDataTablePagination 请求参数
     * @return
     */
    @PostMapping("/getList")
    public ActionResult list(@RequestBody DaapDataTablePagination daapDataTablePagination) throws IOException {
        //列表数据
        List<DaapDataTableEntity> list = daapDataTableService.getList(daapDataTablePagination);
        //返回对象数据
        List<DaapDataTableListVO> listVO = JsonUtil.getJsonToList(list, DaapDataTableListVO.class);
        // Each view object is overwritten in place, so the returned list carries labels rather
        // than stored codes; String.valueOf turns a null mark into the text "null" before the
        // lookup.
        for (DaapDataTableListVO daapDataTableVO:listVO) {
            daapDataTableVO.setEnabledMark(baseDataUtil.switchSelectValue(String.valueOf(daapDataTableVO.getEnabledMark()),"生效","未生效"));
            daapDataTableVO.setCreatTableStatus(baseDataUtil.switchSelectValue(String.valueOf(daapDataTableVO.getCreatTableStatus()),"已创建","未创建"));
            // Both the creator and the last modifier ids are swapped for the user display value
            // from userSelectValue.
            daapDataTableVO.setCreatorUserId(baseDataUtil.userSelectValue(daapDataTableVO.getCreatorUserId()));
            daapDataTableVO.setLastModifyUserId(baseDataUtil.userSelectValue(daapDataTableVO.getLastModifyUserId()));
        }
        PageListVO vo = new PageListVO();
        vo.setList(listVO);
        // The page block is a JSON copy of the same pagination object that was passed to getList,
        // taking only the fields PaginationVO shares with it.
        PaginationVO page = JsonUtil.getJsonToBean(daapDataTablePagination, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }

    /**
     * 添加
     * @param daapDataTableCrForm 实体对象
     * @return
     */
    @PostMapping
    @DSTransactional
    public ActionResult create(@RequestBody @Valid DaapDataTableCrForm daapDataTableCrForm) throws DataException, Exception {
        // The id is generated up front so the field rows saved below can point at it through
        // setTableId.
        String mainId = RandomUtil.uuId();
        UserInfo userInfo = userProvider.get();
        // Creator data is written onto the form before the JSON conversion, so it reaches the
        // entity without separate setters.
        daapDataTableCrForm.setCreatorUserId(userInfo.getUserId());
        daapDataTableCrForm.setCreatorTime(DateUtil.getNow());
        DaapDataTableEntity entity = JsonUtil.getJsonToBean(daapDataTableCrForm, DaapDataTableEntity.class);
        entity.setId(mainId);
        // The master row is saved before its fields; all of it is inside the @DSTransactional
        // boundary of this method.
        daapDataTableService.save(entity);
        // 子表字段处理
        for (DaapDataFieldModel daapDataFieldModel : daapDataTableCrForm.getDaapDataFieldList()) {
            // Only the exact label "已创建" becomes "1"; any other value, null included, becomes "0".
            // This must run before the conversion on the next line, which reads the rewritten
            // value.
            daapDataFieldModel.setCreatFieldStatus("已创建".equals(daapDataFieldModel.getCreatFieldStatus())?"1":"0");
        }
        List<DaapDataFieldEntity> daapDataFieldList = JsonUtil.getJsonToList(daapDataTableCrForm.getDaapDataFieldList(), DaapDataFieldEntity.class);
        for (DaapDataFieldEntity entitys : daapDataFieldList) {
            // Any id sent by the client is replaced, so each saved field row gets a new uuid.
            entitys.setId(RandomUtil.uuId());
            entitys.setTableId(entity.getId());
            daapDataFieldService.save(entitys);
        }
        return ActionResult.success("创建成功");
    }

    /**
     * 表结构管理-保存并创建物理表
     * @param daapDataTableCrForm 实体对象
     * @return
     */
    @PostMapping("/commitCreat")
    @DSTransactional
    public ActionResult commitCreat(@RequestBody @Valid DaapDataTableCrForm daapDataTableCrForm) throws DataException, Exception {
        // Same flow as create, except the physical table is built first and every row is marked as
        // created.
        String mainId = RandomUtil.uuId();
        UserInfo userInfo = userProvider.get();
        daapDataTableCrForm.setCreatorUserId(userInfo.getUserId());
        daapDataTableCrForm.setCreatorTime(DateUtil.getNow());
        DaapDataTableEntity entity = JsonUtil.getJsonToBean(daapDataTableCrForm, DaapDataTableEntity.class);
        entity.setId(mainId);
        //基本信息处理
        daapDataTableService.creatTable(daapDataTableCrForm);
        // Records that the physical table now exists; delete and commitRequest test this flag
        // against "1".
        entity.setCreatTableStatus(1);
        daapDataTableService.save(entity);
        // 子表字段处理
        for (DaapDataFieldModel daapDataFieldModel : daapDataTableCrForm.getDaapDataFieldList()) {
            daapDataFieldModel.setCreatFieldStatus("已创建".equals(daapDataFieldModel.getCreatFieldStatus())?"1":"0");
        }
        List<DaapDataFieldEntity> daapDataFieldList = JsonUtil.getJsonToList(daapDataTableCrForm.getDaapDataFieldList(), DaapDataFieldEntity.class);
        for (DaapDataFieldEntity entitys : daapDataFieldList) {
            entitys.setId(RandomUtil.uuId());
            entitys.setTableId(entity.getId());
            // Overrides the status computed from the label above, so every field saved here is
            // flagged 1.
            entitys.setCreatFieldStatus(1);
            daapDataFieldService.save(entitys);
        }
        return ActionResult.success("保存并创建物理表结构成功");
    }

    /**
     * 信息
     * @param id 主键
     * @return
     */
    @GetMapping("/{id}")
    public ActionResult<DaapDataTableInfoVO> info(@PathVariable("id") String id) {
        // A missing record still returns success, with a null data body.
        DaapDataTableEntity entity = daapDataTableService.getInfo(id);
        DaapDataTableInfoVO vo = null;
        if (StringUtils.isNotNull(entity)){
            vo = JsonUtil.getJsonToBean(entity, DaapDataTableInfoVO.class);
            List<DaapDataFieldEntity> daapDataFieldList = daapDataTableService.getDaapDataFieldList(id);
            vo.setDaapDataFieldList(JsonUtil.getJsonToList(daapDataFieldList, DaapDataFieldModel.class));
            for(DaapDataFieldModel daapDataFieldModel:vo.getDaapDataFieldList()){
                // Maps the stored field status back to the "已创建" or "未创建" label, the reverse of
                // the rewrite done on write.
                daapDataFieldModel.setCreatFieldStatus(baseDataUtil.switchSelectValue(String.valueOf(daapDataFieldModel.getCreatFieldStatus()),"已创建","未创建"));
            }
        }
        return ActionResult.success(vo);
    }

    /**
     * 信息
     * @param id 主键
     * @return
     */
    @GetMapping("/detail/{id}")
    public ActionResult<DaapDataTableInfoVO> detailInfo(@PathVariable("id") String id) {
        DaapDataTableEntity entity = daapDataTableService.getInfo(id);
        DaapDataTableInfoVO vo = JsonUtil.getJsonToBean(entity, DaapDataTableInfoVO.class);
        // When the conversion yields null, the endpoint returns success with an empty body instead
        // of failing.
        if (vo == null) {
            return ActionResult.success(vo);
        }
        List<DaapDataFieldEntity> daapDataFieldList = daapDataTableService.getDaapDataFieldList(id);
        List<DaapDataFieldModel> daapDataFieldModelList = JsonUtil.getJsonToList(daapDataFieldList, DaapDataFieldModel.class);
        vo.setDaapDataFieldList(daapDataFieldModelList);
        // Only enabledMark is relabelled, as "开" or "关"; unlike info, the field statuses are
        // returned as stored.
        vo.setEnabledMark(baseDataUtil.switchSelectValue(vo.getEnabledMark(), "开", "关"));
        return ActionResult.success(vo);
    }

    /**
     * 更新
     * @param id
     * @param daapDataTableUpForm
     * @return
     */
    @PutMapping("/{id}")
    @DSTransactional
    public ActionResult update(@PathVariable("id") String id, @RequestBody @Valid DaapDataTableUpForm daapDataTableUpForm) throws DataException {
        UserInfo userInfo = userProvider.get();
        DaapDataTableEntity entity = daapDataTableService.getInfo(id);
        // An unknown id makes no change and returns a failure result.
        if (entity != null) {
            daapDataTableUpForm.setLastModifyUserId(userInfo.getUserId());
            daapDataTableUpForm.setLastModifyTime(DateUtil.getNow());
            DaapDataTableEntity subentity = JsonUtil.getJsonToBean(daapDataTableUpForm, DaapDataTableEntity.class);
            // The creator fields are copied from the stored row, so the update keeps the original
            // creator and creation time whatever the form holds.
            subentity.setCreatorUserId(entity.getCreatorUserId());
            subentity.setCreatorTime(entity.getCreatorTime());
            daapDataTableService.update(id, subentity);
            //先删除子表字段，再添加
            QueryWrapper<DaapDataFieldEntity> queryWrapperDaapDataColumn = new QueryWrapper<>();
            // Every existing field row of this table is deleted and the form's list is inserted
            // again, so field ids change on each update.
            queryWrapperDaapDataColumn.lambda().eq(DaapDataFieldEntity::getTableId, entity.getId());
            daapDataFieldService.remove(queryWrapperDaapDataColumn);
            // 子表字段处理
            for (DaapDataFieldModel daapDataFieldModel : daapDataTableUpForm.getDaapDataFieldList()) {
                daapDataFieldModel.setCreatFieldStatus("已创建".equals(daapDataFieldModel.getCreatFieldStatus())?"1":"0");
            }
            List<DaapDataFieldEntity> daapDataFieldList = JsonUtil.getJsonToList(daapDataTableUpForm.getDaapDataFieldList(), DaapDataFieldEntity.class);
            for (DaapDataFieldEntity entitys : daapDataFieldList) {
                entitys.setId(RandomUtil.uuId());
                entitys.setTableId(entity.getId());
                daapDataFieldService.save(entitys);
            }
            return ActionResult.success("更新成功");
        }
        return ActionResult.fail("更新失败，数据不存在");
    }

    /**
     * 表结构管理-保存并创建物理表
     * @param id
     * @param daapDataTableUpForm
     * @return
     */
    @PutMapping("/commitUpdate{id}")
    @DSTransactional
    public ActionResult commitRequest(@PathVariable("id") String id, @RequestBody @Valid DaapDataTableUpForm daapDataTableUpForm) throws Exception {
        // Saves the definition and brings the physical table in line: the table is created if it
        // is not yet flagged as built, otherwise its comment and columns are altered.
        UserInfo userInfo = userProvider.get();
        DaapDataTableEntity entity = daapDataTableService.getInfo(id);
        if (entity != null) {
            boolean tableStatus = false;
            // Any status other than "1", null included, counts as not built; tableStatus then
            // marks that the table was created in this call, so the per-column changes below are
            // skipped.
            if(!"1".equals(String.valueOf(entity.getCreatTableStatus()))){
                DaapDataTableCrForm daapDataTableCrForm = JsonUtil.getJsonToBean(daapDataTableUpForm, DaapDataTableCrForm.class);
                daapDataTableService.creatTable(daapDataTableCrForm);
                tableStatus = true;
            }else{
                //表注释不同时，修改物理表
                if (!daapDataTableUpForm.getTableComment().equals(entity.getTableComment())){
                    // The physical table is altered only when the submitted comment differs from
                    // the stored one.
                    daapDataTableService.updateCreatTable(daapDataTableUpForm);
                }
            }
            daapDataTableUpForm.setLastModifyUserId(userInfo.getUserId());
            daapDataTableUpForm.setLastModifyTime(DateUtil.getNow());
            DaapDataTableEntity subentity = JsonUtil.getJsonToBean(daapDataTableUpForm, DaapDataTableEntity.class);
            subentity.setCreatorUserId(entity.getCreatorUserId());
            subentity.setCreatorTime(entity.getCreatorTime());
            // The master row is flagged as built whether the table was created or altered in this
            // call.
            subentity.setCreatTableStatus(1);
            daapDataTableService.update(id, subentity);
            //先删除子表字段，再添加
            QueryWrapper<DaapDataFieldEntity> queryWrapperDaapDataColumn = new QueryWrapper<>();
            queryWrapperDaapDataColumn.lambda().eq(DaapDataFieldEntity::getTableId, entity.getId());
            // Old field rows are removed before the sorted list is inserted again under new ids.
            daapDataFieldService.remove(queryWrapperDaapDataColumn);
            // 子表字段处理
            for (DaapDataFieldModel daapDataFieldModel : daapDataTableUpForm.getDaapDataFieldList()) {
                daapDataFieldModel.setCreatFieldStatus("已创建".equals(daapDataFieldModel.getCreatFieldStatus())?"1":"0");
            }
            List<DaapDataFieldEntity> daapDataFieldList = JsonUtil.getJsonToList(daapDataTableUpForm.getDaapDataFieldList(), DaapDataFieldEntity.class);
            // Sorts by primaryKey in descending order by subtraction; for example, a field with
            // primaryKey 1 comes before one with 0, so it is handled first.
            Collections.sort(daapDataFieldList, (fristDataField, secondDataField) -> secondDataField.getPrimaryKey()-fristDataField.getPrimaryKey());
            for (DaapDataFieldEntity entitys : daapDataFieldList) {
                //物理表已存在时，同步修改字段
                if (!tableStatus){
                    // For a table that already existed, each field is passed to updateCreatField
                    // along with the whole sorted list, before the row is saved.
                    daapDataFieldService.updateCreatField(daapDataTableUpForm.getDatabaseId(),daapDataTableUpForm.getTableName(),entitys,daapDataFieldList);
                }
                entitys.setId(RandomUtil.uuId());
                entitys.setTableId(entity.getId());
                // Every saved field is flagged as created, overriding the label-derived value.
                entitys.setCreatFieldStatus(1);
                daapDataFieldService.save(entitys);
            }
            return ActionResult.success("更新成功");
        }
        return ActionResult.fail("更新失败，数据不存在");
    }

    /**
     * 创建字段信息
     * @param id
     * @param daapDataTableUpForm
     * @return
     */
    @PutMapping("/creatFieldInfo{id}")
    @DSTransactional
    public ActionResult creatFieldInfo(@PathVariable("id") String id, @RequestBody @Valid DaapDataTableUpForm daapDataTableUpForm) throws Exception {
        // Syncs the submitted fields to the physical table and updates the stored rows that match
        // them by name.
        UserInfo userInfo = userProvider.get();
        DaapDataTableEntity entity = daapDataTableService.getInfo(id);
        // Becomes true once at least one submitted field matches a stored field by name; it
        // decides between the success and failure results below.
        boolean fieldStatus = false;
        if (entity != null) {
            // 子表字段处理
            for (DaapDataFieldModel daapDataFieldModel : daapDataTableUpForm.getDaapDataFieldList()) {
                daapDataFieldModel.setCreatFieldStatus("已创建".equals(daapDataFieldModel.getCreatFieldStatus())?"1":"0");
            }
            List<DaapDataFieldEntity> daapDataFieldList = JsonUtil.getJsonToList(daapDataTableUpForm.getDaapDataFieldList(), DaapDataFieldEntity.class);
            Collections.sort(daapDataFieldList, (fristDataField, secondDataField) -> secondDataField.getPrimaryKey()-fristDataField.getPrimaryKey());
            for (DaapDataFieldEntity entitys : daapDataFieldList) {
                // The stored fields are read again for each submitted field, so each pass sees the
                // rows updated by earlier passes.
                List<DaapDataFieldEntity> fieldsByTableList = daapDataFieldService.getFieldsByTable(entity.getId());
                for(DaapDataFieldEntity dbField:fieldsByTableList){
                    // Matching is by fieldName only; a submitted field whose name is not stored,
                    // for instance a renamed one, is neither synced nor saved.
                    if(dbField.getFieldName().equals(entitys.getFieldName())){
                        //操作创建字段
                        daapDataFieldService.updateCreatField(daapDataTableUpForm.getDatabaseId(),daapDataTableUpForm.getTableName(),entitys,fieldsByTableList);
                        // Reusing the stored id makes updateById overwrite the existing row
                        // instead of inserting a new one.
                        entitys.setId(dbField.getId());
                        entitys.setCreatFieldStatus(1);
                        entitys.setLastModifyUserId(userInfo.getUserId());
                        entitys.setLastModifyTime(new Date());
                        daapDataFieldService.updateById(entitys);
                        fieldStatus = true;
                    }
                }
            }
            // If no submitted name matched, for example because every field was renamed, the call
            // returns the failure message asking the user to save first.
            if(fieldStatus){
                return ActionResult.success("同步成功");
            }else{
                return ActionResult.fail("同步失败，使用同步功能请勿修改字段信息，如需要修改请先保存");
            }
        }
        // Reached only when the table record itself was not found.
        return ActionResult.fail("同步失败，请检查物理表信息");
    }

    /**
     * 删除
     * @param id 主键
     * @return
     */
    @DeleteMapping("/{id}")
    @DSTransactional
    public ActionResult delete(@PathVariable("id") String id) throws Exception {
        // An unknown id still returns success without changing anything.
        DaapDataTableEntity entity = daapDataTableService.getInfo(id);
        if (entity != null) {
            // The master row is deleted, then its field rows, and the physical table is dropped
            // last.
            daapDataTableService.delete(entity);
            //删除子表字段
            QueryWrapper<DaapDataFieldEntity> queryWrapperDaapDataColumn = new QueryWrapper<>();
            queryWrapperDaapDataColumn.lambda().eq(DaapDataFieldEntity::getTableId, entity.getId());
            daapDataFieldService.remove(queryWrapperDaapDataColumn);
            //同步删除数据库表
            if("1".equals(String.valueOf(entity.getCreatTableStatus()))){
                // The physical table is dropped only when the record is flagged as built, so
                // definitions that were never built leave the database alone.
                daapDataTableService.deleteRealTable(entity);
            }
        }
        return ActionResult.success("删除成功");
    }
}
