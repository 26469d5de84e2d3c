package com.zenrelix.system.permission.util;

import com.zenrelix.common.util.UserProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Display values of stored flags and user ids.
 */
@Component
public class BaseDataUtil {

    @Autowired
    private UserProvider userProvider;

    /**
     * "1" gives the first label, any other value (null arrives as "null") the second.
     */
    public String switchSelectValue(String value, String yes, String no) {
        return "1".equals(value) ? yes : no;
    }

    /**
     * Stand-in for the platform's user directory, which is not part of this program: the user the
     * settings name is shown by name, any other id as it is.
     */
    public String userSelectValue(String userId) {
        String id = userProvider.get().getUserId();
        return id.equals(userId) ? userProvider.get().getUserName() : userId;
    }
}
