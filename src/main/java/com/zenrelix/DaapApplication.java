/*
 * Boots the Spring application and registers as MyBatis mappers every interface found in any
 * package named mapper below com.zenrelix.
 */
package com.zenrelix;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the data platform back end.
 */
@SpringBootApplication
@MapperScan("com.zenrelix.**.mapper")
public class DaapApplication {

    public static void main(String[] args) {
        SpringApplication.run(DaapApplication.class, args);
    }
}
