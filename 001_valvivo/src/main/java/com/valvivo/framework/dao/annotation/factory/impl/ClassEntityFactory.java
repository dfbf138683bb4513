/*
 * Builds entity definitions by reflection: init scans scanPackage for @Entity classes, turns each
 * into a model Entity, refills the inherited entity list and then hands over to the parent init.
 * Only fields declared on the class itself are read, and a field with neither annotation is
 * ignored.
 */
package com.valvivo.framework.dao.annotation.factory.impl;

import com.valvivo.framework.dao.annotation.Entity;
import com.valvivo.framework.dao.annotation.Main;
import com.valvivo.framework.dao.annotation.Relationship;
import com.valvivo.framework.utils.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * Entities from the @Entity classes of a package, with the class name as id: the @Main field
 * names the main table class, each @Relationship field a related class (the element class of a
 * list).
 */
public class ClassEntityFactory extends StaticEntityFactory {

    private String scanPackage;

    @Override
    public void init() {
        // Clearing first keeps a repeated init from adding each scanned entity twice.
        getEntities().clear();
        for (Class<?> clazz : ClassTableFactory.scan(scanPackage, Entity.class)) {
            com.valvivo.model.entity.Entity entity = new com.valvivo.model.entity.Entity();
            entity.setId(clazz.getName());
            for (Field f : clazz.getDeclaredFields()) {
                // For a list field the generic element type is used, so List<Item> names Item;
                // this needs a parameterized declaration.
                Class<?> type = List.class.isAssignableFrom(f.getType())
                        ? (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0] : f.getType();
                Main main = f.getAnnotation(Main.class);
                Relationship rel = f.getAnnotation(Relationship.class);
                // @Main is checked first, so a field carrying both annotations counts only as the
                // main table.
                if (main != null) {
                    entity.setMain(type.getName());
                    entity.setMainAlias(main.alias());
                    // Annotation attributes cannot be null, so an empty string is how none is
                    // expressed; it is stored as null.
                    entity.setMainCondition(StringUtil.isEmpty(main.condition()) ? null : main.condition());
                } else if (rel != null) {
                    com.valvivo.model.entity.Relationship r = new com.valvivo.model.entity.Relationship();
                    r.setAlias(StringUtil.isEmpty(rel.alias()) ? f.getName() : rel.alias());
                    r.setType(rel.type());
                    r.setRelObjectId(type.getName());
                    r.setCondition(StringUtil.isEmpty(rel.condition()) ? null : rel.condition());
                    r.setSourceId(rel.sourceId());
                    r.setTargetId(rel.targetId());
                    entity.getRelationship().add(r);
                }
            }
            getEntities().add(entity);
        }
        // Runs only after the list has been rebuilt from this scan.
        super.init();
    }

    public String getScanPackage() {
        return scanPackage;
    }

    public void setScanPackage(String scanPackage) {
        this.scanPackage = scanPackage;
    }
}
