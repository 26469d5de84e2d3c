package com.zenrelix.common.util;

import com.zenrelix.common.base.UserInfo;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's sign-in service, which is not part of this program: the current user
 * is the one the settings name (daap.user.*), whatever the request.
 */
@Component
public class UserProvider {

    @Value("${daap.user.id}")
    private String userId;

    @Value("${daap.user.name}")
    private String userName;

    @Value("${daap.user.administrator:false}")
    private Boolean administrator;

    public UserInfo get() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setUserName(userName);
        userInfo.setIsAdministrator(administrator);
        return userInfo;
    }
}
