/*
 * Stand-in for the host platform's extension factory: the extensions of a type are registered in
 * the resource META-INF/extensions/<type's full name>.properties, as name=implementing class, and
 * one instance of each is made.
 */
package kd.bos.extension;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class ExtensionFactory<T> {

    private final Map<String, T> extensions = Maps.newHashMap();

    private ExtensionFactory(Class<T> type) {
        Properties registered = new Properties();
        try (InputStream in = type.getResourceAsStream("/META-INF/extensions/" + type.getName() + ".properties")) {
            if (in != null) {
                registered.load(in);
            }
            for (String name : registered.stringPropertyNames()) {
                Class<?> implementation = Class.forName(registered.getProperty(name).trim(), true, type.getClassLoader());
                extensions.put(name, type.cast(implementation.getDeclaredConstructor().newInstance()));
            }
        } catch (IOException | ReflectiveOperationException ex) {
            throw new IllegalStateException("extensions of " + type.getName(), ex);
        }
    }

    /**
     * The factory of the type's registered extensions.
     */
    public static <T> ExtensionFactory<T> getExtensionFacotry(Class<T> type) {
        return new ExtensionFactory<>(type);
    }

    /**
     * The extension registered under the name; a name with none is refused.
     */
    public T getExtension(String name) {
        T extension = extensions.get(name);
        if (extension == null) {
            throw new IllegalArgumentException("no extension " + name);
        }
        return extension;
    }
}
