/*
 * Shows the details of one traffic violation. onCreate reads the memberNo and illegalID extras
 * that CarIllegalActivity puts on its intent and builds the views in initView. getDetaildata then
 * requests the record and fills the text views from the reply, turning the violation type code
 * into a label. The back button only finishes the activity.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.CarIllegalDetailBean;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.GetCarIllegalDetailParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.GetCarIllegalDetailResponse;

public class CarIllegalDetailsActivity extends BaseActivity {
    private TextView mTitle;

    private ImageView iv_back;

    private TextView tv_illegal_location;
    private TextView tv_illegal_time;
    private TextView tv_processingStatus;
    private TextView tv_illegalDetail;
    private TextView tv_illegalFines;
    private TextView tv_pointsDeduction;
    private TextView tv_illegaltype;

    /**
     * Taken from the intent extras. Either one is null if the caller left it out, and both are
     * sent unchanged in the detail request.
     */
    private String memberNo;
    private String illegalID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_illegal_details);

        Intent intent = getIntent();
        memberNo = intent.getStringExtra("memberNo");
        illegalID = intent.getStringExtra("illegalID");
        Log.e("NO", "onCreate: "+memberNo+illegalID );
        // initView must run first so that the text views exist when the reply is applied.
        initView();
        getDetaildata();
    }

    /**
     * Holds the last loaded detail; it is set only when a reply carries data.
     */
    CarIllegalDetailBean mCarIllegalDetailBean;

    private void getDetaildata() {
        final GetCarIllegalDetailParam param = new GetCarIllegalDetailParam();
        param.setMemberNo(memberNo);
        param.setIllegalID(illegalID);
        // The trailing true is the same executeRequest flag that CarAccidentActivity passes as
        // isShowProges.
        executeRequest(new BaseRequest(param, new MyResponseListener<GetCarIllegalDetailResponse>(this) {
            @Override
            public void onResponse(GetCarIllegalDetailResponse getCarIllegalDetailResponse) {
                super.onResponse(getCarIllegalDetailResponse);
                // A null reply or null data leaves every view with its layout text.
                if (getCarIllegalDetailResponse != null && getCarIllegalDetailResponse.getData() != null) {
                    mCarIllegalDetailBean = getCarIllegalDetailResponse.getData();
                    tv_illegal_location.setText(mCarIllegalDetailBean.getIllegalLocation());
                    tv_illegal_time.setText(mCarIllegalDetailBean.getIllegalTime());
                    tv_processingStatus.setText(mCarIllegalDetailBean.getProcessingStatus());
                    tv_illegalDetail.setText(mCarIllegalDetailBean.getIllegalDetail());
                    // String.valueOf turns whatever the getter returns into text, so the value
                    // never reaches the setText(int) overload, which takes a string resource id.
                    tv_illegalFines.setText(String.valueOf(mCarIllegalDetailBean.getIllegalFines()));
                    tv_pointsDeduction.setText(String.valueOf(mCarIllegalDetailBean.getPointsDeduction()));
                    // Codes "1" to "10" map to fixed labels, and any other code leaves
                    // tv_illegaltype unchanged, as does a null code, which is switched on as
                    // "null".
                    switch (String.valueOf(mCarIllegalDetailBean.getIllegalType())) {
                        case "1":
                            tv_illegaltype.setText("未系安全带");
                            break;
                        case "2":
                            tv_illegaltype.setText("压禁止标线");
                            break;
                        case "3":
                            tv_illegaltype.setText("违停");
                            break;
                        case "4":
                            tv_illegaltype.setText("闯红灯");
                            break;
                        case "5":
                            tv_illegaltype.setText("不服从指挥");
                            break;
                        case "6":
                            tv_illegaltype.setText("超速行驶");
                            break;
                        case "7":
                            tv_illegaltype.setText("未设警告标志");
                            break;
                        case "8":
                            tv_illegaltype.setText("未停车让行");
                            break;
                        case "9":
                            tv_illegaltype.setText("未保持车距");
                            break;
                        case "10":
                            tv_illegaltype.setText("未按道行驶");
                            break;
                    }
                }

            }
        }, new MyResponseErrorListener(CarIllegalDetailsActivity.this)),true);

    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("违章详情");

        tv_illegal_location = (TextView) findViewById(R.id.tv_illegal_location);
        tv_illegal_time = (TextView) findViewById(R.id.tv_illegal_time);
        tv_processingStatus = (TextView) findViewById(R.id.tv_processingStatus);
        tv_illegalDetail = (TextView) findViewById(R.id.tv_illegalDetail);
        tv_illegalFines = (TextView) findViewById(R.id.tv_illegalFines);
        tv_pointsDeduction = (TextView) findViewById(R.id.tv_pointsDeduction);
        tv_illegaltype = (TextView) findViewById(R.id.tv_illegaltype);


        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
