/*
 * Serves job-instance records from the database through MyBatis-Plus. The two list methods build a
 * query wrapper from the pagination filters and, for non-admin callers, may narrow it with a
 * permission condition. They then add a sort and either fetch one page or the full result. Their
 * filter and sort steps are identical, so a change to one usually belongs in the other.
 * Single-record reads, inserts, updates and deletes go straight to the inherited service methods
 * keyed by id, and the job-source submit flow creates instances through create.
 */
package com.zenrelix.daap.job.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.common.annotation.JsbosTask;
import com.zenrelix.common.util.ServletUtils;
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.common.util.UserProvider;
import com.zenrelix.daap.job.entity.DaapJobInstanceEntity;
import com.zenrelix.daap.job.mapper.DaapJobInstanceMapper;
import com.zenrelix.daap.job.model.daapjobinstance.DaapJobInstancePagination;
import com.zenrelix.daap.job.service.DaapJobInstanceService;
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
     * Supplies the current user, read here for the user id and the administrator check.
     */
    @Autowired
    private UserProvider userProvider;
    /**
     * Turns a wrapper, menu id and table key into a data-permission condition for the query.
     */
    @Autowired
    private AuthorizeService authorizeService;

    /**
     * Static method tagged with the task annotation; its body only prints a marker line to
     * standard output.
     */
    @JsbosTask(fullName = "聚合分析", description = "daap")
    public static void daapLocalTask(){
        System.out.println("===========daapLocalTask==========");
    }

    @Override
    public List<DaapJobInstanceEntity> getList(DaapJobInstancePagination daapJobInstancePagination){
        String userId = userProvider.get().getUserId();
        List<String> AllIdList = new ArrayList<>();
        int total = 0;
        int daapJobInstanceNum = 0;
        //数据权限范围
        QueryWrapper<DaapJobInstanceEntity> daapJobInstanceQueryWrapper = new QueryWrapper<>();
        boolean pcPermission = false;
        boolean appPermission = false;
        // Only the exact jsbos-origin header value pc counts as PC, so a missing header or any
        // other value takes the app path.
        boolean isPc = "pc".equals(ServletUtils.getHeader("jsbos-origin"));
        // For a non-administrator with the PC flag set, the authorize service replaces the wrapper
        // with the menu's data-permission condition. An empty condition means no visible rows, so
        // an empty list is returned before the database or setData is reached.
        if (isPc && pcPermission && !userProvider.get().getIsAdministrator()){
            Object daapJobInstanceObj = authorizeService.getCondition(new AuthorizeConditionModel(daapJobInstanceQueryWrapper,daapJobInstancePagination.getMenuId(),"daapJobInstance"));
            if (ObjectUtil.isEmpty(daapJobInstanceObj)) return new ArrayList<>();
            daapJobInstanceQueryWrapper = (QueryWrapper<DaapJobInstanceEntity>) daapJobInstanceObj;
            daapJobInstanceNum++;
        }
        // Same narrowing for app callers; isPc decides which of the two branches can apply.
        if (!isPc && appPermission && !userProvider.get().getIsAdministrator()){
            Object daapJobInstanceObj = authorizeService.getCondition(new AuthorizeConditionModel(daapJobInstanceQueryWrapper,daapJobInstancePagination.getMenuId(),"daapJobInstance"));
            if (ObjectUtil.isEmpty(daapJobInstanceObj)) return new ArrayList<>();
            daapJobInstanceQueryWrapper = (QueryWrapper<DaapJobInstanceEntity>) daapJobInstanceObj;
            daapJobInstanceNum++;
        }
        // Name and job source id use like, a substring match (name etl matches daily etl run),
        // while life cycle and enabled mark need an exact match; an empty value skips its filter.
        if (StringUtils.isNotEmpty(daapJobInstancePagination.getName())) {
            daapJobInstanceNum++;
            daapJobInstanceQueryWrapper.lambda().like(DaapJobInstanceEntity::getName,daapJobInstancePagination.getName());
        }
        if (StringUtils.isNotEmpty(daapJobInstancePagination.getLiftCycle())) {
            daapJobInstanceNum++;
            daapJobInstanceQueryWrapper.lambda().eq(DaapJobInstanceEntity::getLiftCycle,daapJobInstancePagination.getLiftCycle());
        }
        if (StringUtils.isNotEmpty(daapJobInstancePagination.getJobSourceId())) {
            daapJobInstanceNum++;
            daapJobInstanceQueryWrapper.lambda().like(DaapJobInstanceEntity::getJobSourceId,daapJobInstancePagination.getJobSourceId());
        }
        if (StringUtils.isNotEmpty(daapJobInstancePagination.getEnabledMark())) {
            daapJobInstanceNum++;
            daapJobInstanceQueryWrapper.lambda().eq(DaapJobInstanceEntity::getEnabledMark,daapJobInstancePagination.getEnabledMark());
        }
        if (AllIdList.size() > 0) {
            daapJobInstanceQueryWrapper.lambda().in(DaapJobInstanceEntity::getId,AllIdList);
        }
        // With no sort field, rows come back by id descending.
        if (StringUtils.isEmpty(daapJobInstancePagination.getSidx())){
            daapJobInstanceQueryWrapper.lambda().orderByDesc(DaapJobInstanceEntity::getId);
        }else{
            try {
                // sidx must be a Java field name of the entity, not a column; that field's
                // TableField annotation supplies the column used in ORDER BY.
                String sidx = daapJobInstancePagination.getSidx();//原字段名
                //反射
                DaapJobInstanceEntity daapJobInstanceEntity =new DaapJobInstanceEntity();
                Field declaredField = daapJobInstanceEntity.getClass().getDeclaredField(sidx);
                declaredField.setAccessible(true);
                String value = declaredField.getAnnotation(TableField.class).value();//处理后字段名
                // Direction compares case-insensitively, so ASC or asc sorts ascending and any
                // other value sorts descending.
                daapJobInstanceQueryWrapper = "asc".equals(daapJobInstancePagination.getSort().toLowerCase())?daapJobInstanceQueryWrapper.orderByAsc(value):daapJobInstanceQueryWrapper.orderByDesc(value);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if ((total > 0 && AllIdList.size() > 0) || total == 0){
            // MyBatis-Plus runs both the count and the limited select from this same wrapper,
            // using the page number and size from the pagination.
            Page<DaapJobInstanceEntity> page = new Page<>(daapJobInstancePagination.getCurrentPage(), daapJobInstancePagination.getPageSize());
            IPage<DaapJobInstanceEntity> resultPage = this.page(page,daapJobInstanceQueryWrapper);
            return daapJobInstancePagination.setData(resultPage.getRecords(),resultPage.getTotal());
        }else{
            List<DaapJobInstanceEntity> list = new ArrayList<>();
            return daapJobInstancePagination.setData(list,list.size());
        }
    }

    @Override
    public List<DaapJobInstanceEntity> getTypeList(DaapJobInstancePagination daapJobInstancePagination,String dataType){
        String userId = userProvider.get().getUserId();
        List<String> AllIdList = new ArrayList<>();
        int total = 0;
        int daapJobInstanceNum = 0;
        //数据权限范围
        QueryWrapper<DaapJobInstanceEntity> daapJobInstanceQueryWrapper = new QueryWrapper<>();
        boolean pcPermission = false;
        boolean appPermission = false;
        boolean isPc = "pc".equals(ServletUtils.getHeader("jsbos-origin"));
        if (isPc && pcPermission && !userProvider.get().getIsAdministrator()){
            Object daapJobInstanceObj = authorizeService.getCondition(new AuthorizeConditionModel(daapJobInstanceQueryWrapper,daapJobInstancePagination.getMenuId(),"daapJobInstance"));
            if (ObjectUtil.isEmpty(daapJobInstanceObj)) return new ArrayList<>();
            daapJobInstanceQueryWrapper = (QueryWrapper<DaapJobInstanceEntity>) daapJobInstanceObj;
            daapJobInstanceNum++;
        }
        if (!isPc && appPermission && !userProvider.get().getIsAdministrator()){
            Object daapJobInstanceObj = authorizeService.getCondition(new AuthorizeConditionModel(daapJobInstanceQueryWrapper,daapJobInstancePagination.getMenuId(),"daapJobInstance"));
            if (ObjectUtil.isEmpty(daapJobInstanceObj)) return new ArrayList<>();
            daapJobInstanceQueryWrapper = (QueryWrapper<DaapJobInstanceEntity>) daapJobInstanceObj;
            daapJobInstanceNum++;
        }
        if (StringUtils.isNotEmpty(daapJobInstancePagination.getName())) {
            daapJobInstanceNum++;
            daapJobInstanceQueryWrapper.lambda().like(DaapJobInstanceEntity::getName,daapJobInstancePagination.getName());
        }
        if (StringUtils.isNotEmpty(daapJobInstancePagination.getLiftCycle())) {
            daapJobInstanceNum++;
            daapJobInstanceQueryWrapper.lambda().eq(DaapJobInstanceEntity::getLiftCycle,daapJobInstancePagination.getLiftCycle());
        }
        if (StringUtils.isNotEmpty(daapJobInstancePagination.getJobSourceId())) {
            daapJobInstanceNum++;
            daapJobInstanceQueryWrapper.lambda().like(DaapJobInstanceEntity::getJobSourceId,daapJobInstancePagination.getJobSourceId());
        }
        if (StringUtils.isNotEmpty(daapJobInstancePagination.getEnabledMark())) {
            daapJobInstanceNum++;
            daapJobInstanceQueryWrapper.lambda().eq(DaapJobInstanceEntity::getEnabledMark,daapJobInstancePagination.getEnabledMark());
        }
        if (AllIdList.size() > 0) {
            daapJobInstanceQueryWrapper.lambda().in(DaapJobInstanceEntity::getId,AllIdList);
        }
        if (StringUtils.isEmpty(daapJobInstancePagination.getSidx())){
            daapJobInstanceQueryWrapper.lambda().orderByDesc(DaapJobInstanceEntity::getId);
        }else{
            try {
                String sidx = daapJobInstancePagination.getSidx();//原字段名
                //反射
                DaapJobInstanceEntity daapJobInstanceEntity =new DaapJobInstanceEntity();
                Field declaredField = daapJobInstanceEntity.getClass().getDeclaredField(sidx);
                declaredField.setAccessible(true);
                String value = declaredField.getAnnotation(TableField.class).value();//处理后字段名
                daapJobInstanceQueryWrapper = "asc".equals(daapJobInstancePagination.getSort().toLowerCase())?daapJobInstanceQueryWrapper.orderByAsc(value):daapJobInstanceQueryWrapper.orderByDesc(value);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if ("0".equals(dataType)){
            if ((total > 0 && AllIdList.size() > 0) || total == 0){
                Page<DaapJobInstanceEntity> page = new Page<>(daapJobInstancePagination.getCurrentPage(), daapJobInstancePagination.getPageSize());
                IPage<DaapJobInstanceEntity> resultPage = this.page(page,daapJobInstanceQueryWrapper);
                return daapJobInstancePagination.setData(resultPage.getRecords(),resultPage.getTotal());
            }else{
                List<DaapJobInstanceEntity> list = new ArrayList<>();
                return daapJobInstancePagination.setData(list,list.size());
            }
        }else {
            return this.list(daapJobInstanceQueryWrapper);
        }
    }

    @Override
    public DaapJobInstanceEntity getInfo(String id){
        QueryWrapper<DaapJobInstanceEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapJobInstanceEntity::getId,id);
        return this.getOne(queryWrapper);
    }

    @Override
    public void create(DaapJobInstanceEntity entity){
        // Inserts as given, so the caller sets the id, as the job-source submit does with a fresh
        // uuid.
        this.save(entity);
    }

    @Override
    public boolean update(String id, DaapJobInstanceEntity entity){
        // The path id overwrites any id in the body, so the update always targets that row; the
        // result tells whether a row was updated.
        entity.setId(id);
        return this.updateById(entity);
    }

    @Override
    public void delete(DaapJobInstanceEntity entity){
        // A null entity is ignored; otherwise only its id is used to delete.
        if (entity != null) {
            this.removeById(entity.getId());
        }
    }

}
