package com.zenrelix;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import java.nio.charset.StandardCharsets;

/**
 * Calls the routes of the running program (MariaDB, Redis and the other services of .ci/services.sh)
 * and reads the {code, msg, data} answer.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestBase {

    @Autowired
    protected MockMvc mvc;

    protected JSONObject call(HttpMethod method, String url, Object body) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.request(method, url).contentType(MediaType.APPLICATION_JSON);
        if (body != null) {
            request.content(body instanceof String ? (String) body : JSON.toJSONString(body));
        }
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    protected JSONObject get(String url) throws Exception {
        return call(HttpMethod.GET, url, null);
    }

    protected JSONObject post(String url, Object body) throws Exception {
        return call(HttpMethod.POST, url, body);
    }

    protected JSONObject put(String url, Object body) throws Exception {
        return call(HttpMethod.PUT, url, body);
    }

    protected JSONObject delete(String url) throws Exception {
        return call(HttpMethod.DELETE, url, null);
    }

    /**
     * The rows of a getList answer.
     */
    protected JSONArray list(String url, Object query) throws Exception {
        return post(url, query).getJSONObject("data").getJSONArray("list");
    }

    protected static String unique(String prefix) {
        return prefix + System.nanoTime();
    }
}
