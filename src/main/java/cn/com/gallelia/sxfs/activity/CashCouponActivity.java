/*
 * Lets the member redeem a coupon code. changeCoupon reads the typed code, rejects an empty one
 * with a toast, and otherwise sends it to the server with the stored member number. The response
 * code picks the message: 1 means redeemed and opens the coupon list, 2 already redeemed, 3
 * expired and 0 not found. A network error shows a failure toast.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.ChangeCouponParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.ChangeCouponResponse;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;

import com.android.volley.VolleyError;

public class CashCouponActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView pageTitle;
    private EditText editText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_cashcoupon);
        initView();

    }

    private void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);
        pageTitle = (TextView)findViewById(R.id.tv_title);
        editText = (EditText)findViewById(R.id.et);

        pageTitle.setText("我的优惠券");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    //兑换券码
    public void changeCoupon(View view){
        String coupon = editText.getText().toString().toString();
        // Only an empty string is rejected; a code made of spaces is sent as typed.
        if (TextUtils.isEmpty(coupon)){
            Toast.makeText(getApplicationContext(),"请输入券码",Toast.LENGTH_SHORT).show();

        }
        else{
            final ChangeCouponParam param = new ChangeCouponParam();
            // Falls back to an empty member number when none is stored.
            param.setMemberNo(SPUtil.getString("memberNo", ""));//会员编号
            param.setRedCode(coupon);//券码

            executeRequest(new BaseRequest(param, new MyResponseListener<ChangeCouponResponse>(this) {
                @Override
                public void onResponse(ChangeCouponResponse getCarIllegalDetailResponse) {
                    super.onResponse(getCarIllegalDetailResponse);

                    // A response code outside 0 to 3 shows no message.
                    if (getCarIllegalDetailResponse.getCode() ==1) {
                        Toast.makeText(getApplicationContext(),"兑换成功!",Toast.LENGTH_SHORT).show();

                        // The coupon list opens on top without finishing this screen, so going
                        // back returns here with the code still entered.
                        startActivity(new Intent(CashCouponActivity.this,MyCouponActivity.class));
                    }
                    else if (getCarIllegalDetailResponse.getCode() ==2){
                        Toast.makeText(getApplicationContext(),"您已经兑换过了!",Toast.LENGTH_SHORT).show();
                    }
                    else if (getCarIllegalDetailResponse.getCode() ==3){
                        Toast.makeText(getApplicationContext(),"券码已过期!",Toast.LENGTH_SHORT).show();
                    }
                    else if (getCarIllegalDetailResponse.getCode() ==0){
                        Toast.makeText(getApplicationContext(),"兑换卷不存在!",Toast.LENGTH_SHORT).show();

                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The base listener's handling runs first, then the generic failure toast is
                    // shown.
                    super.onErrorResponse(error);
                    Toast.makeText(getApplicationContext(),"兑换失败！",Toast.LENGTH_SHORT).show();
                }
            }), true);
        }
    }

}
