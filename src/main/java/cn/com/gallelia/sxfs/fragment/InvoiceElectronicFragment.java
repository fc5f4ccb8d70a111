/*
 * Collects the details for an electronic invoice delivered to an email address, checks them, and
 * submits them to the server. As with the mailed form, the host must be an AddInvoiceActivity,
 * cast in onAttach, which supplies the selected order or package lists, the invoice prices and the
 * error dialog. The click handler tracks the company/person choice in titleType. On submit it
 * validates title, taxpayer number, recipient, phone and email in that order, then passes the
 * values to addInvoice, which sends invoice type 3 and finishes the activity once the user
 * confirms the success dialog.
 */
package cn.com.gallelia.sxfs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.AddInvoiceActivity;
import cn.com.gallelia.sxfs.bean.OrderInvoiceRecordBean;
import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.bean.TaocanInvoiceRecordBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.AddInvoiceParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.StringUtil;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 开增值电子普通发票
 */
public class InvoiceElectronicFragment extends BaseFragment {

    private LinearLayout ll_identify_number;
    private LinearLayout ll_company;
    private LinearLayout ll_person;
    private ImageView iv_company;
    private ImageView iv_person;
    private TextView tv_price;
    private String price;

    private EditText et_identify_number;//纳税人识别号
    private EditText et_invoice_title;//发票抬头
    private EditText et_invoice_name;//收件人姓名
    private EditText et_invoice_phone;//联系方式
    private EditText et_invoice_emailAddress;//邮箱地址
    private Button btn_invoice_comple;//提交按钮
    private AddInvoiceActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host of any other type throws ClassCastException here, and every later use of
        // mActivity assumes this cast succeeded.
        this.mActivity = (AddInvoiceActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(R.layout.fragment_invoice_electronic);
        // Unlike the mailed form, setFragmentMargin is not called here.
        setFragmentNavIsVisible(false);

        initView();
    }

    private void  initView(){
        ll_identify_number = findView(R.id.ll_identify_number);
        ll_company = findView(R.id.ll_company);
        ll_person = findView(R.id.ll_person);
        iv_company = findView(R.id.iv_company);
        // Company starts selected to match titleType's initial value of 2.
        iv_company.setSelected(true);
        iv_person = findView(R.id.iv_person);
        iv_person.setSelected(false);
        tv_price = findView(R.id.tv_price);
        if(price!=null)
            tv_price.setText(price);

        et_identify_number = findView(R.id.et_identify_number);//纳税人识别号
        et_invoice_title = findView(R.id.et_invoice_title);//发票抬头
        et_invoice_name = findView(R.id.et_invoice_name);//收件人姓名
        et_invoice_phone = findView(R.id.et_invoice_phone);//联系方式
        et_invoice_emailAddress = findView(R.id.et_invoice_emailAddress);//邮箱地址
        btn_invoice_comple = findView(R.id.btn_invoice_comple);//提交按钮
        btn_invoice_comple.setOnClickListener(this);
        ll_company.setOnClickListener(this);
        ll_person.setOnClickListener(this);

        // Prefills the recipient name and phone from the cached member when present. Otherwise
        // both fields stay empty.
        PersonalCenterBean mPersonalCenterBean = MyApplication.getMember();
        if(mPersonalCenterBean != null){
            et_invoice_name.setText(StringUtil.toStringValues(mPersonalCenterBean.getMemberName()));
            et_invoice_phone.setText(StringUtil.toStringValues(mPersonalCenterBean.getMobilePhone()));
        }
    }
    /**
     * Decides whether the taxpayer number is required and sent, and is passed as the header
     * category.
     */
    private int titleType = 2;//1是个人 2是单位
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_company:
                iv_company.setSelected(true);
                iv_person.setSelected(false);
                ll_identify_number.setVisibility(View.VISIBLE);
                titleType = 2;
                break;
            case R.id .ll_person:
                iv_company.setSelected(false);
                iv_person.setSelected(true);
                // Hiding the row leaves its text in place, but that text is not sent for a personal
                // title.
                ll_identify_number.setVisibility(View.GONE);
                titleType = 1;
                break;
            case R.id.btn_invoice_comple:
                // Each failed check shows one message and breaks out of the switch, so no request
                // goes out.
                String invoice_title = et_invoice_title.getText().toString();//发票抬头
                if(TextUtils.isEmpty(invoice_title)){
                    mActivity.showErrorDialog("请输入发票抬头");
                    break;
                }
                // The field is read for either title type. Only the required check depends on
                // titleType here, and addInvoice blanks the value for a personal title.
                String identify_number = et_identify_number.getText().toString();//纳税人识别号
                if(titleType == 2 && TextUtils.isEmpty(identify_number)){
                    mActivity.showErrorDialog("请填写纳税人识别号");
                    break;
                }
                String invoice_name = et_invoice_name.getText().toString();//收件人姓名
                if(TextUtils.isEmpty(invoice_name)){
                    mActivity.showErrorDialog("请输入收件人");
                    break;
                }
                String invoice_phone = et_invoice_phone.getText().toString();//联系方式
                if(TextUtils.isEmpty(invoice_phone)){
                    mActivity.showErrorDialog("请输入收件人手机号");
                    break;
                }
                if(!StringUtil.isMobileNo(invoice_phone)){
                    mActivity.showErrorDialog("请输入正确的手机号");
                    break;
                }
                String invoice_emailAddress = et_invoice_emailAddress.getText().toString();//邮箱地址
                if(TextUtils.isEmpty(invoice_emailAddress)){
                    mActivity.showErrorDialog("请输入邮箱地址");
                    break;
                }
                // Emptiness is tested before the format, so an empty address gets its own message.
                if(!StringUtil.isEmail(invoice_emailAddress)){
                    mActivity.showErrorDialog("请输入正确的邮箱地址");
                    break;
                }
                // Orders win if both lists are filled. If neither is, submit does nothing and
                // shows nothing.
                List<String> bizObjIds = new ArrayList<>();
                if(mActivity.mSlectOrderList!=null && mActivity.mSlectOrderList.size()>0){
                    for(OrderInvoiceRecordBean item :mActivity.mSlectOrderList){
                        bizObjIds.add(item.getOrderNo());
                    }
                    // The type is passed as a literal: 1 for order numbers, 2 for package order
                    // numbers.
                    addInvoice(1,titleType,identify_number,invoice_title,invoice_emailAddress,invoice_name,invoice_phone,bizObjIds);
                }else if(mActivity.mSlectTaocanList!=null && mActivity.mSlectTaocanList.size()>0){
                    for(TaocanInvoiceRecordBean item :mActivity.mSlectTaocanList){
                        bizObjIds.add(item.getPackOrderNo());
                    }
                    addInvoice(2,titleType,identify_number,invoice_title,invoice_emailAddress,invoice_name,invoice_phone,bizObjIds);
                }

                break;
        }
    }


    /**
     * 提交添加发票请求
     *
     */
    private void addInvoice(int invoice_bizObjType, int titleType, String identify_number, String invoice_title,
                            String emailAddress, String invoice_name, String invoice_phone, List<String> bizObjIds) {
        AddInvoiceParam param=new AddInvoiceParam();
        // For example, titleType 1 with "123" left in the hidden field sends an empty taxpayer
        // number, while titleType 2 sends "123".
        param.setTaxpayerNo(titleType == 2 ? identify_number : "");
        param.setMemberNo(MyApplication.getMemberno());
        param.setBizObjType(invoice_bizObjType);
        param.setInvoiceType(3);
        param.setName(invoice_name);
        param.setPhone(invoice_phone);
        // No postal address is set on this request; the email address is where the invoice is
        // delivered.
        param.setEmailAddress(emailAddress);
        param.setInvoiceTitle(invoice_title);
        param.setHeaderCategories(titleType);
        // The order price is used for type 1 and the package price for type 2, both taken from the
        // activity's mBean. Any other type leaves the amount unset.
        if(invoice_bizObjType == 1){
            param.setInvoiceAmount(mActivity.mBean.getOrderInvoicePrice());
        }else if(invoice_bizObjType == 2){
            param.setInvoiceAmount(mActivity.mBean.getTaocanInvoicePrice());
        }
        param.setBizObjId(bizObjIds);
        excuteRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(mActivity){
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                // A null response is dropped silently. A response that is not a success shows the
                // server's message through the activity.
                if(baseResponse != null){
                    if(baseResponse.isSuccess()){
                        String content = "提交成功！";
                        DialogUtil.showHintDialog2(mActivity, content, new DialogUtil.OnDialogClickListener() {
                            @Override
                            public void onConfirm(View view) {
                                // The result is set before finishing so that the caller receives
                                // it.
                                mActivity.setResult(100);
                                mActivity.finish();
                            }
                        });
                    }else{
                        mActivity.showErrorDialog(StringUtil.toStringValues(baseResponse.getMsg()));
                    }
                }
            }
        }, new MyResponseErrorListener(mActivity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Any Volley error, whether network or server, ends in this fixed retry message
                // after the base listener has run.
                mActivity.showErrorDialog("请求服务器失败，请重试");
            }
        }));

    }

    /**
     * Must be called before initView to show on the label, which is filled only once.
     */
    public void setPrice(String price) {
        this.price = price;
    }

}
