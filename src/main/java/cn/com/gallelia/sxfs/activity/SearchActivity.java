/*
 * Runs a park search screen that first lists the search history read from DBManager. After that,
 * each edit of the search box sends the typed text, the caller's coordinates and two toggle
 * filters to the server and refills the list with the results. Tapping a row ends the screen with
 * a result for the caller. An addressTag 1 row is first confirmed by a server call and returned as
 * a ParkBean with result code 2. An addressTag 2 row returns its coordinates with code 3.
 * park_list backs the adapter and is shared by the history load, the search response and the clear
 * action.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.CommonAdapter;
import cn.com.gallelia.sxfs.bean.AroundParkByTextBean;
import cn.com.gallelia.sxfs.bean.ParkBean;
import cn.com.gallelia.sxfs.bean.ParkListByTextBean;
import cn.com.gallelia.sxfs.db.DBManager;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.JudgeParkIsExistParam;
import cn.com.gallelia.sxfs.net.params.getParkListByTextParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.GetParkListByTextResponse;
import cn.com.gallelia.sxfs.net.response.JudgeParkIsExistResponse;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.LoadingTool;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.viewholder.CommonAdapterViewHolder;
import cn.com.gallelia.sxfs.widget.ClearableEditText;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends BaseActivity implements ClearableEditText.OnTextChangedLinster, AdapterView.OnItemClickListener, View.OnClickListener {

    private ClearableEditText cet_search;
    private CommonAdapter<AroundParkByTextBean> mCommonAdapter;
    /**
     * Backing list of mCommonAdapter; it is cleared and refilled in place so the adapter keeps
     * seeing the same list object.
     */
    private List<AroundParkByTextBean> park_list;
    private ListView lv;
    private TextView tv_empty;
    private String mCity;
    private String mProvince;
    private String mDistrict;
    private String mCityCode;
    /**
     * Caller's position from the launching intent, 0 when the extra is missing, sent with every
     * text search.
     */
    private double mLatitude;
    private double mLongitude;
    private static final String TAG = "MapFragment";
    private int orderstatus;
    private DBManager mDbManager;
    private TextView tv_clean;
    private Button mLimitParkBtn;
    private Button mNeesPayParkSelectBtn;
    /**
     * isPay and payType are kept in step by onClick (true with 1, false with 0), and only payType
     * reaches the request.
     */
    private boolean isPay = false;
    /**
     * isLimit and limitType follow the same pairing, and limitType is sent as the request's limit
     * value.
     */
    private boolean isLimit = false;
    private int limitType = 0;
    private int payType = 0;

    /**
     * Opens the soft keyboard on the search box when the delayed message posted at the end of
     * onCreate arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(cet_search, 0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        cet_search = (ClearableEditText) findViewById(R.id.cet_search);
        lv = (ListView) findViewById(R.id.lv);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        mNeesPayParkSelectBtn = (Button)findViewById(R.id.tv_needpaypark);
        mLimitParkBtn = (Button)findViewById(R.id.tv_limitpark);
        cet_search.setOnTextChangedLinster(this);
        mNeesPayParkSelectBtn.setOnClickListener(this);
        mLimitParkBtn.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        mDbManager = new DBManager(this);
        mProvince = getIntent().getStringExtra("province");
        mCity = getIntent().getStringExtra("city");
        mCityCode = getIntent().getStringExtra("citycode");
        mDistrict = getIntent().getStringExtra("district");
        orderstatus = getIntent().getIntExtra("orderstatus", 0);
        mLatitude = getIntent().getDoubleExtra("latitude", 0);
        mLongitude = getIntent().getDoubleExtra("longitude", 0);
        //添加listview footerview
        View footv = LayoutInflater.from(this).inflate(R.layout.layout_search_footer, null);
        tv_clean = (TextView) footv.findViewById(R.id.tv_clean);
        tv_clean.setOnClickListener(this);
        lv.setOnItemClickListener(this);
        // The footer is added as not selectable, so tapping it does not reach onItemClick; its
        // clear-history text has its own click listener.
        lv.addFooterView(footv, null, false);
        // tv_empty is shown in place of the rows while the adapter has none.
        lv.setEmptyView(tv_empty);
        initAdapter();
        // Runs the keyboard request 400 ms later instead of during onCreate itself.
        handler.sendEmptyMessageDelayed(0, 400);
    }

    /**
     * Builds the row adapter over park_list and seeds it with the saved history. Any exception
     * from building or loading is only logged, leaving the list as far as it got.
     */
    private void initAdapter() {
        try {
            park_list = new ArrayList<>();
            mCommonAdapter = new CommonAdapter<AroundParkByTextBean>(this, park_list, R.layout.item_search_city) {
                @Override
                public void convert(CommonAdapterViewHolder holder, AroundParkByTextBean aroundParkByTextBean) {
                    TextView tv_view6 = holder.getView(R.id.textView6);
                    TextView tv_station = holder.getView(R.id.tv_station);
                    TextView tv_location = holder.getView(R.id.tv_loacation);
                    TextView tv_name = holder.getView(R.id.tv_name);
                    TextView tv_district = holder.getView(R.id.tv_district);
                    TextView tv_distance = holder.getView(R.id.tv_distance);
                    TextView tv_carNum = holder.getView(R.id.tv_carnum);
                    double distance;
                    String distanceStr;
                    Log.i(TAG, "convert ==>" + aroundParkByTextBean);
                    // Only addressTag 1 and 2 change visibility; any other tag just gets its name
                    // and address text set.
                    if (aroundParkByTextBean != null) {
                        //地址标识1表示园区，2表示专区
                        if (aroundParkByTextBean.getAddressTag() == 1) {
                            tv_view6.setVisibility(View.VISIBLE);
                            tv_location.setVisibility(View.GONE);
                            tv_station.setVisibility(View.VISIBLE);
                            tv_carNum.setVisibility(View.VISIBLE);
                            //从历史获取数据时没有车辆数
                            if (aroundParkByTextBean.getCarNum() <= 0) {
                                tv_carNum.setVisibility(View.GONE);
                                tv_distance.setVisibility(View.GONE);
                            } else {
                                tv_carNum.setVisibility(View.VISIBLE);
                                // Renders the count inside a colored font tag followed by the text
                                // "cars available", parsed as HTML so the number stands out.
                                tv_carNum.setText(Html.fromHtml("<font color=\"#fc7830\">" + StringUtil.toStringValues(aroundParkByTextBean.getCarNum() + "</font>" + "辆车可用")));
                                tv_distance.setVisibility(View.VISIBLE);
                                distance = aroundParkByTextBean.getDistance() / 1000.0;
                                distanceStr = StringUtil.toDoubleFloat(distance);
                                tv_distance.setText(distanceStr + "km");
                            }
                        } else if (aroundParkByTextBean.getAddressTag() == 2) {//专区
                            tv_view6.setVisibility(View.GONE);
                            tv_location.setVisibility(View.VISIBLE);
                            tv_carNum.setVisibility(View.GONE);
                            tv_station.setVisibility(View.GONE);

                            // For this tag the car count is never shown, but a positive count
                            // still decides whether the distance appears.
                            if (aroundParkByTextBean.getCarNum() <= 0) {
                                tv_distance.setVisibility(View.GONE);
                            } else {
                                tv_distance.setVisibility(View.VISIBLE);
                                distance = aroundParkByTextBean.getDistance() / 1000.0;
                                distanceStr = StringUtil.toDoubleFloat(distance);
                                tv_distance.setText(distanceStr + "km");
                            }
                        }
                        tv_name.setText(StringUtil.toStringValues(aroundParkByTextBean.getParkName()));
                        tv_district.setText(StringUtil.toStringValues(aroundParkByTextBean.getAddressDetail()));

                    }
                }
            };
            lv.setAdapter(mCommonAdapter);
            List<AroundParkByTextBean> select = mDbManager.select();
            // The history is shown in reverse of the order select returns it, so its last row
            // comes first.
            Collections.reverse(select);
            park_list.addAll(select);
            mCommonAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("异常" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            // Toggles the paid-park filter and its button style. The filter is only read when the
            // next search request is built, so toggling does not rerun the current search.
            case R.id.tv_needpaypark:
                if (!isPay) {
                    isPay = true;
                    payType = 1;
                    mNeesPayParkSelectBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    mNeesPayParkSelectBtn.setBackgroundResource(R.drawable.shape_rectangle_bg4);
                }else{
                    isPay = false;
                    payType = 0;
                    mNeesPayParkSelectBtn.setTextColor(Color.parseColor("#000000"));
                    mNeesPayParkSelectBtn.setBackgroundResource(R.drawable.shape_rectangle_bg);
                }
                break;
            // Toggles the limit filter the same way, with the same delay before it takes effect.
            case R.id.tv_limitpark:
                if (!isLimit){
                    isLimit = true;
                    limitType = 1;
                    mLimitParkBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    mLimitParkBtn.setBackgroundResource(R.drawable.shape_rectangle_bg4);
                }else{
                    isLimit = false;
                    limitType = 0;
                    mLimitParkBtn.setTextColor(Color.parseColor("#000000"));
                    mLimitParkBtn.setBackgroundResource(R.drawable.shape_rectangle_bg);
                }
                break;
            // Deletes the stored history, then refills the list from whatever select returns after
            // the delete.
            case R.id.tv_clean:
                mDbManager.delete();
                park_list.clear();
                park_list.addAll(mDbManager.select());
                mCommonAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void afterTextChanged(Editable data) {
        if (data.length() <= 0) {
            mCommonAdapter.clearAll();
            mCommonAdapter.notifyDataSetChanged();
        } else {
            mCommonAdapter.clearAll();
            mCommonAdapter.notifyDataSetChanged();
            getParkListByText(data.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A history row has distance and car count of -1, so the same handling applies whether the
        // row came from history or from a search.
        final AroundParkByTextBean bean = mCommonAdapter.getItem(position);
        final Intent data = new Intent();
        // A tag 1 row needs the server to confirm the park before the screen can return; the
        // loading indicator stays up until the response or the error arrives.
        if (bean.getAddressTag() == 1) { //园区
            LoadingTool.StartLoading(SearchActivity.this);
            JudgeParkIsExistParam param = new JudgeParkIsExistParam();
            param.setMemberNo(SPUtil.getString("memberNo", ""));
            param.setParkNo(bean.getParkNo());
            executeRequest(new BaseRequest<JudgeParkIsExistResponse>(param, new MyResponseListener<JudgeParkIsExistResponse>(SearchActivity.this) {
                @Override
                public void onResponse(JudgeParkIsExistResponse judgeParkIsExistResponse) {
                    super.onResponse(judgeParkIsExistResponse);
                    LoadingTool.EndLoading(SearchActivity.this);
                    // On success only longitude, latitude and park number go back to the caller
                    // under "data", with result code 2. The row itself is stored in history with
                    // distance and car count set to -1.
                    if (judgeParkIsExistResponse.isSuccess()) {
                        ParkBean parkBean = new ParkBean();
                        parkBean.setLongitude(bean.getLongitude());
                        parkBean.setLatitude(bean.getLatitude());
                        parkBean.setParkNo(bean.getParkNo());
                        data.putExtra("data", parkBean);
                        bean.setDistance(-1);
                        bean.setCarNum(-1);
                        mDbManager.insert(bean);
                        SearchActivity.this.setResult(2, data);
                        SearchActivity.this.finish();
                    } else {
                        // Only failure code -1 shows the server's message. Any other failure just
                        // ends loading and leaves the screen open.
                        if (judgeParkIsExistResponse.getCode() == -1) { //提示
                            DialogUtil.showHintDialog2(SearchActivity.this, judgeParkIsExistResponse.getMsg(), new DialogUtil.OnDialogClickListener() {
                                @Override
                                public void onConfirm(View view) {

                                }
                            });
                        }
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    LoadingTool.EndLoading(SearchActivity.this);
                }
            }));

        } else if (bean.getAddressTag() == 2) {//专区
            LogUtil.e(bean.getLatitude() + "==" + bean.getLongitude());
            data.putExtra("Longitude", Double.parseDouble(bean.getLongitude()));
            data.putExtra("Latitude", Double.parseDouble(bean.getLatitude()));
            bean.setDistance(-1);
            bean.setCarNum(-1);
            mDbManager.insert(bean);
            // Result code 3 tells the caller to read the "Longitude" and "Latitude" doubles
            // instead of a ParkBean.
            setResult(3, data);
            finish();
        }
    }

    /**
     * Sends one search with the current filters and coordinates. Both the response and the error
     * path end the loading indicator.
     */
    private void getParkListByText(final String content) {
        LoadingTool.StartLoading(SearchActivity.this);
        getParkListByTextParam param = new getParkListByTextParam();
        param.setLatitude(mLatitude);
        param.setLongitude(mLongitude);
        param.setMemberNo(MyApplication.getMemberno());
        param.setContent(content);
        param.setLimit(limitType);
        param.setPaymentType(payType);
        executeRequest(new BaseRequest<GetParkListByTextResponse>(param,
                new MyResponseListener<GetParkListByTextResponse>(SearchActivity.this) {
                    @Override
                    public void onResponse(GetParkListByTextResponse getParkListByTextResponse) {
                        LoadingTool.EndLoading(SearchActivity.this);
                        super.onResponse(getParkListByTextResponse);
                        boolean success = getParkListByTextResponse.isSuccess();
                        if (success) {
                            ParkListByTextBean parkListByTextBean = getParkListByTextResponse.getData();
                            if (parkListByTextBean != null) {
                                List<AroundParkByTextBean> parkVOSearchs = parkListByTextBean.getParkVOSearchs();
                                // A null or empty result leaves the list untouched, so the rows
                                // cleared by afterTextChanged stay cleared.
                                if (parkVOSearchs != null && parkVOSearchs.size() > 0) {
                                    try {
                                        if (park_list != null) {
                                            park_list.clear();
                                        } else {
                                            park_list = new ArrayList<>();
                                        }
                                        park_list.addAll(parkVOSearchs);
                                        mCommonAdapter.notifyDataSetInvalidated();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LogUtil.e("异常" + e.getMessage());
                                    }
                                }
                            }
                        }

                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingTool.EndLoading(SearchActivity.this);
                super.onErrorResponse(error);

            }
        }));
    }

}
