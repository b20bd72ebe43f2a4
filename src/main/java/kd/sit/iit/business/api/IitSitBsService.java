/*
 * Declares the iit business service that TaxFileMatchCalHandler looks up by name: it matches the
 * tax period in force on a date for each of a set of ids.
 */
package kd.sit.iit.business.api;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sit.sitbp.common.api.BizService;

/**
 * 个税业务服务
 */
public interface IitSitBsService extends BizService {

    @Override
    default String name() {
        return "iitSitBsService";
    }

    /**
     * 匹配期间
     *
     * @param ids  期间所属的id
     * @param date 日期
     * @return 每个有期间的id对应覆盖该日期的期间，无期间的id不在其中
     */
    Map<Long, DynamicObject> matchPeriods(Set<Long> ids, Date date);
}
