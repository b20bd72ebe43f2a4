/*
 * Prepares the context for matching tax files to a calculation, as a BizHandler that creates an
 * empty TaxFileMatchCalContext and then fills its header and body. prepareHead resolves an app id
 * from the country, but only for a single-region context, and records a failure on the context
 * when that lookup fails. prepareBody reads the "date" fixed parameter and assigns a tax period to
 * every key of the context's tax file id map. That period comes either from iitSitBsService
 * matching or from a fallback period on that date. dealData and recoveryFromCache do nothing.
 */
package kd.sit.iit.business.model;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sit.iit.business.api.IitSitBsService;
import kd.sit.sitbp.business.servicehelper.SitDataServiceHelper;
import kd.sit.sitbp.common.api.BizHandler;
import kd.sit.sitbp.common.entity.TaxPeriodEntity;
import kd.sit.sitbp.common.util.BaseResult;
import kd.sit.sitbp.common.util.BizServiceFactory;
import kd.sit.sitbp.common.util.datatype.BaseDataConverter;

public class TaxFileMatchCalHandler implements BizHandler<Map<Object, Object>, Map<String, Object>, TaxFileMatchCalContext> {

    /**
     * One shared instance serves every call; the class holds no fields, so calls share no state
     * through it.
     */
    private static final TaxFileMatchCalHandler INSTANCE = new TaxFileMatchCalHandler();

    public static TaxFileMatchCalHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public TaxFileMatchCalContext newParam(Map<String, Object> param) {
        return new TaxFileMatchCalContext();
    }

    public Class<TaxFileMatchCalContext> paramClass() {
        return TaxFileMatchCalContext.class;
    }

    @Override
    public void prepareHead(TaxFileMatchCalContext taxFileMatchCalContext) {
        if (taxFileMatchCalContext.isRegionSingle()) {
            Long country = taxFileMatchCalContext.getCountry();
            BaseResult<String> appInfo = SitDataServiceHelper.findAppInfo(country);
            // On failure, the lookup's message and status are passed to requestFail and no app id
            // is set. On success, the returned string becomes the app id.
            if (!appInfo.isSuccess()) {
                taxFileMatchCalContext.requestFail(appInfo.getMessage(), appInfo.getStatus());
            } else {
                taxFileMatchCalContext.setAppId(appInfo.getData());
            }
        }
    }

    @Override
    public void prepareBody(TaxFileMatchCalContext taxFileMatchCalContext) {
        Map<Long, List<Long>> mapData = taxFileMatchCalContext.taxFileIdsMap();
        // The date is taken with removeFixParam("date") and converted to Date. It is used as both
        // start and end of the fallback period, so that period spans a single instant.
        Date date = (Date) BaseDataConverter.convert(taxFileMatchCalContext.removeFixParam("date"), Date.class);
        TaxPeriodEntity taxPeriodEntity = new TaxPeriodEntity();
        taxPeriodEntity.setStartDate(date);
        taxPeriodEntity.setEndDate(date);
        taxPeriodEntity.setSense(taxFileMatchCalContext.getSense());
        // In calculation sense, every key of the id map is looked up in the periods matched for
        // that date, and unmatched keys fall back to the shared period. Example: with keys {1, 2}
        // and only 1 matched, key 1 gets a TaxPeriodEntity built from its matched record and key 2
        // gets the fallback.
        if (taxFileMatchCalContext.isCalSense()) {
            IitSitBsService sitBsService = (IitSitBsService) BizServiceFactory.lookup("iitSitBsService");
            Map<Long, DynamicObject> matchPeriods = sitBsService.matchPeriods(mapData.keySet(), date);
            // Maps.asMap returns a live view that calls the function on each get. A matched key
            // therefore yields a new TaxPeriodEntity on every read, and the view also depends on
            // later changes to the key set.
            taxFileMatchCalContext.setTaxPeriodMap(Maps.asMap(mapData.keySet(), id -> {
                DynamicObject period = matchPeriods.get(id);
                return period == null ? taxPeriodEntity : new TaxPeriodEntity(period);
            }));
        } else {
            // Outside calculation sense, every key maps to the very same TaxPeriodEntity object,
            // so a change made through one key shows through all of them.
            taxFileMatchCalContext.setTaxPeriodMap(Maps.asMap(mapData.keySet(), id -> taxPeriodEntity));
        }
    }

    @Override
    public void dealData(TaxFileMatchCalContext taxFileMatchCalContext) {

    }

    @Override
    public void recoveryFromCache(TaxFileMatchCalContext taxFileMatchCalContext, Map<String, Object> inputParams) {

    }
}
