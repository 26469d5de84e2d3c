/*
 * Registers as a Spring component one static task method, which only prints a fixed line to
 * standard output.
 */
package com.zenrelix.daap;

import com.zenrelix.common.annotation.JsbosTask;

import org.springframework.stereotype.Component;

@Component
public class TestUtils {

    @JsbosTask(fullName = "示例2", description = "example")
    public static void testLocalTask2() {
        System.out.println("定时任务示例");
    }
}
