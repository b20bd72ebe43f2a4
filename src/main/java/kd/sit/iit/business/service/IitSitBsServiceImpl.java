/*
 * Implements IitSitBsService over the host's tax period rows (sitbp_taxperiod): each row belongs
 * to an id (owner) and runs from its start date to its end date, both included.
 */
package kd.sit.iit.business.service;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.iit.business.api.IitSitBsService;

/**
 * IitSitBsService 实现类
 */
public class IitSitBsServiceImpl implements IitSitBsService {

    /**
     * Reads the periods of all ids in one query; where several periods of an id cover the date,
     * the first found is taken.
     */
    @Override
    public Map<Long, DynamicObject> matchPeriods(Set<Long> ids, Date date) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("sitbp_taxperiod");
        DynamicObject[] periods = serviceHelper.query("owner,startdate,enddate",
                new QFilter[]{new QFilter("owner", "in", ids)});
        Map<Long, DynamicObject> result = Maps.newHashMapWithExpectedSize(ids.size());
        for (DynamicObject period : periods) {
            if (!date.before(period.getDate("startdate")) && !date.after(period.getDate("enddate"))) {
                result.putIfAbsent(period.getLong("owner"), period);
            }
        }
        return result;
    }
}
