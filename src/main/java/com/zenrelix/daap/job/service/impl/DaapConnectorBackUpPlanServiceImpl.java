/*
 * Pages backup plans through MyBatis-Plus. getList builds a QueryWrapper from the model's name
 * filter and sort settings, runs the page query, and hands records and total to the model, whose
 * setData supplies the returned list. update writes an entity to the row whose id is passed
 * separately.
 */
package com.zenrelix.daap.job.service.impl;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.daap.job.entity.DaapConnectorBackUpPlanEntity;
import com.zenrelix.daap.job.mapper.DaapConnectorBackUpPlanMapper;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorBackUpPlanModel;
import com.zenrelix.daap.job.service.DaapConnectorBackUpPlanService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DaapConnectorBackUpPlanServiceImpl extends ServiceImpl<DaapConnectorBackUpPlanMapper, DaapConnectorBackUpPlanEntity> implements DaapConnectorBackUpPlanService {
    @Override
    public List<DaapConnectorBackUpPlanEntity> getList(DaapConnectorBackUpPlanModel daapConnectorBackUpPlanModel) throws NoSuchFieldException {
        List<String> AllIdList = new ArrayList<>();
        int total = 0;
        QueryWrapper<DaapConnectorBackUpPlanEntity> daapConnectorBackUpPlanWrapper = new QueryWrapper<>();
        // The name filter is a SQL LIKE match, so a fragment such as "night" finds "nightly
        // backup"; an empty name adds no filter.
        if (StringUtils.isNotEmpty(daapConnectorBackUpPlanModel.getPlanName())) {
            daapConnectorBackUpPlanWrapper.lambda().like(DaapConnectorBackUpPlanEntity::getPlanName, daapConnectorBackUpPlanModel.getPlanName());
        }

        String sidx = daapConnectorBackUpPlanModel.getSidx();
        if (StringUtils.isEmpty(sidx)) {
            daapConnectorBackUpPlanWrapper.lambda().orderByDesc(DaapConnectorBackUpPlanEntity::getId);
        } else {
            DaapConnectorBackUpPlanEntity daapConnectorBackUpPlanEntity = new DaapConnectorBackUpPlanEntity();
            // The requested sort key is looked up as a declared field of the entity; an unknown
            // name throws NoSuchFieldException, which this method passes on to its caller.
            Field declaredField = daapConnectorBackUpPlanEntity.getClass().getDeclaredField(sidx);
            declaredField.setAccessible(true);
            // The SQL column comes from the field's @TableField value; a field without that
            // annotation makes getAnnotation return null, and this line then throws
            // NullPointerException.
            String value = declaredField.getAnnotation(TableField.class).value();
            // Only "asc", with case ignored, sorts ascending: "ASC" sorts ascending, while "desc",
            // any other text or a null sort sorts descending.
            daapConnectorBackUpPlanWrapper = "asc".equalsIgnoreCase(daapConnectorBackUpPlanModel.getSort()) ? daapConnectorBackUpPlanWrapper.orderByAsc(value) : daapConnectorBackUpPlanWrapper.orderByDesc(value);
        }

        if ((total > 0 && AllIdList.size() > 0) || total == 0) {
            // The page number and size come straight from the model; resultPage.getTotal counts
            // all matching rows, not only this page.
            Page<DaapConnectorBackUpPlanEntity> page = new Page<>(daapConnectorBackUpPlanModel.getCurrentPage(), daapConnectorBackUpPlanModel.getPageSize());
            IPage<DaapConnectorBackUpPlanEntity> resultPage = this.page(page, daapConnectorBackUpPlanWrapper);
            // setData receives this page's records plus the overall total, and its return value is
            // what the caller gets.
            return daapConnectorBackUpPlanModel.setData(resultPage.getRecords(), resultPage.getTotal());
        } else {
            List<DaapConnectorBackUpPlanEntity> list = new ArrayList<>();
            return daapConnectorBackUpPlanModel.setData(list, list.size());
        }
    }

    @Override
    public boolean update(String id, DaapConnectorBackUpPlanEntity entity) {
        // The path id replaces any id already in the entity; updateById returns false when no row
        // is updated.
        entity.setId(id);
        return updateById(entity);
    }
}
