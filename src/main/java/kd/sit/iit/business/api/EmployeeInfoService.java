/*
 * Defines the per-entity employee data contract. Implementations are registered in an
 * ExtensionFactory and picked by entity name through getEmployeeService. The methods cover reading
 * the employee id from a record, latest-record and date-based queries, free queries with a
 * QFilter, and deciding which of two records is newer. queryByDate has two forms: one for a single
 * employee with a DateRange, and a batch form keyed by tax file id whose values carry the employee
 * id.
 */
package kd.sit.iit.business.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.extension.ExtensionFactory;
import kd.bos.orm.query.QFilter;
import kd.sit.sitbp.common.model.DateRange;
import kd.sit.sitbp.common.util.BaseResult;

/**
 * 人员相关实体服务接口
 */
public interface EmployeeInfoService {

    /**
     * 扩展工厂
     */
    ExtensionFactory<EmployeeInfoService> EMPLOYEE_SERVICE_MAP = ExtensionFactory.getExtensionFacotry(EmployeeInfoService.class);

    /**
     * Resolves the implementation registered for entityName, returning a BaseResult instead of
     * throwing.
     */
    static BaseResult<EmployeeInfoService> getEmployeeService(String entityName) {
        // Any exception from getExtension becomes a failed BaseResult whose message names the
        // entity, so callers must check the result instead of catching. A successful result wraps
        // whatever the factory returned.
        try {
            return BaseResult.success(EMPLOYEE_SERVICE_MAP.getExtension(entityName));
        } catch (Exception ex) {
            return BaseResult.fail("EmployeeInfoService[" + entityName + "] not supported");
        }
    }

    /**
     * 从人员信息实体数据中获取人员id
     *
     * @param dy 人员信息实体数据
     * @return 人员id, long
     */
    long getEmployeeId(DynamicObject dy);

    /**
     * 查询人员最新实体数据
     *
     * @param employeeIds 人员id集合
     * @param properties  查询属性
     * @return 人员信息数组
     */
    DynamicObject[] queryLatest(List<Long> employeeIds, Set<String> properties);

    /**
     * 按条件查询人员信息
     *
     * @param properties 查询属性
     * @param filters    过滤条件
     * @return 人员信息数组
     */
    DynamicObject[] query(Set<String> properties, QFilter filters);

    /**
     * 查询人员指定日期的实体数据
     *
     * @param employeeId 人员id
     * @param dateRange  日期区间
     * @param properties 查询属性
     * @return 人员信息数组
     */
    DynamicObject[] queryByDate(long employeeId, DateRange dateRange, Set<String> properties);

    /**
     * 比较两条人员信息数据的新旧
     *
     * @param oldData       旧的数据
     * @param latestVersion 新的数据
     */
    boolean newerThan(DynamicObject oldData, DynamicObject latestVersion);

    /**
     * 根据人员、日期得到人员信息
     *
     * @param keyAndEmployeeAndDate key为taxFile的id，value为含employeeId的键值对
     * @param properties            取的属性
     * @return 人员信息
     */
    HashMap<Long, DynamicObject> queryByDate(Map<Long, Map<String, Object>> keyAndEmployeeAndDate, Set<String> properties);
}
