/*
 * Implements data-source queries and writes on top of MyBatis-Plus ServiceImpl, which supplies
 * page, list, getOne, save, updateById and removeById over DaapDataSourceMapper. Both listing
 * methods build the same QueryWrapper from the pagination object's name filter, type filter and
 * sort field. getList always runs a page query and writes the records and total back onto the
 * pagination object, while getTypeList does so only for dataType "0" and otherwise returns every
 * match. The single-record methods delegate straight to the inherited CRUD calls.
 */
package com.zenrelix.daap.service.impl;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.common.util.StringUtil;
import com.zenrelix.common.util.UserProvider;
import com.zenrelix.daap.entity.DaapDataSourceEntity;
import com.zenrelix.daap.mapper.DaapDataSourceMapper;
import com.zenrelix.daap.model.daapdatasource.DaapDataSourcePagination;
import com.zenrelix.daap.service.DaapDataSourceService;
import com.zenrelix.system.permission.service.AuthorizeService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DaapDataSourceServiceImpl extends ServiceImpl<DaapDataSourceMapper, DaapDataSourceEntity> implements DaapDataSourceService {

    @Autowired
    private UserProvider userProvider;
    @Autowired
    private AuthorizeService authorizeService;

    @Override
    public List<DaapDataSourceEntity> getList(DaapDataSourcePagination daapDataSourcePagination) {
        String userId = userProvider.get().getUserId();
        List<String> AllIdList = new ArrayList<>();
        int total = 0;
        int daapDataSourceNum = 0;

        QueryWrapper<DaapDataSourceEntity>daapDataSourceQueryWrapper = new QueryWrapper<>();
        // The name filter is a substring LIKE match and the type filter below is an exact match;
        // an empty or null value adds no condition, so a blank pagination object matches every
        // row.
        if (StringUtil.isNotEmpty(daapDataSourcePagination.getDataSourceName())) {
            daapDataSourceNum++;
            daapDataSourceQueryWrapper.lambda().like(DaapDataSourceEntity::getDataSourceName,daapDataSourcePagination.getDataSourceName());
        }
        if (StringUtil.isNotEmpty(daapDataSourcePagination.getDataSourceType())) {
            daapDataSourceNum++;
            daapDataSourceQueryWrapper.lambda().eq(DaapDataSourceEntity::getDataSourceType,daapDataSourcePagination.getDataSourceType());
        }
        if (AllIdList.size() > 0) {
            daapDataSourceQueryWrapper.lambda().in(DaapDataSourceEntity::getId, AllIdList);
        }
        // Without a sort field, rows are ordered by id descending, which keeps page boundaries
        // stable between requests.
        if (StringUtil.isEmpty(daapDataSourcePagination.getSidx())) {
            daapDataSourceQueryWrapper.lambda().orderByDesc(DaapDataSourceEntity::getId);
        }else {
            try {
                String sidx = daapDataSourcePagination.getSidx();
                DaapDataSourceEntity daapDataSourceEntity = new DaapDataSourceEntity();
                // sidx must be the Java name of a field declared on the entity class; the field's
                // @TableField value supplies the column to order by. An unknown name throws
                // NoSuchFieldException, which is printed, and the query then runs with no ORDER
                // BY.
                Field declaredField = daapDataSourceEntity.getClass().getDeclaredField(sidx);
                declaredField.setAccessible(true);
                String value = declaredField.getAnnotation(TableField.class).value();
                // The sort is ascending only when sort equals "asc" in any letter case, so "desc",
                // "DESC" or any other text sorts descending; orderByAsc and orderByDesc return the
                // same wrapper, so the conditions added above are kept.
                daapDataSourceQueryWrapper = "asc".equals(daapDataSourcePagination.getSort().toLowerCase())?
                        daapDataSourceQueryWrapper.orderByAsc(value) : daapDataSourceQueryWrapper.orderByDesc(value);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if ((total > 0 && AllIdList.size() > 0) || total == 0) {
            // Page takes a 1-based page number and a page size, so currentPage 3 with pageSize 20
            // fetches rows 41 to 60 of the filtered, ordered result, and getTotal reports the full
            // match count.
            Page<DaapDataSourceEntity> page = new Page<>(daapDataSourcePagination.getCurrentPage(), daapDataSourcePagination.getPageSize());
            IPage<DaapDataSourceEntity> resultPage = this.page(page, daapDataSourceQueryWrapper);
            // The page's records and overall total are stored on the pagination object, and the
            // list its setData returns goes back to the caller.
            return daapDataSourcePagination.setData(resultPage.getRecords(), resultPage.getTotal());
        } else {
            List<DaapDataSourceEntity> list = new ArrayList<>();
            return daapDataSourcePagination.setData(list,list.size());
        }
    }

    @Override
    public List<DaapDataSourceEntity> getTypeList(DaapDataSourcePagination daapDataSourcePagination, String dataType) {
        String userId = userProvider.get().getUserId();
        List<String> AllIdList = new ArrayList<>();
        int total = 0;
        int daapDataSourceNum = 0;

        QueryWrapper<DaapDataSourceEntity>daapDataSourceQueryWrapper = new QueryWrapper<>();
        if (StringUtil.isNotEmpty(daapDataSourcePagination.getDataSourceName())) {
            daapDataSourceNum++;
            daapDataSourceQueryWrapper.lambda().like(DaapDataSourceEntity::getDataSourceName,daapDataSourcePagination.getDataSourceName());
        }
        if (StringUtil.isNotEmpty(daapDataSourcePagination.getDataSourceType())) {
            daapDataSourceNum++;
            daapDataSourceQueryWrapper.lambda().eq(DaapDataSourceEntity::getDataSourceType,daapDataSourcePagination.getDataSourceType());
        }
        if (AllIdList.size() > 0) {
            daapDataSourceQueryWrapper.lambda().in(DaapDataSourceEntity::getId, AllIdList);
        }
        if (StringUtil.isEmpty(daapDataSourcePagination.getSidx())) {
            daapDataSourceQueryWrapper.lambda().orderByDesc(DaapDataSourceEntity::getId);
        }else {
            try {
                String sidx = daapDataSourcePagination.getSidx();
                DaapDataSourceEntity daapDataSourceEntity = new DaapDataSourceEntity();
                Field declaredField = daapDataSourceEntity.getClass().getDeclaredField(sidx);
                declaredField.setAccessible(true);
                String value = declaredField.getAnnotation(TableField.class).value();
                daapDataSourceQueryWrapper = "asc".equals(daapDataSourcePagination.getSort().toLowerCase())?
                        daapDataSourceQueryWrapper.orderByAsc(value) : daapDataSourceQueryWrapper.orderByDesc(value);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        // dataType 为 "0" 时分页查询，否则返回全部结果
        if ("0".equals(dataType)) {
            if ((total > 0 && AllIdList.size() > 0) || total == 0) {
                Page<DaapDataSourceEntity> page = new Page<>(daapDataSourcePagination.getCurrentPage(), daapDataSourcePagination.getPageSize());
                IPage<DaapDataSourceEntity> resultPage = this.page(page, daapDataSourceQueryWrapper);
                return daapDataSourcePagination.setData(resultPage.getRecords(), resultPage.getTotal());
            } else {
                List<DaapDataSourceEntity> list = new ArrayList<>();
                return daapDataSourcePagination.setData(list, list.size());
            }
        }else {
            // Every matching row is returned in one list, including when dataType is null, and the
            // pagination object's total is left unchanged.
            return this.list(daapDataSourceQueryWrapper);
        }
    }

    @Override
    public DaapDataSourceEntity getInfo(String id){
        QueryWrapper<DaapDataSourceEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapDataSourceEntity::getId, id);
        // getOne with a wrapper returns null when no row matches and throws when more than one
        // does; matching on the primary key keeps it to at most one row.
        return this.getOne(queryWrapper);
    }

    /**
     * 新建
     *
     * @param daapDataSourceEntity
     */
    @Override
    public void create(DaapDataSourceEntity daapDataSourceEntity){
        // save inserts the entity as a new row; its boolean success result is discarded here.
        this.save(daapDataSourceEntity);
    }

    /**
     * 更新
     *
     * @param daapDataSourceEntity
     */
    @Override
    public boolean update(String id, DaapDataSourceEntity daapDataSourceEntity){
        // The id argument overwrites any id carried in the body, so the row updated is always the
        // one named by id; updateById returns false when no row has that id.
        daapDataSourceEntity.setId(id);
        return this.updateById(daapDataSourceEntity);
    }

    /**
     * 删除
     *
     * @param daapDataSourceEntity
     */
    @Override
    public void delete(DaapDataSourceEntity daapDataSourceEntity){
        // A null entity, such as getInfo returns for a missing id, is ignored instead of failing;
        // otherwise the row is removed by the entity's id.
        if (daapDataSourceEntity != null)
            this.removeById(daapDataSourceEntity.getId());
    }

}
