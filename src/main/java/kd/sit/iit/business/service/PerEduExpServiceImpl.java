/*
 * Reads education-experience rows from hsbs_pereduexp for the employee gatherer, limited to the
 * record marked as highest degree. queryByDate ignores the date range and reuses the inherited
 * queryLatest.
 */
package kd.sit.iit.business.service;

import java.util.Collections;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbp.common.enums.YesOrNoEnum;
import kd.sit.sitbp.common.model.DateRange;

/**
 * 教育经历
 */
public class PerEduExpServiceImpl extends AbstractPerInfoService {

    private static final Log LOGGER = LogFactory.getLog(PerEduExpServiceImpl.class);

    @Override
    public DynamicObject[] query(Set<String> props, QFilter filter) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hsbs_pereduexp");
        // The highest-degree flag is added to the passed filter, and ishighestdegree, employee.id,
        // boid, modifytime and sourcevid are selected alongside props.
        filter.and("ishighestdegree", "=", YesOrNoEnum.YES.getCode());
        return serviceHelper.query(String.join(",", props) + ",ishighestdegree,employee.id,boid,modifytime,sourcevid",
                new QFilter[]{filter});
    }

    @Override
    public DynamicObject[] queryByDate(long boId, DateRange dateRange, Set<String> props) {
        return queryLatest(Collections.singletonList(boId), props);
    }
}
