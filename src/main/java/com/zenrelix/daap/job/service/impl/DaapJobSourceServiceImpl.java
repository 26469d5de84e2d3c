/*
 * Manages job-source definitions and turns them into running Flink jobs. check and submit both
 * load a source by id and prepend the create-table SQL of its linked capture configuration when
 * one is set. check then passes the combined SQL to the Flink handler for validation. submit also
 * resolves the target cluster from the source's JSON config, submits the job, and records a job
 * instance through the instance service. The list, lookup and CRUD methods are plain MyBatis-Plus
 * queries.
 */
package com.zenrelix.daap.job.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.daap.capture.service.DaapCaptureConfigService;
import com.zenrelix.daap.job.entity.DaapJobClusterEntity;
import com.zenrelix.daap.job.entity.DaapJobInstanceEntity;
import com.zenrelix.daap.job.entity.DaapJobSourceEntity;
import com.zenrelix.daap.job.mapper.DaapJobSourceMapper;
import com.zenrelix.daap.job.model.daapconnector.DaapConfigContentVO;
import com.zenrelix.daap.job.model.daapjobsource.DaapJobSourcePagination;
import com.zenrelix.daap.job.service.DaapJobClusterService;
import com.zenrelix.daap.job.service.DaapJobInstanceService;
import com.zenrelix.daap.job.service.DaapJobSourceService;
import com.zenrelix.flink.handler.service.FlinkHandleService;

import java.util.List;

import org.apache.flink.util.FlinkException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DaapJobSourceServiceImpl extends ServiceImpl<DaapJobSourceMapper, DaapJobSourceEntity> implements DaapJobSourceService {
    @Autowired
    private FlinkHandleService flinkHandleService;
    @Autowired
    private DaapJobInstanceService daapJobInstanceService;
    @Autowired
    private DaapJobClusterService daapJobClusterService;
    @Autowired
    private DaapCaptureConfigService daapCaptureConfigService;

    @Override
    public List<DaapJobSourceEntity> getList(DaapJobSourcePagination daapJobSourcePagination){

        QueryWrapper<DaapJobSourceEntity> daapJobSourceQueryWrapper = new QueryWrapper<>();
        if (StringUtils.isNotEmpty(daapJobSourcePagination.getName())) {
            daapJobSourceQueryWrapper.lambda().like(DaapJobSourceEntity::getName,daapJobSourcePagination.getName());
        }
        if (StringUtils.isNotEmpty(daapJobSourcePagination.getTypeId())) {
            daapJobSourceQueryWrapper.lambda().eq(DaapJobSourceEntity::getTypeId,daapJobSourcePagination.getTypeId());
        }
        Page<DaapJobSourceEntity> page = new Page<>(daapJobSourcePagination.getCurrentPage(), daapJobSourcePagination.getPageSize());
        IPage<DaapJobSourceEntity> resultPage = this.page(page,daapJobSourceQueryWrapper);

        return daapJobSourcePagination.setData(resultPage.getRecords(),resultPage.getTotal());
    }

    @Override
    public DaapJobSourceEntity getInfo(String id){
        QueryWrapper<DaapJobSourceEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapJobSourceEntity::getId,id);
        return this.getOne(queryWrapper);
    }

    @Override
    public String check(String id) throws Exception{
        DaapJobSourceEntity info = this.getInfo(id);
        String flinkSql="";
        if(StringUtils.isNotEmpty(info.getCaptureConfigId())){
             flinkSql=daapCaptureConfigService.getCaptureCreatTableSqlById(info.getCaptureConfigId());
            // The capture service signals a missing capture configuration by returning this exact
            // message instead of SQL, so it is compared literally.
            if ("所关联的采集向导不存在".equals(flinkSql)){
                return "所关联的采集向导不存在";
            }
        }
         // Capture table SQL comes first so the ETL statements can use the tables it creates;
         // without a capture id only the ETL content is checked.
         return flinkHandleService.check(flinkSql+info.getEtlContent());
    }

    @Override
    public boolean submit(String id) throws Exception {
        DaapJobSourceEntity info = this.getInfo(id);
        String flinkSql="";
        if(StringUtils.isNotEmpty(info.getCaptureConfigId())){
            flinkSql=daapCaptureConfigService.getCaptureCreatTableSqlById(info.getCaptureConfigId());
            if ("所关联的采集向导不存在".equals(flinkSql)) {
                throw new FlinkException(flinkSql);
            }
        }
        String configContent = info.getConfigContent();
        // The configuration JSON is required because it names the cluster; an empty value stops
        // before anything is submitted.
        if(StringUtils.isEmpty(configContent)){
            throw new FlinkException("没有找到Flink配置");
        }
        DaapConfigContentVO daapConfigContentVO = JsonUtil.getJsonToBean(configContent, DaapConfigContentVO.class);
        DaapJobClusterEntity daapJobClusterEntity = daapJobClusterService.getInfo(daapConfigContentVO.getClusterId());
        String flinkJobId="";
        // Cluster type picks the submission path: remote sends the SQL to the cluster's job
        // manager host and port, local uses the handler's local submission, and both return the
        // Flink job id.
        if(daapJobClusterEntity.getType().equals("remote")){
            flinkJobId = this.flinkHandleService.submitRemoteStreamBySql(daapJobClusterEntity.getJobManagerHost(), daapJobClusterEntity.getPort(), info.getEtlContent(), info.getName(),flinkSql);
        }else if (daapJobClusterEntity.getType().equals("local")){
            flinkJobId = this.flinkHandleService.submitLocalStreamBySql(info.getEtlContent(), info.getName(),flinkSql);
        }
        // Each submit records a new instance rather than reusing one. For a source named orders
        // the row is named orders实例 and starts in the 进行中 life cycle with enabled mark 0. It gets
        // a fresh uuid and links back to both the Flink job id and this source's id.
        DaapJobInstanceEntity daapJobInstanceEntity = new DaapJobInstanceEntity();
        daapJobInstanceEntity.setName(info.getName()+"实例");
        daapJobInstanceEntity.setLiftCycle("进行中");
        daapJobInstanceEntity.setId(RandomUtil.uuId());
        daapJobInstanceEntity.setFlinkJobId(flinkJobId);
        daapJobInstanceEntity.setJobSourceId(id);
        daapJobInstanceEntity.setEnabledMark(0);
        daapJobInstanceService.create(daapJobInstanceEntity);

        return true;
    }

    @Override
    public void create(DaapJobSourceEntity entity){
        this.save(entity);
    }

    @Override
    public boolean update(String id, DaapJobSourceEntity entity){
        entity.setId(id);
        return this.updateById(entity);
    }

    @Override
    public List<DaapJobSourceEntity> getAllBatchList(){
        QueryWrapper<DaapJobSourceEntity> queryWrapper = new QueryWrapper<>();
        // Only sources whose read method is exactly BATCH are returned, unpaged.
        queryWrapper.lambda().eq(DaapJobSourceEntity::getReadMethod,"BATCH");
        return this.list(queryWrapper);
    }
    @Override
    public void delete(DaapJobSourceEntity entity){
        if (entity != null) {
            this.removeById(entity.getId());
        }
    }
}
