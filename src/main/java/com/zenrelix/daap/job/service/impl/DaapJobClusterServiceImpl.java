/*
 * Manages job cluster records through MyBatis-Plus. getList turns the pagination object's name,
 * type and sort settings into a QueryWrapper, runs a paged query, and passes records and total to
 * the pagination object's setData, which supplies the return value. The other methods read remote
 * clusters, fetch one cluster by id, and create, update or delete a row.
 */
package com.zenrelix.daap.job.service.impl;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.daap.job.entity.DaapJobClusterEntity;
import com.zenrelix.daap.job.mapper.DaapJobClusterMapper;
import com.zenrelix.daap.job.model.daapjobcluster.DaapJobClusterPagination;
import com.zenrelix.daap.job.service.DaapJobClusterService;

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
        QueryWrapper<DaapJobClusterEntity> daapJobClusterQueryWrapper = new QueryWrapper<>();
        // Name uses a LIKE match, so a fragment finds every cluster containing it, while type
        // below must match exactly; empty values add no condition.
        if (StringUtils.isNotEmpty(daapJobClusterPagination.getName())) {
            daapJobClusterQueryWrapper.lambda().like(DaapJobClusterEntity::getName, daapJobClusterPagination.getName());
        }
        if (StringUtils.isNotEmpty(daapJobClusterPagination.getType())) {
            daapJobClusterQueryWrapper.lambda().eq(DaapJobClusterEntity::getType, daapJobClusterPagination.getType());
        }
        if (AllIdList.size() > 0) {
            daapJobClusterQueryWrapper.lambda().in(DaapJobClusterEntity::getId, AllIdList);
        }
        //排序
        if (StringUtils.isEmpty(daapJobClusterPagination.getSidx())) {
            daapJobClusterQueryWrapper.lambda().orderByDesc(DaapJobClusterEntity::getId);
        } else {
            try {
                String sidx = daapJobClusterPagination.getSidx();
                DaapJobClusterEntity daapJobClusterEntity = new DaapJobClusterEntity();
                // The sort key is resolved by reflection to the entity field of that name, and
                // that field's @TableField value is used as the SQL column.
                Field declaredField = daapJobClusterEntity.getClass().getDeclaredField(sidx);
                declaredField.setAccessible(true);
                String value = declaredField.getAnnotation(TableField.class).value();
                // The sort is lowercased before comparing, so "ASC" sorts ascending and any other
                // value sorts descending; a null sort throws NullPointerException here, whereas
                // the backup plan listing treats null as descending.
                daapJobClusterQueryWrapper = "asc".equals(daapJobClusterPagination.getSort().toLowerCase()) ? daapJobClusterQueryWrapper.orderByAsc(value) : daapJobClusterQueryWrapper.orderByDesc(value);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if ((total > 0 && AllIdList.size() > 0) || total == 0) {
            // Current page and page size come straight from the pagination object; the total
            // passed on counts all matching rows, not just this page.
            Page<DaapJobClusterEntity> page = new Page<>(daapJobClusterPagination.getCurrentPage(), daapJobClusterPagination.getPageSize());
            IPage<DaapJobClusterEntity> resultPage = this.page(page, daapJobClusterQueryWrapper);
            return daapJobClusterPagination.setData(resultPage.getRecords(), resultPage.getTotal());
        } else {
            List<DaapJobClusterEntity> list = new ArrayList<>();
            return daapJobClusterPagination.setData(list, list.size());
        }
    }

    @Override
    public List<DaapJobClusterEntity> getRemoteList() {
        QueryWrapper<DaapJobClusterEntity> queryWrapper = new QueryWrapper<>();
        // Only rows whose type equals the literal "remote" are returned, all at once and without
        // paging.
        queryWrapper.lambda().eq(DaapJobClusterEntity::getType, "remote");
        return this.list(queryWrapper);
    }

    @Override
    public DaapJobClusterEntity getInfo(String id) {
        QueryWrapper<DaapJobClusterEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapJobClusterEntity::getId, id);
        // getOne returns null when no row has that id.
        return this.getOne(queryWrapper);
    }

    @Override
    public void create(DaapJobClusterEntity entity) {
        this.save(entity);
    }

    @Override
    public boolean update(String id, DaapJobClusterEntity entity) {
        entity.setId(id);
        // The id argument replaces the entity's own id before updateById, which returns true only
        // when a row is updated.
        return updateById(entity);
    }

    @Override
    public void delete(DaapJobClusterEntity entity) {
        // A null entity is ignored, so delete does nothing instead of throwing; otherwise the row
        // with the entity's id is removed.
        if (entity != null) {
            this.removeById(entity.getId());
        }
    }
}
