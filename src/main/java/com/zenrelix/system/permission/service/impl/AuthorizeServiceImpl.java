package com.zenrelix.system.permission.service.impl;

import com.zenrelix.system.permission.model.authorize.AuthorizeConditionModel;
import com.zenrelix.system.permission.service.AuthorizeService;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's permission service, which is not part of this program: it keeps no
 * data-permission rules and hands the query wrapper back unchanged.
 */
@Service
public class AuthorizeServiceImpl implements AuthorizeService {

    @Override
    public Object getCondition(AuthorizeConditionModel conditionModel) {
        return conditionModel.getObj();
    }
}
