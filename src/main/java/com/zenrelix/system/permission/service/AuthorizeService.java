package com.zenrelix.system.permission.service;

import com.zenrelix.system.permission.model.authorize.AuthorizeConditionModel;

/**
 * Data permissions of the current user.
 */
public interface AuthorizeService {

    /**
     * The query wrapper with the user's data-permission conditions applied; empty means no rows.
     */
    Object getCondition(AuthorizeConditionModel conditionModel);
}
