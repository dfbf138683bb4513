/*
 * Turns one table or entity definition into SQL run through a NamedParameterJdbcTemplate. Reads go
 * through QuerySelect, which selects every main and joined column under the labels c0, c1 and so
 * on; rows() puts each label back at its dotted path in a BaseObject, and toResult builds beans
 * from those rows when T is not a Map. Writes run the other way: toBaseObject flattens a bean or
 * map, mainValues takes the main-alias part, toJdbc converts each value, and insert or update bind
 * the values under generated markers. References written as ${...} in conditions and join clauses
 * are rewritten into quoted column names by render. Relationship children are handled recursively
 * through DAOs taken from daoFactory.
 */
package com.valvivo.framework.dao;

import com.valvivo.framework.dao.annotation.Main;
import com.valvivo.framework.dao.annotation.Relationship;
import com.valvivo.framework.dao.annotation.factory.impl.ClassTableFactory;
import com.valvivo.framework.dao.id.IdGenerator;
import com.valvivo.framework.dao.model.DefineAble;
import com.valvivo.framework.dao.model.Entity;
import com.valvivo.framework.dao.model.Table;
import com.valvivo.framework.dao.sql.Condition;
import com.valvivo.framework.dao.sql.CountSelect;
import com.valvivo.framework.dao.sql.ELValueVO;
import com.valvivo.framework.dao.sql.JoinType;
import com.valvivo.framework.dao.sql.PageSelect;
import com.valvivo.framework.dao.sql.ParamUtils;
import com.valvivo.framework.dao.sql.Select;
import com.valvivo.framework.dao.sql.SqlPart;
import com.valvivo.framework.dao.sql.VirtualColumn;
import com.valvivo.framework.dao.type.ColumnType;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.framework.utils.StringUtil;
import com.valvivo.model.table.Column;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Reads and writes the rows of one table or entity. T is BaseObject or a @Table / @Entity bean.
 * Entity rows are nested by alias ({mainAlias: {...}, refAlias: {...}}); a null Condition means
 * all rows. Every insert writes _create and _update, every update _update.
 */
public class CommonDAO<T> {

    /**
     * Static, so every CommonDAO draws keys from the same generator; it is used only for missing
     * primary keys.
     */
    private static final IdGenerator ID_GENERATOR = new IdGenerator(1L);
    /**
     * The underscore-prefixed names match the timestamp columns that SchemaGenerator adds to every
     * table.
     */
    private static final String CREATE_COLUMN = "_" + TableFactory.CREATE_COLUMN_NAME;
    private static final String UPDATE_COLUMN = "_" + TableFactory.LAST_UPDATE_COLUMN_NAME;

    private Class<T> clazz;
    private DefineAble entityOrTable;
    private DaoFactory daoFactory;
    private NamedParameterJdbcTemplate jdbcTemplate;

    public CommonDAO(Class<T> clazz, DefineAble entityOrTable, DaoFactory daoFactory, DataSource dataSource) {
        this.clazz = clazz;
        this.entityOrTable = entityOrTable;
        this.daoFactory = daoFactory;
        this.jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
    }

    public DefineAble getEntityOrTable() {
        return entityOrTable;
    }

    /**
     * Returns every matching row in primary key order, with no paging and no children.
     */
    public List<T> query(Condition condition) {
        return toResult(rows(new QuerySelect(condition)));
    }

    /**
     * Runs two statements, the page select and then count with the same condition, and fills the
     * page passed in rather than a new one.
     */
    public Page<T> query(Page<T> page, Condition condition) {
        page.setResult(toResult(rows(new PageSelect(new QuerySelect(condition), page.getPageSize(), page.getPageNo()))));
        page.setTotalCount(count(condition));
        return page;
    }

    /**
     * Each row gets the rows of every child relationship as a list at mainAlias.childAlias.
     */
    public List<T> queryWithChildren(Condition condition) {
        List<BaseObject> rows = rows(new QuerySelect(condition));
        if (entityOrTable instanceof Entity) {
            for (com.valvivo.framework.dao.model.Relationship child : entity().getChildren().values()) {
                CommonDAO<BaseObject> dao = daoFactory.getDAO(BaseObject.class, child.getRelObjectId());
                String childPath = dao.path(child.getSourceId());
                for (BaseObject row : rows) {
                    // One query runs per parent row and child relationship. Example: child
                    // sourceId orderId under child alias i, with parent alias o and targetId id,
                    // gives ${i.orderId} = :_parent_ bound to the row's o.id value.
                    Condition c = new Condition("${" + childPath + "} = :_parent_");
                    c.setParameter("_parent_", row.getValue(path(child.getTargetId())));
                    // The child DAO's own queryWithChildren is called, so grandchildren load the
                    // same way, recursively.
                    row.setValue(path(child.getAlias()), dao.queryWithChildren(c));
                }
            }
        }
        return toResult(rows);
    }

    public long count(Condition condition) {
        CountSelect select = new CountSelect(new QuerySelect(condition));
        // CountSelect wraps the same QuerySelect, so the main condition, the joins and the
        // parameters match those of query.
        return jdbcTemplate.queryForObject(sql(select), parameters(select.getParameters()), Long.class);
    }

    /**
     * A missing LONG primary key is generated and written back into the value. The children of an
     * entity are inserted after it, with their sourceId set to its targetId value.
     */
    public int insert(T value) {
        BaseObject values = toBaseObject(value);
        Map<String, Object> row = mainValues(values);
        Table table = mainTable();
        // Found by property or column name; null when the key is not a declared column, as with
        // the extra bigint key that SchemaGenerator adds.
        Column pk = column(table, table.getPkColumn());
        String pkName = pk == null ? table.getPkColumn() : pk.getName();
        // A key is generated only when it is absent or null and the key is either undeclared or
        // LONG; a missing key of another type stays null. The key goes into row, the main-alias
        // map, so the children handled below see it.
        if (row.get(pkName) == null && (pk == null || pk.getType() == ColumnType.LONG)) {
            row.put(pkName, ID_GENERATOR.nextVal());
        }
        MapSqlParameterSource params = new MapSqlParameterSource();
        StringBuilder columns = new StringBuilder();
        StringBuilder markers = new StringBuilder();
        for (Column c : table.getColumn()) {
            // containsKey rather than a null check: a property present with null is written as
            // NULL, while an absent one is left out of the statement.
            if (row.containsKey(c.getName())) {
                append(columns, markers, params, quote(c.getColumnName()), toJdbc(c, row.get(c.getName())));
            }
        }
        // An undeclared key is not in table.getColumn(), so it is added here under its own name.
        if (pk == null) {
            append(columns, markers, params, quote(pkName), row.get(pkName));
        }
        // One timestamp serves both columns, so a new row's create and update times are equal.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        append(columns, markers, params, quote(CREATE_COLUMN), now);
        append(columns, markers, params, quote(UPDATE_COLUMN), now);
        // n counts only this insert, not the child rows inserted below.
        int n = jdbcTemplate.update("insert into " + quote(table.getTableName()) + " (" + columns + ") values (" + markers + ")", params);
        // Only beans are written to here; a Map value is left as it is at this step.
        if (!(value instanceof Map)) {
            writeField(value, pkName, row.get(pkName));
        }
        if (entityOrTable instanceof Entity) {
            for (com.valvivo.framework.dao.model.Relationship child : entity().getChildren().values()) {
                // Child lists are read from inside the main-alias map, the same place
                // queryWithChildren stores them; any value that is not a List is skipped.
                Object list = row.get(child.getAlias());
                if (list instanceof List) {
                    CommonDAO<BaseObject> dao = daoFactory.getDAO(BaseObject.class, child.getRelObjectId());
                    for (Object item : (List<?>) list) {
                        BaseObject childValue = toBaseObject(item);
                        // The parent's targetId value is read after key generation, so a generated
                        // key reaches the children. Example: targetId id and child sourceId
                        // orderId set i.orderId of each child to the parent's o.id.
                        childValue.setValue(dao.path(child.getSourceId()), values.getValue(path(child.getTargetId())));
                        dao.insert(childValue);
                    }
                }
            }
        }
        return n;
    }

    /**
     * Each element is a separate insert call; the sum counts the top-level rows only.
     */
    public int batchInsert(List<T> values) {
        int n = 0;
        for (T value : values) {
            n += insert(value);
        }
        return n;
    }

    /**
     * Skips null and "" values.
     */
    public int updateIgnoreEmpty(T value, Condition condition) {
        return update(value, condition, true);
    }

    /**
     * Skips null values only.
     */
    public int updateIgnoreNull(T value, Condition condition) {
        return update(value, condition, false);
    }

    public int delete(Condition condition) {
        // For an entity the delete names the main alias, so with the joins of from() only
        // main-table rows are removed, while the joined tables can still be filtered on.
        String target = entityOrTable instanceof Entity ? entity().getMainAlias() + " " : "";
        // With a null condition, only the entity's mainCondition, if it has one, limits the
        // delete.
        Map<String, ELValueVO> parameters = condition == null ? new HashMap<>() : condition.getParameters();
        return jdbcTemplate.update("delete " + target + "from " + from() + where(condition), parameters(parameters));
    }

    /**
     * The primary key is never updated.
     */
    protected int update(T value, Condition condition, boolean ignoreEmpty) {
        Map<String, Object> row = mainValues(toBaseObject(value));
        Table table = mainTable();
        // The alias prefix is there because from() joins other tables, where bare column names may
        // be ambiguous.
        String prefix = entityOrTable instanceof Entity ? entity().getMainAlias() + "." : "";
        // The condition parameters are added first, so the set markers below start numbering after
        // them.
        MapSqlParameterSource params = parameters(condition == null ? new HashMap<>() : condition.getParameters());
        StringBuilder sets = new StringBuilder();
        for (Column c : table.getColumn()) {
            Object v = row.get(c.getName());
            if (v == null || (ignoreEmpty && "".equals(v)) || c.getName().equals(table.getPkColumn())) {
                continue;
            }
            // Example: with two condition parameters, the first set value is bound as _v2 and the
            // next as _v3.
            String marker = "_v" + params.getValues().size();
            sets.append(prefix).append(quote(c.getColumnName())).append(" = :").append(marker).append(", ");
            params.addValue(marker, toJdbc(c, v));
        }
        // The update column is always set, so the set clause is never empty, even when every value
        // is skipped.
        sets.append(prefix).append(quote(UPDATE_COLUMN)).append(" = :_now_");
        params.addValue("_now_", new Timestamp(System.currentTimeMillis()));
        return jdbcTemplate.update("update " + from() + " set " + sets + where(condition), params);
    }

    /**
     * A property path of a row: qualified with the main alias for an entity, bare for a table.
     */
    protected String path(String property) {
        // Example with main alias o: name becomes o.name and c.name stays as it is; for a table,
        // both o.name and name become name.
        if (entityOrTable instanceof Entity) {
            return property.contains(".") ? property : entity().getMainAlias() + "." + property;
        }
        return property.substring(property.lastIndexOf('.') + 1);
    }

    private Entity entity() {
        return (Entity) entityOrTable;
    }

    private Table mainTable() {
        return entityOrTable instanceof Entity ? (Table) entity().getMain() : (Table) entityOrTable;
    }

    private Table relTable(com.valvivo.framework.dao.model.Relationship rel) {
        // Getting the DAO builds and caches it if needed; when the related object is itself an
        // entity, its main table is used.
        DefineAble define = daoFactory.getDAO(BaseObject.class, rel.getRelObjectId()).getEntityOrTable();
        return define instanceof Entity ? (Table) ((Entity) define).getMain() : (Table) define;
    }

    private Table tableOf(String alias) {
        // A table DAO passes a null alias and always resolves to its own table.
        if (!(entityOrTable instanceof Entity) || alias.equals(entity().getMainAlias())) {
            return mainTable();
        }
        com.valvivo.framework.dao.model.Relationship rel = entity().getRels().get(alias);
        // An alias that is neither the main alias nor a ref relationship gives null, and columnRef
        // then keeps the name unchanged.
        return rel == null ? null : relTable(rel);
    }

    private static Column column(Table table, String name) {
        for (Column c : table.getColumn()) {
            // The first column whose property or column name matches wins.
            if (c.getName().equals(name) || c.getColumnName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    private static String quote(String name) {
        return "`" + name + "`";
    }

    /**
     * The column a "${name}" or "${alias.name}" stands for; an unknown name is used as it is.
     */
    private String columnRef(String path) {
        String alias = null;
        String name = path;
        if (entityOrTable instanceof Entity) {
            // Example: with main alias o and a column user_name for property userName, ${userName}
            // renders as o.`user_name`, while a table DAO renders `user_name`. The alias is
            // whatever precedes the first dot.
            String full = path(path);
            alias = full.substring(0, full.indexOf('.'));
            name = full.substring(full.indexOf('.') + 1);
        }
        Table table = tableOf(alias);
        Column c = table == null ? null : column(table, name);
        String ref = quote(c == null ? name : c.getColumnName());
        return alias == null ? ref : alias + "." + ref;
    }

    private String render(String expression) {
        Matcher matcher = ParamUtils.columnPattern.matcher(expression);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement stops any $ or backslash in the replacement from being read as a
            // group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(columnRef(matcher.group(1))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * The main table with its alias and every ref relationship left joined on its condition, or
     * on targetId = sourceId.
     */
    private String from() {
        StringBuilder from = new StringBuilder(quote(mainTable().getTableName()));
        if (entityOrTable instanceof Entity) {
            from.append(' ').append(entity().getMainAlias());
            for (com.valvivo.framework.dao.model.Relationship rel : entity().getRels().values()) {
                String on = rel.getCondition();
                if (StringUtil.isEmpty(on)) {
                    // A sourceId without a dot belongs to the related alias. Example: targetId
                    // customerId, alias c and sourceId id give ${o.customerId} = ${c.id}.
                    String source = rel.getSourceId().contains(".") ? rel.getSourceId() : rel.getAlias() + "." + rel.getSourceId();
                    on = "${" + path(rel.getTargetId()) + "} = ${" + source + "}";
                }
                // Each ref relationship is a left join, so main rows without a related row are
                // still returned.
                from.append(' ').append(JoinType.left.name()).append(" join ").append(quote(relTable(rel).getTableName()))
                        .append(' ').append(rel.getAlias()).append(" on ").append(render(on));
            }
        }
        return from.toString();
    }

    private String where(Condition condition) {
        List<String> parts = new ArrayList<>();
        if (entityOrTable instanceof Entity && !StringUtil.isEmpty(entity().getMainCondition())) {
            // Both parts are put in parentheses before being joined with and, so an or inside one
            // cannot widen the other; mainCondition applies to query, count, update and delete
            // alike.
            parts.add("(" + render(entity().getMainCondition()) + ")");
        }
        if (condition != null && !StringUtil.isEmpty(condition.getExpression())) {
            parts.add("(" + render(condition.getExpression()) + ")");
        }
        return parts.isEmpty() ? "" : " where " + String.join(" and ", parts);
    }

    private List<VirtualColumn> virtualColumns() {
        List<VirtualColumn> columns = new ArrayList<>();
        String prefix = entityOrTable instanceof Entity ? entity().getMainAlias() + "." : "";
        for (Column c : mainTable().getColumn()) {
            // The positional labels keep two tables with a same-named column from clashing; the
            // paths carry the alias that rows() uses to nest values.
            columns.add(new VirtualColumn("c" + columns.size(), prefix + c.getName(), c));
        }
        if (entityOrTable instanceof Entity) {
            for (com.valvivo.framework.dao.model.Relationship rel : entity().getRels().values()) {
                for (Column c : relTable(rel).getColumn()) {
                    columns.add(new VirtualColumn("c" + columns.size(), rel.getAlias() + "." + c.getName(), c));
                }
            }
        }
        return columns;
    }

    /**
     * Selects every column of the main table and of the joined ones, ordered by primary key.
     */
    private class QuerySelect extends Select {
        private Condition condition;
        /**
         * Computed once per select, so the labels written into the SQL and those read back in
         * rows() come from the same list.
         */
        private List<VirtualColumn> columns = virtualColumns();

        QuerySelect(Condition condition) {
            this.condition = condition;
        }

        @Override
        public void getSql(StringBuilder builder, Map<String, Object> params) {
            builder.append("select ");
            for (VirtualColumn c : columns) {
                // Only c0 goes without a leading comma, which relies on the main table's first
                // column taking that label.
                builder.append(c.getLabel().equals("c0") ? "" : ", ").append(columnRef(c.getPath())).append(" as ").append(c.getLabel());
            }
            // Ordering by the main primary key gives paged queries a fixed row order.
            builder.append(" from ").append(from()).append(where(condition))
                    .append(" order by ").append(columnRef(path(mainTable().getPkColumn())));
        }

        @Override
        public List<VirtualColumn> getVirtualColumns() {
            return columns;
        }

        @Override
        public Map<String, ELValueVO> getParameters() {
            // A new map each call; changing it leaves the map that the Condition returned
            // untouched.
            return condition == null ? new HashMap<>() : new HashMap<>(condition.getParameters());
        }
    }

    private static String sql(SqlPart select) {
        StringBuilder sql = new StringBuilder();
        // The map passed to getSql is discarded; the bound values come from getParameters instead.
        select.getSql(sql, new HashMap<>());
        return sql.toString();
    }

    private List<BaseObject> rows(SqlPart select) {
        return jdbcTemplate.query(sql(select), parameters(select.getParameters()), (rs, i) -> {
            BaseObject row = new BaseObject();
            for (VirtualColumn c : select.getVirtualColumns()) {
                // Each label's value is placed at its column path, so an entity row nests by
                // alias; a left join with no match still leaves a map of nulls under that alias.
                row.setValue(c.getPath(), fromJdbc(c.getColumn(), rs.getObject(c.getLabel())));
            }
            return row;
        });
    }

    private static MapSqlParameterSource parameters(Map<String, ELValueVO> parameters) {
        MapSqlParameterSource source = new MapSqlParameterSource();
        for (ELValueVO vo : parameters.values()) {
            // Values are bound under each ELValueVO's own name, not under the map key.
            source.addValue(vo.getName(), vo.getBindValue());
        }
        return source;
    }

    private static void append(StringBuilder columns, StringBuilder markers, MapSqlParameterSource params, String column, Object value) {
        // The markers p0, p1 and so on follow the number of values bound so far, which keeps them
        // unique within one insert.
        String marker = "p" + params.getValues().size();
        columns.append(columns.length() == 0 ? "" : ", ").append(column);
        markers.append(markers.length() == 0 ? "" : ", ").append(':').append(marker);
        params.addValue(marker, value);
    }

    private static Object fromJdbc(Column column, Object value) {
        if (value instanceof Number && column.getType() == ColumnType.BOOLEAN) {
            // Example: 1 from a BOOLEAN column becomes true and 0 becomes false; other columns
            // keep their JDBC value.
            return ((Number) value).intValue() != 0;
        }
        return value;
    }

    /**
     * Flags go to the database as 1 or 0, dates as timestamps, and "" as null for columns that are
     * not text.
     */
    private static Object toJdbc(Column column, Object value) {
        ColumnType type = column.getType();
        // A column without a type counts as text, so its empty strings are kept.
        boolean text = type == null || type == ColumnType.STRING || type == ColumnType.LONG_TEXT
                || type == ColumnType.CLOB || type == ColumnType.CODE;
        if ("".equals(value) && !text) {
            return null;
        }
        if (type == ColumnType.BOOLEAN && value != null) {
            // Example: "TRUE" or "1" gives 1, while "yes" or "0" gives 0.
            boolean flag = value instanceof Number ? ((Number) value).intValue() != 0
                    : "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
            return flag ? 1 : 0;
        }
        if (type == ColumnType.TIMESTAMP && value instanceof Date) {
            return new Timestamp(((Date) value).getTime());
        }
        if (type == ColumnType.TIMESTAMP && value instanceof String) {
            // A string that does not match the format, or an invalid format pattern, ends in a
            // BaseException naming the column.
            String format = StringUtil.isEmpty(column.getDateFormat()) ? "yyyy-MM-dd HH:mm:ss" : column.getDateFormat();
            try {
                return new Timestamp(new SimpleDateFormat(format).parse((String) value).getTime());
            } catch (Exception e) {
                throw new BaseException("parameter error, " + column.getName() + " must match " + format);
            }
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> mainValues(BaseObject values) {
        // For an entity the main part sits under its alias; a missing or non-map entry there
        // throws.
        Object row = entityOrTable instanceof Entity ? values.get(entity().getMainAlias()) : values;
        if (!(row instanceof Map)) {
            throw new BaseException("parameter error, entity value is null.");
        }
        return (Map<String, Object>) row;
    }

    @SuppressWarnings("unchecked")
    private List<T> toResult(List<BaseObject> rows) {
        // When T is a Map type, the BaseObject rows are returned as they are.
        if (Map.class.isAssignableFrom(clazz)) {
            return (List<T>) rows;
        }
        List<T> result = new ArrayList<>();
        for (BaseObject row : rows) {
            result.add((T) toBean(clazz, row));
        }
        return result;
    }

    /**
     * The key a bean field takes in a row: the alias of a @Main or @Relationship field, else its
     * name.
     */
    private static String key(Field field) {
        // The @Main alias is used even when it is empty; only a @Relationship falls back to the
        // field name.
        if (field.isAnnotationPresent(Main.class)) {
            return field.getAnnotation(Main.class).alias();
        }
        Relationship rel = field.getAnnotation(Relationship.class);
        return rel != null && !rel.alias().isEmpty() ? rel.alias() : field.getName();
    }

    private static Object toBean(Class<?> type, Map<?, ?> values) {
        try {
            // The type needs a no-argument constructor; reflection failures are wrapped in
            // BaseException.
            Object bean = type.getDeclaredConstructor().newInstance();
            for (Field f : ClassTableFactory.columnFields(type)) {
                Object v = values.get(key(f));
                // A nested map becomes a bean of the field's type, and a list's items become beans
                // of its generic element type, so list items must be maps.
                if (v instanceof Map) {
                    v = toBean(f.getType(), (Map<?, ?>) v);
                } else if (v instanceof List) {
                    Class<?> element = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                    List<Object> list = new ArrayList<>();
                    for (Object item : (List<?>) v) {
                        list.add(toBean(element, (Map<?, ?>) item));
                    }
                    v = list;
                }
                v = convert(v, f.getType());
                // A null value leaves the field at its default.
                if (v != null) {
                    f.set(bean, v);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new BaseException(e);
        }
    }

    private static Object convert(Object v, Class<?> type) {
        // Only numbers are converted; any other value is returned as it is, so a type mismatch
        // shows up when the field is set. Example: a Long 5 for an int field becomes 5, and a
        // Double 0.1 for a BigDecimal becomes 0.1 through its string form.
        if (!(v instanceof Number) || type.isInstance(v)) {
            return v;
        }
        Number n = (Number) v;
        if (type == Long.class || type == long.class) {
            return n.longValue();
        } else if (type == Integer.class || type == int.class) {
            return n.intValue();
        } else if (type == Boolean.class || type == boolean.class) {
            return n.intValue() != 0;
        } else if (type == Double.class || type == double.class) {
            return n.doubleValue();
        } else if (type == BigDecimal.class) {
            return new BigDecimal(n.toString());
        }
        return type == String.class ? n.toString() : v;
    }

    private static BaseObject toBaseObject(Object value) {
        // The same instance is returned, so later writes such as a generated key land in the
        // caller's object.
        if (value instanceof BaseObject) {
            return (BaseObject) value;
        }
        BaseObject values = new BaseObject();
        if (value instanceof Map) {
            // Other maps are copied one level deep, with their keys turned into strings.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                values.put(String.valueOf(e.getKey()), e.getValue());
            }
            return values;
        }
        try {
            for (Field f : ClassTableFactory.columnFields(value.getClass())) {
                Object v = f.get(value);
                // Fields whose type is a @Table class become nested BaseObjects, and lists become
                // lists of BaseObjects; each value goes under key(f), so @Main fields land under
                // their alias.
                if (f.getType().isAnnotationPresent(com.valvivo.framework.dao.annotation.Table.class) && v != null) {
                    v = toBaseObject(v);
                } else if (v instanceof List) {
                    List<Object> list = new ArrayList<>();
                    for (Object item : (List<?>) v) {
                        list.add(toBaseObject(item));
                    }
                    v = list;
                }
                values.put(key(f), v);
            }
        } catch (IllegalAccessException e) {
            throw new BaseException(e);
        }
        return values;
    }

    private static void writeField(Object bean, String name, Object value) {
        for (Field f : ClassTableFactory.columnFields(bean.getClass())) {
            // Matches by field name, not by key(), and sets every field of that name with the
            // value converted to its type.
            if (f.getName().equals(name)) {
                try {
                    f.set(bean, convert(value, f.getType()));
                } catch (IllegalAccessException e) {
                    throw new BaseException(e);
                }
            }
        }
    }
}
