/*
 * Collects the fields of an invoice application and sends them to the invoice path with method
 * code 1, reading the reply as a BaseResponse. Unlike the flat string requests, the values go into
 * the inherited objectParams map through getObjectParams, so the Integer codes and the list of
 * business object ids keep their own types instead of becoming strings. getParams hands back the
 * inherited params map without adding anything. Callers must use the setters before the request is
 * built, since getObjectParams reads the fields only when it runs.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class AddInvoiceParam extends AbstractParam {
    private String address;
    /**
     * This field starts at 1 and is put as it stands, so a request whose caller never calls
     * setInvoiceType carries invoiceType 1.
     */
    private Integer invoiceType=1;
    private double invoiceAmount;
    private String invoiceTitle;
    /**
     * Like invoiceType, this defaults to 1 and is sent without conversion.
     */
    private Integer bizObjType=1;
    private String memberNo;
    private String name;
    private String phone;
    private String emailAddress;
    private String taxpayerNo;
    private String accountBank;
    private String accountNo;
    private String tel;
    private String companyAddress;
    private String invoiceInfo;
    private String taxpayerNoticePic;
    private int headerCategories;
    /**
     * This list is put under the plural key bizObjIds as the list object itself, not joined into a
     * string.
     */
    private List<String> bizObjId;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBizObjId(List<String> bizObjId) {
        this.bizObjId = bizObjId;
    }

    public void setInvoiceType(Integer invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setInvoiceAmount(double invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setBizObjType(Integer bizObjType) {
        this.bizObjType = bizObjType;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setTaxpayerNo(String taxpayerNo) {
        this.taxpayerNo = taxpayerNo;
    }

    public void setAccountBank(String accountBank) {
        this.accountBank = accountBank;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setInvoiceInfo(String invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public void setTaxpayerNoticePic(String taxpayerNoticePic) {
        this.taxpayerNoticePic = taxpayerNoticePic;
    }

    public int getHeaderCategories() {
        return headerCategories;
    }

    public void setHeaderCategories(int headerCategories) {
        this.headerCategories = headerCategories;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+ "/app/invoice/addInvoice.do";
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String,Object> getObjectParams() {
        // Text fields pass through StringUtil.toStringValues, while the two Integer codes are put
        // unchanged and keep their numeric type in the map.
        objectParams.put("address",StringUtil.toStringValues(address));
        objectParams.put("invoiceType",invoiceType);
        // The double amount goes through CommUtil.getDecimalFormatPrice rather than being sent
        // raw, so the value in the request is whatever that formatter returns for it.
        objectParams.put("invoiceAmount", CommUtil.getDecimalFormatPrice(invoiceAmount));
        objectParams.put("invoiceTitle",StringUtil.toStringValues(invoiceTitle));
        objectParams.put("bizObjType",bizObjType);
        objectParams.put("memberNo",StringUtil.toStringValues(memberNo));
        objectParams.put("name",StringUtil.toStringValues(name));
        objectParams.put("phone",StringUtil.toStringValues(phone));
        objectParams.put("taxpayerNoticePic",StringUtil.toStringValues(taxpayerNoticePic));
        objectParams.put("bizObjIds",bizObjId);
        objectParams.put("emailAddress",StringUtil.toStringValues(emailAddress));
        objectParams.put("taxpayerNo",StringUtil.toStringValues(taxpayerNo));
        objectParams.put("accountBank",StringUtil.toStringValues(accountBank));
        objectParams.put("accountNo",StringUtil.toStringValues(accountNo));
        objectParams.put("tel",StringUtil.toStringValues(tel));
        objectParams.put("companyAddress",StringUtil.toStringValues(companyAddress));
        objectParams.put("invoiceInfo",StringUtil.toStringValues(invoiceInfo));
        return objectParams;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return BaseResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
