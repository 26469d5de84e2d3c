/*
 * Runs timed tasks, registered through JsbosTask, that keep capture configs in step with Flink
 * clusters and launch batch work. syncCaptureJobEnabled reads each remote cluster's job list from
 * the Flink REST endpoint and flags running configs whose job failed or was cancelled.
 * getFlinkInfo, for each running config with a job id, fetches exception, job detail and, when
 * enabled, checkpoint JSON through the config service and upserts one record per job id in the
 * matching store. The start tasks submit batch capture sources and batch job sources, and one job
 * source, picked by its exact name, is run only by its own task. Every loop catches failures per
 * item and logs them, so one bad cluster, config or source does not stop the rest.
 */
package com.zenrelix.daap.capture.utils;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrelix.common.annotation.JsbosTask;
import com.zenrelix.common.exception.DataException;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.daap.capture.constant.EnabledMarkEnum;
import com.zenrelix.daap.capture.entity.DaapCaptureConfigEntity;
import com.zenrelix.daap.capture.entity.DaapCaptureSourceEntity;
import com.zenrelix.daap.capture.model.config.DaapCaptureConfigPagination;
import com.zenrelix.daap.capture.service.DaapCaptureConfigService;
import com.zenrelix.daap.capture.service.DaapCaptureSourceService;
import com.zenrelix.daap.job.entity.DaapFlinkCheckpointEntity;
import com.zenrelix.daap.job.entity.DaapFlinkExcepointEntity;
import com.zenrelix.daap.job.entity.DaapFlinkManagerInfoEntity;
import com.zenrelix.daap.job.entity.DaapJobClusterEntity;
import com.zenrelix.daap.job.entity.DaapJobSourceEntity;
import com.zenrelix.daap.job.service.DaapFlinkCheckpointService;
import com.zenrelix.daap.job.service.DaapFlinkExcepointService;
import com.zenrelix.daap.job.service.DaapFlinkManagerInfoService;
import com.zenrelix.daap.job.service.DaapJobClusterService;
import com.zenrelix.daap.job.service.DaapJobSourceService;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CaptureUtils {

    private static final Logger log = LoggerFactory.getLogger(CaptureUtils.class);

    /**
     * Cluster records supply the job manager host and port for every REST call made here.
     */
    @Autowired
    private DaapJobClusterService daapJobClusterService;

    /**
     * Holds each capture config's enabled mark and job id, and wraps the REST calls for exception,
     * detail and checkpoint data.
     */
    @Autowired
    private DaapCaptureConfigService daapCaptureConfigService;

    @Autowired
    private DaapFlinkCheckpointService daapFlinkCheckpointService;

    @Autowired
    private DaapFlinkExcepointService daapFlinkExcepointService;

    @Autowired
    private DaapFlinkManagerInfoService daapFlinkManagerInfoService;

    @Autowired
    private DaapCaptureSourceService daapCaptureSourceService;

    @Autowired
    private DaapJobSourceService daapJobSourceService;

    /**
     * 同步采集任务在Flink的执行状态
     */
    @JsbosTask(fullName = "同步Flink任务状态", description = "同步采集任务在Flink的执行状态")
    public void syncCaptureJobEnabled(){
        // Only clusters returned by getRemoteList are polled, each inside its own try block.
        List<DaapJobClusterEntity> remoteList = daapJobClusterService.getRemoteList();
        for (DaapJobClusterEntity clusterEntity : remoteList) {
            try {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("http://").append(clusterEntity.getJobManagerHost()).append(":").append(clusterEntity.getPort()).append("/jobs");
                String jobStr = HttpUtil.get(stringBuffer.toString());
                // The response is parsed with fastjson, and each entry of its "jobs" array is read
                // as an object carrying "id" and "status" fields.
                JSONObject jobs = JSONObject.parseObject(jobStr);
                JSONArray jobList = jobs.getJSONArray("jobs");
                for (Object o : jobList) {
                    JSONObject job = (JSONObject) o;
                    String status = job.getString("status");
                    String jobId = job.getString("id");
                    // A job that failed, or was cancelled while its config still runs (not stopped
                    // by the program, which pauses it), marks the config EXCEPTION_STOP. Jobs with
                    // no matching config are ignored. This task never sets a config back to running.
                    if (status.equals("FAILED") || status.equals("CANCELED")){
                        DaapCaptureConfigEntity captureConfigByJobId = daapCaptureConfigService.getCaptureConfigByJobId(jobId);
                        if (ObjectUtil.isNotNull(captureConfigByJobId) && EnabledMarkEnum.RUNNING.getCode().equals(captureConfigByJobId.getEnabledMark())){
                            captureConfigByJobId.setEnabledMark(EnabledMarkEnum.EXCEPTION_STOP.getCode());
                            daapCaptureConfigService.updateById(captureConfigByJobId);
                        }
                    }
                }
            } catch (Exception e) {
                // One cluster that can't be read does not stop the others.
                log.error("集群" + clusterEntity.getId() + "的任务状态同步失败：" + e.getMessage());
            }
        }
        System.out.println("定时任务示例");
    }

    @JsbosTask(fullName="定时获取flink采集任务信息", description="获取flink采集任务信息包含(检查点/保存点/异常/运行日志)")
    public void getFlinkInfo() throws DataException {
        // A fresh, unset pagination object is passed to getList, and every config it returns is
        // tested against the running filter below.
        DaapCaptureConfigPagination daapCaptureConfigPagination = new DaapCaptureConfigPagination();
        List<DaapCaptureConfigEntity> list = daapCaptureConfigService.getList(daapCaptureConfigPagination);
        for (DaapCaptureConfigEntity daapCaptureConfigEntity : list) {
            try {
                // Only configs that have a job id and are running are polled.
                if(StringUtils.isNotEmpty(daapCaptureConfigEntity.getJobId()) && EnabledMarkEnum.RUNNING.getCode().equals(daapCaptureConfigEntity.getEnabledMark())){
                    // The config's flinkResourceId selects the cluster whose host and port serve
                    // all three calls below.
                    DaapJobClusterEntity daapJobClusterEntity = daapJobClusterService.getInfo(daapCaptureConfigEntity.getFlinkResourceId());
                    //异常日志
                    JSONObject jobException = daapCaptureConfigService.getJobException(daapCaptureConfigEntity.getJobId(),
                            daapJobClusterEntity.getJobManagerHost(),daapJobClusterEntity.getPort(),10);
                    // Upsert by job id: an existing exception record gets the new JSON and a new
                    // lastModifyTime, otherwise a row is inserted with a generated uuid, the
                    // config id and the job id.
                    DaapFlinkExcepointEntity excepointEntity = daapFlinkExcepointService.getDaapFlinkExcepointByJobId(daapCaptureConfigEntity.getJobId());
                    if(excepointEntity != null){
                        excepointEntity.setExcepointInfo(jobException.toJSONString());
                        excepointEntity.setLastModifyTime(new Date());
                        daapFlinkExcepointService.updateById(excepointEntity);
                    }else {
                        DaapFlinkExcepointEntity daapFlinkExcepointEntity = new DaapFlinkExcepointEntity();
                        daapFlinkExcepointEntity.setId(RandomUtil.uuId());
                        daapFlinkExcepointEntity.setCaptureConfigId(daapCaptureConfigEntity.getId());
                        daapFlinkExcepointEntity.setJobId(daapCaptureConfigEntity.getJobId());
                        daapFlinkExcepointEntity.setExcepointInfo(jobException.toJSONString());
                        daapFlinkExcepointService.save(daapFlinkExcepointEntity);
                    }
                    //运行日志
                    JSONObject jobDetail = daapCaptureConfigService.getFlinkJobDetail(daapCaptureConfigEntity.getJobId(),
                            daapJobClusterEntity.getJobManagerHost(),daapJobClusterEntity.getPort());
                    // Job detail JSON follows the same upsert by job id into the manager info
                    // records.
                    DaapFlinkManagerInfoEntity managerInfoEntity = daapFlinkManagerInfoService.getDaapFlinkManagerInfoByJobId(daapCaptureConfigEntity.getJobId());
                    if(managerInfoEntity != null){
                        managerInfoEntity.setManagerInfo(jobDetail.toJSONString());
                        managerInfoEntity.setLastModifyTime(new Date());
                        daapFlinkManagerInfoService.updateById(managerInfoEntity);
                    }else {
                        DaapFlinkManagerInfoEntity daapFlinkManagerInfoEntity = new DaapFlinkManagerInfoEntity();
                        daapFlinkManagerInfoEntity.setId(RandomUtil.uuId());
                        daapFlinkManagerInfoEntity.setCaptureConfigId(daapCaptureConfigEntity.getId());
                        daapFlinkManagerInfoEntity.setJobId(daapCaptureConfigEntity.getJobId());
                        daapFlinkManagerInfoEntity.setManagerInfo(jobDetail.toJSONString());
                        daapFlinkManagerInfoService.save(daapFlinkManagerInfoEntity);
                    }
                    //获取检查点并存储
                    if("1".equals(daapCaptureConfigEntity.getCheckpoint().getEnabledMark())){
                        // Checkpoint data is fetched only when the config's checkpoint enabled
                        // mark is the string "1", and is stored with the same upsert by job id.
                        JSONObject jobCheckPoint = daapCaptureConfigService.getJobCheckPoint(daapCaptureConfigEntity.getJobId(),
                                daapJobClusterEntity.getJobManagerHost(),daapJobClusterEntity.getPort());
                        DaapFlinkCheckpointEntity entity = daapFlinkCheckpointService.getDaapFlinkCheckpointByJobId(daapCaptureConfigEntity.getJobId());
                        if(entity != null){
                            entity.setCheckpointInfo(jobCheckPoint.toJSONString());
                            entity.setLastModifyTime(new Date());
                            daapFlinkCheckpointService.updateById(entity);
                        }else {
                            DaapFlinkCheckpointEntity daapFlinkCheckpointEntity = new DaapFlinkCheckpointEntity();
                            daapFlinkCheckpointEntity.setId(RandomUtil.uuId());
                            daapFlinkCheckpointEntity.setCaptureConfigId(daapCaptureConfigEntity.getId());
                            daapFlinkCheckpointEntity.setJobId(daapCaptureConfigEntity.getJobId());
                            daapFlinkCheckpointEntity.setCheckpointInfo(jobCheckPoint.toJSONString());
                            daapFlinkCheckpointService.save(daapFlinkCheckpointEntity);
                        }
                    }
                }
            } catch (Exception e) {
                // One capture whose job the cluster can't answer for does not stop the others.
                log.error("采集配置" + daapCaptureConfigEntity.getId() + "的Flink信息获取失败：" + e.getMessage());
            }
        }
    }

    @JsbosTask(fullName = "定时启动Flink批处理任务-采集向导", description = "定时启动Flink批处理任务-采集向导")
    public void clocStartFlinkCaptureSource(){
        // Submits the config of every batch capture source with an empty second argument. A failure is logged
        // with the source id and does not stop the remaining submissions.
        List<DaapCaptureSourceEntity> captureSourceList = daapCaptureSourceService.getAllBatchList();
        for(DaapCaptureSourceEntity daapCaptureSourceEntity : captureSourceList){
            try {
                daapCaptureConfigService.submitCapture(daapCaptureSourceEntity.getConfigId(),"");
            } catch (Exception e) {
                log.error("编号为"+daapCaptureSourceEntity.getId()+"的任务启动失败,失败原因："+e.getMessage());
            }
        }
    }

    @JsbosTask(fullName = "定时启动Flink批处理任务-作业开发", description = "定时启动Flink批处理任务-作业开发")
    public void clocStartFlinkJobSource(){
        // Loads all batch job sources and submits each except the one whose name matches the
        // literal checked below, which rptFixedAssetsTotalFlinkJobSource submits instead; the test
        // is exact string equality, so any other name, a null one included, is submitted here.
        List<DaapJobSourceEntity> jobSourceList = daapJobSourceService.getAllBatchList();
        for(DaapJobSourceEntity daapJobSourceEntity : jobSourceList){
            try {
                if(!"批量获取资产台账".equals(daapJobSourceEntity.getName())){
                    // The name is logged before submission, so a logged name with no error after
                    // it means submit returned normally.
                    log.info(daapJobSourceEntity.getName());
                    daapJobSourceService.submit(daapJobSourceEntity.getId());
                }
            } catch (Exception e) {
                // The error line carries both id and name, so the failed source can be found.
                log.error("编号为"+daapJobSourceEntity.getId()+":的:"+daapJobSourceEntity.getName()+"任务启动失败,失败原因："+e.getMessage());
            }
        }
    }

    @JsbosTask(fullName = "沈阳园区资产台账批处理每天一次-作业开发", description = "沈阳园区资产台账批处理每天一次-作业开发")
    public void rptFixedAssetsTotalFlinkJobSource(){
        // Same full batch list as clocStartFlinkJobSource with the filter inverted: only sources
        // whose name equals the literal are submitted, and if several share that name each is
        // submitted in list order.
        List<DaapJobSourceEntity> jobSourceList = daapJobSourceService.getAllBatchList();
        for(DaapJobSourceEntity daapJobSourceEntity : jobSourceList){
            try {
                if("批量获取资产台账".equals(daapJobSourceEntity.getName())){
                    log.info(daapJobSourceEntity.getName());
                    daapJobSourceService.submit(daapJobSourceEntity.getId());
                }
            } catch (Exception e) {
                log.error("编号为"+daapJobSourceEntity.getId()+":的:"+daapJobSourceEntity.getName()+"任务启动失败,失败原因："+e.getMessage());
            }
        }
    }
}
