/*
 * Stand-in for the host platform's metadata service: an entity's schema is read from the
 * resource metadata/<entity>.fields, its field names separated by commas or white space after
 * comment lines that start with #.
 */
package kd.bos.servicehelper;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import kd.bos.entity.MainEntityType;

public class MetadataServiceHelper {

    private static final Map<String, MainEntityType> TYPES = Maps.newConcurrentMap();

    /**
     * The entity's type; an entity with no schema is refused.
     */
    public static MainEntityType getDataEntityType(String entityName) {
        return TYPES.computeIfAbsent(entityName, MetadataServiceHelper::load);
    }

    private static MainEntityType load(String entityName) {
        try (InputStream in = MetadataServiceHelper.class.getResourceAsStream("/metadata/" + entityName + ".fields")) {
            if (in == null) {
                throw new IllegalArgumentException("no entity " + entityName);
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^#.*$", "").trim();
            return new MainEntityType(entityName, Arrays.asList(text.split("[\\s,]+")));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
