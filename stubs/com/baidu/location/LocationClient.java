// Stand-in for the Baidu location SDK's LocationClient (a device; the SDK can't be had). It delivers network fixes
// (locType 161) on the main looper at the position named by the string resources baidu_standin_location
// ("lat,lng", BD-09), baidu_standin_citycode, _province, _city and _district; again every scan span when one is set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each fix has a radius of 30. The option's location mode, coordinate type and openGps are never
 * read, so every fix is the same configured point. The SDK's fixes follow the device's real
 * position, accuracy and the option.
 */
public class LocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = currentFix();
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mOption.getScanSpan() >= 1000) {
                mHandler.postDelayed(this, mOption.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mDeliver);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mDeliver);
    }

    public boolean isStarted() {
        return mStarted;
    }

    private String setting(String name) {
        int id = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
        return id == 0 ? "" : mContext.getString(id);
    }

    private BDLocation currentFix() {
        BDLocation location = new BDLocation();
        String[] latLng = setting("baidu_standin_location").split(",");
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        location.setRadius(30f);
        location.setCityCode(setting("baidu_standin_citycode"));
        location.setProvince(setting("baidu_standin_province"));
        location.setCity(setting("baidu_standin_city"));
        location.setDistrict(setting("baidu_standin_district"));
        return location;
    }
}
