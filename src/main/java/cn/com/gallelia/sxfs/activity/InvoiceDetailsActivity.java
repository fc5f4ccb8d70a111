/*
 * Shows one invoice. onCreate reads the "invoiceId" extra, and initView binds the views and back
 * button, then calls getDetails. getDetails requests that invoice along with the stored member
 * number and fills address, recipient, title, kind, amount, time and order count from the reply.
 * Nothing is written when the reply or its data is null.
 */
package cn.com.gallelia.sxfs.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.InvoiceDetailsBean;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.InvoiceDetailsParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.InvoiceDetailsResponse;
import cn.com.gallelia.sxfs.utils.SPUtil;

public class InvoiceDetailsActivity extends BaseActivity {

    private String invoiceId;
    private ImageView iv_back;
    private TextView tv_addressDetail;
    private TextView tv_recevier;
    private TextView tv_company;
    private TextView tv_address;
    private TextView tv_content;
    private TextView tv_money;
    private TextView tv_other;
    private TextView tv_time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_details);
        // Null if the starting intent carries no "invoiceId" extra; the value is passed to the
        // request unchanged.
        invoiceId = getIntent().getStringExtra("invoiceId");
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_addressDetail = (TextView) findViewById(R.id.tv_addressDetail);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_recevier = (TextView) findViewById(R.id.tv_recevier);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_other = (TextView) findViewById(R.id.tv_other);
        ((TextView) findViewById(R.id.tv_title)).setText("发票详情");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called last, so every view field is set before the response callback can write to it.
        getDetails();

    }

    /**
     * 获取详情数据
     */
    private void getDetails() {
        InvoiceDetailsParam param = new InvoiceDetailsParam();
        // The value saved under "memberNo" goes into the order number field, or an empty string
        // when nothing is stored.
        param.setOrderNo(SPUtil.getString("memberNo", ""));
        param.setinvoiceId(invoiceId);
        executeRequest(new BaseRequest<InvoiceDetailsResponse>(param, new MyResponseListener<InvoiceDetailsResponse>(this) {
            @Override
            public void onResponse(InvoiceDetailsResponse mInvoiceDetailsResponse) {
                super.onResponse(mInvoiceDetailsResponse);
                if (mInvoiceDetailsResponse != null) {
                    InvoiceDetailsBean data = mInvoiceDetailsResponse.getData();
                    if (data != null) {
                        tv_addressDetail.setText(data.getAddress());
                        // Name and phone are joined with a single space into one line.
                        tv_recevier.setText(data.getName() + " " + data.getPhone());
                        tv_company.setText(data.getInvoiceTitle());

                        // Invoice type picks the kind label. Type 1 is paper with an address
                        // heading, 2 is special and leaves the address heading as in the layout,
                        // and 3 is electronic with an email heading. Any other value leaves both
                        // views unchanged.
                        if (data.getInvoiceType() == 1) {
                            tv_content.setText("纸质发票");
                            tv_address.setText("地址信息");
                        } else if (data.getInvoiceType() == 2) {
                            tv_content.setText("专用发票");
                        } else if (data.getInvoiceType() == 3) {
                            tv_content.setText("电子发票");
                            tv_address.setText("邮箱地址");
                        }
                        // The amount is wrapped in a coloured font tag, rendered by Html.fromHtml
                        // and followed by the yuan unit, so 12.5 shows as "12.5元" with only the
                        // number coloured.
                        tv_money.setText(Html.fromHtml("<font color=\"#fc7830\">" + String.valueOf(data.getInvoiceAmount()) + "</font>元"));
                        tv_time.setText(data.getInvoiceTime());
                        // The invoice count is fixed at one; only the order count comes from the
                        // reply, and both numbers are highlighted.
                        tv_other.setText(Html.fromHtml("<font color=\"#EB5411\">1</font>张发票，包含<font color=\"#EB5411\">" + data.getInOrderSize() + "</font>个订单"));

                    }
                }
            }
        }, new MyResponseErrorListener(this)));
    }

}
