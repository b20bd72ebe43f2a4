/*
 * Provides default implementations of EmployeeInfoService and leaves query(properties, filter) to
 * subclasses. The defaults build on query and assume records carry "employee.id" and "modifytime".
 * The batch queryByDate turns requests keyed by tax file into a single queryLatest call and maps
 * each tax file to a record of its employee.
 */
package kd.sit.iit.business.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.sit.iit.business.api.EmployeeInfoService;

/**
 * 人员信息实体提供的服务实现的抽象父类，提供默认的简单实现
 */
public abstract class AbstractPerInfoService implements EmployeeInfoService {

    @Override
    public long getEmployeeId(DynamicObject dy) {
        return dy.getLong("employee.id");
    }

    @Override
    public DynamicObject[] queryLatest(List<Long> employeeIds, Set<String> properties) {
        // The only filter is employee id in the given list; which versions of each employee come
        // back is decided by the subclass's query.
        QFilter qf = new QFilter("employee.id", "in", employeeIds);
        return query(properties, qf);
    }

    @Override
    public boolean newerThan(DynamicObject oldData, DynamicObject latestVersion) {
        // A missing old record or old modify time gives false. Otherwise, a missing newer record
        // or newer modify time gives true. Otherwise the result is true only when the old time is
        // strictly after the new one, so equal times give false.
        if (oldData == null || oldData.getDate("modifytime") == null) {
            return false;
        }
        return (latestVersion == null || latestVersion.getDate("modifytime") == null)
                ? true
                : oldData.getDate("modifytime").after(latestVersion.getDate("modifytime"));
    }

    @Override
    public HashMap<Long, DynamicObject> queryByDate(
            Map<Long, Map<String, Object>> employeeAndDate, Set<String> properties) {
        List<Long> employeeIds = Lists.newArrayListWithCapacity(employeeAndDate.size());
        HashMap<Long, List<Long>> map = Maps.newHashMapWithExpectedSize(employeeAndDate.size());
        // Builds the employee id list with one entry per tax file, so ids can repeat, and groups
        // tax file ids by employee. Only "employeeId" is read from each value; no date entry is
        // used here.
        employeeAndDate.forEach((taxFileId, employeeIdAndDate) -> {
            employeeIds.add((Long) employeeIdAndDate.get("employeeId"));
            List<Long> list = map.computeIfAbsent((Long) employeeIdAndDate.get("employeeId"), ky -> Lists.newArrayListWithExpectedSize(4));
            list.add(taxFileId);
        });
        DynamicObject[] dys = queryLatest(employeeIds, properties);
        // Records are grouped by employee id, and every tax file of an employee gets that
        // employee's first record. Tax files whose employee has no record are left out. Example:
        // tax files 10 and 11 of employee 5 both map to the same first record of employee 5.
        Map<Long, List<DynamicObject>> rowsByEmployeeId = Arrays.stream(dys).collect(Collectors.groupingBy(ele -> ele.getLong("employee.id")));
        HashMap<Long, DynamicObject> result = Maps.newHashMapWithExpectedSize(employeeAndDate.size());
        map.forEach((employeeId, taxFileIds) -> {
            for (Long taxFileId : taxFileIds) {
                List<DynamicObject> list = rowsByEmployeeId.get(employeeId);
                if (!CollectionUtils.isEmpty(list)) {
                    result.put(taxFileId, list.get(0));
                }
            }
        });
        return result;
    }
}
