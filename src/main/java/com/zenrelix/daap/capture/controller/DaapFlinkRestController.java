/*
 * Declares a REST controller under the same Swagger tag and request path as
 * DaapCaptureConfigController, holding only a logger and no handler methods.
 */
package com.zenrelix.daap.capture.controller;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据采集配置
 *
 */
@RestController
@Api(tags = "数据采集配置", value = "daap")
@RequestMapping("/api/daap/DaapCaptureConfig")
public class DaapFlinkRestController {

    private static final Logger log = LoggerFactory.getLogger(DaapFlinkRestController.class);
}
