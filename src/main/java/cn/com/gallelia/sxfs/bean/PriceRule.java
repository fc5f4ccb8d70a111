package cn.com.gallelia.sxfs.bean;

/**
 * 计费规则 (getPricingRule.do). The texts use "|" as a line break; returnCarStatus is "1" to "3" as text.
 */
public class PriceRule {
    private String pricingRuleBill;
    private String returnCarStatus;
    private String billingInstructions;
    private String anyPointExplanation;

    public String getPricingRuleBill() {
        return pricingRuleBill;
    }

    public String getReturnCarStatus() {
        return returnCarStatus;
    }

    public String getBillingInstructions() {
        return billingInstructions;
    }

    public String getAnyPointExplanation() {
        return anyPointExplanation;
    }
}
