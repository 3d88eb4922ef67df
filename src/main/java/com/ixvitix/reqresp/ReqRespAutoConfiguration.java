/*
 * Registers a servlet Filter bean that logs request and response details, using the bound
 * ReqRespProperties; the whole configuration applies when spring.nicole.req.resp.enabled is true
 * or missing.
 */
package com.ixvitix.reqresp;

import com.ixvitix.reqresp.filters.RequestFilter;

import javax.servlet.Filter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(ReqRespProperties.class)
@ConditionalOnProperty(prefix = "spring.nicole.req.resp", name = "enabled", havingValue = "true", matchIfMissing = true)
public class ReqRespAutoConfiguration {

    /**
     * The bean is created only when javax.servlet.Filter is on the classpath, and Spring injects
     * the properties instance.
     */
    @Bean
    @ConditionalOnClass(Filter.class)
    public Filter requestFilter(ReqRespProperties properties) {
        return new RequestFilter(properties);
    }
}
