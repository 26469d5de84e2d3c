package com.zenrelix.daap.job.model.daapjobtype;

import lombok.Data;

import java.util.List;

/**
 * A node of the job-type tree: a job type ("Folder") or a job source ("FlinkSQL").
 */
@Data
public class DaapJobTypeListTreeVO {

    private String id;

    private String parentId;

    private String name;

    private String icon;

    private List<DaapJobTypeListTreeVO> children;
}
