/*
 * Stand-in for the host platform's data service: the app id kept for a country in the host's
 * sitbp_countryapp rows.
 */
package kd.sit.sitbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbp.common.util.BaseResult;

public class SitDataServiceHelper {

    /**
     * The country's app id, or a failure where the host keeps none.
     */
    public static BaseResult<String> findAppInfo(Long country) {
        DynamicObject[] rows = new HRBaseServiceHelper("sitbp_countryapp").query("appid",
                new QFilter[]{new QFilter("country", "=", country)});
        return rows.length == 0 ? BaseResult.fail("no app for country " + country)
                : BaseResult.success((String) rows[0].get("appid"));
    }
}
