/*
 * Serializable record of one car accident: id, level, location, insurer, recorded time and status,
 * all held as Strings, plus an int type meant to take one of the three constants. Getters and
 * setters are plain, with no validation.
 */
package cn.com.gallelia.sxfs.bean;

import java.io.Serializable;

public class CarAccidentBean implements Serializable{
    /**
     * The three type values are 0, 1 and 2. setType accepts any int, so a value outside these is
     * stored as given.
     */
    public static final int TYPE_NEW = 0;
    public static final int TYPE_MONTH = 1;
    public static final int TYPE_MORE = 2;
    private String accidentId;
    private String accidentLevel;
    private String accidentLocation;
    private String insuranceCompany;
    /**
     * The recorded time is a String kept as received; no parsing or format check happens here.
     */
    private String recordAccidentTime;
    private String accidentStatus;
    /**
     * A new instance starts as TYPE_NEW until setType changes it.
     */
    private int type = TYPE_NEW;

    public String getAccidentId() {
        return accidentId;
    }

    public void setAccidentId(String accidentId) {
        this.accidentId = accidentId;
    }

    public String getAccidentLevel() {
        return accidentLevel;
    }

    public void setAccidentLevel(String accidentLevel) {
        this.accidentLevel = accidentLevel;
    }

    public String getAccidentLocation() {
        return accidentLocation;
    }

    public void setAccidentLocation(String accidentLocation) {
        this.accidentLocation = accidentLocation;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public String getRecordAccidentTime() {
        return recordAccidentTime;
    }

    public void setRecordAccidentTime(String recordAccidentTime) {
        this.recordAccidentTime = recordAccidentTime;
    }

    public String getAccidentStatus() {
        return accidentStatus;
    }

    public void setAccidentStatus(String accidentStatus) {
        this.accidentStatus = accidentStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
