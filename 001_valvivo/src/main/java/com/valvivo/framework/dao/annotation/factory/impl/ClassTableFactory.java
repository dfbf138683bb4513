/*
 * Builds table models by reflection: init collects the @Table classes under scanPackage, makes one
 * model per class with the full class name as id and one column per field from columnFields, then
 * lets the inherited init build the lookup map from that list. The list given to the parent
 * constructor is the one init clears and refills, so scanPackage must be set before init or
 * refresh.
 */
package com.valvivo.framework.dao.annotation.factory.impl;

import com.valvivo.framework.dao.annotation.Table;
import com.valvivo.framework.dao.annotation.Transient;
import com.valvivo.framework.dao.type.ColumnType;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.model.table.Column;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * Tables from the @Table classes of a package, with the class name as id and a column of the same
 * name for every field that is not static or @Transient.
 */
public class ClassTableFactory extends StaticTableFactory {

    private String scanPackage;

    public ClassTableFactory() {
        super(new ArrayList<>());
    }

    @Override
    public void init() {
        // Cleared so a repeated init, as refresh runs, does not list each class twice.
        tables.clear();
        for (Class<?> clazz : scan(scanPackage, Table.class)) {
            Table annotation = clazz.getAnnotation(Table.class);
            com.valvivo.model.table.Table table = new com.valvivo.model.table.Table();
            // A class com.example.Dept is found as "com.example.Dept", while annotation.name()
            // gives the database table.
            table.setId(clazz.getName());
            table.setTableName(annotation.name());
            table.setPkColumn(annotation.pkColumnName());
            table.setLabel(annotation.label());
            for (Field f : columnFields(clazz)) {
                Column column = new Column();
                // A field deptId of type Long yields a column named deptId in both forms, of type
                // LONG.
                column.setName(f.getName());
                column.setColumnName(f.getName());
                column.setType(columnType(f.getType()));
                table.getColumn().add(column);
            }
            tables.add(table);
        }
        // Must come after the loop: the parent turns the filled list into the map that getTable
        // reads.
        super.init();
    }

    /**
     * The fields of a class, its superclasses' included, that are columns: not static and not
     * @Transient. They are made accessible, as the DAO reads and writes beans through them.
     */
    public static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Walks up the superclasses, stopping before Object; the class's own fields come first.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Transient.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static List<Class<?>> scan(String scanPackage, Class<? extends Annotation> annotation) {
        // false drops the default component filters, so only the annotation filter selects
        // classes.
        ClassPathScanningCandidateComponentProvider provider = new ClassPathScanningCandidateComponentProvider(false);
        provider.addIncludeFilter(new AnnotationTypeFilter(annotation));
        List<Class<?>> classes = new ArrayList<>();
        for (BeanDefinition definition : provider.findCandidateComponents(scanPackage)) {
            try {
                classes.add(ClassUtils.forName(definition.getBeanClassName(), ClassTableFactory.class.getClassLoader()));
            } catch (ClassNotFoundException e) {
                // A class that is found but cannot be loaded aborts init with the unchecked
                // BaseException.
                throw new BaseException(e);
            }
        }
        return classes;
    }

    /**
     * Strings have no length, so they are stored as long text.
     */
    private static ColumnType columnType(Class<?> type) {
        if (type == Long.class || type == long.class) {
            return ColumnType.LONG;
        } else if (type == Integer.class || type == int.class) {
            return ColumnType.INTEGER;
        } else if (type == Boolean.class || type == boolean.class) {
            return ColumnType.BOOLEAN;
        } else if (type == BigDecimal.class || type == Double.class || type == double.class) {
            // BigDecimal, Double and double all share this type.
            return ColumnType.BIG_DECIMAL;
        } else if (Date.class.isAssignableFrom(type)) {
            // Any Date subclass, java.sql.Timestamp for one, lands here too.
            return ColumnType.TIMESTAMP;
        }
        // Every other type, String, short, float or an enum alike, falls through to STRING.
        return ColumnType.STRING;
    }

    public String getScanPackage() {
        return scanPackage;
    }

    public void setScanPackage(String scanPackage) {
        this.scanPackage = scanPackage;
    }
}
