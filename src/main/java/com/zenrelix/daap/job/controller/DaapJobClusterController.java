/*
 * Exposes paged list, create, read, update and delete endpoints for cluster records under
 * /api/daap/DaapJobCluster. Every handler reaches storage only through DaapJobClusterService and
 * uses JsonUtil to map between request forms, entities and view objects. Writes run under the
 * dynamic-datasource @DSTransactional, so the service calls inside one handler share a
 * transaction. Results are wrapped in ActionResult: a missing row gives a fail result on update
 * and a success result on delete.
 */
package com.zenrelix.daap.job.controller;

import com.baomidou.dynamic.datasource.annotation.DSTransactional;
import com.zenrelix.common.base.ActionResult;
import com.zenrelix.common.base.vo.PageListVO;
import com.zenrelix.common.base.vo.PaginationVO;
import com.zenrelix.common.exception.DataException;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.common.util.UserProvider;
import com.zenrelix.daap.job.entity.DaapJobClusterEntity;
import com.zenrelix.daap.job.model.daapjobcluster.DaapJobClusterCrForm;
import com.zenrelix.daap.job.model.daapjobcluster.DaapJobClusterInfoVO;
import com.zenrelix.daap.job.model.daapjobcluster.DaapJobClusterListVO;
import com.zenrelix.daap.job.model.daapjobcluster.DaapJobClusterPagination;
import com.zenrelix.daap.job.model.daapjobcluster.DaapJobClusterUpForm;
import com.zenrelix.daap.job.service.DaapJobClusterService;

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
 * 作业引擎
 *
 */
@Api(tags = "作业引擎", value = "daap")
@RestController
@RequestMapping("/api/daap/DaapJobCluster")
public class DaapJobClusterController {

    private static final Logger log = LoggerFactory.getLogger(DaapJobClusterController.class);

    @Autowired
    private UserProvider userProvider;
    @Autowired
    private DaapJobClusterService daapJobClusterService;

    /**
     * 列表
     *
     * @return
     */
    @PostMapping("/getList")
    public ActionResult list(@RequestBody DaapJobClusterPagination daapJobClusterPagination) throws IOException {
        // The same pagination object filters the query here and is then copied into the response's
        // page block below.
        List<DaapJobClusterEntity> list = daapJobClusterService.getList(daapJobClusterPagination);
        List<DaapJobClusterListVO> listVO = JsonUtil.getJsonToList(list, DaapJobClusterListVO.class);
        PageListVO vo = new PageListVO();
        vo.setList(listVO);
        // The copy is made after getList has run, so the page block carries the pagination
        // object's state as it stands after the query, not as it came in.
        PaginationVO page = JsonUtil.getJsonToBean(daapJobClusterPagination, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }

    /**
     * 创建
     *
     * @param daapJobClusterCrForm
     * @return
     */
    @PostMapping
    @DSTransactional
    public ActionResult create(@RequestBody @Valid DaapJobClusterCrForm daapJobClusterCrForm) throws DataException {
        // Form fields are mapped onto a new entity, and the next line replaces any id the mapping
        // brought, so the client never chooses the key.
        DaapJobClusterEntity entity = JsonUtil.getJsonToBean(daapJobClusterCrForm, DaapJobClusterEntity.class);
        entity.setId(RandomUtil.uuId());
        daapJobClusterService.save(entity);
        return ActionResult.success("创建成功");
    }

    /**
     * 信息
     *
     * @param id 主键值
     * @return
     */
    @GetMapping("/{id}")
    public ActionResult<DaapJobClusterInfoVO> info(@PathVariable("id") String id) {
        // The stored entity is mapped to the info VO without a null check here, so the response
        // holds whatever the mapping yields for a missing id.
        DaapJobClusterEntity entity = daapJobClusterService.getInfo(id);
        //转化为vo字段
        DaapJobClusterInfoVO vo = JsonUtil.getJsonToBean(entity, DaapJobClusterInfoVO.class);
        return ActionResult.success(vo);
    }

    /**
     * 信息
     *
     * @param id 主键值
     * @return
     */
    @GetMapping("/detail/{id}")
    public ActionResult<DaapJobClusterInfoVO> detailInfo(@PathVariable("id") String id) {
        // This is the same lookup and mapping as info, so both routes return identical payloads.
        DaapJobClusterEntity entity = daapJobClusterService.getInfo(id);
        //转化为vo字段
        DaapJobClusterInfoVO vo = JsonUtil.getJsonToBean(entity, DaapJobClusterInfoVO.class);


        return ActionResult.success(vo);
    }


    /**
     * 修改
     *
     * @param id                   主键值
     * @param daapJobClusterUpForm
     * @return
     */
    @PutMapping("/{id}")
    @DSTransactional
    public ActionResult update(@PathVariable("id") String id, @RequestBody @Valid DaapJobClusterUpForm daapJobClusterUpForm) throws DataException {
        userProvider.get();
        // The existence check comes first, so update is called only for a stored row; otherwise a
        // fail result is returned and the service is not called.
        DaapJobClusterEntity entity = daapJobClusterService.getInfo(id);
        if (entity != null) {
            DaapJobClusterEntity subentity = JsonUtil.getJsonToBean(daapJobClusterUpForm, DaapJobClusterEntity.class);
            // The id from the path is passed alongside the mapped form entity, which has no id set
            // here.
            daapJobClusterService.update(id, subentity);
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
    @DSTransactional
    public ActionResult delete(@PathVariable("id") String id) {
        // Delete reports success whether or not the row existed, and the service delete runs only
        // for a found entity, so repeating the call returns the same success.
        DaapJobClusterEntity entity = daapJobClusterService.getInfo(id);
        if (entity != null) {
            daapJobClusterService.delete(entity);
        }
        return ActionResult.success("删除成功");
    }

}
