/*
 * Describes one row of a job-instance list: the DaapJobInstanceInfoVO fields plus flinkJobId, all
 * Strings.
 */
package com.zenrelix.daap.model.daapjobinstance;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class DaapJobInstanceListVO {

	/**
	 * 主键
	 */
	private String id;

	/**
	 * 查询结果集中保留从数据源任务创建的描述
	 */
	@JsonProperty("name")
	private String name;

	/**
	 * 查询结果集中保留生命周期的描述
	 */
	@JsonProperty("liftCycle")
	private String liftCycle;

	/**
	 * 查询结果集中保留数据源Id的描述
	 */
	@JsonProperty("jobSourceId")
	private String jobSourceId;

	/**
	 * 查询结果集中保留了Flink的任务Id
	 */
	@JsonProperty("flinkJobId")
	private String flinkJobId;

	/**
	 * 查询结果集中保留作业状态的描述
	 */
	@JsonProperty("enabledMark")
	private String enabledMark;

	/**
	 * 查询结果集中保留创建的时间的描述
	 */
	@JsonProperty("creatorTime")
	private String creatorTime;

	/**
	 * 用来表示任务的运行时间
	 */
	@JsonProperty("duration")
	private String duration;
}
