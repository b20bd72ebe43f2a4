/*
 * Builds iit_employee objects by gathering fields from several HR entities and copying them in
 * under the personal-tax field names. Requested field names are first grouped by source entity
 * through PROP_MAPPING and generateEntityMap. For each entity the matching EmployeeInfoService is
 * looked up and queried, and its rows go to one of the merge helpers, which copy values through
 * setIitEmployeeField. The target objects sit in a result map keyed by employee id (or by tax file
 * id in findByIdsAndDateRanges), so each later entity adds to the same object instead of replacing
 * it.
 */
package kd.sit.iit.business.service;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.util.DynamicObjectSerializeUtil;
import kd.sit.iit.business.api.EmployeeGatherService;
import kd.sit.iit.business.api.EmployeeInfoService;
import kd.sit.sitbp.common.model.DateRange;
import kd.sit.sitbp.common.util.BaseResult;
import kd.sit.sitbp.common.util.datatype.BaseDataConverter;

/**
 * EmployeeGatherService 实现类
 */
public class EmployeeGatherServiceImpl implements EmployeeGatherService {

    private static final Log LOGGER = LogFactory.getLog(EmployeeGatherServiceImpl.class);

    /**
     * 取出需要的信息字段，key：个税人员字段，value：实体名.实体字段
     */
    private static final Map<String, String> PROP_MAPPING = ImmutableMap.<String, String>builder()
            .put("id", "hsbs_employee.id")
            .put("number", "hsbs_employee.empnumber")
            .put("name", "hsbs_employee.name")
            .put("credentialstype", "hsbs_percre.credentialstype")
            .put("percrenumber", "hsbs_percre.number")
            .put("nationality", "hsbs_employee.nationality")
            .put("birthday", "hsbs_employee.birthday")
            .put("gender", "hsbs_employee.gender")
            .put("diploma", "hsbs_pereduexp.education")
            .put("marriagestatus", "hsbs_employee.marriagestatus")
            .build();

    /**
     * Returns one iit_employee per distinct id, in the order ids first appear; duplicates
     * collapse, so [5, 7, 5] yields two objects. Targets are created before any query, so an id
     * with no matching rows still comes back as an empty iit_employee.
     */
    @Override
    public List<DynamicObject> findByIdList(List<Long> employeeIds, Set<String> props) {
        Map<Long, DynamicObject> result = Maps.newLinkedHashMapWithExpectedSize(employeeIds.size());
        for (Long employeeId : employeeIds) {
            result.computeIfAbsent(employeeId, ky -> BusinessDataServiceHelper.newDynamicObject("iit_employee"));
        }

        // An empty props set means every mapped field, i.e. all keys of PROP_MAPPING.
        props = CollectionUtils.isEmpty(props) ? PROP_MAPPING.keySet() : props;
        // Example: props {name, percrenumber} becomes {hsbs_employee: {name: name}, hsbs_percre:
        // {number: percrenumber}}, so each entity is queried once and only for its own columns.
        Map<String, Map<String, String>> entityMap = generateEntityMap(props);

        // 各种资源信息，多表汇总
        for (Map.Entry<String, Map<String, String>> entry : entityMap.entrySet()) {
            Map<String, String> fieldMap = entry.getValue();
            Set<String> specificProps = fieldMap.keySet();

            BaseResult<EmployeeInfoService> baseResult = EmployeeInfoService.getEmployeeService(entry.getKey());
            // A failed service lookup skips only this entity and the loop carries on with the
            // others; nothing is reported to the caller.
            if (!baseResult.isSuccess()) {
                BaseResult.fail(baseResult.getMessage());
                continue;
            }
            EmployeeInfoService service = baseResult.getData();

            DynamicObject[] infoObjs = service.queryLatest(employeeIds, specificProps);

            LOGGER.debug("  findByIdList : 查询长度 {}", null == infoObjs ? 0 : infoObjs.length);

            if (null != infoObjs && infoObjs.length > 0) {
                LOGGER.debug("  findByIdList : 查询长度 {}, infoObjs {}, {}", infoObjs.length, entry.getKey(),
                        DynamicObjectSerializeUtil.serialize(infoObjs, infoObjs[0].getDynamicObjectType()));
            }

            // Merging runs only when rows came back; otherwise the targets keep whatever earlier
            // entities set.
            if (!ArrayUtils.isEmpty(infoObjs)) {
                // 合并数据
                mergeEmployeeInfo(result, fieldMap, service, infoObjs);
            }
        }

        return Lists.newArrayList(result.values());
    }

    /**
     * Builds a single iit_employee from rows each service's queryByDate returns for the date
     * range. Unlike findByIdList, props is passed on as given; generateEntityMap reads a null or
     * empty props as all mapped fields.
     */
    @Override
    public DynamicObject findByIdAndDate(long employeeId, DateRange dateRange, Set<String> props) {
        Map<Long, DynamicObject> result = new HashMap<>(2);
        result.put(employeeId, BusinessDataServiceHelper.newDynamicObject("iit_employee"));

        Map<String, Map<String, String>> entityMap = generateEntityMap(props);

        // 各种资源信息，多表汇总
        for (Map.Entry<String, Map<String, String>> entry : entityMap.entrySet()) {
            Map<String, String> fieldMap = entry.getValue();
            Set<String> specificProps = fieldMap.keySet();

            BaseResult<EmployeeInfoService> baseResult = EmployeeInfoService.getEmployeeService(entry.getKey());
            if (!baseResult.isSuccess()) {
                BaseResult.fail(baseResult.getMessage());
                continue;
            }
            EmployeeInfoService service = baseResult.getData();

            DynamicObject[] infoObjs = service.queryByDate(employeeId, dateRange, specificProps);

            // 获取boid 字段，实体无 boid 时用 id
            MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(entry.getKey());
            Map<String, IDataEntityProperty> allFields = mainEntityType.getAllFields();
            String field = "boid";
            // boid is used unless the entity's field list is non-empty and lacks it; an empty
            // field list still keeps boid.
            if (!CollectionUtils.isEmpty(allFields) && !allFields.containsKey("boid")) {
                field = "id";
            }

            // Reduces the rows to one per boid (or id) before merging, so several versions of the
            // same business object do not each overwrite the target.
            DynamicObject[] latestInfoObjs = getLatestVersion(infoObjs, field);

            mergeEmployeeInfo(result, fieldMap, service, latestInfoObjs);
        }

        return result.get(employeeId);
    }


    /**
     * Single-id form of findByIdList; the list holds exactly one element because the target is
     * created up front for that id.
     */
    @Override
    public DynamicObject findById(long employeeId, Set<String> props) {
        List<DynamicObject> objectList = findByIdList(Collections.singletonList(employeeId), props);
        return objectList.get(0);
    }

    /**
     * Inverts PROP_MAPPING for the wanted props into entity name -> (entity field -> iit field).
     * Each mapping value is split on the dot, so "hsbs_percre.number" under key percrenumber
     * yields hsbs_percre -> {number: percrenumber}. Props with no mapping are dropped silently.
     */
    private Map<String, Map<String, String>> generateEntityMap(Set<String> props) {
        Map<String, Map<String, String>> entityMap = new HashMap<>();
        if (CollectionUtils.isEmpty(props)) {
            for (Map.Entry<String, String> entry : PROP_MAPPING.entrySet()) {
                String mappingProp = entry.getValue();
                if (mappingProp != null) {
                    String[] split = mappingProp.split("\\.");
                    entityMap.computeIfAbsent(split[0], key -> new HashMap<>(4)).put(split[1], entry.getKey());
                }
            }
        } else {
            for (String prop : props) {
                String mappingProp = PROP_MAPPING.get(prop);
                if (mappingProp != null) {
                    String[] split = mappingProp.split("\\.");
                    entityMap.computeIfAbsent(split[0], key -> new HashMap<>(4)).put(split[1], prop);
                }
            }
        }
        return entityMap;
    }

    /**
     * Keeps the first row seen for each value of field, so which version survives depends on the
     * order the service returned rows; after the HashSet copy the output order is unspecified.
     */
    private DynamicObject[] getLatestVersion(DynamicObject[] infoObjs, String field) {
        Map<Long, DynamicObject> latestMap = Maps.newHashMapWithExpectedSize(infoObjs.length);
        for (DynamicObject info : infoObjs) {
            latestMap.putIfAbsent(info.getLong(field), info);
        }
        return new HashSet<>(latestMap.values()).toArray(new DynamicObject[0]);
    }


    /**
     * Tracks per employee the row last accepted; a row is copied into that employee's target only
     * when service.newerThan(latest, info) is false. With rows A then B for one employee, B
     * overwrites A's fields unless the service judges A newer.
     */
    private void mergeEmployeeInfo(Map<Long, DynamicObject> result, Map<String, String> fieldMap, EmployeeInfoService service, DynamicObject[] infoObjs) {
        // 小类信息按变更时间取最新(例如同一个员工存在多份对应的信息，但是都是兼职，这个时候会取变更时间最新的一份)
        Map<Long, DynamicObject> latestMap = Maps.newHashMapWithExpectedSize(result.size());
        for (DynamicObject info : infoObjs) {
            // The service's notion of employee id must match the keys already placed in result,
            // since targets are only looked up here, never created.
            long employeeId = service.getEmployeeId(info);

            DynamicObject iitEmployee = result.get(employeeId);

            DynamicObject latest = latestMap.get(employeeId);
            if (!service.newerThan(latest, info)) {
                latestMap.put(employeeId, info);
            } else {
                continue;
            }

            setIitEmployeeField(iitEmployee, info, fieldMap);
        }
    }

    /**
     * Copies each source field into its iit field (fieldMap key is the source field, value the iit
     * field). For hsbs_ entities it also stores the whole source row under the entity name minus
     * that prefix, e.g. hsbs_percre -> percre.
     */
    private void setIitEmployeeField(DynamicObject iitEmployeeObject, DynamicObject employeeInfoObj, Map<String, String> fieldMap) {
        for (Map.Entry<String, String> entry : fieldMap.entrySet()) {
            String hrpiField = entry.getKey();
            String iitField = entry.getValue();
            iitEmployeeObject.set(iitField, employeeInfoObj.get(hrpiField));
        }
        LOGGER.debug("employeeInfoObj : {}", DynamicObjectSerializeUtil.serialize(new DynamicObject[]{employeeInfoObj},
                employeeInfoObj.getDynamicObjectType()));
        String name = employeeInfoObj.getDataEntityType().getName();
        if (StringUtils.startsWithIgnoreCase(name, "hsbs_")) {
            String field = name.replace("hsbs_", "");
            iitEmployeeObject.set(field, employeeInfoObj);
        }
        LOGGER.debug("  iitEmployeeObject : {}", DynamicObjectSerializeUtil.serialize(new DynamicObject[]{iitEmployeeObject},
                iitEmployeeObject.getDynamicObjectType()));
    }

    /**
     * relateIds maps entity name to the id of the exact row to read from that entity. The
     * hsbs_employee entry must be present and positive, otherwise null is returned. Entities
     * without a positive id contribute nothing, and no version choice is made: every row found is
     * copied in turn.
     */
    @Override
    public DynamicObject findById(Map<String, Long> relateIds, Set<String> props) {
        Map<Long, DynamicObject> result = Maps.newLinkedHashMapWithExpectedSize(1);
        Long employeeId = relateIds.get("hsbs_employee");
        if (null != employeeId && 0L < employeeId) {
            result.computeIfAbsent(employeeId, ky -> BusinessDataServiceHelper.newDynamicObject("iit_employee"));

            props = CollectionUtils.isEmpty(props) ? PROP_MAPPING.keySet() : props;
            Map<String, Map<String, String>> entityMap = generateEntityMap(props);

            // 各种资源信息，多表汇总
            for (Map.Entry<String, Map<String, String>> entry : entityMap.entrySet()) {
                Map<String, String> fieldMap = entry.getValue();
                Set<String> specificProps = fieldMap.keySet();

                BaseResult<EmployeeInfoService> baseResult = EmployeeInfoService.getEmployeeService(entry.getKey());
                if (!baseResult.isSuccess()) {
                    BaseResult.fail(baseResult.getMessage());
                    continue;
                }
                EmployeeInfoService service = baseResult.getData();

                // 按实体名取对应实体的 id
                Long id = relateIds.get(entry.getKey());
                if (null != id && id > 0L) {
                    QFilter filter = new QFilter("id", "=", id);
                    DynamicObject[] infoObjs = service.query(specificProps, filter);
                    // 合并数据
                    mergeEmployeeInfoByVid(result, fieldMap, employeeId, infoObjs);
                }
            }
            // result holds only the one object created above, so element 0 is that employee.
            return Lists.newArrayList(result.values()).get(0);
        }
        return null;
    }

    /**
     * employeeAndDate is keyed by tax file id, and the result is keyed the same way. A tax file
     * gets an entry only if some entity returned a row for it, because targets are created lazily
     * in mergeEmployeeInfoByVid.
     */
    @Override
    public Map<Long, DynamicObject> findByIdsAndDateRanges(Map<Long, Map<String, Object>> employeeAndDate, Set<String> props) {
        props = CollectionUtils.isEmpty(props) ? PROP_MAPPING.keySet() : props;
        // key:实体名，value:(key:实体字段，value:个税人员字段)
        Map<String, Map<String, String>> entityMap = generateEntityMap(props);

        // key, taxfileId;value:DynamicObject
        HashMap<Long, DynamicObject> result = Maps.newHashMapWithExpectedSize(8);

        // 各种资源信息，多表汇总
        for (Map.Entry<String, Map<String, String>> entry : entityMap.entrySet()) {
            Map<String, String> fieldMap = entry.getValue();
            Set<String> specificProps = fieldMap.keySet();

            BaseResult<EmployeeInfoService> baseResult = EmployeeInfoService.getEmployeeService(entry.getKey());
            if (!baseResult.isSuccess()) {
                BaseResult.fail(baseResult.getMessage());
                continue;
            }
            EmployeeInfoService service = baseResult.getData();

            // key, taxfileId;value:DynamicObject
            HashMap<Long, DynamicObject> map = service.queryByDate(employeeAndDate, specificProps);
            // 合并数据
            mergeEmployeeInfoByVid(result, fieldMap, map);
        }
        return result;
    }

    /**
     * hisIdMap maps entity name to the id of one stored row, and only entities also present in the
     * props-derived entity map are read. Values are collected per employee id as a string key,
     * with iit field names as inner keys, so rows from different entities for the same employee
     * land in one inner map.
     */
    @Override
    public Map<String, Map<String, Object>> queryEmployeeInfosHis(Map<String, Long> hisIdMap, Set<String> props) {
        HashMap<String, Map<String, Object>> result = Maps.newHashMapWithExpectedSize(hisIdMap.size());
        Map<String, Map<String, String>> entityMap = generateEntityMap(props);

        for (Map.Entry<String, Long> entry : hisIdMap.entrySet()) {
            if(!entityMap.containsKey(entry.getKey())){
                continue;
            }

            Map<String, String> map = entityMap.get(entry.getKey());

            BaseResult<EmployeeInfoService> baseResult = EmployeeInfoService.getEmployeeService(entry.getKey());
            if (!baseResult.isSuccess()) {
                BaseResult.fail(baseResult.getMessage());
                continue;
            }
            EmployeeInfoService service = baseResult.getData();

            QFilter filter = new QFilter("id", "=", entry.getValue());
            DynamicObject[] infoObjs = service.query(map.keySet(), filter);
            // Only the first matching row is used.
            if(null != infoObjs && infoObjs.length > 0){
                LOGGER.debug("  findByIdList : 查询长度 {}, infoObjs {}, {}", infoObjs.length, entry.getKey(),
                        DynamicObjectSerializeUtil.serialize(infoObjs, infoObjs[0].getDynamicObjectType()));
                // 员工 id
                DynamicObject infoObj = infoObjs[0];
                String employeeIdStr = "";
                // hsbs_employee rows carry the employee id as their own id; other entities refer
                // to it through employee.id.
                if(entry.getKey().equals("hsbs_employee")){
                    employeeIdStr = (String)BaseDataConverter.convert(infoObj.getLong("id"), String.class);
                }else{
                    employeeIdStr = (String)BaseDataConverter.convert(infoObj.getLong("employee.id"), String.class);
                }
                // key是props的值，而props的key是小组件字段名
                Map<String, Object> tempMap = result.computeIfAbsent(employeeIdStr, k -> Maps.newHashMap());
                for (Map.Entry<String, String> ent : map.entrySet()){
                    tempMap.put(ent.getValue(), infoObj.get(ent.getKey()));
                }
            }
        }
        return result;
    }

    /**
     * Takes tax file id -> row pairs from a service; targets are created on demand, so tax files
     * with no row stay out of result.
     */
    private void mergeEmployeeInfoByVid(HashMap<Long, DynamicObject> result, Map<String, String> fieldMap, HashMap<Long, DynamicObject> map) {
        map.forEach((taxFileId, employee) -> {
            DynamicObject iitEmployee = result.computeIfAbsent(taxFileId, ky -> BusinessDataServiceHelper.newDynamicObject("iit_employee"));
            setIitEmployeeField(iitEmployee, employee, fieldMap);
        });
    }

    /**
     * Copies every row into the one target for employeeId, which must already be in result; with
     * several rows, the last one's values win for shared fields.
     */
    private void mergeEmployeeInfoByVid(Map<Long, DynamicObject> result, Map<String, String> fieldMap, Long employeeId, DynamicObject[] infoObjs) {
        for (DynamicObject info : infoObjs) {
            DynamicObject iitEmployee = result.get(employeeId);
            setIitEmployeeField(iitEmployee, info, fieldMap);
        }
    }


}
