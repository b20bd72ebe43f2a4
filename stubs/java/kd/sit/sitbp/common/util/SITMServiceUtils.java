/*
 * Stand-in for the host platform's service invoker: calls a method of a registered BizService by
 * its name. The host here runs one app, so the app id picks nothing.
 */
package kd.sit.sitbp.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.sit.sitbp.common.api.BizService;

public class SITMServiceUtils {

    /**
     * Calls the service's public method of that name and argument count with the arguments, and
     * returns what it returns.
     */
    public static Object invokeSITService(String appId, String serviceName, String methodName, Object[] args) {
        BizService service = BizServiceFactory.lookup(serviceName);
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                try {
                    return method.invoke(service, args);
                } catch (InvocationTargetException ex) {
                    throw new IllegalStateException(serviceName + "." + methodName, ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(serviceName + "." + methodName, ex);
                }
            }
        }
        throw new IllegalArgumentException(serviceName + " has no method " + methodName);
    }
}
