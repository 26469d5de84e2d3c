/*
 * Holds the JSON fields a client sends to create a job instance. Every value, even creatorTime and
 * duration, binds as a plain string through the accessors that Lombok generates.
 */
package com.zenrelix.daap.job.model.daapjobinstance;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class DaapJobInstanceCrForm {
    @JsonProperty("name")
    private String name;
    @JsonProperty("liftCycle")
    private String liftCycle;
    @JsonProperty("jobSourceId")
    private String jobSourceId;
    @JsonProperty("enabledMark")
    private String enabledMark;
    @JsonProperty("creatorTime")
    private String creatorTime;
    @JsonProperty("duration")
    private String duration;
}
