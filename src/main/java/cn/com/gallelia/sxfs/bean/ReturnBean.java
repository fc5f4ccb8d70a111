/*
 * Wraps the list of deposit refund requests. The list is null until filled, and each entry gives
 * the application time, amount, status code and review note.
 */
package cn.com.gallelia.sxfs.bean;

import java.util.List;

/**
 * 押金提现记录
 */
public class ReturnBean {
    private List<DepositRefundsBean> depositRefunds;

    public List<DepositRefundsBean> getDepositRefunds() {
        return depositRefunds;
    }

    /**
     * Each entry is read-only, and its time is the text as sent.
     */
    public static class DepositRefundsBean {
        private String stringApplyTime;
        private double refundAmount;
        private int cencorStatus;//0/2 审核中 1 退款中 3 未通过 4 已退款
        private String cencorMemo;

        public String getStringApplyTime() {
            return stringApplyTime;
        }

        public double getRefundAmount() {
            return refundAmount;
        }

        public int getCencorStatus() {
            return cencorStatus;
        }

        public String getCencorMemo() {
            return cencorMemo;
        }
    }
}
