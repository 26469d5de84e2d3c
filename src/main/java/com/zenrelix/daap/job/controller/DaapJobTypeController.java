/*
 * Provides job type endpoints under /api/daap/DaapJobType: paged list, create, read, update and
 * delete, plus two tree views built from a given parent id, one of which also includes job
 * sources. Every handler delegates to DaapJobTypeService and uses JsonUtil to move between forms,
 * entities and VOs. No handler here carries a transaction annotation.
 */
package com.zenrelix.daap.job.controller;

import com.zenrelix.common.base.ActionResult;
import com.zenrelix.common.base.vo.PageListVO;
import com.zenrelix.common.base.vo.PaginationVO;
import com.zenrelix.common.exception.DataException;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.daap.job.entity.DaapJobTypeEntity;
import com.zenrelix.daap.job.model.daapjobtype.DaapJobTypeCrForm;
import com.zenrelix.daap.job.model.daapjobtype.DaapJobTypeInfoVO;
import com.zenrelix.daap.job.model.daapjobtype.DaapJobTypeListTreeVO;
import com.zenrelix.daap.job.model.daapjobtype.DaapJobTypeListVO;
import com.zenrelix.daap.job.model.daapjobtype.DaapJobTypePagination;
import com.zenrelix.daap.job.model.daapjobtype.DaapJobTypeUpForm;
import com.zenrelix.daap.job.service.DaapJobTypeService;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 任务分类
 *
 */
@Api(tags = "任务分类", value = "daap")
@RestController
@RequestMapping("/api/daap/DaapJobType")
public class DaapJobTypeController {

    private static final Logger log = LoggerFactory.getLogger(DaapJobTypeController.class);

    @Autowired
    private DaapJobTypeService daapJobTypeService;

    /**
     * 列表
     *
     * @param daapJobTypePagination
     * @return
     */
    @PostMapping("/getList")
    public ActionResult list(@RequestBody DaapJobTypePagination daapJobTypePagination) throws IOException {
        // The pagination object filters this query and is afterwards copied into the response's
        // page block.
        List<DaapJobTypeEntity> list = daapJobTypeService.getList(daapJobTypePagination);
        List<DaapJobTypeListVO> listVO = JsonUtil.getJsonToList(list, DaapJobTypeListVO.class);
        PageListVO vo = new PageListVO();
        vo.setList(listVO);
        // The copy is taken after getList, so the client receives the pagination state as it
        // stands after the query.
        PaginationVO page = JsonUtil.getJsonToBean(daapJobTypePagination, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }

    /**
     * 树形结构(不含作业任务)
     *
     * @return
     */
    @GetMapping("/getListTree")
    public ActionResult getListTree(@RequestParam String parentId) {
        // parentId is a required request parameter, so Spring rejects a request that omits it
        // before this method runs, and the service's tree is returned with no further mapping.
        List<DaapJobTypeListTreeVO> listVO = daapJobTypeService.getListTree(parentId);

        return ActionResult.success(listVO);
    }

    /**
     * 树形结构(含有作业任务)
     *
     * @return
     */
    @GetMapping("/getListTreeAndJobSource")
    public ActionResult getListTreeAndJobSource(@RequestParam String parentId) {
        // This takes the same required root parameter as getListTree, and the service result is
        // returned as is.
        List<DaapJobTypeListTreeVO> listVO = daapJobTypeService.getListTreeAndJobSource(parentId);
        return ActionResult.success(listVO);
    }

    /**
     * 创建
     *
     * @param daapJobTypeCrForm
     * @return
     */
    @PostMapping
    public ActionResult create(@RequestBody @Valid DaapJobTypeCrForm daapJobTypeCrForm) throws DataException {
        DaapJobTypeEntity entity = JsonUtil.getJsonToBean(daapJobTypeCrForm, DaapJobTypeEntity.class);
        // The generated key replaces any id the form mapping produced.
        entity.setId(RandomUtil.uuId());
        daapJobTypeService.save(entity);
        return ActionResult.success("创建成功");
    }

    /**
     * 信息
     *
     * @param id 主键值
     * @return
     */
    @GetMapping("/{id}")
    public ActionResult<DaapJobTypeInfoVO> info(@PathVariable("id") String id) {
        DaapJobTypeEntity entity = daapJobTypeService.getInfo(id);
        //转化为vo字段
        DaapJobTypeInfoVO vo = JsonUtil.getJsonToBean(entity, DaapJobTypeInfoVO.class);
        return ActionResult.success(vo);
    }


    /**
     * 修改
     *
     * @param id                主键值
     * @param daapJobTypeUpForm
     * @return
     */
    @PutMapping("/{id}")
    public ActionResult update(@PathVariable("id") String id, @RequestBody @Valid DaapJobTypeUpForm daapJobTypeUpForm) throws DataException {
        // The existence check comes first, so update is called only for a stored row; otherwise a
        // fail result is returned.
        DaapJobTypeEntity entity = daapJobTypeService.getInfo(id);
        if (entity != null) {
            // A new entity mapped from the form is passed with the path id, and the loaded entity
            // is used only for the existence check.
            DaapJobTypeEntity subentity = JsonUtil.getJsonToBean(daapJobTypeUpForm, DaapJobTypeEntity.class);
            daapJobTypeService.update(id, subentity);
            return ActionResult.success("更新成功");
        } else {
            return ActionResult.fail("更新失败，数据不存在");
        }
    }

    /**
     * 删除
     *
     * @param id 主键值
     * @return
     */
    @DeleteMapping("/{id}")
    public ActionResult delete(@PathVariable("id") String id) {
        // Delete returns success whether or not the type exists, and the service delete runs only
        // for a found entity.
        DaapJobTypeEntity entity = daapJobTypeService.getInfo(id);
        if (entity != null) {
            daapJobTypeService.delete(entity);
        }
        return ActionResult.success("删除成功");
    }

}
