/*
 * Does the host platform's part, and no more: saves a few HR rows in the platform's stand-in,
 * looks the plug-in's services up as the host does, runs every lookup and prints what comes back.
 */

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ServiceLoader;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sit.iit.business.internal.spi.ITaxEmployeeQueryService;
import kd.sit.iit.business.api.EmployeeGatherService;
import kd.sit.iit.business.model.TaxFileMatchCalContext;
import kd.sit.iit.business.model.TaxFileMatchCalHandler;
import kd.sit.sitbp.common.model.DateRange;
import kd.sit.sitbp.common.util.BizServiceFactory;
import kd.sit.sitbp.common.util.datatype.BaseDataConverter;

/**
 * Runs the plug-in the way the host platform would. It saves HR rows through HRBaseServiceHelper,
 * then calls each EmployeeGatherService lookup. Next it calls the SDK queries found through
 * ServiceLoader. Last it saves country app and tax period rows and runs the tax file match twice,
 * printing each answer.
 */
public class HostExample {

    /**
     * The fields print writes, in this order. A field that is null or not set on the returned row
     * is skipped, so a lookup limited to some properties prints only those.
     */
    private static final List<String> SHOWN = Lists.newArrayList("number", "name", "credentialstype", "percrenumber",
            "nationality", "birthday", "gender", "diploma", "marriagestatus");

    /**
     * One date format shared by print and matchTaxFiles, so every date comes out as yyyy-MM-dd.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Rows are saved before they are referenced, because credential and education rows store the
     * saved employee object in their employee field. The tax period and country app rows come only
     * after the HR lookups, just before the match runs.
     */
    public static void main(String[] args) {
        // Row 1 is the current version of business object 1. Row 101 below is an older,
        // non-current version of the same boid and empnumber, so lookups by employee id 1 should
        // give this row, while the row-id lookup further down reads 101 itself.
        DynamicObject li = save("hsbs_employee", "id", 1L, "boid", 1L, "empnumber", "E001", "name", "Li Lei",
                "nationality", "CN", "birthday", date("1990-05-01"), "gender", "male", "marriagestatus", "married",
                "iscurrentversion", true, "datastatus", "1", "modifytime", date("2026-01-10"));
        save("hsbs_employee", "id", 101L, "boid", 1L, "empnumber", "E001", "name", "Li Lei (2025 version)",
                "marriagestatus", "single", "iscurrentversion", false, "datastatus", "1", "modifytime", date("2025-06-01"));
        DynamicObject han = save("hsbs_employee", "id", 2L, "boid", 2L, "empnumber", "E002", "name", "Han Meimei",
                "nationality", "CN", "birthday", date("1992-11-20"), "gender", "female", "marriagestatus", "single",
                "iscurrentversion", true, "datastatus", "1", "modifytime", date("2026-02-01"));
        // Li Lei has two credentials. Only 11 is marked ismajor, so his percrenumber should be the
        // ID card number, even though the passport row has the later modifytime.
        save("hsbs_percre", "id", 11L, "employee", li, "credentialstype", "ID card", "number", "110101199005010011",
                "ismajor", true, "modifytime", date("2026-01-10"));
        save("hsbs_percre", "id", 12L, "employee", li, "credentialstype", "passport", "number", "EA1234567",
                "ismajor", false, "modifytime", date("2026-01-11"));
        save("hsbs_percre", "id", 21L, "employee", han, "credentialstype", "ID card", "number", "310101199211200022",
                "ismajor", true, "modifytime", date("2026-02-01"));
        // Education 31 is the highest degree and 32 is not, though 32 is newer, so Li Lei's
        // diploma should come out as master.
        save("hsbs_pereduexp", "id", 31L, "boid", 31L, "employee", li, "education", "master",
                "ishighestdegree", "1", "modifytime", date("2026-01-10"));
        save("hsbs_pereduexp", "id", 32L, "boid", 32L, "employee", li, "education", "bachelor",
                "ishighestdegree", "0", "modifytime", date("2026-01-12"));
        save("hsbs_pereduexp", "id", 41L, "boid", 41L, "employee", han, "education", "bachelor",
                "ishighestdegree", "1", "modifytime", date("2026-02-01"));

        // The service is looked up by name and cast; a different registered type would fail here
        // with ClassCastException.
        EmployeeGatherService gather = (EmployeeGatherService) BizServiceFactory.lookup("EmployeeGatherService");
        System.out.println("findByIdList [1, 2], every field:");
        // An empty property set asks for every mapped field, as the gather tests show. Results
        // come back one per id in the list's order.
        gather.findByIdList(Lists.newArrayList(1L, 2L), Collections.emptySet()).forEach(HostExample::print);
        System.out.println("findById 2, number, name, percrenumber:");
        print(gather.findById(2L, Sets.newHashSet("number", "name", "percrenumber")));
        System.out.println("findByIdAndDate 1 in 2026, number, name, diploma:");
        print(gather.findByIdAndDate(1L, new DateRange(date("2026-01-01"), date("2026-12-31")),
                Sets.newHashSet("number", "name", "diploma")));
        System.out.println("findById by row ids, employee version 101 and credential 11:");
        // Keys are entity names and values are row ids, so these exact rows are read: the 2025
        // employee version and credential 11, not the current version.
        print(gather.findById(ImmutableMap.of("hsbs_employee", 101L, "hsbs_percre", 11L), Collections.emptySet()));
        System.out.println("findByIdsAndDateRanges, tax files 9001 (employee 1) and 9002 (employee 2):");
        // Keys are tax file ids, and each value names its employee under employeeId. Tax files
        // whose employee has no rows are left out of the answer.
        gather.findByIdsAndDateRanges(ImmutableMap.of(9001L, ImmutableMap.of("employeeId", 1L),
                9002L, ImmutableMap.of("employeeId", 2L)), Collections.emptySet())
                .forEach((taxFileId, employee) -> print(taxFileId + " ", employee));
        System.out.println("queryEmployeeInfosHis, employee row 2 and education row 41:");
        // The tests key this answer by employee id as a string: an employee row by its own id, and
        // another entity's row by the employee it references. Here both rows point at employee 2.
        System.out.println("  " + gather.queryEmployeeInfosHis(ImmutableMap.of("hsbs_employee", 2L, "hsbs_pereduexp", 41L),
                Sets.newHashSet("number", "name", "diploma")));

        // findFirst takes the first provider ServiceLoader finds; orElseThrow throws
        // NoSuchElementException when none is registered.
        ITaxEmployeeQueryService query = ServiceLoader.load(ITaxEmployeeQueryService.class).findFirst().orElseThrow();
        System.out.println("SDK queryEmployeeInfos [1, 2], gender, percrenumber (number is added):");
        System.out.println("  " + query.queryEmployeeInfos(Lists.newArrayList(1L, 2L), Sets.newHashSet("gender", "percrenumber")));
        System.out.println("SDK queryEmployeeInfosHis, employee version 101 with credential 11, and employee row 2:");
        System.out.println("  " + query.queryEmployeeInfosHis(Lists.newArrayList(
                ImmutableMap.of("hsbs_employee", 101L, "hsbs_percre", 11L), ImmutableMap.of("hsbs_employee", 2L)),
                Sets.newHashSet("name", "percrenumber")));

        // Only country 86 has an app row, so the second match run, for country 99, ends in a
        // failure.
        save("sitbp_countryapp", "id", 1L, "country", 86L, "appid", "iit");
        // Owner 71 has a February and a March period; only March covers 2026-03-15. Owner 72's
        // whole-year period covers it, and owner 73 has no period at all.
        save("sitbp_taxperiod", "id", 1L, "owner", 71L, "startdate", date("2026-02-01"), "enddate", date("2026-02-28"));
        save("sitbp_taxperiod", "id", 2L, "owner", 71L, "startdate", date("2026-03-01"), "enddate", date("2026-03-31"));
        save("sitbp_taxperiod", "id", 3L, "owner", 72L, "startdate", date("2026-01-01"), "enddate", date("2026-12-31"));
        // In the calculation sense, keys 71 and 72 should get their covering periods. Key 73
        // should get the one-day fallback, 2026-03-15 to 2026-03-15, as the handler tests show for
        // a key with no covering period.
        matchTaxFiles(86L, TaxFileMatchCalContext.CAL_SENSE);
        matchTaxFiles(99L, "query");
    }

    /**
     * Runs the tax file match handler as the host does, for keys 71, 72 and 73 on 2026-03-15.
     */
    private static void matchTaxFiles(Long country, String sense) {
        // The same handler instance is used for both runs; each run builds its own context with
        // newParam.
        TaxFileMatchCalHandler handler = TaxFileMatchCalHandler.getInstance();
        TaxFileMatchCalContext context = handler.newParam(Collections.emptyMap());
        // The handler tests show that without a single region, prepareHead sets neither an app id
        // nor a failure.
        context.setRegionSingle(true);
        context.setCountry(country);
        // The match date goes in as yyyy-MM-dd text under the fixed parameter key date.
        context.putFixParam("date", "2026-03-15");
        context.setSense(sense);
        // The keys are the owners of the saved tax periods, each with one tax file id.
        context.setTaxFileIdsMap(ImmutableMap.of(71L, Lists.newArrayList(9001L), 72L, Lists.newArrayList(9002L),
                73L, Lists.newArrayList(9003L)));
        // The three steps run in this order, as in the handler tests.
        handler.prepareHead(context);
        handler.prepareBody(context);
        handler.dealData(context);
        // An app id means the head step succeeded; otherwise the failure status and message
        // recorded by requestFail are printed.
        System.out.println("tax file match on 2026-03-15, sense " + sense + ", country " + country + ": "
                + (context.getAppId() != null ? "app " + context.getAppId()
                : "failed, status " + context.getFailStatus() + ", " + context.getFailMessage()));
        context.getTaxPeriodMap().forEach((key, period) -> System.out.println("  key " + key + ": period "
                + DAY.format(period.getStartDate()) + " to " + DAY.format(period.getEndDate())));
    }

    /**
     * fieldsAndValues alternates field name and value. The saved row is returned so later rows can
     * reference it.
     */
    private static DynamicObject save(String entityName, Object... fieldsAndValues) {
        return new HRBaseServiceHelper(entityName).save(fieldsAndValues);
    }

    /**
     * Parses yyyy-MM-dd text through BaseDataConverter and casts the result to Date.
     */
    private static Date date(String text) {
        return (Date) BaseDataConverter.convert(text, Date.class);
    }

    private static void print(DynamicObject employee) {
        print("", employee);
    }

    /**
     * Builds one indented line of field=value pairs, with dates formatted by DAY. stripTrailing
     * drops the space left after the last pair. For example, the findById 2 call prints "
     * number=E002 name=Han Meimei percrenumber=310101199211200022".
     */
    private static void print(String label, DynamicObject employee) {
        StringBuilder line = new StringBuilder("  " + label);
        for (String field : SHOWN) {
            Object value = employee.get(field);
            if (value != null) {
                line.append(field).append('=').append(value instanceof Date ? DAY.format(value) : value).append(' ');
            }
        }
        System.out.println(line.toString().stripTrailing());
    }
}
