/*
 * Read-only detail of one violation: location, time, status, description, fine, points and type.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * The data of carIllegalDetail.do; illegalType is a code "1" to "10".
 */
public class CarIllegalDetailBean {
    private String illegalLocation;
    private String illegalTime;
    private String processingStatus;
    private String illegalDetail;
    /**
     * The fine is a string, while pointsDeduction below is an int.
     */
    private String illegalFines;
    private int pointsDeduction;
    /**
     * A string code, so compare it as text, e.g. "10" and not the number 10.
     */
    private String illegalType;

    public String getIllegalLocation() {
        return illegalLocation;
    }

    public String getIllegalTime() {
        return illegalTime;
    }

    public String getProcessingStatus() {
        return processingStatus;
    }

    public String getIllegalDetail() {
        return illegalDetail;
    }

    public String getIllegalFines() {
        return illegalFines;
    }

    public int getPointsDeduction() {
        return pointsDeduction;
    }

    public String getIllegalType() {
        return illegalType;
    }
}
