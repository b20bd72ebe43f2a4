/*
 * Stand-in for the host platform's HR data service: every entity's rows are kept in memory, by
 * id, in the order they were first saved.
 */
package kd.hr.hbp.business.servicehelper;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class HRBaseServiceHelper {

    private static final Map<String, Map<Long, DynamicObject>> ROWS = Maps.newConcurrentMap();

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /**
     * Stores a new row of the entity with the given fields and values, under its id and in place
     * of an earlier row with that id, and returns it.
     */
    public DynamicObject save(Object... fieldsAndValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entityName);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        rows().put(row.getLong("id"), row);
        return row;
    }

    /**
     * The stored rows that pass every filter, each as a new row of the entity carrying its id and
     * the selected fields; a dotted field such as "employee.id" carries the referenced row.
     */
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        Set<String> fields = Sets.newLinkedHashSet();
        fields.add("id");
        for (String field : selectFields.split(",")) {
            fields.add(field.trim().split("\\.")[0]);
        }
        List<DynamicObject> found = Lists.newArrayList();
        for (DynamicObject row : rows().values()) {
            if (Arrays.stream(filters).allMatch(filter -> filter.test(row))) {
                DynamicObject selected = BusinessDataServiceHelper.newDynamicObject(entityName);
                for (String field : fields) {
                    selected.set(field, row.get(field));
                }
                found.add(selected);
            }
        }
        return found.toArray(new DynamicObject[0]);
    }

    private Map<Long, DynamicObject> rows() {
        return ROWS.computeIfAbsent(entityName, key -> Maps.newLinkedHashMap());
    }
}
