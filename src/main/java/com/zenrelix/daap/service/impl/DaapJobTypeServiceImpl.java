/*
 * Serves job-type records as a paged list, as single rows, and as trees rooted at a given type.
 * Both tree builders load the root by id and copy it into a tree view object through a JSON round
 * trip. They then walk downward, issuing one query per node for its enabled child types. The plain
 * tree holds only types, while the other variant also attaches each type's job sources, fetched
 * through DaapJobSourceService, as leaf nodes. Type nodes get the "Folder" icon and job source
 * nodes get "FlinkSQL".
 */
package com.zenrelix.daap.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.common.base.EnabledMarkEnum;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.StringUtil;
import com.zenrelix.daap.job.entity.DaapJobTypeEntity;
import com.zenrelix.daap.job.entity.DaapJobSourceEntity;
import com.zenrelix.daap.job.mapper.DaapJobTypeMapper;
import com.zenrelix.daap.job.model.daapjobtype.DaapJobTypeListTreeVO;
import com.zenrelix.daap.job.model.daapjobtype.DaapJobTypePagination;
import com.zenrelix.daap.job.service.DaapJobTypeService;
import com.zenrelix.daap.job.service.DaapJobSourceService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DaapJobTypeServiceImpl extends ServiceImpl<DaapJobTypeMapper, DaapJobTypeEntity> implements DaapJobTypeService {

    /**
     * Used only to list job sources by type id for the mixed tree.
     */
    @Autowired
    private DaapJobSourceService daapJobSourceService;

    @Override
    public List<DaapJobTypeEntity> getList(DaapJobTypePagination daapJobTypePagination) {
        QueryWrapper<DaapJobTypeEntity> daapJobTypeQueryWrapper = new QueryWrapper<>();
        //名称
        if (StringUtil.isNotEmpty(daapJobTypePagination.getName())) {
            // A contains match on name; an empty name leaves the page unfiltered.
            daapJobTypeQueryWrapper.lambda().like(DaapJobTypeEntity::getName, daapJobTypePagination.getName());
        }
        Page<DaapJobTypeEntity> page = new Page<>(daapJobTypePagination.getCurrentPage(), daapJobTypePagination.getPageSize());
        IPage<DaapJobTypeEntity> resultPage = this.page(page, daapJobTypeQueryWrapper);
        return daapJobTypePagination.setData(resultPage.getRecords(), resultPage.getTotal());
    }

    @Override
    public List<DaapJobTypeListTreeVO> getListTree(String parentId) {
        // parentId names the root itself, not its parent. The root must exist, because getInfo
        // returns null when no row has this id. The root is included whether or not it is enabled,
        // since only child lookups filter on the enabled mark.
        DaapJobTypeEntity info = getInfo(parentId);
        DaapJobTypeListTreeVO jobTypeListTreeVO = JsonUtil.getJsonToBean(info, DaapJobTypeListTreeVO.class);
        jobTypeListTreeVO.setIcon("Folder");
        List<DaapJobTypeListTreeVO> listByParentId = new ArrayList<>();
        listByParentId.add(jobTypeListTreeVO);
        // The list holds only the root, and recursionTree fills children in place, so the same
        // list comes back with the whole subtree under its one element.
        recursionTree(listByParentId);
        return listByParentId;
    }

    /**
     * Works depth-first: each item gets its enabled child types as children, and each child is
     * expanded the same way, so a tree of n types costs n child queries. Parent links must not
     * form a cycle, or the recursion never ends.
     */
    public void recursionTree(List<DaapJobTypeListTreeVO> returnList){
        returnList.stream().forEach(item -> {
            item.setIcon("Folder");
            List<DaapJobTypeEntity> listChild = getListByParentId(item.getId());
            List<DaapJobTypeListTreeVO> listVO = JsonUtil.getJsonToList(listChild, DaapJobTypeListTreeVO.class);
            // setChildren runs only when children were found, so leaf types keep whatever children
            // value the JSON copy gave them.
            if (ObjectUtil.isNotEmpty(listVO)){
                item.setChildren(listVO);
                recursionTree(listVO);
            }
        });
    }

    @Override
    public List<DaapJobTypeListTreeVO> getListTreeAndJobSource(String parentId) {
        DaapJobTypeEntity info = getInfo(parentId);
        DaapJobTypeListTreeVO jobTypeListTreeVO = JsonUtil.getJsonToBean(info, DaapJobTypeListTreeVO.class);
        jobTypeListTreeVO.setIcon("Folder");
        List<DaapJobTypeListTreeVO> listByParentId = new ArrayList<>();
        listByParentId.add(jobTypeListTreeVO);
        recursionTreeAndJobSource(listByParentId);
        return listByParentId;
    }

    /**
     * Works like recursionTree, but a type's children are its job sources followed by its child
     * types.
     */
    public void recursionTreeAndJobSource(List<DaapJobTypeListTreeVO> returnList){
        returnList.stream().forEach(item -> {
            item.setIcon("Folder");
            List<DaapJobTypeListTreeVO> listAll = new ArrayList<>();
            List<DaapJobTypeEntity> listChild = getListByParentId(item.getId());
            List<DaapJobTypeListTreeVO> jobSourceListByTypeId = getJobSourceListByTypeId(item.getId());
            List<DaapJobTypeListTreeVO> listVO = JsonUtil.getJsonToList(listChild, DaapJobTypeListTreeVO.class);
            // The order of these two addAll calls sets display order: job sources come before
            // sub-types.
            listAll.addAll(jobSourceListByTypeId);
            listAll.addAll(listVO);
            if (ObjectUtil.isNotEmpty(listAll)){
                item.setChildren(listAll);
            }
            // Only child types are expanded further, so job source nodes stay leaves. The listVO
            // objects are the same ones placed in listAll, so expanding them fills the tree in
            // place.
            if (ObjectUtil.isNotEmpty(listVO)){
                recursionTreeAndJobSource(listVO);
            }
        });
    }

    public List<DaapJobTypeListTreeVO> getJobSourceListByTypeId(String typeId){
        QueryWrapper<DaapJobSourceEntity> jobSourceEntityQueryWrapper = new QueryWrapper<>();
        jobSourceEntityQueryWrapper.lambda().eq(DaapJobSourceEntity::getTypeId, typeId);
        List<DaapJobSourceEntity> jobSourceEntityList = daapJobSourceService.list(jobSourceEntityQueryWrapper);
        // The JSON copy turns each job source into a tree view object, so sources and types share
        // one node shape.
        List<DaapJobTypeListTreeVO> jobSourcelistVO = JsonUtil.getJsonToList(jobSourceEntityList, DaapJobTypeListTreeVO.class);
        jobSourcelistVO.stream().forEach(jobType -> {
            jobType.setIcon("FlinkSQL");
        });
        return jobSourcelistVO;
    }

    @Override
    public List<DaapJobTypeEntity> getListByParentId(String parentId) {
        QueryWrapper<DaapJobTypeEntity> daapJobTypeQueryWrapper = new QueryWrapper<>();
        // Only child types with the EnabledMarkEnum.ENABLE code are returned, so a disabled type
        // and its whole subtree drop out of both trees.
        daapJobTypeQueryWrapper.lambda().eq(DaapJobTypeEntity::getParentId, parentId).eq(DaapJobTypeEntity::getEnabledMark, EnabledMarkEnum.ENABLE.getCode());
        return this.list(daapJobTypeQueryWrapper);
    }

    @Override
    public DaapJobTypeEntity getInfo(String id) {
        QueryWrapper<DaapJobTypeEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapJobTypeEntity::getId, id);
        return this.getOne(queryWrapper);
    }

    @Override
    public void create(DaapJobTypeEntity entity) {
        this.save(entity);
    }

    @Override
    public boolean update(String id, DaapJobTypeEntity entity) {
        // The id argument overwrites any id in the entity before updateById.
        entity.setId(id);
        return this.updateById(entity);
    }

    @Override
    public void delete(DaapJobTypeEntity entity) {
        // A null entity is ignored.
        if (entity != null) {
            this.removeById(entity.getId());
        }
    }

}
