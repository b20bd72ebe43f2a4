/*
 * Answers SDK employee queries by calling the iit EmployeeGatherService through SITMServiceUtils and
 * turning the returned records into plain property maps. queryEmployeeInfos makes one remote
 * findByIdList call for all ids and keys the rows by employee id. queryEmployeeInfosHis makes one
 * remote call per history key map and merges the results.
 */
package kd.sit.iit.business.sdkservice;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;
import kd.sdk.sit.iit.business.internal.spi.ITaxEmployeeQueryService;
import kd.sit.sitbp.common.util.SITMServiceUtils;

/**
 * 人员查询实现类
 */
public class ITaxEmployeeQueryServiceImpl implements ITaxEmployeeQueryService {

    @Override
    public Map<Long, Map<String, Object>> queryEmployeeInfos(Collection<Long> employeeIds, Collection<String> selectProperties) {
        // Empty ids or empty properties return an empty map without any remote call.
        if (CollectionUtils.isEmpty(employeeIds) || CollectionUtils.isEmpty(selectProperties)) {
            return Maps.newHashMap();
        }
        // When neither "number" nor "name" is requested, "number" is added to a copy, so the
        // caller's collection stays as it was and may be unmodifiable.
        if (!selectProperties.contains("number") && !selectProperties.contains("name")) {
            selectProperties = Lists.newArrayList(selectProperties);
            selectProperties.add("number");
        }

        List<DynamicObject> employeeList = (List<DynamicObject>) SITMServiceUtils.invokeSITService("iit", "EmployeeGatherService",
                "findByIdList", new Object[]{Lists.newArrayList(employeeIds), Sets.newHashSet(selectProperties)});
        if (CollectionUtils.isEmpty(employeeList)) {
            return Maps.newHashMap();
        }
        // Rows are keyed by "employee.id", so if two rows share an employee id, the later row
        // replaces the earlier one. Each row's map copies every requested property, including an
        // added "number".
        HashMap<Long, Map<String, Object>> result = Maps.newHashMapWithExpectedSize(employeeIds.size());
        for (DynamicObject dynamicObject : employeeList) {
            HashMap<String, Object> tempMap = Maps.newHashMapWithExpectedSize(selectProperties.size());
            result.put(dynamicObject.getLong("employee.id"),tempMap);
            for (String selectProperty : selectProperties) {
                tempMap.put(selectProperty,dynamicObject.get(selectProperty));
            }
        }
        return result;
    }

    @Override
    public Map<String, Map<String, Object>> queryEmployeeInfosHis(List<Map<String, Long>> hisIds, Collection<String> selectProperties) {
        if (CollectionUtils.isEmpty(hisIds) || CollectionUtils.isEmpty(selectProperties)) {
            return Maps.newHashMap();
        }
        HashMap<String, Map<String, Object>> result = Maps.newHashMapWithExpectedSize(hisIds.size());
        // One remote call is made per history key map. Empty answers are skipped, and a later
        // answer's entries overwrite earlier ones that share the same string key.
        for(Map<String, Long> hisId :  hisIds){
            Map<String, Map<String, Object>>  map = (Map<String, Map<String, Object>>) SITMServiceUtils.invokeSITService("iit", "EmployeeGatherService",
                    "queryEmployeeInfosHis", new Object[]{hisId, Sets.newHashSet(selectProperties)});
            if (CollectionUtils.isEmpty(map)) {
                continue;
            }
            result.putAll(map);

        }
        return result;
    }

}
