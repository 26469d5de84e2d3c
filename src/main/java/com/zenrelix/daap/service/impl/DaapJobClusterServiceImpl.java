/*
 * Implements job-cluster queries and writes on top of MyBatis-Plus ServiceImpl over
 * DaapJobClusterMapper. getList turns the pagination object's name filter, type filter and sort
 * field into a QueryWrapper, runs a page query, and writes the records and total back onto that
 * object. The single-record methods delegate to the inherited getOne, save, updateById and
 * removeById.
 */
package com.zenrelix.daap.service.impl;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.common.util.StringUtil;
import com.zenrelix.daap.entity.DaapJobClusterEntity;
import com.zenrelix.daap.mapper.DaapJobClusterMapper;
import com.zenrelix.daap.model.daapjobcluster.DaapJobClusterPagination;
import com.zenrelix.daap.service.DaapJobClusterService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DaapJobClusterServiceImpl extends ServiceImpl<DaapJobClusterMapper, DaapJobClusterEntity> implements DaapJobClusterService {

    @Override
    public List<DaapJobClusterEntity> getList(DaapJobClusterPagination daapJobClusterPagination) {
        List<String> AllIdList = new ArrayList<>();
        int total = 0;
        QueryWrapper<DaapJobClusterEntity>daapJobClusterQueryWrapper = new QueryWrapper<>();
        // The name is matched as a substring with LIKE and the type must match exactly; an empty
        // or null filter adds no condition, so a blank pagination object lists every cluster.
        if (StringUtil.isNotEmpty(daapJobClusterPagination.getName())) {
            daapJobClusterQueryWrapper.lambda().like(DaapJobClusterEntity::getName,daapJobClusterPagination.getName());
        }
        if (StringUtil.isNotEmpty(daapJobClusterPagination.getType())) {
            daapJobClusterQueryWrapper.lambda().eq(DaapJobClusterEntity::getType,daapJobClusterPagination.getType());
        }
        if (AllIdList.size() > 0) {
            daapJobClusterQueryWrapper.lambda().in(DaapJobClusterEntity::getId, AllIdList);
        }
        // With no sort field the rows are ordered by id descending, giving a stable order across
        // pages.
        if (StringUtil.isEmpty(daapJobClusterPagination.getSidx())) {
            daapJobClusterQueryWrapper.lambda().orderByDesc(DaapJobClusterEntity::getId);
        }else {
            try {
                String sidx = daapJobClusterPagination.getSidx();
                DaapJobClusterEntity daapJobClusterEntity = new DaapJobClusterEntity();
                // sidx must be a declared field of the entity, and that field's @TableField value
                // names the column to sort on; an unknown name only prints the
                // NoSuchFieldException and leaves the result unsorted.
                Field declaredField = daapJobClusterEntity.getClass().getDeclaredField(sidx);
                declaredField.setAccessible(true);
                String value = declaredField.getAnnotation(TableField.class).value();
                // Ascending only for "asc" in any letter case, descending for every other value;
                // both calls return the same wrapper, so the filters above remain.
                daapJobClusterQueryWrapper = "asc".equals(daapJobClusterPagination.getSort().toLowerCase())?
                        daapJobClusterQueryWrapper.orderByAsc(value) : daapJobClusterQueryWrapper.orderByDesc(value);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if ((total > 0 && AllIdList.size() > 0) || total == 0) {
            // The page number is 1-based, so currentPage 2 with pageSize 10 fetches rows 11 to 20,
            // while getTotal still counts every match for the pager.
            Page<DaapJobClusterEntity> page = new Page<>(daapJobClusterPagination.getCurrentPage(), daapJobClusterPagination.getPageSize());
            IPage<DaapJobClusterEntity> resultPage = this.page(page, daapJobClusterQueryWrapper);
            return daapJobClusterPagination.setData(resultPage.getRecords(), resultPage.getTotal());
        } else {
            List<DaapJobClusterEntity> list = new ArrayList<>();
            return daapJobClusterPagination.setData(list,list.size());
        }
    }

    @Override
    public DaapJobClusterEntity getInfo(String id){
        QueryWrapper<DaapJobClusterEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapJobClusterEntity::getId, id);
        // Returns null when no cluster has this id; getOne would throw if the wrapper matched
        // several rows, which an id match prevents.
        return this.getOne(queryWrapper);
    }

    /**
     * 新建
     *
     * @param daapJobClusterEntity
     */
    @Override
    public void create(DaapJobClusterEntity daapJobClusterEntity){
        this.save(daapJobClusterEntity);
    }

    /**
     * 更新
     *
     * @param daapJobClusterEntity
     */
    @Override
    public boolean update(String id, DaapJobClusterEntity daapJobClusterEntity){
        // The id argument replaces any id in the body before updateById, which returns false when
        // no row has that id.
        daapJobClusterEntity.setId(id);
        return this.updateById(daapJobClusterEntity);
    }

    /**
     * 删除
     *
     * @param daapJobClusterEntity
     */
    @Override
    public void delete(DaapJobClusterEntity daapJobClusterEntity){
        // A null entity is silently skipped; otherwise the row with the entity's id is removed.
        if (daapJobClusterEntity != null)
            this.removeById(daapJobClusterEntity.getId());
    }

}
