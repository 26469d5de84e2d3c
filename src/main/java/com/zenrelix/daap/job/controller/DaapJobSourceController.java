/*
 * Handles job source records under /api/daap/DaapJobSource: paged list, create, read, update and
 * delete, plus check and submit actions and an update that touches only the config content.
 * Storage and the check and submit work all go through DaapJobSourceService. The read route also
 * asks DaapCaptureConfigService for the CREATE TABLE SQL of the linked capture config and attaches
 * it to the view object. Writes run under the dynamic-datasource @DSTransactional. Check and
 * submit carry no transaction annotation here and pass any exception straight to the caller.
 */
package com.zenrelix.daap.job.controller;

import com.baomidou.dynamic.datasource.annotation.DSTransactional;
import com.zenrelix.common.base.ActionResult;
import com.zenrelix.common.base.vo.PageListVO;
import com.zenrelix.common.base.vo.PaginationVO;
import com.zenrelix.common.exception.DataException;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.common.util.UserProvider;
import com.zenrelix.daap.capture.service.DaapCaptureConfigService;
import com.zenrelix.daap.job.entity.DaapJobSourceEntity;
import com.zenrelix.daap.job.model.daapjobsource.DaapJobSourceCrForm;
import com.zenrelix.daap.job.model.daapjobsource.DaapJobSourceInfoVO;
import com.zenrelix.daap.job.model.daapjobsource.DaapJobSourceListVO;
import com.zenrelix.daap.job.model.daapjobsource.DaapJobSourcePagination;
import com.zenrelix.daap.job.model.daapjobsource.DaapJobSourceUpForm;
import com.zenrelix.daap.job.service.DaapJobSourceService;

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
 * 作业源
 *
 */
@Api(tags = "作业源", value = "daap")
@RestController
@RequestMapping("/api/daap/DaapJobSource")
public class DaapJobSourceController {

    private static final Logger log = LoggerFactory.getLogger(DaapJobSourceController.class);

    @Autowired
    private UserProvider userProvider;
    @Autowired
    private DaapJobSourceService daapJobSourceService;
    @Autowired
    private DaapCaptureConfigService daapCaptureConfigService;

    /**
     * 列表
     *
     * @param daapJobSourcePagination
     * @return
     */
    @PostMapping("/getList")
    public ActionResult list(@RequestBody DaapJobSourcePagination daapJobSourcePagination) throws IOException {
        List<DaapJobSourceEntity> list = daapJobSourceService.getList(daapJobSourcePagination);
        List<DaapJobSourceListVO> listVO = JsonUtil.getJsonToList(list, DaapJobSourceListVO.class);
        PageListVO vo = new PageListVO();
        vo.setList(listVO);
        // The copy is made after getList, so the page block carries the pagination object's state
        // after the query.
        PaginationVO page = JsonUtil.getJsonToBean(daapJobSourcePagination, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }

    /**
     * 创建
     *
     * @param daapJobSourceCrForm
     * @return
     */
    @PostMapping
    @DSTransactional
    public ActionResult create(@RequestBody @Valid DaapJobSourceCrForm daapJobSourceCrForm) throws Exception {
        DaapJobSourceEntity entity = JsonUtil.getJsonToBean(daapJobSourceCrForm, DaapJobSourceEntity.class);
        // The generated key replaces any id the form mapping carried.
        entity.setId(RandomUtil.uuId());
        daapJobSourceService.save(entity);
        return ActionResult.success("创建成功");
    }

    @PostMapping("/check/{id}")
    public ActionResult<DaapJobSourceInfoVO> check(@PathVariable("id") String id) throws Exception {
        // The string returned by the service's check is sent back as the success payload, and
        // since nothing is caught here, failures reach the caller as thrown exceptions.
        String check = daapJobSourceService.check(id);
        return ActionResult.success(check);
    }

    @PostMapping("/submit/{id}")
    public ActionResult<DaapJobSourceInfoVO> submit(@PathVariable("id") String id) throws Exception {
        // An empty success is returned once submit completes, so the response carries no result of
        // the submission.
        daapJobSourceService.submit(id);
        return ActionResult.success();
    }

    /**
     * 信息
     *
     * @param id 主键值
     * @return
     */
    @GetMapping("/{id}")
    public ActionResult<DaapJobSourceInfoVO> info(@PathVariable("id") String id) throws Exception {
        DaapJobSourceEntity entity = daapJobSourceService.getInfo(id);
        //转化为vo字段
        DaapJobSourceInfoVO vo = JsonUtil.getJsonToBean(entity, DaapJobSourceInfoVO.class);
        // A null VO is returned early as a success with empty data, before entity is read below.
        if (vo == null) {
            return ActionResult.success(vo);
        }

        // The SQL is fetched only when the source links a capture config; otherwise
        // captureConfigSql keeps whatever the mapping set.
        if (StringUtils.isNotEmpty(entity.getCaptureConfigId())) {
            //拼装好了的CREAT TABLE sql 在界面显示的数据
            String flinkSql = daapCaptureConfigService.getCaptureCreatTableSqlById(entity.getCaptureConfigId());

            // The service reports a missing capture config by returning this fixed message instead
            // of SQL, so it is matched literally and turned into null, and any other string is
            // shown as SQL. If the service's message text changes, the message would be shown as
            // SQL.
            if ("所关联的采集向导不存在".equals(flinkSql)) {
                vo.setCaptureConfigSql(null);
            } else {
                vo.setCaptureConfigSql(flinkSql);
            }
        }

        return ActionResult.success(vo);
    }


    /**
     * 修改
     *
     * @param id                  主键值
     * @param daapJobSourceUpForm
     * @return
     */
    @PutMapping("/{id}")
    @DSTransactional
    public ActionResult update(@PathVariable("id") String id, @RequestBody @Valid DaapJobSourceUpForm daapJobSourceUpForm) throws Exception {
        DaapJobSourceEntity entity = daapJobSourceService.getInfo(id);
        if (entity != null) {
            // The full form is mapped to a new entity and handed to the service with the path id.
            // Contrast updateHighConfig, which edits the loaded row.
            DaapJobSourceEntity subentity = JsonUtil.getJsonToBean(daapJobSourceUpForm, DaapJobSourceEntity.class);
            daapJobSourceService.update(id, subentity);
            return ActionResult.success("更新成功");
        } else {
            return ActionResult.fail("更新失败，数据不存在");
        }
    }


    /**
     * 修改配置内容
     *
     * @param id                  主键值
     * @param daapJobSourceUpForm
     * @return
     */
    @PutMapping("/updateHighConfig/{id}")
    @DSTransactional
    public ActionResult updateHighConfig(@PathVariable("id") String id, @RequestBody @Valid DaapJobSourceUpForm daapJobSourceUpForm) throws DataException {
        DaapJobSourceEntity entity = daapJobSourceService.getInfo(id);
        if (entity != null) {
            // Only configContent changes here: the loaded entity is edited and passed back whole,
            // so every other stored field keeps its current value.
            entity.setConfigContent(daapJobSourceUpForm.getConfigContent());
            daapJobSourceService.update(id, entity);
            return ActionResult.success("更新配置成功");
        } else {
            return ActionResult.fail("更新配置失败，数据不存在");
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
        // Delete reports success even for an unknown id, and the service delete runs only when a
        // row was found.
        DaapJobSourceEntity entity = daapJobSourceService.getInfo(id);
        if (entity != null) {
            daapJobSourceService.delete(entity);
        }
        return ActionResult.success("删除成功");
    }

}
