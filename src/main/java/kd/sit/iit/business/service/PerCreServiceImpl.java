/*
 * Reads credential rows from hsbs_percre for the employee gatherer, restricted to the major
 * credential. queryByDate ignores the date range and reuses the inherited queryLatest.
 */
package kd.sit.iit.business.service;

import java.util.Collections;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbp.common.model.DateRange;

/**
 * 证件信息
 */
public class PerCreServiceImpl extends AbstractPerInfoService {

    @Override
    public DynamicObject[] query(Set<String> props, QFilter filter) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hsbs_percre");
        // The ismajor condition is added onto the passed filter, so only major credentials come
        // back; ismajor, employee.id and modifytime are selected alongside props.
        filter.and("ismajor", "=", Boolean.TRUE);
        return serviceHelper.query(String.join(",", props) + ",ismajor,employee.id,modifytime",
                new QFilter[]{filter});
    }

    @Override
    public DynamicObject[] queryByDate(long boId, DateRange dateRange, Set<String> props) {
        return queryLatest(Collections.singletonList(boId), props);
    }

}
