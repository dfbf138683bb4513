/*
 * Wires the beans the API runs on: a pooled Druid data source filled from spring.datasource
 * properties, a loader for three configured XML folders, the bundle factory that loader exposes, a
 * database-backed resource loader, a BCrypt password encoder and the Spring Security chain. The
 * XML loader and the database loader share the one data source. SecurityFilter is registered as a
 * servlet filter that runs after Spring Security's own chain.
 */
package com.valvivo.api.config;

import com.alibaba.druid.pool.DruidDataSource;
import com.valvivo.api.filter.SecurityFilter;
import com.valvivo.framework.bundle.BundleFactory;
import com.valvivo.framework.dao.annotation.factory.impl.DatabaseResourceLoader;
import com.valvivo.framework.loader.xml.XmlModelLoader;

import java.io.FileNotFoundException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.security.SecurityProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.util.ResourceUtils;

/**
 * The data source, the XML and database bundle factories, and the login. Every URL is open:
 * bundles check login and roles themselves.
 */
@Configuration
public class ApiConfig {

    /**
     * Properties under spring.datasource, such as url, username and password, are bound through
     * the pool's setters after this constructor returns.
     */
    @Bean
    @ConfigurationProperties("spring.datasource")
    public DruidDataSource dataSource() {
        return new DruidDataSource();
    }

    /**
     * The three folders are watched, and a changed XML file reloads the models.
     */
    @Bean(destroyMethod = "destroy")
    public XmlModelLoader xmlModelLoader(DruidDataSource dataSource, @Value("${valvivo.xml.bundle}") String bundlePath,
                                         @Value("${valvivo.xml.entity}") String entityPath,
                                         @Value("${valvivo.xml.table}") String tablePath) throws FileNotFoundException {
        // Each location may be a classpath: or a file path, and ResourceUtils.getFile turns it
        // into a file path. A location it cannot resolve throws FileNotFoundException, and bean
        // creation fails.
        return new XmlModelLoader(ResourceUtils.getFile(bundlePath).getPath(), ResourceUtils.getFile(entityPath).getPath(),
                ResourceUtils.getFile(tablePath).getPath(), dataSource, XmlModelLoader::reload);
    }

    @Bean
    public BundleFactory bundleFactoryWithXML(XmlModelLoader xmlModelLoader) {
        // The factory is taken from the loader, so it is built from the same folders and data
        // source rather than created separately.
        return xmlModelLoader.getBundleFactory();
    }

    @Bean
    public DatabaseResourceLoader databaseResourceLoader(DruidDataSource dataSource) {
        return new DatabaseResourceLoader(dataSource);
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        // CSRF checks are off, so form and API posts need no token, and every URL is permitted.
        // Form login and HTTP Basic only establish the user when credentials are sent.
        http.csrf().disable().authorizeRequests().anyRequest().permitAll().and().formLogin().and().httpBasic();
        return http.build();
    }

    /**
     * Runs after Spring Security's chain, so the logged-in user is known.
     */
    @Bean
    public FilterRegistrationBean<SecurityFilter> securityFilter() {
        FilterRegistrationBean<SecurityFilter> registration = new FilterRegistrationBean<>(new SecurityFilter());
        registration.setOrder(SecurityProperties.DEFAULT_FILTER_ORDER + 1);
        return registration;
    }
}
