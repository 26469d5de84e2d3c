/*
 * Manages Flink job-source records and turns one into a launched Flink job. check passes the
 * stored ETL content to FlinkHandleService for validation. submit reads the stored config JSON to
 * find a cluster, submits the ETL content there, and records the launch as a new job instance
 * through DaapJobInstanceService. The remaining methods are paged listing and id-based create,
 * read, update and delete.
 */
package com.zenrelix.daap.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.common.util.StringUtil;
import com.zenrelix.daap.entity.DaapJobClusterEntity;
import com.zenrelix.daap.entity.DaapJobInstanceEntity;
import com.zenrelix.daap.entity.DaapMetaSourceEntity;
import com.zenrelix.daap.mapper.DaapMetaSourceMapper;
import com.zenrelix.daap.model.daapdatasource.DaapConfigContentVO;
import com.zenrelix.daap.model.daapjobsource.DaapMetaSourcePagination;
import com.zenrelix.daap.service.DaapJobClusterService;
import com.zenrelix.daap.service.DaapJobInstanceService;
import com.zenrelix.daap.service.DaapMetaSourceService;
import com.zenrelix.flink.handler.service.FlinkHandleService;

import java.util.List;

import org.apache.flink.util.FlinkException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DaapMetaSourceServiceImpl extends ServiceImpl<DaapMetaSourceMapper, DaapMetaSourceEntity> implements DaapMetaSourceService {

    @Autowired
    private FlinkHandleService flinkHandleService;

    @Autowired
    private DaapJobInstanceService daapJobInstanceService;

    @Autowired
    private DaapJobClusterService daapJobClusterService;

    @Override
    public List<DaapMetaSourceEntity> getList(DaapMetaSourcePagination daapMetaSourcePagination) {
        QueryWrapper<DaapMetaSourceEntity> daapJobSourceQueryWrapper = new QueryWrapper<>();
        //名称
        if (StringUtil.isNotEmpty(daapMetaSourcePagination.getName())) {
            // Name is a contains match and typeId below is an exact match; empty values add no
            // condition.
            daapJobSourceQueryWrapper.lambda().like(DaapMetaSourceEntity::getName, daapMetaSourcePagination.getName());
        }
        if (StringUtil.isNotEmpty(daapMetaSourcePagination.getTypeId())) {
            daapJobSourceQueryWrapper.lambda().eq(DaapMetaSourceEntity::getTypeId, daapMetaSourcePagination.getTypeId());
        }
        Page<DaapMetaSourceEntity> page = new Page<>(daapMetaSourcePagination.getCurrentPage(), daapMetaSourcePagination.getPageSize());
        IPage<DaapMetaSourceEntity> resultPage = this.page(page, daapJobSourceQueryWrapper);
        return daapMetaSourcePagination.setData(resultPage.getRecords(), resultPage.getTotal());
    }

    @Override
    public DaapMetaSourceEntity getInfo(String id) {
        QueryWrapper<DaapMetaSourceEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapMetaSourceEntity::getId, id);
        return this.getOne(queryWrapper);
    }

    /**
     * Returns FlinkHandleService's result text for the stored ETL content; the id must match a
     * row, because the content is read from getInfo's result.
     */
    @Override
    public String check(String id) throws Exception {
        DaapMetaSourceEntity info = getInfo(id);
        return flinkHandleService.check(info.getEtlContent());
    }

    /**
     * Throws FlinkException when the config content is null or empty. The config JSON must carry a
     * clusterId that names an existing cluster.
     */
    @Override
    public boolean submit(String id) throws FlinkException {
        DaapMetaSourceEntity info = getInfo(id);
        String configContent = info.getConfigContent();
        if (StringUtil.isEmpty(configContent)){
            throw new FlinkException("没有找到Flink配置");
        }
        DaapConfigContentVO vo = JsonUtil.getJsonToBean(configContent, DaapConfigContentVO.class);
        DaapJobClusterEntity clusterEntity = daapJobClusterService.getInfo(vo.getClusterId());
        String flinkJobId = "";
        // The cluster type chooses the submit path: "standalone" sends the ETL content to the
        // cluster's job manager host, and "local" uses submitLocal. For any other type nothing is
        // submitted, flinkJobId stays "", and the instance row below is still written.
        if (clusterEntity.getType().equals("standalone")){
            flinkJobId = flinkHandleService.submitRemote(clusterEntity.getJobManagerHost(), info.getEtlContent());
        }else if (clusterEntity.getType().equals("local")){
            flinkJobId = flinkHandleService.submitLocal(info.getEtlContent());
        }
        // The new instance links back to this source through jobSourceId, the field that
        // DaapJobInstanceServiceImpl's list methods filter with a contains match.
        DaapJobInstanceEntity daapJobInstanceEntity = new DaapJobInstanceEntity();
        daapJobInstanceEntity.setName(info.getName()+"实例");
        daapJobInstanceEntity.setLiftCycle("进行中");
        // Each submit gets a fresh random id, so resubmitting the same source adds another
        // instance row rather than replacing one.
        daapJobInstanceEntity.setId(RandomUtil.uuId());
        daapJobInstanceEntity.setFlinkJobId(flinkJobId);
        daapJobInstanceEntity.setJobSourceId(id);
        daapJobInstanceEntity.setEnabledMark(0);
        daapJobInstanceService.create(daapJobInstanceEntity);
        // Returns true whenever no exception was thrown; failures surface only as exceptions.
        return true;
    }

    @Override
    public void create(DaapMetaSourceEntity entity) {
        this.save(entity);
    }

    @Override
    public boolean update(String id, DaapMetaSourceEntity entity) {
        // The id argument overwrites any id in the entity before updateById.
        entity.setId(id);
        return this.updateById(entity);
    }

    @Override
    public void delete(DaapMetaSourceEntity entity) {
        // A null entity is ignored.
        if (entity != null) {
            this.removeById(entity.getId());
        }
    }

}
