/*
 * Serves REST endpoints for job source records under /api/daap/DaapJobSource, backed by
 * DaapMetaSourceService. Besides create, read, update, delete and paged listing, it can check and
 * submit a stored record, with the service doing the work. Submit can throw FlinkException. There
 * are two update paths: one rebuilds the record from the whole form, the other changes only its
 * config content. Forms, entities and VOs are converted by JSON field copies through JsonUtil, and
 * the write endpoints except check and submit run under DSTransactional.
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
import com.zenrelix.daap.entity.DaapMetaSourceEntity;
import com.zenrelix.daap.model.daapjobsource.DaapMetaSourceCrForm;
import com.zenrelix.daap.model.daapjobsource.DaapMetaSourceInfoVO;
import com.zenrelix.daap.model.daapjobsource.DaapMetaSourceListVO;
import com.zenrelix.daap.model.daapjobsource.DaapMetaSourcePagination;
import com.zenrelix.daap.model.daapjobsource.DaapMetaSourceUpForm;
import com.zenrelix.daap.service.DaapMetaSourceService;

import io.swagger.annotations.Api;

import java.io.IOException;
import java.util.List;

import javax.validation.Valid;

import org.apache.flink.util.FlinkException;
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
 * 作业源
 */
@RestController
@Api(tags = "作业源", value = "daap")
@RequestMapping("/api/daap/DaapJobSource")
public class DaapJobSourceController {

    private static final Logger log = LoggerFactory.getLogger(DaapJobSourceController.class);
    @Autowired
    private UserProvider userProvider;
    @Autowired
    private DaapMetaSourceService daapMetaSourceService;

    /**
     * 列表
     *
     * @param daapMetaSourcePagination 分页模型
     * @return
     */
    @PostMapping("/getList")
    public ActionResult list(@RequestBody DaapMetaSourcePagination daapMetaSourcePagination) throws IOException {
        // The pagination object filters the query and is converted into the returned page info
        // after the query runs.
        List<DaapMetaSourceEntity> list =daapMetaSourceService.getList(daapMetaSourcePagination);
        // Each entity is copied into a list VO by matching field names, in list order.
        List<DaapMetaSourceListVO> listVO = JsonUtil.getJsonToList(list, DaapMetaSourceListVO.class);
        PageListVO vo = new PageListVO();
        vo.setList(listVO);
        PaginationVO page = JsonUtil.getJsonToBean(daapMetaSourcePagination, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }


    /**
     * 添加
     *
     * @param daapMetaSourceCrForm 实体对象
     * @return
     */
    @PostMapping()
    @DSTransactional
    public ActionResult create(@RequestBody @Valid DaapMetaSourceCrForm daapMetaSourceCrForm) throws DataException {
        // Form fields are copied first and the id is then overwritten with a fresh UUID, so any
        // client-supplied id is discarded.
        DaapMetaSourceEntity entity = JsonUtil.getJsonToBean(daapMetaSourceCrForm, DaapMetaSourceEntity.class);
        entity.setId(RandomUtil.uuId());
        daapMetaSourceService.save(entity);
        return ActionResult.success("创建成功");
    }

    /**
     * 检测
     *
     * @param id 主键值
     * @return
     */
    @PostMapping("/check/{id}")
    public ActionResult<DaapMetaSourceInfoVO> check(@PathVariable("id") String id) throws Exception {
        // The string that the service's check returns is sent back as the response data, and any
        // exception it throws propagates out of this method.
        String check = daapMetaSourceService.check(id);
        return ActionResult.success(check);
    }

    /**
     * 提交
     *
     * @param id 主键值
     * @return
     */
    @PostMapping("/submit/{id}")
    public ActionResult<DaapMetaSourceInfoVO> submit(@PathVariable("id") String id) throws FlinkException {
        // Submission is left to the service; if it throws a FlinkException, that exception
        // propagates, otherwise an empty success is returned.
        daapMetaSourceService.submit(id);
        return ActionResult.success();
    }

    /**
     * 信息
     *
     * @param id 主键值
     * @return
     */
    @SuppressWarnings("unchecked")
    @GetMapping("/{id}")
    public ActionResult<DaapMetaSourceInfoVO> info(@PathVariable("id") String id) {
        DaapMetaSourceEntity entity = daapMetaSourceService.getInfo(id);
        // A missing record converts to null and is still returned as success with empty data.
        DaapMetaSourceInfoVO vo = JsonUtil.getJsonToBean(entity, DaapMetaSourceInfoVO.class);
        return ActionResult.success(vo);
    }

    /**
     * 修改
     *
     * @param id 主键值
     * @param daapMetaSourceUpForm 实体对象
     * @return
     */
    @PutMapping("/{id}")
    @DSTransactional
    public ActionResult update(@PathVariable("id") String id, @RequestBody @Valid DaapMetaSourceUpForm daapMetaSourceUpForm) throws DataException {
        DaapMetaSourceEntity entity = daapMetaSourceService.getInfo(id);
        // Only an existing record is updated; otherwise a fail result is returned and nothing is
        // written.
        if(entity!=null){
            // The whole record is rebuilt from the form rather than merged with the stored entity,
            // unlike updateHighConfig.
            DaapMetaSourceEntity subentity = JsonUtil.getJsonToBean(daapMetaSourceUpForm, DaapMetaSourceEntity.class);
            daapMetaSourceService.update(id,subentity);
            return ActionResult.success("更新成功");

        }
        return ActionResult.fail("更新失败，数据不存在");
    }

    /**
     * Loads the stored record and overwrites only its config content before saving it back, so
     * every other field in the form is ignored and the rest of the record keeps its stored values.
     */
    @PutMapping("/updateHighConfig/{id}")
    @DSTransactional
    public ActionResult updateHighConfig(@PathVariable("id") String id, @RequestBody @Valid DaapMetaSourceUpForm daapMetaSourceUpForm) throws DataException {
        DaapMetaSourceEntity entity = daapMetaSourceService.getInfo(id);
        if(entity!=null){
            entity.setConfigContent(daapMetaSourceUpForm.getConfigContent());
            daapMetaSourceService.update(id,entity);
            return ActionResult.success("更新配置成功");
        }
        return ActionResult.fail("更新配置失败，数据不存在");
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
        // Deleting an unknown id does nothing and still reports success.
        DaapMetaSourceEntity entity = daapMetaSourceService.getInfo(id);
        if(entity!=null){
            daapMetaSourceService.delete(entity);
        }
        return ActionResult.success("删除成功");
    }

}
