/*
 * Stand-in for the host platform SDK's employee query SPI, whose implementation the host finds and
 * calls.
 */
package kd.sdk.sit.iit.business.internal.spi;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ITaxEmployeeQueryService {

    /**
     * The selected properties of each employee, keyed by employee id.
     */
    Map<Long, Map<String, Object>> queryEmployeeInfos(Collection<Long> employeeIds, Collection<String> selectProperties);

    /**
     * The selected properties of the rows each history key map names, keyed by employee id.
     */
    Map<String, Map<String, Object>> queryEmployeeInfosHis(List<Map<String, Long>> hisIds, Collection<String> selectProperties);
}
