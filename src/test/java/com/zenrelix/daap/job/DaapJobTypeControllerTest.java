/*
 * Builds a small type tree through the job-type routes: a root with parentId 0, an enabled child
 * that holds one job source, and a disabled child. The plain tree route is expected to show only
 * the enabled child, with no children of its own. The tree-with-sources route hangs the job source
 * under that child. The child is then read, renamed and deleted, and the tree is checked to have
 * nothing left under the root.
 */
package com.zenrelix.daap.job;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrelix.ApiTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Job types, /api/daap/DaapJobType: records and the type tree with its job sources.
 */
class DaapJobTypeControllerTest extends ApiTestBase {

    private static final String URL = "/api/daap/DaapJobType";

    @Test
    void createReadUpdateDeleteAndTrees() throws Exception {
        String name = unique("type-");
        assertEquals("创建成功", post(URL, Map.of("name", name, "parentId", "0", "enabledMark", 1)).getString("msg"));
        String root = firstId(URL + "/getList", Map.of("name", name));
        post(URL, Map.of("name", name + "-child", "parentId", root, "enabledMark", 1));
        // enabledMark 0 keeps this child out of the tree, which is why the root is expected to
        // show one child.
        post(URL, Map.of("name", name + "-off", "parentId", root, "enabledMark", 0));
        String child = firstId(URL + "/getList", Map.of("name", name + "-child"));
        post("/api/daap/DaapJobSource", Map.of("name", name + "-job", "typeId", child));

        // Asked with the root's id as parentId, the route answers with the root itself as the
        // first element, marked with the Folder icon.
        JSONObject tree = get(URL + "/getListTree?parentId=" + root).getJSONArray("data").getJSONObject(0);
        assertEquals(List.of(name, "Folder"), List.of(tree.getString("name"), tree.getString("icon")));
        assertEquals(1, tree.getJSONArray("children").size());
        // In the plain tree a node with no children has no children key at all, rather than an
        // empty list.
        assertNull(tree.getJSONArray("children").getJSONObject(0).get("children"));

        // The path is root, then the enabled child, then that child's children, which here are the
        // job source, marked with the FlinkSQL icon.
        JSONArray children = get(URL + "/getListTreeAndJobSource?parentId=" + root).getJSONArray("data").getJSONObject(0)
                .getJSONArray("children").getJSONObject(0).getJSONArray("children");
        assertEquals(List.of(name + "-job", "FlinkSQL"), List.of(children.getJSONObject(0).getString("name"), children.getJSONObject(0).getString("icon")));

        assertEquals(name + "-child", get(URL + "/" + child).getJSONObject("data").getString("name"));
        assertEquals("更新成功", put(URL + "/" + child, Map.of("name", name + "-renamed", "parentId", root, "enabledMark", 1)).getString("msg"));
        assertEquals(name + "-renamed", get(URL + "/" + child).getJSONObject("data").getString("name"));
        assertEquals(400, put(URL + "/unknown-id", Map.of("name", name)).getIntValue("code"));
        assertEquals("删除成功", delete(URL + "/" + child).getString("msg"));
        // With its only enabled child deleted, the root has no children key again.
        assertNull(get(URL + "/getListTree?parentId=" + root).getJSONArray("data").getJSONObject(0).get("children"));
    }
}
