/*
 * Starts one random-port application for all tests and prepares its database and folders before
 * the context is built. Spring calls properties while it builds the test context. On the first
 * call, prepare recreates the database, copies the classpath XML folders to a temp directory,
 * creates the schema and stores a table and a bundle. The registry then points the data source and
 * the three XML folder properties at these. Subclasses use send, call and basic for HTTP calls,
 * and addNote to seed a note.
 */
package com.valvivo.api;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvivo.common.service.SchemaGenerator;
import com.valvivo.framework.dao.annotation.factory.impl.DatabaseResourcePersistence;
import com.valvivo.model.bundle.Bundles;
import com.valvivo.model.factory.ModelReaderWriter;
import com.valvivo.model.table.Tables;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.FileSystemUtils;
import org.springframework.util.LinkedMultiValueMap;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * One application context for every subclass: a fresh database valvivo_api_test, the watched XML
 * folders copied to a temp dir, and a table and bundle stored for /api before the start.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestBase {

    static final String DB = "valvivo_api_test";
    /**
     * Server, user and password come from system properties, so a run can target another MariaDB.
     * By default the server is local on the standard port and the user is root.
     */
    static final String SERVER = "jdbc:mariadb://" + System.getProperty("valvivo.test.server", "127.0.0.1:3306") + "/";
    static final String USER = System.getProperty("valvivo.test.user", "root");
    static final String PASSWORD = System.getProperty("valvivo.test.password", "");
    /**
     * createDatabaseIfNotExist asks the driver to create the database while connecting if it is
     * absent.
     */
    static final String URL = SERVER + DB + "?createDatabaseIfNotExist=true";
    /**
     * Null until prepare runs. Because it is static, preparation happens once per JVM.
     */
    static Path xmlDir;

    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) throws Exception {
        // The null check stops a later call from dropping the database and folders that a running
        // context already uses.
        if (xmlDir == null) {
            prepare();
        }
        // The suppliers are read when the environment resolves the properties, and by then prepare
        // has run.
        registry.add("spring.datasource.url", () -> URL);
        registry.add("spring.datasource.username", () -> USER);
        registry.add("spring.datasource.password", () -> PASSWORD);
        for (String kind : new String[]{"bundle", "entity", "table"}) {
            // kind is a new variable on each pass, so each lambda captures its own name, giving
            // valvivo.xml.bundle, valvivo.xml.entity and valvivo.xml.table.
            registry.add("valvivo.xml." + kind, () -> xmlDir.resolve(kind).toString());
        }
    }

    static void prepare() throws Exception {
        // Connects to the server without naming a database, so the test database can be dropped
        // and created again. The drop clears rows left by an earlier run.
        try (Connection c = DriverManager.getConnection(SERVER, USER, PASSWORD)) {
            c.createStatement().execute("drop database if exists " + DB);
            c.createStatement().execute("create database " + DB);
        }
        xmlDir = Files.createTempDirectory("valvivo-xml");
        // The temp copy is deleted when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> FileSystemUtils.deleteRecursively(xmlDir.toFile())));
        for (String kind : new String[]{"bundle", "entity", "table"}) {
            Path target = Files.createDirectory(xmlDir.resolve(kind));
            // ClassPathResource.getFile only resolves folders on the file system, as in a build
            // output directory, and throws if the folder sits inside a jar.
            try (Stream<Path> files = Files.list(new ClassPathResource("xml/" + kind).getFile().toPath())) {
                // Files.list yields only the folder's direct entries, so a nested folder would
                // arrive empty.
                for (Path f : (Iterable<Path>) files::iterator) {
                    Files.copy(f, target.resolve(f.getFileName()));
                }
            }
        }
        // A separate short-lived pool is used because the application's data source does not exist
        // yet. The finally block closes it.
        DruidDataSource ds = new DruidDataSource();
        ds.setUrl(URL);
        ds.setUsername(USER);
        ds.setPassword(PASSWORD);
        ds.setDriverClassName("org.mariadb.jdbc.Driver");
        ds.setValidationQuery("select 1");
        try {
            DatabaseResourcePersistence persistence = new DatabaseResourcePersistence(ds);
            // Creates the tables that the persistence's table factory describes before anything is
            // stored in them.
            new SchemaGenerator(ds).create(persistence.getEntityFactory().getTableFactory());
            // Stores the memo table over t_memo, with a LONG id and a 100-character text column.
            // It also stores the bundle named stored, whose memos resource has an all condition
            // and a byText condition. DbApiTest reaches these as /api/stored/memos. The middle
            // argument is passed as null.
            persistence.persistence(read(Tables.class, "<tables><table id='memo' tableName='t_memo' pkColumn='id'>"
                            + "<column name='id' type='LONG'/><column name='text' type='STRING' length='100'/></table></tables>"),
                    null,
                    read(Bundles.class, "<bundles><bundle id='stored' label='Stored'><resource name='memos' refTableOrEntity='memo'>"
                            + "<conditions><condition name='all' expression='1=1'/>"
                            + "<condition name='byText' expression='${text} = :text'/></conditions></resource></bundle></bundles>"));
        } finally {
            ds.close();
        }
    }

    static <T> T read(Class<T> type, String xml) {
        // Parses the XML text, as UTF-8 bytes, into the given model type through
        // ModelReaderWriter.
        return new ModelReaderWriter<>(type, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).read();
    }

    @LocalServerPort
    int port;
    @Autowired
    protected TestRestTemplate rest;
    @Autowired
    protected JdbcTemplate jdbc;

    /** Parameters go in a form body for POST and in the query string otherwise. */
    protected ResponseEntity<String> send(HttpMethod method, String path, HttpHeaders headers, String... keyValues) {
        // A null headers argument means no extra headers. A headers object that is passed in gets
        // its content type changed in place when the method is POST.
        HttpHeaders h = headers == null ? new HttpHeaders() : headers;
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        StringBuilder query = new StringBuilder();
        // keyValues is read in pairs, so an odd count throws ArrayIndexOutOfBoundsException at the
        // last key. The form and the query are both built, but only one is sent. For example, the
        // pair _cnd and all becomes ?_cnd=all.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
            // Keys and values are URL-encoded as UTF-8, so a value like {"text":"a"} travels as
            // %7B%22text%22%3A%22a%22%7D.
            query.append(i == 0 ? "?" : "&").append(URLEncoder.encode(keyValues[i], StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
        }
        boolean post = method == HttpMethod.POST;
        if (post) {
            h.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        }
        // The query is already encoded, so the URI is built directly and RestTemplate does not
        // expand or encode it a second time.
        URI uri = URI.create("http://localhost:" + port + path + (post ? "" : query));
        // PUT and DELETE also carry their parameters in the query string and send a null body.
        return rest.exchange(uri, method, new HttpEntity<>(post ? form : null, h), String.class);
    }

    protected JSONObject call(HttpMethod method, String path, HttpHeaders headers, String... keyValues) {
        ResponseEntity<String> response = send(method, path, headers, keyValues);
        // Any status other than 200 fails the test, with the body as the message. Application
        // errors still arrive as 200 with success false, so callers assert on that field.
        assertEquals(200, response.getStatusCodeValue(), response.getBody());
        return JSON.parseObject(response.getBody());
    }

    protected JSONObject call(HttpMethod method, String path, String... keyValues) {
        return call(method, path, null, keyValues);
    }

    /**
     * Builds HTTP Basic credentials, which the security chain accepts alongside form login.
     */
    protected static HttpHeaders basic(String user, String password) {
        HttpHeaders h = new HttpHeaders();
        h.setBasicAuth(user, password);
        return h;
    }

    /** Adds a note through /api2 and returns its id. */
    protected long addNote(String title, String author) {
        // Posts with _method=post and the entity JSON under $noteEntity. The new id is read from
        // result.n.id, so the service must answer with the saved entity under the alias n.
        JSONObject r = call(HttpMethod.POST, "/api2/demo/notes", "_method", "post",
                "$noteEntity", String.format("{\"n\":{\"title\":\"%s\",\"body\":\"x\",\"author\":\"%s\"}}", title, author));
        assertEquals(true, r.get("success"), r.toJSONString());
        return r.getJSONObject("result").getJSONObject("n").getLongValue("id");
    }
}
