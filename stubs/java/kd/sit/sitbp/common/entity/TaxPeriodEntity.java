/*
 * Stand-in for the host platform's tax period: its start and end dates and the sense it serves.
 */
package kd.sit.sitbp.common.entity;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class TaxPeriodEntity {

    private Date startDate;

    private Date endDate;

    private String sense;

    public TaxPeriodEntity() {
    }

    /**
     * The period of a tax period row.
     */
    public TaxPeriodEntity(DynamicObject period) {
        this.startDate = period.getDate("startdate");
        this.endDate = period.getDate("enddate");
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setSense(String sense) {
        this.sense = sense;
    }
}
