/*
 * Keeps one lazily created helper that owns a Baidu offline-map engine. It starts downloading a
 * city's offline package unless the engine already holds an update record for that city, and logs
 * the engine's progress callbacks. onStartDown creates and initializes the engine on first use
 * with this object as its listener, and callbacks reach onGetOfflineMapState from then on.
 */
package cn.com.gallelia.sxfs.utils;

import android.text.TextUtils;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

import java.util.ArrayList;

public class MapOfflineUtil implements MKOfflineMapListener{

	private static MapOfflineUtil mInstance = null;

	private MKOfflineMap mOffline = null;

	private ArrayList<MKOLUpdateElement> mLocalMapList = null;

	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static MapOfflineUtil getmInstance(){
		if(mInstance == null)
			mInstance = new MapOfflineUtil();
		return mInstance;
	}

	private MapOfflineUtil(){}
	/**
	 * 下载某个城市离线包（已有下载记录时不再下载）
	 * @param cityID
	 */
	public void onStartDown(final String cityID) throws Exception{
		if(!TextUtils.isEmpty(cityID)){
			// A null or empty id does nothing. A non-numeric id makes parseInt throw
			// NumberFormatException, which leaves through the throws clause.
			int city = Integer.parseInt(cityID);
			if(mOffline == null){
				mOffline = new MKOfflineMap();
				mOffline.init(this);
			}
			mLocalMapList = new ArrayList<MKOLUpdateElement>();
			// The new list is replaced straight away by the engine's records. When the result is
			// null, the city counts as not downloaded.
			mLocalMapList = mOffline.getAllUpdateInfo();
			boolean isDownLoad = false;
			if(mLocalMapList != null){
				for (int i = 0 ; i< mLocalMapList.size() ;  i++) {
					MKOLUpdateElement item = mLocalMapList.get(i);
					// Any record for the city, whether finished or not, skips the download.
					if(item.cityID == city){//有下载记录
						isDownLoad = true;
						break;
					}
				}
			}else{
				isDownLoad = false;
			}
			if(!isDownLoad){
				mOffline.start(city);//start方法开始下载指定城市包
			}
		}
		
		
	}
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		// The ratio is logged as a percentage, for example "name : 45%".
		case 0: {//type-为下载记录列表更新的相关参数， state-为对应城市id-即cityID属性
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if(update != null) {
				LogUtil.e(String.format("%s : %d%%", update.cityName, update.ratio));
			}
		}
			break;
		case 6:
			// 有新离线地图安装
			LogUtil.e(String.format("add offlinemap num:%d", state));
			break;
		default:
			break;
		}

	}
	
	
}
