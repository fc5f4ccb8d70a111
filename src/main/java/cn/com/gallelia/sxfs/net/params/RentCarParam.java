/*
 * Builds the car rental request. Callers set the car, the member, the pickup park and the
 * regardlessFranchise amount. getParams converts each to a string in the inherited params map, and
 * the reply is parsed as RentCarResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.RentCarResponse;

import java.util.Map;

/**租车*/
public class RentCarParam extends AbstractParam {

    private String carNo;//车编号
    private int isBizOrder;//是否以套餐生成订单
    private String startParkNo;//租车起始网点
    private String memberNo;//会员编号
    private String parkNo;//取车网点
    private double regardlessFranchise;//不计免赔

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setIsBizOrder(int isBizOrder) {
        this.isBizOrder = isBizOrder;
    }

    public void setStartParkNo(String startParkNo) {
        this.startParkNo = startParkNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    /**
     * This is the only getter in the class, so callers can read back the amount they set; it is a
     * double and defaults to 0.0.
     */
    public double getRegardlessFranchise() {
        return regardlessFranchise;
    }

    public void setRegardlessFranchise(double regardlessFranchise) {
        this.regardlessFranchise = regardlessFranchise;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/car/rentCar.do";
    }

    @Override
    public Map<String, String> getParams() {
        // The string fields pass through String.valueOf here, not through the
        // StringUtil.toStringValues used in other request classes.
        params.put("carNo", String.valueOf(carNo));
        params.put("memberNo", String.valueOf(memberNo));
        params.put("parkNo", String.valueOf(parkNo));
        // String.valueOf on a double gives Java's decimal form, so 0 is sent as "0.0" and 15 as
        // "15.0".
        params.put("regardlessFranchise", String.valueOf(regardlessFranchise));
        return params;
    }


    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return RentCarResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
