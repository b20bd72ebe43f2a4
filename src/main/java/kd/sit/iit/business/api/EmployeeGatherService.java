/*
 * Declares the employee lookup service as a BizService, with several ways to fetch employee
 * records: by id list, by single id, by id plus date range, or by a history-key map. Each lookup
 * takes a property set that chooses which fields to load. Single and list lookups return
 * DynamicObject records. The batch date lookup keys its results by the caller's own Long keys, and
 * the history lookup returns plain nested maps keyed by string.
 */
package kd.sit.iit.business.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sit.sitbp.common.api.BizService;
import kd.sit.sitbp.common.model.DateRange;

/**
 * 人员信息查询服务定义
 */
public interface EmployeeGatherService extends BizService {

    /**
     * name() supplies a fixed key shared by every implementation that does not override it, so a
     * name-based lookup of this service has to use exactly this string.
     */
    @Override
    default String name() {
        return "EmployeeGatherService";
    }

    /**
     * 取得人员信息
     *
     * @param idList     人员id
     * @param properties 需要属性
     * @return 人员信息
     */
    List<DynamicObject> findByIdList(List<Long> idList, Set<String> properties);

    /**
     * 根据日期取得人员信息
     *
     * @param employeeId 人员id
     * @param dateRange  日期区间
     * @param properties 人员信息属性
     * @return 人员信息
     */
    DynamicObject findByIdAndDate(long employeeId, DateRange dateRange, Set<String> properties);

    /**
     * 根据人员id取得人员信息
     *
     * @param employeeId employeeId
     * @param properties properties
     * @return DynamicObject
     */
    DynamicObject findById(long employeeId, Set<String> properties);

    /**
     * 人员信息
     *
     * @param hisId      人员外键
     * @param properties 人员信息属性
     * @return 人员信息
     */
    DynamicObject findById(Map<String, Long> hisId, Set<String> properties);

    /**
     * 根据人员和日期查询人员信息
     *
     * @param employeeIdAndDate 人员id->日期区间
     * @param properties        读取人员信息属性
     * @return 人员信息
     */
    Map<Long, DynamicObject> findByIdsAndDateRanges(Map<Long, Map<String, Object>> employeeIdAndDate, Set<String> properties);

    /**
     * 根据历史id查询人员信息
     *
     * @param hisId      人员外键
     * @param properties 人员信息属性
     * @return 人员信息
     */
    Map<String, Map<String, Object>> queryEmployeeInfosHis(Map<String, Long> hisId, Set<String> properties);
}
