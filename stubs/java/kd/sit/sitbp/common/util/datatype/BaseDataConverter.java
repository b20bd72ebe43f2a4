/*
 * Stand-in for the host platform's value converter: to String, and to Date from a Date or from
 * text such as "2026-03-15".
 */
package kd.sit.sitbp.common.util.datatype;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class BaseDataConverter {

    /**
     * The value as the type; null stays null.
     */
    public static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == Date.class) {
            return Date.from(LocalDate.parse(value.toString()).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        throw new IllegalArgumentException("cannot convert " + value + " to " + type.getName());
    }
}
