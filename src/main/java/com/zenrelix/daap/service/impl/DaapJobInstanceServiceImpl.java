/*
 * Lists, fetches and edits job instance rows through MyBatis-Plus, and registers a static
 * scheduled-task hook. getList and getTypeList build the same query. It has an optional permission
 * condition from AuthorizeService for non-administrators, then contains-match filters on name and
 * source id and exact filters on lifecycle and status. Rows are ordered either by id descending or
 * by an entity field that the client names. getList always pages the result through the pagination
 * object, while getTypeList pages only when dataType is "0" and otherwise returns every matching
 * row. The single-row methods work by id, and DaapMetaSourceServiceImpl.submit writes new rows
 * through create.
 */
package com.zenrelix.daap.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.common.annotation.JsbosTask;
import com.zenrelix.common.util.ServletUtil;
import com.zenrelix.common.util.StringUtil;
import com.zenrelix.common.util.UserProvider;
import com.zenrelix.daap.entity.DaapJobInstanceEntity;
import com.zenrelix.daap.mapper.DaapJobInstanceMapper;
import com.zenrelix.daap.model.daapjobinstance.DaapJobInstancePagination;
import com.zenrelix.daap.service.DaapJobInstanceService;
import com.zenrelix.system.permission.model.authorize.AuthorizeConditionModel;
import com.zenrelix.system.permission.service.AuthorizeService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

@Service
@Component
public class DaapJobInstanceServiceImpl extends ServiceImpl<DaapJobInstanceMapper, DaapJobInstanceEntity> implements DaapJobInstanceService {

    /**
     * Supplies the current user and the administrator flag, which both list methods read on each
     * call.
     */
    @Autowired
    private UserProvider userProvider;
    /**
     * Builds the data-permission condition that replaces the query wrapper when a permission
     * branch runs.
     */
    @Autowired
    private AuthorizeService authorizeService;


    /**
     * Static and marked with JsbosTask, so it uses no instance state; its only effect is printing
     * a marker line to standard output.
     */
    @JsbosTask(fullName = "聚合分析", description = "daap")
    public static void daapLocalTask() {
        System.out.println("===========daapLocalTask==========");
    }

    @Override
    public List<DaapJobInstanceEntity> getList(DaapJobInstancePagination daapJobInstancePagination) {
        String userId = userProvider.get().getUserId();
        List<String> AllIdList = new ArrayList<>();
        int total = 0;
        int daapJobInstanceNum = 0;
        QueryWrapper<DaapJobInstanceEntity> daapJobInstanceQueryWrapper = new QueryWrapper<>();
        //模块数据权限
        boolean pcPermission = false;
        boolean appPermission = false;
        // "pc" in the jsbos-origin header selects the PC permission branch; any other value, or
        // none, selects the app branch.
        boolean isPc = "pc".equals(ServletUtil.getHeader("jsbos-origin"));
        // When this branch runs, administrators skip the check. For anyone else, AuthorizeService
        // builds a condition from the current wrapper, the menu id and the "daapJobInstance"
        // module. An empty result ends the call with an empty list before any query runs.
        if (isPc && pcPermission) {
            if (!userProvider.get().getIsAdministrator()) {
                Object daapJobInstanceObj = authorizeService.getCondition(new AuthorizeConditionModel(daapJobInstanceQueryWrapper, daapJobInstancePagination.getMenuId(), "daapJobInstance"));
                if (ObjectUtil.isEmpty(daapJobInstanceObj)) {
                    return new ArrayList<DaapJobInstanceEntity>();
                }
                // The returned object replaces the wrapper, so every filter added below is
                // appended to the permission condition rather than to a fresh wrapper.
                daapJobInstanceQueryWrapper = (QueryWrapper<DaapJobInstanceEntity>) daapJobInstanceObj;
                daapJobInstanceNum++;
            }
        }
        // Same check as the PC branch, keyed on the app flag and a non-pc origin; because isPc is
        // either true or false, at most one of the two branches applies to a request.
        if (!isPc && appPermission) {
            if (!userProvider.get().getIsAdministrator()) {
                Object daapJobInstanceObj = authorizeService.getCondition(new AuthorizeConditionModel(daapJobInstanceQueryWrapper, daapJobInstancePagination.getMenuId(), "daapJobInstance"));
                if (ObjectUtil.isEmpty(daapJobInstanceObj)) {
                    return new ArrayList<DaapJobInstanceEntity>();
                }
                daapJobInstanceQueryWrapper = (QueryWrapper<DaapJobInstanceEntity>) daapJobInstanceObj;
                daapJobInstanceNum++;
            }
        }
        //名称
        if (StringUtil.isNotEmpty(daapJobInstancePagination.getName())) {
            daapJobInstanceNum++;
            // Name and job source id use like, a contains match; lifecycle and status below use
            // eq, an exact match.
            daapJobInstanceQueryWrapper.lambda().like(DaapJobInstanceEntity::getName, daapJobInstancePagination.getName());
        }
        if (StringUtil.isNotEmpty(daapJobInstancePagination.getLiftCycle())) {
            daapJobInstanceNum++;
            daapJobInstanceQueryWrapper.lambda().eq(DaapJobInstanceEntity::getLiftCycle, daapJobInstancePagination.getLiftCycle());
        }
        if (StringUtil.isNotEmpty(daapJobInstancePagination.getJobSourceId())) {
            daapJobInstanceNum++;
            daapJobInstanceQueryWrapper.lambda().like(DaapJobInstanceEntity::getJobSourceId, daapJobInstancePagination.getJobSourceId());
        }
        //状态
        if (StringUtil.isNotEmpty(daapJobInstancePagination.getEnabledMark())) {
            daapJobInstanceNum++;
            daapJobInstanceQueryWrapper.lambda().eq(DaapJobInstanceEntity::getEnabledMark, daapJobInstancePagination.getEnabledMark());
        }
        if (AllIdList.size() > 0) {
            daapJobInstanceQueryWrapper.lambda().in(DaapJobInstanceEntity::getId, AllIdList);
        }
        //排序
        if (StringUtil.isEmpty(daapJobInstancePagination.getSidx())) {
            // With no sort field given, rows come newest-first by id.
            daapJobInstanceQueryWrapper.lambda().orderByDesc(DaapJobInstanceEntity::getId);
        } else {

            try {
                // Example: sidx "name" with sort "ASC" lowercases to "asc" and sorts ascending on
                // the column named by the name field's TableField value. Any other sort text, such
                // as "desc" or "x", sorts descending. sort must be non-null whenever sidx is set.
                String sidx = daapJobInstancePagination.getSidx();
                DaapJobInstanceEntity daapJobInstanceEntity = new DaapJobInstanceEntity();
                // sidx must be a Java field name declared on the entity class itself, not a column
                // name; getDeclaredField does not find inherited fields and throws
                // NoSuchFieldException instead.
                Field declaredField = daapJobInstanceEntity.getClass().getDeclaredField(sidx);
                declaredField.setAccessible(true);
                // The ORDER BY column is the field's TableField value rather than the request
                // string, so the field must carry that annotation.
                String value = declaredField.getAnnotation(TableField.class).value();
                //根据请求参数的排序字段和排序方式对查询条件进行设置
                daapJobInstanceQueryWrapper = "asc".equals(daapJobInstancePagination.getSort().toLowerCase()) ?
                        daapJobInstanceQueryWrapper.orderByAsc(value) :
                        daapJobInstanceQueryWrapper.orderByDesc(value);
            } catch (NoSuchFieldException e) {
                // An unknown field name is only logged here; the query then runs without an order
                // from this block, and the call still returns a page.
                e.printStackTrace();
            }
        }
        if ((total > 0 && AllIdList.size() > 0) || total == 0) {
            // Page number and size come straight from the request, and MyBatis-Plus fills the page
            // with the records and the total row count.
            Page<DaapJobInstanceEntity> page = new Page<>(daapJobInstancePagination.getCurrentPage(), daapJobInstancePagination.getPageSize());
            IPage<DaapJobInstanceEntity> resultPage = this.page(page, daapJobInstanceQueryWrapper);
            // The records and the total are both handed to the pagination object's setData, whose
            // return value becomes the result.
            return daapJobInstancePagination.setData(resultPage.getRecords(), resultPage.getTotal());
        } else {
            List<DaapJobInstanceEntity> list = new ArrayList<>();
            // The empty branch also goes through setData, with a total of 0.
            return daapJobInstancePagination.setData(list, list.size());
        }
    }

    /**
     * Builds the same permission-checked, filtered and sorted query as getList; dataType then
     * chooses between a paged result and the full unpaged list.
     */
    @Override
    public List<DaapJobInstanceEntity> getTypeList(DaapJobInstancePagination daapJobInstancePagination, String dataType) {
        String userId = userProvider.get().getUserId();
        List<String> AllIdList = new ArrayList<>();
        int total = 0;
        int daapJobInstanceNum = 0;
        QueryWrapper<DaapJobInstanceEntity> daapJobInstanceQueryWrapper = new QueryWrapper<>();
        //模块数据权限
        boolean pcPermission = false;
        boolean appPermission = false;
        boolean isPc = "pc".equals(ServletUtil.getHeader("jsbos-origin"));
        if (isPc && pcPermission) {
            if (!userProvider.get().getIsAdministrator()) {
                Object daapJobInstanceObj = authorizeService.getCondition(new AuthorizeConditionModel(daapJobInstanceQueryWrapper, daapJobInstancePagination.getMenuId(), "daapJobInstance"));
                if (ObjectUtil.isEmpty(daapJobInstanceObj)) {
                    return new ArrayList<DaapJobInstanceEntity>();
                }
                daapJobInstanceQueryWrapper = (QueryWrapper<DaapJobInstanceEntity>) daapJobInstanceObj;
                daapJobInstanceNum++;
            }
        }
        if (!isPc && appPermission) {
            if (!userProvider.get().getIsAdministrator()) {
                Object daapJobInstanceObj = authorizeService.getCondition(new AuthorizeConditionModel(daapJobInstanceQueryWrapper, daapJobInstancePagination.getMenuId(), "daapJobInstance"));
                if (ObjectUtil.isEmpty(daapJobInstanceObj)) {
                    return new ArrayList<DaapJobInstanceEntity>();
                }
                daapJobInstanceQueryWrapper = (QueryWrapper<DaapJobInstanceEntity>) daapJobInstanceObj;
                daapJobInstanceNum++;
            }
        }
        //名称
        if (StringUtil.isNotEmpty(daapJobInstancePagination.getName())) {
            daapJobInstanceNum++;
            daapJobInstanceQueryWrapper.lambda().like(DaapJobInstanceEntity::getName, daapJobInstancePagination.getName());
        }
        if (StringUtil.isNotEmpty(daapJobInstancePagination.getLiftCycle())) {
            daapJobInstanceNum++;
            daapJobInstanceQueryWrapper.lambda().eq(DaapJobInstanceEntity::getLiftCycle, daapJobInstancePagination.getLiftCycle());
        }
        if (StringUtil.isNotEmpty(daapJobInstancePagination.getJobSourceId())) {
            daapJobInstanceNum++;
            daapJobInstanceQueryWrapper.lambda().like(DaapJobInstanceEntity::getJobSourceId, daapJobInstancePagination.getJobSourceId());
        }
        //状态
        if (StringUtil.isNotEmpty(daapJobInstancePagination.getEnabledMark())) {
            daapJobInstanceNum++;
            daapJobInstanceQueryWrapper.lambda().eq(DaapJobInstanceEntity::getEnabledMark, daapJobInstancePagination.getEnabledMark());
        }
        if (AllIdList.size() > 0) {
            daapJobInstanceQueryWrapper.lambda().in(DaapJobInstanceEntity::getId, AllIdList);
        }
        //排序
        if (StringUtil.isEmpty(daapJobInstancePagination.getSidx())) {
            daapJobInstanceQueryWrapper.lambda().orderByDesc(DaapJobInstanceEntity::getId);
        } else {

            try {
                String sidx = daapJobInstancePagination.getSidx();
                DaapJobInstanceEntity daapJobInstanceEntity = new DaapJobInstanceEntity();
                Field declaredField = daapJobInstanceEntity.getClass().getDeclaredField(sidx);
                declaredField.setAccessible(true);
                String value = declaredField.getAnnotation(TableField.class).value();
                //根据请求参数的排序字段和排序方式对查询条件进行设置
                daapJobInstanceQueryWrapper = "asc".equals(daapJobInstancePagination.getSort().toLowerCase()) ?
                        daapJobInstanceQueryWrapper.orderByAsc(value) :
                        daapJobInstanceQueryWrapper.orderByDesc(value);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        // Only the exact string "0" pages the result; null or any other value, such as "1", takes
        // the else branch.
        if ("0".equals(dataType)) {
            if ((total > 0 && AllIdList.size() > 0) || total == 0) {
                Page<DaapJobInstanceEntity> page = new Page<>(daapJobInstancePagination.getCurrentPage(), daapJobInstancePagination.getPageSize());
                IPage<DaapJobInstanceEntity> resultPage = this.page(page, daapJobInstanceQueryWrapper);
                return daapJobInstancePagination.setData(resultPage.getRecords(), resultPage.getTotal());
            } else {
                List<DaapJobInstanceEntity> list = new ArrayList<>();
                return daapJobInstancePagination.setData(list, list.size());
            }
        } else {
            // Returns every matching row with no limit, and the pagination object's data and total
            // are left untouched.
            return this.list(daapJobInstanceQueryWrapper);
        }
    }

    /**
     * Looks up a row by exact id and returns null when no row matches.
     */
    @Override
    public DaapJobInstanceEntity getInfo(String id) {
        QueryWrapper<DaapJobInstanceEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapJobInstanceEntity::getId, id);
        return this.getOne(queryWrapper);
    }

    @Override
    public void create(DaapJobInstanceEntity entity) {
        this.save(entity);
    }

    /**
     * The id argument overwrites any id already in the entity, so the row changed is the one named
     * by id; the boolean reports the result of updateById.
     */
    @Override
    public boolean update(String id, DaapJobInstanceEntity entity) {
        entity.setId(id);
        return this.updateById(entity);
    }

    @Override
    public void delete(DaapJobInstanceEntity entity) {
        // A null entity is ignored; otherwise only its id is used for the delete.
        if (entity != null) {
            this.removeById(entity.getId());
        }
    }



}
