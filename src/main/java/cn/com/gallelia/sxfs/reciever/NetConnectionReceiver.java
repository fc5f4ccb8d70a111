/*
 * Turns each connectivity broadcast into a NetEvent on the default EventBus, carrying whether an
 * active network is connected.
 */
package cn.com.gallelia.sxfs.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;

import cn.com.gallelia.sxfs.events.NetEvent;

/**
 * 网络连接变化监听（由 MainActivity 动态注册）：每次连接变化发出 NetEvent，告知当前是否联网
 */
public class NetConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored, and nothing is posted for them.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager and the lack of an active network both post false.
        EventBus.getDefault().post(new NetEvent(info != null && info.isConnected()));
    }
}
