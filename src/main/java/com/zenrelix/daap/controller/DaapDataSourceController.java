/*
 * Serves REST create, read, update, delete and paged listing of data source records under
 * /api/daap/DaapDataSource, handing storage to DaapDataSourceService. Forms, entities and VOs are
 * converted into one another by JSON field copies through JsonUtil, so fields match by name.
 * Writes stamp the creator or last modifier with a user ID from UserProvider and the current time.
 * Reads pass user IDs and the enabled flag through BaseDataUtil to turn them into display values.
 * Create, update and delete run under DSTransactional.
 */
package com.zenrelix.daap.controller;

import com.baomidou.dynamic.datasource.annotation.DSTransactional;
import com.zenrelix.common.base.ActionResult;
import com.zenrelix.common.base.UserInfo;
import com.zenrelix.common.base.vo.PageListVO;
import com.zenrelix.common.base.vo.PaginationVO;
import com.zenrelix.common.exception.DataException;
import com.zenrelix.common.util.DateUtil;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.common.util.UserProvider;
import com.zenrelix.daap.entity.DaapDataSourceEntity;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorUpForm;
import com.zenrelix.daap.model.daapdatasource.DaapDataSourceCrForm;
import com.zenrelix.daap.model.daapdatasource.DaapDataSourceInfoVO;
import com.zenrelix.daap.model.daapdatasource.DaapDataSourceListVO;
import com.zenrelix.daap.model.daapdatasource.DaapDataSourcePagination;
import com.zenrelix.daap.service.DaapDataSourceService;
import com.zenrelix.system.permission.util.BaseDataUtil;

import io.swagger.annotations.Api;

import java.io.IOException;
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
 * 数据源管理表
 */
@RestController
@Api(tags = "数据源管理表", value = "daap")
@RequestMapping("/api/daap/DaapDataSource")
public class DaapDataSourceController {

    private static final Logger log = LoggerFactory.getLogger(DaapDataSourceController.class);
    /**
     * Turns stored user IDs and switch values into display text for the list and detail responses.
     */
    @Autowired
    private BaseDataUtil baseDataUtil;
    /**
     * Supplies the current user whose ID is stamped on created and updated records.
     */
    @Autowired
    private UserProvider userProvider;
    @Autowired
    private DaapDataSourceService daapDataSourceService;

    /**
     * 列表
     *
     * @param daapDataSourcePagination 分页模型
     * @return
     */
    @PostMapping("/getList")
    public ActionResult list(@RequestBody DaapDataSourcePagination daapDataSourcePagination) throws IOException {
        // The pagination object filters the query and is also echoed back below as the page info.
        List<DaapDataSourceEntity> list = daapDataSourceService.getList(daapDataSourcePagination);
        for (DaapDataSourceEntity daapDataSourceEntity : list) {
            // Overwrites each fetched entity's enabled flag with a label that switchSelectValue
            // picks from the flag's string form, so from here on these entities hold display
            // values rather than stored ones.
            daapDataSourceEntity.setEnabledMark(baseDataUtil.switchSelectValue(String.valueOf(daapDataSourceEntity.getEnabledMark()),"有效","无效"));
            // User IDs are replaced in place before conversion, so the list VOs receive the
            // display values and not the raw IDs.
            daapDataSourceEntity.setCreatorUserId(baseDataUtil.userSelectValue(daapDataSourceEntity.getCreatorUserId()));
            daapDataSourceEntity.setLastModifyUserId(baseDataUtil.userSelectValue(daapDataSourceEntity.getLastModifyUserId()));
        }
        // The JSON round trip copies same-named fields from each entity into a list VO and keeps
        // the list order.
        List<DaapDataSourceListVO> listVO = JsonUtil.getJsonToList(list, DaapDataSourceListVO.class);
        PageListVO vo = new PageListVO();
        vo.setList(listVO);
        // Converted only after getList has run, so the page info reflects the pagination object as
        // it stands after the query.
        PaginationVO page = JsonUtil.getJsonToBean(daapDataSourcePagination, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }

    /**
     * 添加
     *
     * @param daapDataSourceCrForm 实体对象
     * @return
     */
    @PostMapping()
    @DSTransactional
    public ActionResult create(@RequestBody @Valid DaapDataSourceCrForm daapDataSourceCrForm) throws DataException {
        // A fresh UUID is set after conversion, so any id sent in the form is overwritten.
        String mainId= RandomUtil.uuId() ;
        UserInfo userInfo = userProvider.get();
        // Creator fields are set on the form before conversion so that the JSON copy carries them
        // into the entity.
        daapDataSourceCrForm.setCreatorUserId(userInfo.getUserId());
        daapDataSourceCrForm.setCreatorTime(DateUtil.getNow());
        DaapDataSourceEntity entity = JsonUtil.getJsonToBean(daapDataSourceCrForm,DaapDataSourceEntity.class);
        entity.setId(mainId);
        daapDataSourceService.save(entity);
        return ActionResult.success("创建成功");
    }

    /**
     * 信息
     *
     * @param id 主键值
     * @return
     */
    @SuppressWarnings("unchecked")
    @GetMapping("/{id}")
    public ActionResult<DaapDataSourceInfoVO> info(@PathVariable("id") String id) {
        DaapDataSourceEntity entity = daapDataSourceService.getInfo(id);
        DaapDataSourceInfoVO vo = JsonUtil.getJsonToBean(entity, DaapDataSourceInfoVO.class);
        // A missing record converts to null and is still returned as success with empty data, not
        // as a failure.
        if (vo == null) {
            return ActionResult.success(vo);
        }
        // Only user IDs become display values here; unlike detailInfo, the enabled flag stays as
        // stored.
        vo.setCreatorUserId(baseDataUtil.userSelectValue(vo.getCreatorUserId()));
        if(vo.getCreatorTime() != null) {        vo.setCreatorTime(vo.getCreatorTime());}
        vo.setLastModifyUserId(baseDataUtil.userSelectValue(vo.getLastModifyUserId()));
        if(vo.getLastModifyTime() != null) {        vo.setLastModifyTime(vo.getLastModifyTime());}
        return ActionResult.success(vo);
    }

    /**
     * 信息
     *
     * @param id 主键值
     * @return
     */
    @GetMapping("/detail/{id}")
    public ActionResult<DaapDataSourceInfoVO> detailInfo(@PathVariable("id") String id) {
        DaapDataSourceEntity entity = daapDataSourceService.getInfo(id);
        DaapDataSourceInfoVO vo = JsonUtil.getJsonToBean(entity, DaapDataSourceInfoVO.class);
        if (vo == null) {
            return ActionResult.success(vo);
        }
        // The detail view maps the enabled flag to the labels 开 or 关, while info leaves it raw.
        vo.setEnabledMark(baseDataUtil.switchSelectValue(vo.getEnabledMark(),"开", "关"));
        vo.setCreatorUserId(baseDataUtil.userSelectValue( vo.getCreatorUserId()));
        vo.setLastModifyUserId(baseDataUtil.userSelectValue( vo.getLastModifyUserId()));
        return ActionResult.success(vo);
    }

    /**
     * 修改
     *
     * @param id 主键值
     * @param daapDataSourceUpForm 实体对象
     * @return
     */
    @PutMapping("/{id}")
    @DSTransactional
    public ActionResult update(@PathVariable("id") String id, @RequestBody @Valid DaapConnectorUpForm daapDataSourceUpForm) throws DataException {
        UserInfo userInfo = userProvider.get();
        DaapDataSourceEntity entity = daapDataSourceService.getInfo(id);
        // Only an existing record is updated; otherwise a fail result is returned and nothing is
        // written or inserted.
        if(entity!=null){
            // Last-modifier fields go onto the form so the JSON copy carries them into the new
            // entity.
            daapDataSourceUpForm.setLastModifyUserId(userInfo.getUserId());
            daapDataSourceUpForm.setLastModifyTime(DateUtil.getNow());
            DaapDataSourceEntity subentity = JsonUtil.getJsonToBean(daapDataSourceUpForm, DaapDataSourceEntity.class);
            // Creator user and time come from the stored record rather than from the form, so the
            // update keeps the original creator.
            subentity.setCreatorUserId(entity.getCreatorUserId());
            subentity.setCreatorTime(entity.getCreatorTime());
            daapDataSourceService.update(id,subentity);
            return ActionResult.success("更新成功");
        }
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
    public ActionResult delete(@PathVariable("id") String id) {
        // An unknown id does nothing and still reports success, so repeated deletes give the same
        // answer.
        DaapDataSourceEntity entity = daapDataSourceService.getInfo(id);
        if(entity!=null){
            daapDataSourceService.delete(entity);
        }
        return ActionResult.success("删除成功");
    }

}
