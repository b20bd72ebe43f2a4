/*
 * Reads person base data from hsbs_employee for the employee gatherer, limited to the current,
 * active version of each record. queryLatest builds the id filter and delegates to query, and both
 * queryByDate variants reuse queryLatest, so no date is applied here. The map variant then fans
 * each employee row out to every tax file that names that employee.
 */
package kd.sit.iit.business.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbp.common.model.DateRange;

/**
 * 人员信息
 */
public class PerBaseInfoServiceImpl extends AbstractPerInfoService {

    @Override
    public long getEmployeeId(DynamicObject dy) {
        // id 和 employeeid 相等
        return dy.getLong("id");
    }

    @Override
    public DynamicObject[] queryLatest(List<Long> ids, Set<String> props) {
        // Rows must be the current version and have datastatus 1.
        QFilter qf = new QFilter("id", "in", ids);
        qf.and("iscurrentversion", "=", "1");
        qf.and("datastatus", "=", "1");

        return query(props, qf);
    }

    @Override
    public DynamicObject[] query(Set<String> props, QFilter filter) {
        DynamicObject[] queryList = new DynamicObject[0];
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hsbs_employee");
        // A null filter returns an empty array instead of querying the whole entity.
        if (null != filter) {
            // id, boid, modifytime and sourcevid are always selected alongside props, so callers
            // can read them even when they were not requested.
            queryList = serviceHelper.query(String.join(",", props) + ",id,boid,modifytime,sourcevid", new QFilter[]{filter});
        }
        return queryList;
    }

    /**
     * The date range is ignored; the current version is returned.
     */
    @Override
    public DynamicObject[] queryByDate(long boId, DateRange dateRange, Set<String> props) {
        return queryLatest(Collections.singletonList(boId), props);
    }

    @Override
    public HashMap<Long, DynamicObject> queryByDate(Map<Long, Map<String, Object>> employeeAndDate, Set<String> props) {
        // 员工 id 记录
        List<Long> employeeIds = Lists.newArrayListWithCapacity(employeeAndDate.size());
        // key : employeeid, value: taxFileId 列表
        HashMap<Long, List<Long>> map = Maps.newHashMapWithExpectedSize(employeeAndDate.size());

        employeeAndDate.forEach((taxFileId, employeeIdAndDate) -> {
            // Each value map must hold the employee id under the key employeeId. Ids are added
            // once per tax file, so the same id can appear more than once in the in filter.
            employeeIds.add((Long) employeeIdAndDate.get("employeeId"));
            List<Long> list = map.computeIfAbsent((Long) employeeIdAndDate.get("employeeId"),
                    ky -> Lists.newArrayListWithExpectedSize(4));
            list.add(taxFileId);
        });
        // 查询
        DynamicObject[] dys = queryLatest(employeeIds, props);
        // 结果集,key:employeeid
        Map<Long, List<DynamicObject>> rowsByEmployeeId = Arrays.stream(dys).collect(Collectors.groupingBy(ele -> ele.getLong("id")));
        // 结果集，key:taxFileId
        HashMap<Long, DynamicObject> result = Maps.newHashMapWithExpectedSize(employeeAndDate.size());
        // key:employeeid,value:taxFileId
        map.forEach((employeeId, taxFileIds) -> {
            // Tax files sharing an employee share the same row object: tax files 11 and 12 for
            // employee 5 both map to employee 5's first row. Employees with no row leave their tax
            // files out of the result.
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
