/*
 * Carries the chosen orders and chosen packages for one invoice request, and totals each list's
 * payable amounts on demand.
 */
package cn.com.gallelia.sxfs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 选中开票的订单或套餐，金额由所选列表算出
 */
public class SelectInvoiceOrderListBean implements Serializable {
    private List<OrderInvoiceRecordBean> slectOrderList;
    private List<TaocanInvoiceRecordBean> slectTaocanList;

    public List<OrderInvoiceRecordBean> getSlectOrderList() {
        return slectOrderList;
    }

    public void setSlectOrderList(List<OrderInvoiceRecordBean> slectOrderList) {
        this.slectOrderList = slectOrderList;
    }

    public List<TaocanInvoiceRecordBean> getSlectTaocanList() {
        return slectTaocanList;
    }

    public void setSlectTaocanList(List<TaocanInvoiceRecordBean> slectTaocanList) {
        this.slectTaocanList = slectTaocanList;
    }

    /**
     * Adds payableAmount over the order list on each call. A null or empty list gives 0.0, and
     * amounts of 12.5 and 30.0 give 42.5.
     */
    public double getOrderInvoicePrice() {
        double price = 0.00;
        if (slectOrderList != null) {
            for (OrderInvoiceRecordBean item : slectOrderList) {
                price += item.getPayableAmount();
            }
        }
        return price;
    }

    /**
     * Totals the package list the same way, independent of the order total.
     */
    public double getTaocanInvoicePrice() {
        double price = 0.00;
        if (slectTaocanList != null) {
            for (TaocanInvoiceRecordBean item : slectTaocanList) {
                price += item.getPayableAmount();
            }
        }
        return price;
    }
}
