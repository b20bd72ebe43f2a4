/*
 * Stand-in for the host platform's entity type: the entity's name and the fields of its schema.
 */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MainEntityType {

    private final String name;

    private final Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();

    public MainEntityType(String name, List<String> fieldNames) {
        this.name = name;
        for (String fieldName : fieldNames) {
            fields.put(fieldName, () -> fieldName);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * The schema's fields by name.
     */
    public Map<String, IDataEntityProperty> getAllFields() {
        return fields;
    }
}
