/*
 * Sets up MyBatis-Plus paging with the MySQL dialect and fills the audit columns on insert and
 * update from the user that UserProvider returns. The interceptor bean rewrites paged queries,
 * while the two fill hooks run when MyBatis-Plus inserts or updates an entity whose fields declare
 * a fill.
 */
package com.zenrelix.common.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.zenrelix.common.util.UserProvider;
import org.apache.ibatis.reflection.MetaObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import java.util.Date;

/**
 * MyBatis-Plus: paged queries, and the creator and modifier columns the entities mark with
 * fill = INSERT / INSERT_UPDATE, taken from the current user.
 */
@Configuration
public class MybatisPlusConfig implements MetaObjectHandler {

    @Autowired
    private UserProvider userProvider;

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // The dialect fixes the form of the paging SQL (LIMIT) for queries run through MyBatis;
        // connected source databases are read through JdbcUtil instead.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MYSQL));
        return interceptor;
    }

    @Override
    public void insertFill(MetaObject metaObject) {
        String userId = userProvider.get().getUserId();
        // strictInsertFill leaves alone a value the entity already holds, so a caller may set the
        // creator itself; otherwise both user columns start with the same id.
        this.strictInsertFill(metaObject, "creatorUserId", String.class, userId);
        this.strictInsertFill(metaObject, "creatorTime", Date.class, new Date());
        this.strictInsertFill(metaObject, "lastModifyUserId", String.class, userId);
        this.strictInsertFill(metaObject, "lastModifyTime", Date.class, new Date());
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        // setFieldValByName overwrites unconditionally, so every update restamps the modifier and
        // the time.
        this.setFieldValByName("lastModifyUserId", userProvider.get().getUserId(), metaObject);
        this.setFieldValByName("lastModifyTime", new Date(), metaObject);
    }
}
