package com.zenrelix.daap.job.model.daapconnector;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.util.stream.Collectors;

/**
 * The Flink options of a filesystem connector's table.
 */
@Data
public class FileSystemWithProperties {
    private String connector;
    private String path;
    private String format;

    /**
     * The table's own folder under the connector's path: path/folder/table.
     */
    public String setTablePath(String folder, String table) {
        this.path = path + "/" + folder + "/" + table;
        return path;
    }

    /**
     * The options as a WITH clause: ('connector'='filesystem', 'path'='...', 'format'='...').
     */
    @Override
    public String toString() {
        return ((JSONObject) JSON.toJSON(this)).entrySet().stream().filter(e -> e.getValue() != null)
                .map(e -> "'" + e.getKey() + "'='" + e.getValue() + "'").collect(Collectors.joining(", ", "(", ")"));
    }
}
