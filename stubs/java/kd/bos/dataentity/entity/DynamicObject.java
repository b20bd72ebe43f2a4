/*
 * Stand-in for the host platform's DynamicObject: one row of an entity, its values kept by field
 * name. get follows a dotted path such as "employee.id" through referenced rows; set takes only
 * the fields of the entity's schema.
 */
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;

public class DynamicObject {

    private final MainEntityType type;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    /**
     * The value at a field, or at a dotted path through referenced rows; null where none is set.
     */
    public Object get(String path) {
        Object value = this;
        for (String field : path.split("\\.")) {
            if (!(value instanceof DynamicObject)) {
                return null;
            }
            value = ((DynamicObject) value).values.get(field);
        }
        return value;
    }

    /**
     * The number at a field or path, 0 where none is set.
     */
    public long getLong(String path) {
        Object value = get(path);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public Date getDate(String path) {
        return (Date) get(path);
    }

    /**
     * Sets a field of the entity's schema; any other name is refused.
     */
    public void set(String field, Object value) {
        if (!type.getAllFields().containsKey(field)) {
            throw new IllegalArgumentException(type.getName() + " has no field " + field);
        }
        values.put(field, value);
    }

    public MainEntityType getDynamicObjectType() {
        return type;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
