// Stand-in for the Baidu map SDK's BaiduMap (a renderer; the SDK can't be had). It keeps the overlays, the
// my-location data and a never-null MapStatus; marker-click listeners are added to a list (as the SDK does); a status
// change calls the status listener (start, change, finish) on the main looper. MapView draws it and turns taps and
// drags into the listeners' calls.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> mOverlays = new CopyOnWriteArrayList<>();
    private final List<OnMarkerClickListener> mMarkerClickListeners = new CopyOnWriteArrayList<>();
    private OnMapClickListener mMapClickListener;
    private OnMapStatusChangeListener mStatusListener;
    private volatile MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f, 0f, 0f);
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mLocationConfiguration;
    private MyLocationData mLocationData;
    private InfoWindow mInfoWindow;
    private Point mCompassPosition;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    /**
     * The position is only kept. Nothing draws a compass, unlike the SDK.
     */
    public void setCompassPosition(Point point) {
        mCompassPosition = point;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !mMarkerClickListeners.contains(listener)) {
            mMarkerClickListeners.add(listener);
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        invalidate();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /**
     * The configuration is only kept. MapView draws the my-location point as a plain dot, so the
     * configuration's mode and icon change nothing, unlike the SDK.
     */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mLocationConfiguration = configuration;
        invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
        invalidate();
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /**
     * durationMs is ignored. The status jumps at once, and the listener hears start, change and
     * finish together afterwards on the main looper. The SDK animates the map over the duration
     * instead.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update);
    }

    private void changeStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus status = update.status.over(mStatus);
        mStatus = status;
        invalidate();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = mStatusListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(status);
                    listener.onMapStatusChange(status);
                    listener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    /** A drag by the user: the centre moves to target, the listener hears start, change and finish. */
    void dragTo(LatLng target) {
        MapStatus status = new MapStatus(target, mStatus.zoom, mStatus.rotate, mStatus.overlook);
        OnMapStatusChangeListener listener = mStatusListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(mStatus);
        }
        mStatus = status;
        invalidate();
        if (listener != null) {
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        overlay.map = this;
        mOverlays.add(overlay);
        invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
        invalidate();
    }

    /** The overlays on the map now, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(mOverlays);
    }

    /** The markers on the map now, in the order they were added. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : mOverlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public void clear() {
        for (Overlay overlay : mOverlays) {
            overlay.map = null;
        }
        mOverlays.clear();
        mInfoWindow = null;
        invalidate();
    }

    /**
     * The info window is only kept. MapView never draws its view, unlike the SDK, which shows it
     * above its position.
     */
    public void showInfoWindow(InfoWindow infoWindow) {
        mInfoWindow = infoWindow;
        invalidate();
    }

    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    public void hideInfoWindow() {
        mInfoWindow = null;
        invalidate();
    }

    public Projection getProjection() {
        return new Projection(mStatus, mMapView.getWidth(), mMapView.getHeight());
    }

    /** A tap on a marker: every marker-click listener hears it, as with the SDK. */
    boolean clickMarker(Marker marker) {
        boolean handled = false;
        for (OnMarkerClickListener listener : mMarkerClickListeners) {
            handled |= listener.onMarkerClick(marker);
        }
        return handled;
    }

    void clickMap(LatLng point) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(point);
        }
    }

    void invalidate() {
        mMapView.postInvalidate();
    }
}
