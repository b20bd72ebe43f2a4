/*
 * Stand-in for the host platform's business service: a service the host finds by its name.
 */
package kd.sit.sitbp.common.api;

public interface BizService {

    /**
     * The name the service is looked up by.
     */
    String name();
}
