/*
 * Stand-in for the host platform's business handler: the host makes a context from the request
 * parameters P, fills it, then runs the steps in order; R is the result the host makes of it.
 */
package kd.sit.sitbp.common.api;

public interface BizHandler<R, P, C> {

    C newParam(P param);

    void prepareHead(C context);

    void prepareBody(C context);

    void dealData(C context);

    void recoveryFromCache(C context, P inputParams);
}
