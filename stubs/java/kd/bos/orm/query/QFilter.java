/*
 * Stand-in for the host platform's query filter: conditions with "=" or "in" on a field or a
 * dotted path, all of which a row must pass.
 */
package kd.bos.orm.query;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final List<Object[]> conditions = Lists.newArrayList();

    public QFilter(String property, String operator, Object value) {
        and(property, operator, value);
    }

    /**
     * Adds a condition to this filter.
     */
    public QFilter and(String property, String operator, Object value) {
        if (!"=".equals(operator) && !"in".equals(operator)) {
            throw new UnsupportedOperationException("operator " + operator);
        }
        conditions.add(new Object[]{property, operator, value});
        return this;
    }

    /**
     * Whether the row passes every condition.
     */
    public boolean test(DynamicObject row) {
        for (Object[] condition : conditions) {
            String actual = text(row.get((String) condition[0]));
            Collection<?> wanted = "in".equals(condition[1]) ? (Collection<?>) condition[2]
                    : Collections.singleton(condition[2]);
            if (wanted.stream().noneMatch(value -> text(value).equals(actual))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Values compare as a database compares them: booleans as 1 and 0, the rest by their text.
     */
    private static String text(Object value) {
        return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
    }
}
