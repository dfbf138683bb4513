package com.valvivo.framework;

import com.alibaba.druid.pool.DruidDataSource;

/**
 * The test database: MariaDB at 127.0.0.1:3306, user root, empty password, database valvivo_test;
 * -Dvalvivo.test.url, -Dvalvivo.test.user and -Dvalvivo.test.password point the tests elsewhere.
 */
public class TestDb {

    private static DruidDataSource dataSource;

    public static synchronized DruidDataSource dataSource() {
        if (dataSource == null) {
            dataSource = new DruidDataSource();
            dataSource.setDriverClassName("org.mariadb.jdbc.Driver");
            dataSource.setUrl(System.getProperty("valvivo.test.url", "jdbc:mariadb://127.0.0.1:3306/valvivo_test?createDatabaseIfNotExist=true"));
            dataSource.setUsername(System.getProperty("valvivo.test.user", "root"));
            dataSource.setPassword(System.getProperty("valvivo.test.password", ""));
        }
        return dataSource;
    }
}
