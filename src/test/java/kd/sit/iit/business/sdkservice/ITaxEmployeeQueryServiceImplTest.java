/*
 * Tests the SDK employee queries through the SPI implementation as the host loads it, over HR
 * rows saved in the host platform's stand-in.
 */
package kd.sit.iit.business.sdkservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sit.iit.business.internal.spi.ITaxEmployeeQueryService;

/**
 * Saves two employees, only one with a credential, then checks both SDK queries and their answers
 * to empty input.
 */
class ITaxEmployeeQueryServiceImplTest {

    /**
     * Loaded the way the host loads it; if no provider is registered, orElseThrow fails as the
     * class initialises.
     */
    private static final ITaxEmployeeQueryService QUERY = ServiceLoader.load(ITaxEmployeeQueryService.class).findFirst().orElseThrow();

    /**
     * Wang Wu (601) has major credential 611; Zhao Liu (602) has none.
     */
    @BeforeAll
    static void saveRows() {
        HRBaseServiceHelper employees = new HRBaseServiceHelper("hsbs_employee");
        DynamicObject wang = employees.save("id", 601L, "boid", 601L, "empnumber", "Q601", "name", "Wang Wu",
                "gender", "male", "iscurrentversion", true, "datastatus", "1");
        employees.save("id", 602L, "boid", 602L, "empnumber", "Q602", "name", "Zhao Liu",
                "gender", "female", "iscurrentversion", true, "datastatus", "1");
        new HRBaseServiceHelper("hsbs_percre").save("id", 611L, "employee", wang, "number", "C611", "ismajor", true);
    }

    @Test
    void queryEmployeeInfosKeysTheAskedPropertiesByEmployeeIdAndAddsNumber() {
        Map<Long, Map<String, Object>> found = QUERY.queryEmployeeInfos(Lists.newArrayList(601L, 602L),
                ImmutableSet.of("gender", "percrenumber"));
        assertEquals(ImmutableMap.of("gender", "male", "number", "Q601", "percrenumber", "C611"), found.get(601L));
        assertEquals("Q602", found.get(602L).get("number"));
        assertEquals(Sets.newHashSet("name"), QUERY.queryEmployeeInfos(Lists.newArrayList(602L), Sets.newHashSet("name"))
                .get(602L).keySet());
    }

    @Test
    void queryEmployeeInfosHisMergesTheAnswerOfEachKeyMap() {
        Map<String, Map<String, Object>> found = QUERY.queryEmployeeInfosHis(Lists.newArrayList(
                ImmutableMap.of("hsbs_employee", 601L), ImmutableMap.of("hsbs_percre", 611L),
                ImmutableMap.of("hsbs_employee", 602L)), Sets.newHashSet("name", "percrenumber"));
        assertEquals(ImmutableMap.of("percrenumber", "C611"), found.get("601"));
        assertEquals(ImmutableMap.of("name", "Zhao Liu"), found.get("602"));
    }

    @Test
    void emptyIdsOrPropertiesGiveAnEmptyMap() {
        assertTrue(QUERY.queryEmployeeInfos(Collections.emptyList(), Sets.newHashSet("name")).isEmpty());
        assertTrue(QUERY.queryEmployeeInfos(Lists.newArrayList(601L), Collections.emptySet()).isEmpty());
        assertTrue(QUERY.queryEmployeeInfosHis(Collections.emptyList(), Sets.newHashSet("name")).isEmpty());
        assertTrue(QUERY.queryEmployeeInfosHis(Lists.newArrayList(ImmutableMap.of("hsbs_employee", 601L)),
                Collections.emptySet()).isEmpty());
    }
}
