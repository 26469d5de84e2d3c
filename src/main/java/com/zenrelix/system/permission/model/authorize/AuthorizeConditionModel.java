package com.zenrelix.system.permission.model.authorize;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A query wrapper with the menu and the table whose data permissions apply to it.
 */
@Data
@AllArgsConstructor
public class AuthorizeConditionModel {

    private Object obj;

    private String moduleId;

    private String tableName;
}
