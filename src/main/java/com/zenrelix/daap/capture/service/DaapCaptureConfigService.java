package com.zenrelix.daap.capture.service;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.common.exception.DataException;
import com.zenrelix.daap.capture.entity.DaapCaptureConfigEntity;
import com.zenrelix.daap.capture.model.config.CaptureConfigDetail;
import com.zenrelix.daap.capture.model.config.CaptureConfigModel;
import com.zenrelix.daap.capture.model.config.DaapCaptureConfigPagination;
import com.zenrelix.daap.job.entity.DaapFlinkSavepointEntity;

import java.util.List;
import java.util.Map;

/**
 * 变更捕获配置
 */
public interface DaapCaptureConfigService extends IService<DaapCaptureConfigEntity> {

    /**
     * 列表
     *
     * @param daapCaptureConfigPagination 条件参数
     * @return 数据
     */
    List<DaapCaptureConfigEntity> getList(DaapCaptureConfigPagination daapCaptureConfigPagination);

    /**
     * 信息
     *
     * @param id id
     * @return 数据
     */
    DaapCaptureConfigEntity getInfo(String id);

    /**
     * 根据任务ID获取捕获配置
     *
     * @param jobId jobid
     * @return 数据
     */
    DaapCaptureConfigEntity getCaptureConfigByJobId(String jobId);

    /**
     * 删除
     *
     * @param entity 数据
     */
    void delete(DaapCaptureConfigEntity entity);

    /**
     * 创建
     *
     * @param configModel 创建模型
     * @return 配置id
     */
    String create(CaptureConfigModel configModel);

    /**
     * 修改配置
     *
     * @param configModel 配置模型
     * @return 是否修改成功
     */
    boolean updateCaptureConfig(CaptureConfigModel configModel);

    /**
     * 提交捕获任务
     *
     * @param captureId 捕获id
     * @param userId    用户id
     * @return 是否提交成功
     */
    boolean submitCapture(String captureId, String userId) throws Exception;

    /**
     * 获取建表语句
     *
     * @param id id
     * @return 数据
     * @throws Exception 异常
     */
    String getCaptureCreatTableSqlById(String id) throws Exception;

    /**
     * 获取Flink SQL
     */
    Map<String, String> getCaptureFlinkSql(CaptureConfigModel captureConfigModel) throws Exception;

    /**
     * 获取捕获配置
     *
     * @param id 捕获配置ID
     */
    CaptureConfigModel getCaptureConfigInfo(String id) throws DataException;

    /**
     * 获取CaptureConfig基本配置
     *
     * @param id 捕获配置ID
     * @return CaptureConfig基本配置数据
     * @throws DataException 数据异常
     */
    CaptureConfigDetail getCaptureConfigDetail(String id) throws DataException;

    /**
     * 根据类型获取Flink job详情
     *
     * @param jobId     Flink任务ID
     * @param flinkHost Flink JobManager主机
     * @param port      Flink REST端口
     * @return Flink job详情
     */
    JSONObject getFlinkJobDetail(String jobId, String flinkHost, int port);

    /**
     * 停止Flink任务
     *
     * @param jobId     Flink任务ID
     * @param flinkHost Flink JobManager主机
     * @param port      Flink REST端口
     * @return 是否停止成功
     */
    boolean getFlinkStopJob(String jobId, String flinkHost, int port);

    /**
     * Savepoint-and-stop counterpart of getFlinkStopJob, with the same arguments. It returns the
     * savepoint path, and may throw any Exception.
     */
    String getFlinkSavePointAndStopJob(String jobId, String flinkHost, int port) throws Exception;

    /**
     * 获取捕获任务执行信息
     *
     * @param jobId     Flink任务ID
     * @param flinkHost Flink JobManager主机
     * @param flinkPort Flink REST端口
     * @param max       获取异常个数
     * @return 捕获任务执行信息
     */
    JSONObject getJobException(String jobId, String flinkHost, Integer flinkPort, Integer max);

    /**
     * Checkpoint counterpart of getJobException; there is no max argument.
     */
    JSONObject getJobCheckPoint(String jobId, String flinkHost, Integer flinkPort);

    /**
     * Reads checkpoint data kept in the database for this Flink job ID, not from the cluster.
     */
    JSONObject checkpointByDb(String jobId);

    /**
     * Savepoint records kept in the database for this Flink job ID.
     */
    List<DaapFlinkSavepointEntity> savepointByDb(String jobId);
}
