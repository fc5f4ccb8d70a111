/*
 * Lists parks grouped by district so the user can pick one. On creation it reads the caller's
 * location and region from the intent and requests the park list for that province and city. The
 * response fills two lists: districts on the left and parks on the right. A first "附近网点" entry
 * gathers every district's parks, sorted by distance. Tapping a district swaps the right list to
 * that district's parks, nearest first, and moves the highlight. Tapping a park hands its
 * coordinates and number back to the caller with result code 1, and the search row opens
 * SearchActivity with the same extras.
 */
package cn.com.gallelia.sxfs.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.CommonAdapter;
import cn.com.gallelia.sxfs.bean.AroundParkBean;
import cn.com.gallelia.sxfs.bean.ParkBean;
import cn.com.gallelia.sxfs.bean.ParkListBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.GetParkListByCityTakeParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.GetParkListByCityTakeResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.viewholder.CommonAdapterViewHolder;

import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AroundParkListByReturnActivity extends BaseActivity {

    private TextView pageTitle;
    private ImageView iv_back;
    private ListView lv_region;
    private ListView lv_parks;
    private RelativeLayout rl_search;
    private TextView tv_empty, tv_city;

    /**
     * Left-hand district list; the select flag on each entry in mParkCitys decides which row
     * convert highlights.
     */
    private CommonAdapter<ParkListBean> mParkCityAdapter;
    private List<ParkListBean> mParkCitys;

    private CommonAdapter<AroundParkBean> mCitylvAdapter;
    /**
     * Every district's parks merged into one list, handed to the first "附近网点" entry and shown on
     * the right by default.
     */
    private List<AroundParkBean> mAllAroundParks;

    /**
     * Coordinates fall back to 0 when the caller sends no extras; they are sent to the server and
     * forwarded to search.
     */
    private double mLatitude;
    private double mLongitude;
    private String mProvince;
    private String mCity;
    private String mCityCode;
    private String mDistrict;
    /**
     * Read from the intent with default 0 and only forwarded to SearchActivity.
     */
    private int orderstatus;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aroundparklist_byreturn);

        pageTitle = (TextView) findViewById(R.id.tv_title);
        pageTitle.setText("搜索网点");

        lv_region = (ListView) findViewById(R.id.lv_region);

        lv_parks = (ListView) findViewById(R.id.lv_parks);

        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_city = (TextView) findViewById(R.id.tv_MemberCensor);

        rl_search = (RelativeLayout) findViewById(R.id.rl_search);

        tv_city.setVisibility(View.VISIBLE);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mProvince = getIntent().getStringExtra("province");
        mCity = getIntent().getStringExtra("city");
        mCityCode = getIntent().getStringExtra("citycode");
        mDistrict = getIntent().getStringExtra("district");
        orderstatus = getIntent().getIntExtra("orderstatus", 0);

        mLatitude = getIntent().getDoubleExtra("latitude", 0);
        mLongitude = getIntent().getDoubleExtra("longitude", 0);

        // With no city in the intent, the header keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(mCity)) {
            tv_city.setText(mCity);
        }

        // Both lists exist before the request is sent, because the response callback appends to
        // them.
        mParkCitys = new ArrayList<>();
        mAllAroundParks = new ArrayList<>();
        // The callback writes into mParkCityAdapter and mCitylvAdapter, which are created further
        // down in this method.
        getParkListByCityTake();

        /**
         * 点击事件跳转到搜索点
         */
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(AroundParkListByReturnActivity.this, SearchActivity.class);
                searchIntent.putExtra("province", mProvince);
                searchIntent.putExtra("city", mCity);
                searchIntent.putExtra("citycode", mCityCode);
                searchIntent.putExtra("district", mDistrict);
                searchIntent.putExtra("orderstatus", orderstatus);
                searchIntent.putExtra("latitude", mLatitude);
                searchIntent.putExtra("longitude", mLongitude);
                // From Lollipop on, the search row animates into the next screen as the shared
                // element named "head". Request code 1 is the one onActivityResult checks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivityForResult(searchIntent, 1, ActivityOptions.makeSceneTransitionAnimation(AroundParkListByReturnActivity.this, rl_search, "head").toBundle());
                } else {
                    startActivityForResult(searchIntent, 1);
                }

            }
        });


        mParkCityAdapter = new CommonAdapter<ParkListBean>(AroundParkListByReturnActivity.this, R.layout.item_city_list) {
            @Override
            public void convert(CommonAdapterViewHolder holder, ParkListBean data) {
                TextView tv_city = holder.getView(R.id.tv_city);
                RelativeLayout rl_bg = holder.getView(R.id.rl_bg);

                // The merged and history entries show only their name; other districts append
                // their park count, e.g. "name (3)".
                if (data.isAll() || data.isHistory()) {
                    tv_city.setText(data.getAddrRegion3Name());
                } else {
                    tv_city.setText(data.getAddrRegion3Name() + " (" + data.getParkTakeNum() + ")");
                }


                // A selected row gets orange text on white, and the rest get black text on a
                // transparent background.
                if (data.isSelect()) {
                    tv_city.setTextColor(getResources().getColor(R.color.color_F0964C));
                    rl_bg.setBackgroundResource(R.color.color_FFFFFF);
                } else {
                    tv_city.setTextColor(getResources().getColor(R.color.color_000000));
                    rl_bg.setBackgroundResource(R.color.color_transparent);
                }

            }
        };

        lv_region.setAdapter(mParkCityAdapter);
        lv_region.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ParkListBean parkListBean = mParkCityAdapter.getItem(position);
                // Taps on a position with no item are ignored; a district without a park list
                // empties the right-hand list.
                if (parkListBean != null) {
                    if (parkListBean.getParkList() != null) {
                        List<AroundParkBean> aroundParkBeens = parkListBean.getParkList();

                        // Orders parks by ascending distance, so 250 comes before 1200 and equal
                        // distances compare as 0.
                        Comparator<AroundParkBean> comp = new Comparator<AroundParkBean>() {
                            @Override
                            public int compare(AroundParkBean p1, AroundParkBean p2) {
                                int result = 0;
                                if (p1.getDistance() < p2.getDistance()) {
                                    result = -1;
                                } else if (p1.getDistance() == p2.getDistance()) {
                                    result = 0;
                                } else if (p1.getDistance() > p2.getDistance()) {
                                    result = 1;
                                }
                                return result;
                            }
                        };
                        // Sorts the list returned by getParkList before it is shown, so the
                        // nearest park is at the top.
                        Collections.sort(aroundParkBeens, comp);

                        mCitylvAdapter.replaceAll((aroundParkBeens));
                    } else {
                        mCitylvAdapter.clearAll();
                    }


                    // Clears every selection flag first, then marks only the tapped entry, so
                    // exactly one district is highlighted afterwards.
                    for (int i = 0; i < mParkCitys.size(); i++) {
                        ParkListBean item = mParkCitys.get(i);
                        item.setSelect(false);
                        mParkCitys.set(i, item);
                    }
                    mParkCityAdapter.replaceAll(mParkCitys);

                    parkListBean.setSelect(true);
                    // Re-puts the tapped entry at its position so the adapter shows its new
                    // selected state.
                    mParkCityAdapter.replace(position, parkListBean);

                }
            }
        });

        mCitylvAdapter = new CommonAdapter<AroundParkBean>(AroundParkListByReturnActivity.this, R.layout.item_aroundpark_list) {
            @Override
            public void convert(CommonAdapterViewHolder holder, AroundParkBean aroundParkBean) {
                TextView tv_distance = holder.getView(R.id.tv_distance);
                TextView tv_parkName = holder.getView(R.id.tv_parkName);
                TextView tv_addressDetail = holder.getView(R.id.tv_addressDetail);
                TextView tv_carNum = holder.getView(R.id.tv_carNum);

                // Shows the car count in orange, followed by "辆车可用".
                tv_carNum.setText(Html.fromHtml("<font color=\"#fc7830\">" + aroundParkBean.getCarNum() + "</font>" + "辆车可用"));

                // Distances are treated as metres with one decimal place: 1534 shows as "1.5km"
                // and 850 as "850.0m".
                DecimalFormat df = new DecimalFormat("######0.0");
                if (aroundParkBean.getDistance() >= 1000) {
                    double distance = aroundParkBean.getDistance() / 1000;
                    tv_distance.setText(df.format(distance) + "km");
                } else {
                    double distance = aroundParkBean.getDistance();
                    tv_distance.setText(df.format(distance) + "m");
                }

                tv_parkName.setText(aroundParkBean.getParkName());

                tv_addressDetail.setText(StringUtil.toStringValues(aroundParkBean.getAddressDetail()));
            }
        };

        lv_parks.setAdapter(mCitylvAdapter);
        lv_parks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies only the coordinates, as strings, and the park number into the ParkBean
                // that goes back to the caller.
                AroundParkBean data = mCitylvAdapter.getItem(position);
                ParkBean parkBean = new ParkBean();
                parkBean.setLongitude(String.valueOf(data.getLongitude()));
                parkBean.setLatitude(String.valueOf(data.getLatitude()));
                parkBean.setParkNo(data.getParkNo());

                Intent intent = new Intent();
                intent.putExtra("data", parkBean);
                // Result code 1 marks a park picked directly here.
                setResult(1, intent);
                finish();
            }
        });

        // The empty view appears while the park adapter has no rows, including before the response
        // arrives.
        lv_parks.setEmptyView(tv_empty);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A result code above 1 from search is relayed with its data and this screen closes
            // too; code 1 or lower keeps the user here.
            if (resultCode > 1) {
                setResult(resultCode, data);
                finish();
            }
        }
    }

    /**
     * Asks the server for the province and city parks near the given coordinates for the current
     * member, then builds both lists from the reply.
     */
    private void getParkListByCityTake() {
        GetParkListByCityTakeParam param = new GetParkListByCityTakeParam();
        param.setAddrRegion1Name(mProvince);
        param.setAddrRegion2Name(mCity);
        param.setLatitude(mLatitude);
        param.setLongitude(mLongitude);
        param.setMemberNo(MyApplication.getMemberno());
        executeRequest(new BaseRequest(param, new MyResponseListener<GetParkListByCityTakeResponse>(AroundParkListByReturnActivity.this){
            @Override
            public void onResponse(GetParkListByCityTakeResponse getParkListByCityTakeResponse) {
                super.onResponse(getParkListByCityTakeResponse);
                // If the response or its data is null, nothing is added and both lists stay empty.
                if (getParkListByCityTakeResponse != null && getParkListByCityTakeResponse.getData() != null) {
                    // Adds a synthetic first entry, selected by default and flagged as "all" so
                    // convert shows no count. It is backed by mAllAroundParks.
                    ParkListBean item = new ParkListBean();
                    item.setSelect(true);
                    item.setAddrRegion3Name("附近网点");
                    item.setAll(true);
                    item.setParkList(mAllAroundParks);
                    mParkCitys.add(item);

                    // Server districts follow the synthetic entry, so they start at position 1 in
                    // the left list.
                    mParkCitys.addAll(getParkListByCityTakeResponse.getData());
                    // Collects the parks of each non-null entry that has a park list into the
                    // merged list.
                    for(int i =0;i<mParkCitys.size();i++){
                        ParkListBean bean=mParkCitys.get(i);
                        if(bean!=null&&bean.getParkList()!=null){
                            mAllAroundParks.addAll(bean.getParkList());
                        }
                    }
                    Comparator<AroundParkBean> comp = new Comparator<AroundParkBean>() {
                        @Override
                        public int compare(AroundParkBean p1, AroundParkBean p2) {
                            int result = 0;
                            if (p1.getDistance() < p2.getDistance()) {
                                result = -1;
                            } else if (p1.getDistance() == p2.getDistance()) {
                                result = 0;
                            } else if (p1.getDistance() > p2.getDistance()) {
                                result = 1;
                            }
                            return result;
                        }
                    };
                    // Sorts nearest first, so the default right-hand view shows the closest parks
                    // across all districts.
                    Collections.sort(mAllAroundParks, comp);

                    mParkCityAdapter.replaceAll(mParkCitys);
                    mCitylvAdapter.replaceAll(mAllAroundParks);

                }
            }
        }, new MyResponseErrorListener(AroundParkListByReturnActivity.this){
            // Errors get only the base listener's handling; the lists stay as they were.
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }
}
