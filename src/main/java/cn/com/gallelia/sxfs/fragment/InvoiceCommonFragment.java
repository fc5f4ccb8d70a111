/*
 * Collects the details for a paper invoice mailed to a postal address, checks them, and submits
 * them to the server. The host must be an AddInvoiceActivity: onAttach casts the context to it,
 * and the fragment then reads that activity's selected order or package lists, its invoice prices
 * and its error dialog. The click handler keeps titleType in step with the company/person toggle.
 * On submit it validates the fields in form order and hands the collected values to addInvoice,
 * which builds the request and finishes the activity once the user confirms the success dialog.
 */
package cn.com.gallelia.sxfs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import cn.com.gallelia.sxfs.widget.CircleAngleDialog;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 开普通发票（需填写收件地址）
 */
public class InvoiceCommonFragment extends BaseFragment {

    private LinearLayout ll_identify_number;
    private LinearLayout ll_company;
    private LinearLayout ll_person;
    private ImageView iv_company;
    private ImageView iv_person;
    private TextView tv_price;
    /**
     * Text for the price label. It stays null until setPrice is called, and while it is null the
     * label keeps the text from the layout.
     */
    private String price;

    private EditText et_identify_number;//纳税人识别号
    private EditText et_invoice_title;//发票抬头
    private EditText et_invoice_name;//联系人姓名
    private EditText et_invoice_phone;//联系方式
    private EditText et_invoice_area;//地区
    private EditText et_invoice_street;//街道地址
    private Button btn_invoice_comple;//提交按钮
    private AddInvoiceActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an AddInvoiceActivity throws ClassCastException here. Every later use
        // of mActivity depends on this cast having succeeded.
        this.mActivity = (AddInvoiceActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout is set before initView runs, because initView looks up every widget by id.
        setContentView(R.layout.fragment_invoice_common);
        setFragmentNavIsVisible(false);
        setFragmentMargin(false);

        initView();
    }

    private void  initView(){
        ll_identify_number = findView(R.id.ll_identify_number);
        ll_company = findView(R.id.ll_company);
        ll_person = findView(R.id.ll_person);
        iv_company = findView(R.id.iv_company);
        iv_person = findView(R.id.iv_person);
        // Company starts selected to match the initial titleType of 2, so the taxpayer number is
        // required until the user picks the personal title.
        iv_company.setSelected(true);
        iv_person.setSelected(false);
        tv_price = findView(R.id.tv_price);
        if(price!=null)
            tv_price.setText(price);

        et_identify_number = findView(R.id.et_identify_number);//纳税人识别号
        et_invoice_title = findView(R.id.et_invoice_title);//发票抬头
        et_invoice_name = findView(R.id.et_invoice_name);//联系人姓名
        et_invoice_phone = findView(R.id.et_invoice_phone);//联系方式
        et_invoice_area = findView(R.id.et_invoice_area);//地区
        et_invoice_street = findView(R.id.et_invoice_street);//街道地址
        btn_invoice_comple = findView(R.id.btn_invoice_comple);//提交按钮

        btn_invoice_comple.setOnClickListener(this);
        ll_company.setOnClickListener(this);
        ll_person.setOnClickListener(this);

        // Prefills the contact name and phone from the cached member when there is one. With no
        // member, both fields stay empty and the user must type them.
        PersonalCenterBean mPersonalCenterBean = MyApplication.getMember();
        if(mPersonalCenterBean != null){
            et_invoice_name.setText(StringUtil.toStringValues(mPersonalCenterBean.getMemberName()));
            et_invoice_phone.setText(StringUtil.toStringValues(mPersonalCenterBean.getMobilePhone()));
        }
    }
    /**
     * Sent as the header category, and also decides whether the taxpayer number is required and
     * sent.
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
                // Hiding the row does not clear the field. Whatever it still holds is ignored at
                // submit while the personal title is selected.
                ll_identify_number.setVisibility(View.GONE);
                titleType = 1;
                break;
            case R.id.btn_invoice_comple:
                // The checks run in form order and stop at the first failure: one message is
                // shown, break leaves the switch, and no request is sent.
                String invoice_title = et_invoice_title.getText().toString();//发票抬头
                if(TextUtils.isEmpty(invoice_title)){
                    mActivity.showErrorDialog("请输入发票抬头");
                    break;
                }
                // For the personal title, the empty string replaces whatever the field holds, and
                // the required check below is skipped.
                String identify_number = titleType == 2 ? et_identify_number.getText().toString() : "";//纳税人识别号
                if(titleType == 2 && TextUtils.isEmpty(identify_number)){
                    mActivity.showErrorDialog("请填写纳税人识别号");
                    break;
                }
                String invoice_name = et_invoice_name.getText().toString();//联系人姓名
                if(TextUtils.isEmpty(invoice_name)){
                    mActivity.showErrorDialog("请输入收件人姓名");
                    break;
                }
                String invoice_phone = et_invoice_phone.getText().toString();//联系方式
                if(TextUtils.isEmpty(invoice_phone)){
                    mActivity.showErrorDialog("请输入收件人手机号");
                    break;
                }
                // Emptiness is tested first, so an empty phone gets its own message rather than
                // the format message.
                if(!StringUtil.isMobileNo(invoice_phone)){
                    mActivity.showErrorDialog("请输入正确的手机号");
                    break;
                }

                String invoice_area = et_invoice_area.getText().toString();//地址
                if(TextUtils.isEmpty(invoice_area)){
                    mActivity.showErrorDialog("请输入所在地区");
                    break;
                }

                String invoice_street = et_invoice_street.getText().toString();//地址
                if(TextUtils.isEmpty(invoice_street)){
                    mActivity.showErrorDialog("请输入街道地址");
                    break;
                }

                // The value -1 remains only when neither list has entries. In that case no request
                // is made and no message is shown.
                int invoice_bizObjType = -1;//服务类型，，1=代表订单，2=套餐订单

                List<String> bizObjIds = new ArrayList<>();
                // Orders take precedence. If both lists are filled, only the order numbers are
                // sent, with type 1.
                if(mActivity.mSlectOrderList!=null && mActivity.mSlectOrderList.size()>0){
                    invoice_bizObjType = 1;
                    for(OrderInvoiceRecordBean item :mActivity.mSlectOrderList){
                        bizObjIds.add(item.getOrderNo());
                    }
                    addInvoice(invoice_bizObjType,invoice_title,titleType,identify_number,invoice_name,invoice_phone,invoice_area,invoice_street,bizObjIds);
                }else if(mActivity.mSlectTaocanList!=null && mActivity.mSlectTaocanList.size()>0){
                    invoice_bizObjType = 2;
                    for(TaocanInvoiceRecordBean item :mActivity.mSlectTaocanList){
                        bizObjIds.add(item.getPackOrderNo());
                    }
                    addInvoice(invoice_bizObjType,invoice_title,titleType,identify_number,invoice_name,invoice_phone,invoice_area,invoice_street,bizObjIds);
                }



                break;
        }
    }


    /**
     * 提交添加发票请求
     *
     */
    private void addInvoice(int invoice_bizObjType, String invoice_title, int titleType,String identify_number,
                            String invoice_name,String invoice_phone,String invoice_area,String invoice_street, List<String> bizObjIds) {
        // Area and street are joined with no separator; for example, area "A" and street "B"
        // produce the address "AB".
        AddInvoiceParam param=new AddInvoiceParam();
        param.setTaxpayerNo(identify_number);
        param.setMemberNo(MyApplication.getMemberno());
        param.setAddress(invoice_area+invoice_street);
        param.setBizObjType(invoice_bizObjType);
        // This is a fixed invoice type for the mailed form; the electronic form sends 3 instead.
        param.setInvoiceType(1);
        param.setName(invoice_name);
        param.setPhone(invoice_phone);
        param.setInvoiceTitle(invoice_title);
        param.setHeaderCategories(titleType);
        // The amount comes from the activity's mBean: the order price for type 1 and the package
        // price for type 2. Any other type leaves the amount unset.
        if(invoice_bizObjType == 1){
            param.setInvoiceAmount(mActivity.mBean.getOrderInvoicePrice());
        }else if(invoice_bizObjType == 2){
            param.setInvoiceAmount(mActivity.mBean.getTaocanInvoicePrice());
        }
        param.setBizObjId(bizObjIds);

        // Volley delivers these callbacks on the main thread, so they can show dialogs on the
        // activity and finish it directly.
        excuteRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(mActivity){
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                // A null response is dropped without any dialog. A response that is not a success
                // shows the server's message.
                if(baseResponse != null){
                    if(baseResponse.isSuccess()){
                        String content = "提交成功！";
                        DialogUtil.showHintDialog2(mActivity, content, new DialogUtil.OnDialogClickListener() {
                            @Override
                            public void onConfirm(View view) {
                                // The result code is set before finish so that the calling screen
                                // receives it.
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
                // This runs after the base error listener's own handling and always shows the same
                // retry message, whatever the error.
                mActivity.showErrorDialog("请求服务器失败，请重试");
            }
        }));

    }

    /**
     * 显示提示dialog，确认后关闭页面
     */
    public static void showDialog(final AddInvoiceActivity mActivity, String content) {
        // Builds a custom-layout hint dialog showing the given text. Its button dismisses the
        // dialog, sets result 100 and finishes the given activity, which is the same outcome as
        // the success dialog in addInvoice.
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_rentcarnotify2, null);
        final CircleAngleDialog dialog = new CircleAngleDialog(mActivity,
                layout, R.style.dialog);
        // Touches outside the dialog do not dismiss it, so the user is led to the button that
        // closes the page.
        dialog.setCanceledOnTouchOutside(false);
        View mNoCancle = layout.findViewById(R.id.btn_nocancle);
        TextView mContent = (TextView) layout.findViewById(R.id.tv_content);

        mContent.setText(content);

        mNoCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mActivity.setResult(100);
                mActivity.finish();
            }
        });

        dialog.setContentView(layout);
        dialog.show();
    }
    /**
     * Stores the price for initView. A call made after the view is built does not update the
     * label.
     */
    public void setPrice(String price) {
        this.price = price;
    }

}
