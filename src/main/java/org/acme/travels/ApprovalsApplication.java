/*
 * Boots the Spring application, scanning the travel package plus the Kogito app and
 * exception-handler packages so their components and mappings get registered.
 */
package org.acme.travels;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = { "org.acme.travels", "org.kie.kogito.app", "org.kie.kogito.resource.exceptions.springboot" })
public class ApprovalsApplication {

    public static void main(String[] args) {
        SpringApplication.run(ApprovalsApplication.class, args);
    }
}
