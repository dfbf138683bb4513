/*
 * Starts the Spring Boot application, whose auto-configuration and component scan bring up the
 * API's beans and controllers.
 */
package com.valvivo.api;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ApiApplication {

    public static void main(String[] args) {
        SpringApplication.run(ApiApplication.class, args);
    }
}
