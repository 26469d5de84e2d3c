/*
 * Serves REST create, read, update, delete and paged listing of job cluster records under
 * /api/daap/DaapJobCluster, handing persistence to DaapJobClusterService. Requests and entities
 * are converted by JSON field copies through JsonUtil. There is no user or time stamping and no
 * mapping of values for display. The write endpoints run under DSTransactional.
 */
package com.zenrelix.daap.controller;

import com.baomidou.dynamic.datasource.annotation.DSTransactional;
import com.zenrelix.common.base.ActionResult;
import com.zenrelix.common.base.vo.PageListVO;
import com.zenrelix.common.base.vo.PaginationVO;
import com.zenrelix.common.exception.DataException;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.common.util.UserProvider;
import com.zenrelix.daap.entity.DaapJobClusterEntity;
import com.zenrelix.daap.model.daapjobcluster.DaapJobClusterCrForm;
import com.zenrelix.daap.model.daapjobcluster.DaapJobClusterInfoVO;
import com.zenrelix.daap.model.daapjobcluster.DaapJobClusterListVO;
import com.zenrelix.daap.model.daapjobcluster.DaapJobClusterPagination;
import com.zenrelix.daap.model.daapjobcluster.DaapJobClusterUpForm;
import com.zenrelix.daap.service.DaapJobClusterService;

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
 */
@RestController
@Api(tags = "作业引擎", value = "daap")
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
     * @param daapJobClusterPagination 分页模型
     * @return
     */
    @PostMapping("/getList")
    public ActionResult list(@RequestBody DaapJobClusterPagination daapJobClusterPagination) throws IOException {
        // The same pagination object drives the query and is echoed back as the page info once the
        // query has run.
        List<DaapJobClusterEntity> list =daapJobClusterService.getList(daapJobClusterPagination);

        // Entities are copied into list VOs by field name, in list order, without any display
        // mapping.
        List<DaapJobClusterListVO> listVO = JsonUtil.getJsonToList(list, DaapJobClusterListVO.class);
        PageListVO vo = new PageListVO();
        vo.setList(listVO);
        PaginationVO page = JsonUtil.getJsonToBean(daapJobClusterPagination, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }


    /**
     * 添加
     *
     * @param daapJobClusterCrForm 实体对象
     * @return
     */
    @PostMapping()
    @DSTransactional
    public ActionResult create(@RequestBody @Valid DaapJobClusterCrForm daapJobClusterCrForm) throws DataException {
        // Fields are copied from the form by name; then the id is replaced by a fresh UUID, so
        // clients cannot choose it.
        DaapJobClusterEntity entity = JsonUtil.getJsonToBean(daapJobClusterCrForm,DaapJobClusterEntity.class);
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
    @SuppressWarnings("unchecked")
    @GetMapping("/{id}")
    public ActionResult<DaapJobClusterInfoVO> info(@PathVariable("id") String id) {
        DaapJobClusterEntity entity = daapJobClusterService.getInfo(id);
            // If no record exists the VO is null, and success is still returned with empty data.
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
        DaapJobClusterEntity entity = daapJobClusterService.getInfo(id);
        // The lookup and conversion match info exactly, so both endpoints return the same result
        // for an id.
        DaapJobClusterInfoVO vo = JsonUtil.getJsonToBean(entity, DaapJobClusterInfoVO.class);
        return ActionResult.success(vo);
    }

    /**
     * 修改
     *
     * @param id 主键值
     * @param daapJobClusterUpForm 实体对象
     * @return
     */
    @PutMapping("/{id}")
    @DSTransactional
    public ActionResult update(@PathVariable("id") String id, @RequestBody @Valid DaapJobClusterUpForm daapJobClusterUpForm) throws DataException {
        userProvider.get();
        DaapJobClusterEntity entity = daapJobClusterService.getInfo(id);
        // Only an existing record is updated; otherwise a fail result is returned and nothing is
        // written.
        if(entity!=null){
            // The entity is built from the form alone, not merged with the stored record, and
            // update receives it together with the id from the path.
            DaapJobClusterEntity subentity = JsonUtil.getJsonToBean(daapJobClusterUpForm, DaapJobClusterEntity.class);
            daapJobClusterService.update(id,subentity);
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
        DaapJobClusterEntity entity = daapJobClusterService.getInfo(id);
        // An unknown id is ignored, and success is still returned.
        if(entity!=null){
            daapJobClusterService.delete(entity);
        }
        return ActionResult.success("删除成功");
    }

}
