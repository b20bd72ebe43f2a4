/*
 * Tests the employee gather service as the host hands it out, over HR rows saved in the host
 * platform's stand-in: each lookup, and the filters and merge rules they rest on.
 */
package kd.sit.iit.business.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.iit.business.api.EmployeeGatherService;
import kd.sit.sitbp.common.model.DateRange;
import kd.sit.sitbp.common.util.BizServiceFactory;
import kd.sit.sitbp.common.util.datatype.BaseDataConverter;

/**
 * Saves employees, credentials and educations in the 5xx id range, then checks each gather lookup
 * and the rules for versions, major credentials, highest degrees and newest rows.
 */
class EmployeeGatherServiceImplTest {

    /**
     * Looked up by name and cast, as the host does.
     */
    private static final EmployeeGatherService GATHER = (EmployeeGatherService) BizServiceFactory.lookup("EmployeeGatherService");

    /**
     * 501 is current and active, 502 is an older non-current version of it, 503 has datastatus 0,
     * and 504 is a second active employee. 512 and 522 are newer than 511 and 521 but not major or
     * highest.
     */
    @BeforeAll
    static void saveRows() {
        HRBaseServiceHelper employees = new HRBaseServiceHelper("hsbs_employee");
        DynamicObject zhang = employees.save("id", 501L, "boid", 501L, "empnumber", "T501", "name", "Zhang San",
                "gender", "male", "iscurrentversion", true, "datastatus", "1", "modifytime", date("2026-01-01"));
        employees.save("id", 502L, "boid", 501L, "empnumber", "T501", "name", "Zhang San old",
                "iscurrentversion", false, "datastatus", "1", "modifytime", date("2025-01-01"));
        employees.save("id", 503L, "boid", 503L, "empnumber", "T503", "name", "Disabled",
                "iscurrentversion", true, "datastatus", "0", "modifytime", date("2026-01-01"));
        DynamicObject li = employees.save("id", 504L, "boid", 504L, "empnumber", "T504", "name", "Li Si",
                "iscurrentversion", true, "datastatus", "1", "modifytime", date("2026-01-01"));
        HRBaseServiceHelper credentials = new HRBaseServiceHelper("hsbs_percre");
        credentials.save("id", 511L, "employee", zhang, "credentialstype", "ID card", "number", "P-major",
                "ismajor", true, "modifytime", date("2026-01-01"));
        credentials.save("id", 512L, "employee", zhang, "credentialstype", "passport", "number", "P-minor",
                "ismajor", false, "modifytime", date("2026-03-01"));
        credentials.save("id", 514L, "employee", li, "number", "P504", "ismajor", true, "modifytime", date("2026-01-01"));
        HRBaseServiceHelper educations = new HRBaseServiceHelper("hsbs_pereduexp");
        educations.save("id", 521L, "boid", 521L, "employee", zhang, "education", "master",
                "ishighestdegree", "1", "modifytime", date("2026-01-01"));
        educations.save("id", 522L, "boid", 522L, "employee", zhang, "education", "bachelor",
                "ishighestdegree", "0", "modifytime", date("2026-03-01"));
        educations.save("id", 524L, "boid", 524L, "employee", li, "education", "phd",
                "ishighestdegree", "1", "modifytime", date("2026-01-01"));
    }

    static Date date(String text) {
        return (Date) BaseDataConverter.convert(text, Date.class);
    }

    @Test
    void findByIdListGathersEveryMappedFieldForEmptyPropsAndOnlyTheAskedOnesOtherwise() {
        List<DynamicObject> found = GATHER.findByIdList(Lists.newArrayList(501L, 504L), Collections.emptySet());
        assertEquals(2, found.size());
        DynamicObject zhang = found.get(0);
        assertEquals(501L, zhang.get("id"));
        assertEquals("T501", zhang.get("number"));
        assertEquals("male", zhang.get("gender"));
        assertEquals("ID card", zhang.get("credentialstype"));
        assertEquals("master", zhang.get("diploma"));
        assertEquals(501L, zhang.getLong("employee.id"));
        assertEquals("P504", found.get(1).get("percrenumber"));

        DynamicObject li = GATHER.findById(504L, Sets.newHashSet("name", "diploma"));
        assertEquals("Li Si", li.get("name"));
        assertEquals("phd", li.get("diploma"));
        assertNull(li.get("number"));
        assertNull(li.get("percrenumber"));
    }

    @Test
    void onlyTheCurrentActiveVersionIsGathered() {
        List<DynamicObject> found = GATHER.findByIdList(Lists.newArrayList(502L, 503L), Sets.newHashSet("name"));
        assertEquals(2, found.size());
        assertNull(found.get(0).get("name"));
        assertNull(found.get(1).get("name"));
    }

    @Test
    void onlyTheMajorCredentialAndTheHighestDegreeAreGathered() {
        DynamicObject zhang = GATHER.findById(501L, Sets.newHashSet("percrenumber", "diploma"));
        assertEquals("P-major", zhang.get("percrenumber"));
        assertEquals("master", zhang.get("diploma"));
        assertEquals(511L, zhang.getLong("percre.id"));
    }

    @Test
    void theNewestRowOfAnEmployeeWinsInEitherOrder() {
        HRBaseServiceHelper educations = new HRBaseServiceHelper("hsbs_pereduexp");
        DynamicObject olderFirst = new HRBaseServiceHelper("hsbs_employee").save("id", 505L);
        DynamicObject newerFirst = new HRBaseServiceHelper("hsbs_employee").save("id", 506L);
        educations.save("id", 531L, "employee", olderFirst, "education", "bachelor", "ishighestdegree", "1",
                "modifytime", date("2025-01-01"));
        educations.save("id", 532L, "employee", olderFirst, "education", "master", "ishighestdegree", "1",
                "modifytime", date("2026-01-01"));
        educations.save("id", 533L, "employee", newerFirst, "education", "master", "ishighestdegree", "1",
                "modifytime", date("2026-01-01"));
        educations.save("id", 534L, "employee", newerFirst, "education", "bachelor", "ishighestdegree", "1",
                "modifytime", date("2025-01-01"));
        List<DynamicObject> found = GATHER.findByIdList(Lists.newArrayList(505L, 506L), Sets.newHashSet("diploma"));
        assertEquals("master", found.get(0).get("diploma"));
        assertEquals("master", found.get(1).get("diploma"));
    }

    @Test
    void findByIdAndDateGathersTheEmployee() {
        DynamicObject zhang = GATHER.findByIdAndDate(501L, new DateRange(date("2026-01-01"), date("2026-12-31")),
                Sets.newHashSet("number", "percrenumber", "diploma"));
        assertEquals("T501", zhang.get("number"));
        assertEquals("P-major", zhang.get("percrenumber"));
        assertEquals("master", zhang.get("diploma"));
    }

    @Test
    void findByRowIdsReadsThoseRowsAndNeedsTheEmployeeRow() {
        DynamicObject old = GATHER.findById(ImmutableMap.of("hsbs_employee", 502L, "hsbs_percre", 511L),
                Sets.newHashSet("name", "percrenumber", "diploma"));
        assertEquals("Zhang San old", old.get("name"));
        assertEquals("P-major", old.get("percrenumber"));
        assertNull(old.get("diploma"));
        assertNull(GATHER.findById(ImmutableMap.of("hsbs_percre", 511L), Collections.emptySet()));
    }

    @Test
    void findByIdsAndDateRangesKeysEachTaxFileThatHasRows() {
        Map<Long, DynamicObject> found = GATHER.findByIdsAndDateRanges(ImmutableMap.of(
                9501L, ImmutableMap.of("employeeId", 501L), 9502L, ImmutableMap.of("employeeId", 501L),
                9504L, ImmutableMap.of("employeeId", 504L), 9599L, ImmutableMap.of("employeeId", 599L)),
                Sets.newHashSet("number", "percrenumber"));
        assertEquals(Sets.newHashSet(9501L, 9502L, 9504L), found.keySet());
        assertEquals("T501", found.get(9502L).get("number"));
        assertEquals("P504", found.get(9504L).get("percrenumber"));
    }

    @Test
    void queryEmployeeInfosHisGivesPlainMapsByEmployeeId() {
        Map<String, Map<String, Object>> found = GATHER.queryEmployeeInfosHis(
                ImmutableMap.of("hsbs_employee", 502L, "hsbs_pereduexp", 521L), Sets.newHashSet("name", "diploma"));
        assertEquals(ImmutableMap.of("diploma", "master"), found.get("501"));
        assertEquals(ImmutableMap.of("name", "Zhang San old"), found.get("502"));
    }
}
