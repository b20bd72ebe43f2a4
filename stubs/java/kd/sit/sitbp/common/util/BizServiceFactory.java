/*
 * Stand-in for the host platform's service registry: the BizServices registered for the JDK's
 * ServiceLoader, found by name().
 */
package kd.sit.sitbp.common.util;

import java.util.ServiceLoader;

import kd.sit.sitbp.common.api.BizService;

public class BizServiceFactory {

    private static final ServiceLoader<BizService> SERVICES = ServiceLoader.load(BizService.class,
            BizServiceFactory.class.getClassLoader());

    /**
     * The registered service whose name() is the name; a name with none is refused.
     */
    public static synchronized BizService lookup(String name) {
        for (BizService service : SERVICES) {
            if (service.name().equals(name)) {
                return service;
            }
        }
        throw new IllegalArgumentException("no BizService " + name);
    }
}
