/*
 * Shows the member's points page. onCreate fills the name and current level from the member cached
 * in MyApplication, then requests point totals for the stored member number. When the reply
 * arrives, it writes the current and next totals, the points still needed and the progress bar
 * fill. The view fields are looked up before the request is sent, so the callback can write to
 * them.
 */
package cn.com.gallelia.sxfs.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.IntegralBean;
import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.IntegralParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.IntegralResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

/**
 * 类的功能描述：我的积分页面
 */
public class IntegralActivity extends BaseActivity {

    /**
     * Member cached in MyApplication; may be null, and nothing in this class sets it again after
     * onCreate.
     */
    private PersonalCenterBean mPersonalCenterBean;
    private TextView tv_name;
    private TextView tv_level;
    private TextView tv_nextLevelPoint;
    private TextView tv_nextLevel;
    private ProgressBar progressBar_totalPackageAvailableMinutes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);

        mPersonalCenterBean = MyApplication.getMember();
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_nextLevel = (TextView) findViewById(R.id.tv_nextLevel);
        tv_nextLevelPoint = (TextView) findViewById(R.id.tv_nextLevelPoint);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar_totalPackageAvailableMinutes = (ProgressBar) findViewById(R.id.progressBar_totalPackageAvailableMinutes);
        // Without a cached member, the name and level views keep their layout text; the points
        // request below still runs.
        if (mPersonalCenterBean != null){
            tv_level.setText(String.valueOf(mPersonalCenterBean.getLevelName()));
            Log.e("getLevelNameINTEGRAL", "onCreate: "+mPersonalCenterBean.getLevelName() );
            tv_name.setText(StringUtil.toStringValues(mPersonalCenterBean.getMemberName()));
        }
        // The bar starts empty and stays at zero when the reply, or its data, is null.
        progressBar_totalPackageAvailableMinutes.setProgress(0);

        IntegralParam param = new IntegralParam();
        param.setMemberNo(MyApplication.getMemberno());
        executeRequest(new BaseRequest<>(param, new MyResponseListener<IntegralResponse>(this){
            @Override
            public void onResponse(IntegralResponse integralResponse) {
                super.onResponse(integralResponse);

                if (integralResponse != null && integralResponse.getData() != null){
                    IntegralBean data = integralResponse.getData();
                    //下级积分
                    int uncount = data.getNextLevelPoint()-data.getNowLevelPoint();
                    String nextLevcel = data.getNextevelName();
                    // Example: now 300 and next 1000 give "300/1000", a next-level line reading
                    // 700 points left, and progress 300/1000*100 = 30.0.
                    tv_nextLevelPoint.setText(data.getNowLevelPoint()+"/"+data.getNextLevelPoint());
                    tv_nextLevel.setText("还剩"+uncount+"积分升级为"+nextLevcel);

                    // Casting to double keeps the fraction, since int division would give 0 for
                    // any total below the next threshold. The cast to int then truncates, so 29.9
                    // shows as 29.
                    double progress = ((double)data.getNowLevelPoint()/data.getNextLevelPoint())*100;
                    progressBar_totalPackageAvailableMinutes.setProgress((int) progress );
                }

            }
        },new MyResponseErrorListener(this)));



    }
}
