/*
 * The context of one tax file match calculation. The host fills in the request (single region or
 * not, country, fixed parameters, sense, tax file ids per key); TaxFileMatchCalHandler adds the
 * app id or the failure, and a tax period per key.
 */
package kd.sit.iit.business.model;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.sit.sitbp.common.entity.TaxPeriodEntity;

/**
 * 个税档案匹配计算上下文
 */
public class TaxFileMatchCalContext {

    /**
     * 计算场景
     */
    public static final String CAL_SENSE = "cal";

    private boolean regionSingle;

    private Long country;

    private String sense;

    private final Map<String, Object> fixParams = Maps.newHashMap();

    private Map<Long, List<Long>> taxFileIdsMap = Maps.newHashMap();

    private String appId;

    private String failMessage;

    private Integer failStatus;

    private Map<Long, TaxPeriodEntity> taxPeriodMap;

    public boolean isRegionSingle() {
        return regionSingle;
    }

    public void setRegionSingle(boolean regionSingle) {
        this.regionSingle = regionSingle;
    }

    public Long getCountry() {
        return country;
    }

    public void setCountry(Long country) {
        this.country = country;
    }

    public String getSense() {
        return sense;
    }

    public void setSense(String sense) {
        this.sense = sense;
    }

    /**
     * Whether the request is a calculation.
     */
    public boolean isCalSense() {
        return CAL_SENSE.equals(sense);
    }

    public void putFixParam(String key, Object value) {
        fixParams.put(key, value);
    }

    /**
     * Takes a fixed parameter out of the context and returns it.
     */
    public Object removeFixParam(String key) {
        return fixParams.remove(key);
    }

    /**
     * The tax file ids of each key.
     */
    public Map<Long, List<Long>> taxFileIdsMap() {
        return taxFileIdsMap;
    }

    public void setTaxFileIdsMap(Map<Long, List<Long>> taxFileIdsMap) {
        this.taxFileIdsMap = taxFileIdsMap;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Marks the request failed with the message and status.
     */
    public void requestFail(String message, int status) {
        this.failMessage = message;
        this.failStatus = status;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public Integer getFailStatus() {
        return failStatus;
    }

    public Map<Long, TaxPeriodEntity> getTaxPeriodMap() {
        return taxPeriodMap;
    }

    public void setTaxPeriodMap(Map<Long, TaxPeriodEntity> taxPeriodMap) {
        this.taxPeriodMap = taxPeriodMap;
    }
}
