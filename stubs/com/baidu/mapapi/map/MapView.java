// Stand-in for the Baidu map SDK's MapView (a renderer; the SDK can't be had): a plain View, usable from layout XML,
// that draws its BaiduMap's polylines, markers and my-location point on a plain background, and turns a tap into a
// marker click (the nearest marker within reach) or a map click, and a drag into a status change.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {

    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * Both control setters do nothing, so no zoom buttons or scale bar are ever drawn, unlike the
     * SDK.
     */
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a flat colour is drawn under the overlays. No map tiles, roads or labels appear,
        // unlike the SDK.
        canvas.drawColor(Color.rgb(236, 232, 220));
        Projection projection = mMap.getProjection();
        List<Overlay> overlays = mMap.getOverlays();
        Collections.sort(overlays, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        for (Overlay overlay : overlays) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                mPaint.setColor(line.color);
                mPaint.setStrokeWidth(line.width);
                for (int i = 1; i < line.points.size(); i++) {
                    Point a = projection.toScreenLocation(line.points.get(i - 1));
                    Point b = projection.toScreenLocation(line.points.get(i));
                    canvas.drawLine(a.x, a.y, b.x, b.y, mPaint);
                }
            }
        }
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Point p = projection.toScreenLocation(marker.getPosition());
                Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
                } else {
                    mPaint.setColor(Color.rgb(220, 60, 40));
                    canvas.drawCircle(p.x, p.y, 12, mPaint);
                }
            }
        }
        MyLocationData data = mMap.getLocationData();
        if (mMap.isMyLocationEnabled() && data != null) {
            Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            mPaint.setColor(Color.rgb(30, 110, 230));
            canvas.drawCircle(p.x, p.y, 10, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) > slop || Math.abs(event.getY() - mDownY) > slop) {
                    mDragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                Projection projection = mMap.getProjection();
                // The map moves only when the finger lifts, by the whole drag distance. It does
                // not pan while the finger moves and has no pinch zoom, unlike the SDK.
                if (mDragging || Math.hypot(event.getX() - mDownX, event.getY() - mDownY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    Point centre = new Point(Math.round(getWidth() / 2f - (event.getX() - mDownX)),
                            Math.round(getHeight() / 2f - (event.getY() - mDownY)));
                    mMap.dragTo(projection.fromScreenLocation(centre));
                } else {
                    Marker hit = markerAt(projection, event.getX(), event.getY());
                    if (hit != null) {
                        mMap.clickMarker(hit);
                    } else {
                        mMap.clickMap(projection.fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
                    }
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private Marker markerAt(Projection projection, float x, float y) {
        float reach = 24 * getResources().getDisplayMetrics().density;
        Marker best = null;
        double bestDistance = reach;
        List<Marker> markers = new ArrayList<>(mMap.getMarkers());
        Collections.reverse(markers);
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            double d = Math.hypot(p.x - x, p.y - y);
            if (d <= bestDistance) {
                best = marker;
                bestDistance = d;
            }
        }
        return best;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
