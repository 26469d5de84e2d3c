/*
 * Serves job instance endpoints under /api/daap/DaapJobInstance: paged list, create, two read
 * routes that return the same thing, update and delete, all stored through DaapJobInstanceService,
 * with Spring @Transactional on the writes. The list path does extra work. For each returned row
 * it loads the job source named by the row and parses that source's config JSON into
 * DaapConfigContentVO. It then looks up the cluster whose id that config holds and fills the row's
 * flinkPath from the cluster's JobManager host and port. The source and cluster services are used
 * only for this enrichment.
 */
package com.zenrelix.daap.job.controller;

import com.zenrelix.common.base.ActionResult;
import com.zenrelix.common.base.vo.PageListVO;
import com.zenrelix.common.base.vo.PaginationVO;
import com.zenrelix.common.exception.DataException;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.daap.job.entity.DaapJobClusterEntity;
import com.zenrelix.daap.job.entity.DaapJobInstanceEntity;
import com.zenrelix.daap.job.entity.DaapJobSourceEntity;
import com.zenrelix.daap.job.model.daapconnector.DaapConfigContentVO;
import com.zenrelix.daap.job.model.daapjobinstance.DaapJobInstanceCrForm;
import com.zenrelix.daap.job.model.daapjobinstance.DaapJobInstanceInfoVO;
import com.zenrelix.daap.job.model.daapjobinstance.DaapJobInstanceListVO;
import com.zenrelix.daap.job.model.daapjobinstance.DaapJobInstancePagination;
import com.zenrelix.daap.job.model.daapjobinstance.DaapJobInstanceUpForm;
import com.zenrelix.daap.job.service.DaapJobClusterService;
import com.zenrelix.daap.job.service.DaapJobInstanceService;
import com.zenrelix.daap.job.service.DaapJobSourceService;

import io.swagger.annotations.Api;

import java.io.IOException;
import java.util.List;

import javax.validation.Valid;

import org.apache.flink.util.FlinkException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 作业实例
 *
 */
@Api(tags = "作业实例", value = "daap")
@RestController
@RequestMapping("/api/daap/DaapJobInstance")
public class DaapJobInstanceController {

    private static final Logger log = LoggerFactory.getLogger(DaapJobInstanceController.class);

    @Autowired
    private DaapJobInstanceService daapJobInstanceService;
    @Autowired
    private DaapJobSourceService daapJobSourceService;
    @Autowired
    private DaapJobClusterService daapJobClusterService;

    /**
     * 列表
     *
     * @param daapJobInstancePagination
     * @return
     */
    @PostMapping("/getList")
    public ActionResult list(@RequestBody DaapJobInstancePagination daapJobInstancePagination) throws IOException, FlinkException {
        // Entities are mapped to list VOs before the loop because flinkPath is set on the VOs, not
        // on the entities.
        List<DaapJobInstanceEntity> list = daapJobInstanceService.getList(daapJobInstancePagination);
        List<DaapJobInstanceListVO> listVO = JsonUtil.getJsonToList(list, DaapJobInstanceListVO.class);

        for (DaapJobInstanceListVO daapJobInstanceVO : listVO) {
            // Each row costs one source lookup, plus one cluster lookup when the source exists, so
            // a page of N rows makes up to 2N extra service calls.
            DaapJobSourceEntity daapJobSourceEntity = daapJobSourceService.getInfo(daapJobInstanceVO.getJobSourceId());
            if (daapJobSourceEntity != null) {
                String configContent = daapJobSourceEntity.getConfigContent();
                // An existing source with an empty config aborts the whole request with
                // FlinkException instead of skipping the row, while a missing source only leaves
                // that row's flinkPath unset.
                if (StringUtils.isEmpty(configContent)) throw new FlinkException("没有找到Flink配置");
                // The cluster lookup that follows relies on the clusterId field parsed from this
                // config JSON.
                DaapConfigContentVO vo = JsonUtil.getJsonToBean(configContent, DaapConfigContentVO.class);
                //找到对应的集群
                DaapJobClusterEntity daapJobClusterEntity = daapJobClusterService.getInfo(vo.getClusterId());
                // A cluster that is gone leaves the row without a flinkPath, as a source that is gone does.
                if (daapJobClusterEntity != null) {
                    // Example: a cluster with JobManager host jm1 and port 8081 yields jm1:8081
                    // after the http scheme prefix, and no path is appended.
                    daapJobInstanceVO.setFlinkPath("http://" + daapJobClusterEntity.getJobManagerHost() + ":" + daapJobClusterEntity.getPort());
                }
            }
        }

        PageListVO vo = new PageListVO();
        vo.setList(listVO);
        // The copy is made after the query and enrichment, so the page block reflects the
        // pagination object's state at that point.
        PaginationVO page = JsonUtil.getJsonToBean(daapJobInstancePagination, PaginationVO.class);
        vo.setPagination(page);
        return ActionResult.success(vo);
    }

    /**
     * 创建
     *
     * @param daapJobInstanceCrForm
     * @return
     */
    @PostMapping
    @Transactional
    public ActionResult create(@RequestBody @Valid DaapJobInstanceCrForm daapJobInstanceCrForm) throws DataException {
        // The key is generated here and set after mapping, so any id carried by the form is
        // overwritten.
        String mainId = RandomUtil.uuId();
        DaapJobInstanceEntity entity = JsonUtil.getJsonToBean(daapJobInstanceCrForm, DaapJobInstanceEntity.class);
        //创建  系统自动生成UUID作为主键值

        entity.setId(mainId);
        daapJobInstanceService.save(entity);

        return ActionResult.success("创建成功");
    }

    /**
     * 信息
     *
     * @param id 主键值
     * @return
     */
    @GetMapping("/{id}")
    public ActionResult<DaapJobInstanceInfoVO> info(@PathVariable("id") String id) {
        // The entity goes to the VO mapping without a null check, so an unknown id returns
        // whatever the mapping gives for null.
        DaapJobInstanceEntity entity = daapJobInstanceService.getInfo(id);
        //转化为vo字段
        DaapJobInstanceInfoVO vo = JsonUtil.getJsonToBean(entity, DaapJobInstanceInfoVO.class);
        return ActionResult.success(vo);
    }

    /**
     * 信息
     *
     * @param id 主键值
     * @return
     */
    @GetMapping("/detail/{id}")
    public ActionResult<DaapJobInstanceInfoVO> detailInfo(@PathVariable("id") String id) {
        DaapJobInstanceEntity entity = daapJobInstanceService.getInfo(id);
        //转化为vo字段
        DaapJobInstanceInfoVO vo = JsonUtil.getJsonToBean(entity, DaapJobInstanceInfoVO.class);

        return ActionResult.success(vo);
    }

    /**
     * 修改
     *
     * @param id                    主键值
     * @param daapJobInstanceUpForm
     * @return
     */
    @PutMapping("/{id}")
    @Transactional
    public ActionResult update(@PathVariable("id") String id, @RequestBody @Valid DaapJobInstanceUpForm daapJobInstanceUpForm) throws DataException {
        // The existence check comes first, so the service update runs only for a stored row;
        // otherwise a fail result is returned.
        DaapJobInstanceEntity entity = daapJobInstanceService.getInfo(id);
        if (entity != null) {
            // The form is mapped to a new entity rather than applied to the loaded one, so which
            // stored fields change depends on how the service applies it.
            DaapJobInstanceEntity subentity = JsonUtil.getJsonToBean(daapJobInstanceUpForm, DaapJobInstanceEntity.class);
            daapJobInstanceService.update(id, subentity);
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
    @Transactional
    public ActionResult delete(@PathVariable("id") String id) {
        // Delete reports success even when the id is unknown, and only a found entity is passed to
        // the service.
        DaapJobInstanceEntity entity = daapJobInstanceService.getInfo(id);
        if (entity != null) {
            daapJobInstanceService.delete(entity);
        }
        return ActionResult.success("删除成功");
    }

}
