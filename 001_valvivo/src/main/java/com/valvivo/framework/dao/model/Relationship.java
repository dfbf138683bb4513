package com.valvivo.framework.dao.model;

/**
 * A relationship of a built entity. targetId is the property on the main side ("m.deptId") and
 * sourceId the property of the related table or entity ("id"); a set condition replaces the pair
 * as the join expression.
 */
public class Relationship extends com.valvivo.model.entity.Relationship {
}
