/*
 * Lists invoice requests, one row each, showing the invoice time, an amount with its invoice name
 * and business type, and a status label. getView maps the numeric codes on InvoiceBean to Chinese
 * labels: bizObjType becomes an order or package invoice, and invoiceStatus becomes pending or
 * issued. Rows are recycled through a ViewHolder. setData replaces the list without notifying, so
 * the caller must refresh the view.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.InvoiceBean;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSpeciesListAdapter extends BaseAdapter {

    private List<InvoiceBean> myOrderBeanList;
    private Context mContext;
    private String content;
    private String type;

    public InvoiceSpeciesListAdapter(Context mContext) {
        myOrderBeanList = new ArrayList<>();
        this.mContext = mContext;
    }

    public void setData(List<InvoiceBean> myBeanList) {
        this.myOrderBeanList = myBeanList;
    }

    @Override
    public int getCount() {
        return myOrderBeanList.size();
    }

    @Override
    public InvoiceBean getItem(int position) {
        return myOrderBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row root's layout params are
            // kept.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invoice, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InvoiceBean invoiceBean = getItem(position);
        holder.tv_invoiceDate.setText(invoiceBean.getInvoiceTime());
        // Codes 1, 2 and 3 map to a paper ordinary VAT invoice, a special VAT invoice and an
        // electronic ordinary VAT invoice.
        switch (invoiceBean.getInvoiceType()){
            case 1:
                content="增值税普通发票纸质版";
                break;
            case 2:
                content="增值税专用发票";
                break;
            case 3:
                content="增值税普通发票电子版";
                break;
        }
        // type is reassigned in every branch, so a recycled row never keeps the previous row's
        // label; codes other than 1 and 2 show nothing.
        if(invoiceBean.getBizObjType()==1){
            type="订单发票";
        }else if(invoiceBean.getBizObjType()==2){
            type="套餐发票";
        }else{
            type="";
        }

        // Only the amount and its "元" are coloured; the name and type follow in the default
        // colour. Example: amount 120.5, name A and bizObjType 1 give "120.5元  A  订单发票".
        holder.tv_invoice_amout .setText(Html.fromHtml("<font color=\"#fc7830\">" + String.valueOf(invoiceBean.getInvoiceAmount()) + "元" +
                "  </font>" + invoiceBean.getInvoiceName() + "  " +    type ));
        // Status 0 is pending and 1 is issued; any other value clears the text so a recycled row
        // shows no stale status.
        if(invoiceBean.getInvoiceStatus()==0){
            holder.tv_status.setText("待开票");
        }else if(invoiceBean.getInvoiceStatus()==1){
            holder.tv_status.setText("已开票");
        }else{
            holder.tv_status.setText("");
        }
        return convertView;
    }

    private static class ViewHolder {
        private final TextView tv_invoiceDate;
        private final TextView tv_invoice_amout;
        private final TextView tv_status;

        ViewHolder(View view) {
            tv_invoiceDate = (TextView) view.findViewById(R.id.tv_invoiceDate);
            tv_invoice_amout = (TextView) view.findViewById(R.id.tv_invoice_amout);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
        }
    }
}
