/*
 * Tests the tax file match handler as the host runs it, over tax periods and country apps saved in
 * the host platform's stand-in.
 */
package kd.sit.iit.business.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbp.common.entity.TaxPeriodEntity;
import kd.sit.sitbp.common.util.BaseResult;
import kd.sit.sitbp.common.util.datatype.BaseDataConverter;

/**
 * Each test runs the full match on 2026-03-31 for keys 81, 82 and 83. Owner 81 has February and
 * March periods, 82 has only April, and 83 has none.
 */
class TaxFileMatchCalHandlerTest {

    /**
     * One handler is shared by all tests; run gives each a fresh context from newParam.
     */
    private static final TaxFileMatchCalHandler HANDLER = TaxFileMatchCalHandler.getInstance();

    /**
     * Runs once before all tests, so every test reads the same country app for 86 and the same
     * three periods.
     */
    @BeforeAll
    static void saveRows() {
        new HRBaseServiceHelper("sitbp_countryapp").save("id", 801L, "country", 86L, "appid", "iit");
        HRBaseServiceHelper periods = new HRBaseServiceHelper("sitbp_taxperiod");
        periods.save("id", 811L, "owner", 81L, "startdate", date("2026-02-01"), "enddate", date("2026-02-28"));
        periods.save("id", 812L, "owner", 81L, "startdate", date("2026-03-01"), "enddate", date("2026-03-31"));
        periods.save("id", 813L, "owner", 82L, "startdate", date("2026-04-01"), "enddate", date("2026-04-30"));
    }

    static Date date(String text) {
        return (Date) BaseDataConverter.convert(text, Date.class);
    }

    /**
     * 2026-03-31 is the last day of March. Because end dates are included, key 81 matches period
     * 812 rather than the February one.
     */
    private static TaxFileMatchCalContext run(boolean regionSingle, Long country, String sense) {
        TaxFileMatchCalContext context = HANDLER.newParam(Collections.emptyMap());
        context.setRegionSingle(regionSingle);
        context.setCountry(country);
        context.putFixParam("date", "2026-03-31");
        context.setSense(sense);
        context.setTaxFileIdsMap(ImmutableMap.of(81L, Lists.newArrayList(1L), 82L, Lists.newArrayList(2L),
                83L, Lists.newArrayList(3L)));
        HANDLER.prepareHead(context);
        HANDLER.prepareBody(context);
        HANDLER.dealData(context);
        return context;
    }

    @Test
    void calSenseGivesMatchedKeysTheirPeriodAndTheOthersTheFallback() {
        TaxFileMatchCalContext context = run(true, 86L, TaxFileMatchCalContext.CAL_SENSE);
        assertEquals("iit", context.getAppId());
        Map<Long, TaxPeriodEntity> periods = context.getTaxPeriodMap();
        assertEquals(date("2026-03-01"), periods.get(81L).getStartDate());
        assertEquals(date("2026-03-31"), periods.get(81L).getEndDate());
        assertEquals(date("2026-03-31"), periods.get(82L).getStartDate());
        assertEquals(date("2026-03-31"), periods.get(82L).getEndDate());
        assertSame(periods.get(82L), periods.get(83L));
    }

    @Test
    void outsideCalSenseEveryKeyGetsTheOneFallback() {
        Map<Long, TaxPeriodEntity> periods = run(true, 86L, "query").getTaxPeriodMap();
        assertEquals(date("2026-03-31"), periods.get(81L).getStartDate());
        assertEquals(date("2026-03-31"), periods.get(81L).getEndDate());
        assertSame(periods.get(81L), periods.get(82L));
        assertSame(periods.get(81L), periods.get(83L));
    }

    @Test
    void prepareHeadFailsForACountryWithNoAppAndLooksNothingUpForSeveralRegions() {
        TaxFileMatchCalContext noApp = run(true, 99L, "query");
        assertNull(noApp.getAppId());
        assertEquals("no app for country 99", noApp.getFailMessage());
        assertEquals(BaseResult.FAIL, noApp.getFailStatus());
        TaxFileMatchCalContext severalRegions = run(false, 86L, "query");
        assertNull(severalRegions.getAppId());
        assertNull(severalRegions.getFailMessage());
    }
}
