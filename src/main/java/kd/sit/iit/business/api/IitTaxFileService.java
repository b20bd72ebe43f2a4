/*
 * Declares the tax file business service, exchanging generic maps rather than typed objects. It
 * saves and synchronises tax files from lists of maps, tagged with an online/offline action way
 * and the acting user. It finds tax files by id and region, by employee and date range ids, or by
 * extension entity properties. It also checks an employee's salary and tax file relation per
 * country, handles tax files already matched to calculation tasks, and builds parameters for
 * opening a tax file preview form. Some methods come in pairs: the three-argument synTaxFileData
 * delegates to the four-argument form, and findPropOfTaxFile has a typed overload plus a map-based
 * one that mirrors it.
 */
package kd.sit.iit.business.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.sit.sitbp.common.api.BizService;

/**
 * 个税档案相关bs服务
 */
public interface IitTaxFileService extends BizService {

    /**
     * The service key starts with a lowercase letter, unlike the key of EmployeeGatherService. Any
     * name-based lookup must use this exact spelling, including its case.
     */
    @Override
    default String name() {
        return "iitTaxFileService";
    }

    /**
     * 个税档案的保存接口
     *
     * @param params     个税档案信息
     * @param actionWay  线上/线下方式操作
     * @param actionUser 操作人
     * @return 保存结果
     */
    Map<String, Object> saveTaxFiles(List<Map<String, Object>> params, String actionWay, String actionUser);

    /**
     * 个税档案同步接口
     *
     * @param params     个税档案信息
     * @param actionWay  线上/线下方式操作
     * @param actionUser 操作人
     * @return 结果
     */
    default Map<String, Object> synTaxFileData(List<Map<String, Object>> params, String actionWay, String actionUser) {
        // The three-argument sync always forwards "0" as the gjf flag, so it behaves exactly like
        // calling the four-argument method with "0". Implementations need to supply only the
        // four-argument form, and any change to the default flag happens here.
        return synTaxFileData(params, actionWay, actionUser, "0");
    }

    /**
     * 个税档案同步接口
     *
     * @param params     个税档案信息
     * @param actionWay  线上/线下方式操作
     * @param actionUser 操作人
     * @param gjf        同步标识，默认"0"
     * @return 结果
     */
    Map<String, Object> synTaxFileData(List<Map<String, Object>> params, String actionWay, String actionUser, String gjf);

    /**
     * 取得指定个税档案信息
     *
     * @param taxFileId 个税档案id
     * @param regionId  区域id
     * @param props     取的属性
     * @param checkView 是否调用校验服务
     * @return 个税档案信息
     */
    Map<String, Object> findTaxFile(long taxFileId, long regionId, Set<String> props, boolean checkView);

    /**
     * 查询个税档案信息
     *
     * @param employeeId   人员id
     * @param dateRangeIds id集合
     * @param props        取的属性
     * @param checkView    是否调用校验服务
     * @param calIds       是否有核算ID
     * @return 个税档案信息
     */
    Map<String, Object> findTaxFiles(long employeeId, List<Long> dateRangeIds, Set<String> props, boolean checkView, boolean calIds);

    /**
     * 查询个税档案指定的属性
     *
     * @param taxFileId       个税档案ID
     * @param entityAndIds    扩展实体和对应的实体数据ID
     * @param entityAndOthers 扩展实体和对应的实体属性集合
     * @return 查询到的属性信息
     */
    Map<String, Map<Long, Map<String, Object>>> findPropOfTaxFile(long taxFileId, Map<String, Set<Long>> entityAndIds, Map<String, Set<String>> entityAndOthers);

    /**
     * 处理核算任务匹配后的档案信息
     *
     * @param matchCalInfos 匹配后的档案信息
     * @return 处理结果
     */
    Map<String, Object> matchCalTaxFiles(Map<String, Object> matchCalInfos);

    /**
     * 查询个税档案指定的属性
     *
     * @param params 参数map
     * @return 属性信息
     * @see IitTaxFileService#findPropOfTaxFile(long, Map, Map)
     */
    Map<String, Object> findPropOfTaxFile(Map<String, Object> params);

    /**
     * 取得指定人员的个税档案
     *
     * @param employeeId  人员id
     * @param dateRangeId 日期区间id，可以为0
     * @param props       取的属性
     * @param checkView   是否调用校验服务
     * @param calIds      核算ID集合
     * @return 个税档案信息
     */
    Map<String, Object> findTaxFilesOfEmployee(long employeeId, long dateRangeId, Set<String> props, boolean checkView, Set<Long> calIds);

    /**
     * 人员个税档案校验
     *
     * @param countryId 国家id
     * @param params    参数列表
     * @return 校验结果
     */
    Map<String, Object> validateSalaryTaxFileRel(long countryId, Map<String, Object> params);

    /**
     * 个税档案跳转表单
     *
     * @param employeeId  人员id
     * @param dateRangeId 日期区间id，可以为0
     */
    Map<String, Object> taxFilePreviewFormParameter(long employeeId, long dateRangeId, int fromType, long webKey, String webType);

    /**
     * 个税档案跳转表单（按版本id）
     */
    Map<String, Object> taxFilePreviewFormParameterByVid(long entityNumber, long elementId, int calstate, long caltaskId,
                                                         String type);
}
