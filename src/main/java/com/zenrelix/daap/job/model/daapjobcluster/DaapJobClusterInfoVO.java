/*
 * Detail view of a job cluster: the create-form fields plus id and creation time, with the time
 * written as yyyy-MM-dd HH:mm:ss in GMT+8.
 */
package com.zenrelix.daap.job.model.daapjobcluster;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * 作业引擎信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DaapJobClusterInfoVO extends DaapJobClusterCrForm {
    @JsonProperty("id")
    private String id;
    /**
     * 创建时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @JsonProperty("creatorTime")
    private Date creatorTime;
}
