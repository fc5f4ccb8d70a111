/*
 * Shows a usage-guide menu in which each row opens WebViewActivity on one guide page: rules,
 * ordering a car, returning a car, fare calculation, violations or accidents. The rows differ only
 * in the "from" constant put into the intent, and the back button just finishes the screen.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;

public class UseMethodActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView pageTitle;
    private RelativeLayout rl_orderCar;
    private RelativeLayout rl_returnCar;
    private RelativeLayout rl_calculate;
    private RelativeLayout rl_illagel;
    private RelativeLayout rl_accident;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_use_method);
        initView();
    }

    /**
     * Binds the five guide rows, the rules row and the back button to the single onClick. It also
     * sets the page title to "User guide".
     */
    private void initView() {
        rl_orderCar = (RelativeLayout) findViewById(R.id.rl_orderCar);
        rl_returnCar = (RelativeLayout) findViewById(R.id.rl_returnCar);
        rl_calculate = (RelativeLayout) findViewById(R.id.rl_calculate);
        rl_illagel = (RelativeLayout) findViewById(R.id.rl_illagel);
        rl_accident = (RelativeLayout) findViewById(R.id.rl_accident);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_orderCar.setOnClickListener(this);
        rl_returnCar.setOnClickListener(this);
        rl_calculate.setOnClickListener(this);
        rl_illagel.setOnClickListener(this);
        rl_accident.setOnClickListener(this);
        rl_accident.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        findViewById(R.id.rl_rule).setOnClickListener(this);

        pageTitle = (TextView)findViewById(R.id.tv_title);
        pageTitle.setText("使用指南");
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id. Any id not listed falls through to the default branch
        // and does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Each "from" value here must match a page that WebViewActivity maps to that code.
            case R.id.rl_rule:
                Intent ruleIntent = new Intent(UseMethodActivity.this, WebViewActivity.class);
                ruleIntent.putExtra("from", WebViewActivity.FROM_READ);
                startActivity(ruleIntent);
                break;
            case R.id.rl_orderCar:
                Intent orderIntent = new Intent(UseMethodActivity.this, WebViewActivity.class);
                orderIntent.putExtra("from", WebViewActivity.FROM_OREDERCAR);
                startActivity(orderIntent);
                break;
            // Opens the return-car page; the constant name is used exactly as declared on
            // WebViewActivity.
            case R.id.rl_returnCar:
                Intent returnCarIntent = new Intent(UseMethodActivity.this, WebViewActivity.class);
                returnCarIntent.putExtra("from", WebViewActivity.FROM_RECUTNCAR);
                startActivity(returnCarIntent);
                break;
            case R.id.rl_calculate:
                Intent rl_calculateIntent = new Intent(UseMethodActivity.this, WebViewActivity.class);
                rl_calculateIntent.putExtra("from", WebViewActivity.FROM_CALCULATE);
                startActivity(rl_calculateIntent);
                break;
            case R.id.rl_illagel:
                Intent illagelIntent = new Intent(UseMethodActivity.this, WebViewActivity.class);
                illagelIntent.putExtra("from", WebViewActivity.FROM_ILLAGEL);
                startActivity(illagelIntent);
                break;
            // The accident row passes FROM_ACCIDENT. Like the others, it starts a new
            // WebViewActivity on every tap.
            case R.id.rl_accident:
               Intent trafficIntent = new Intent(UseMethodActivity.this, WebViewActivity.class);
                trafficIntent.putExtra("from", WebViewActivity.FROM_ACCIDENT);
                startActivity(trafficIntent);
                break;
            default:
                break;
        }
    }
}
