/*
 * Stand-in for the host platform's row serializer, used in debug logs.
 */
package kd.bos.servicehelper.util;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

public class DynamicObjectSerializeUtil {

    /**
     * The rows as text; each row names its own entity, so the type adds nothing here.
     */
    public static String serialize(DynamicObject[] rows, MainEntityType type) {
        return Arrays.toString(rows);
    }
}
