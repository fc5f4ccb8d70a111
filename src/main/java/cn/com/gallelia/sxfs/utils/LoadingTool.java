/*
 * Shows one full-screen loading dialog that cannot be cancelled and is shared by every caller, and
 * counts how many callers are waiting on it. StartLoading and StartUpLoading build the dialog from
 * a layout when none exists, and otherwise only raise the count. The upload variant also puts a
 * caption on the dialog. EndLoading lowers the count and dismisses the dialog when the last caller
 * ends. All three are synchronized on the class, so each Start call should be paired with one
 * EndLoading.
 */
package cn.com.gallelia.sxfs.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.widget.CircularProgressBar;

public class LoadingTool {
	/**
	 * Holds the number of Start calls not yet ended, together with the dialog they share.
	 */
	static class PageLoadingInfo
	{
		int size;
		ProgressDialog progressDialog;
	}
	private static PageLoadingInfo loadingInfo = null;
	/**
	 * Each message 0 resets the bar to 0, animates it to 92, and posts message 0 again after 1800
	 * ms, so once started it loops.
	 */
	private static Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
        	if(msg.what == 0)
    		{
        		circularProgressBar.setProgress(0);
            	circularProgressBar.setProgressWithAnimation(92);
            	mHandler.sendEmptyMessageDelayed(0, 1800);
    		}
        };
    };
    private static CircularProgressBar circularProgressBar;
  
	public synchronized static void StartLoading(Context context)
	{
		// A second call only raises the count, so two Start calls followed by one EndLoading leave
		// the dialog visible.
		if(loadingInfo!=null)
			loadingInfo.size++;
		else
		{
			DisplayMetrics dm = context.getResources().getDisplayMetrics();  
			int screenWidth = dm.widthPixels;  
			int screenHeight = dm.heightPixels;  
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.view_loading, null);
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
			ProgressDialog progressDialog = new ProgressDialog(context, R.style.CustomProgressDialog);
			// setContentView runs after show so that the custom layout replaces the content the
			// dialog installs when first shown.
			progressDialog.show();
			// The dialog is as wide as the screen and 50 pixels shorter than its height.
			progressDialog.setContentView(layout, new LinearLayout.LayoutParams(screenWidth, screenHeight-50));  
			progressDialog.setCancelable(false); 
			progressDialog.setCanceledOnTouchOutside(false); 
			// This local shadows the static field, which is set only once the dialog is fully
			// built.
			PageLoadingInfo loadingInfo = new PageLoadingInfo();
			loadingInfo.size = 1;
			loadingInfo.progressDialog = progressDialog;
			LoadingTool.loadingInfo = loadingInfo;
		}
	}
	/**  
	* 显示带说明文字的加载框
	* @param context
	* @param str 说明文字
	*/ 
	public synchronized static void StartUpLoading(Context context,String str)
	{
		// If a dialog is already showing, str is not applied and only the count grows.
		if(loadingInfo!=null)
			loadingInfo.size++;
		else
		{
			DisplayMetrics dm = context.getResources().getDisplayMetrics();  
			int screenWidth = dm.widthPixels;  
			int screenHeight = dm.heightPixels;  
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.view_loading_upload, null);
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
			TextView tv_des = (TextView) v.findViewById(R.id.tv_des);
			tv_des.setText(str);
			ProgressDialog progressDialog = new ProgressDialog(context, R.style.CustomProgressDialog);
			progressDialog.show();
			// Unlike StartLoading, this dialog uses the full screen height.
			progressDialog.setContentView(layout, new LinearLayout.LayoutParams(screenWidth, screenHeight));  
			progressDialog.setCancelable(false); 
			progressDialog.setCanceledOnTouchOutside(false); 
			PageLoadingInfo loadingInfo = new PageLoadingInfo();
			loadingInfo.size = 1;
			loadingInfo.progressDialog = progressDialog;
			LoadingTool.loadingInfo = loadingInfo;
		}
	}
	

	public synchronized static void EndLoading(Context activity)
	{
		if(loadingInfo!=null)
		{
			// For example, a count of 3 drops to 2. At 1 the dialog is dismissed and the state is
			// cleared, so the next Start call builds a new dialog.
			if(loadingInfo.size>1)
				loadingInfo.size--;
			else if(loadingInfo.progressDialog.isShowing())
			{
				loadingInfo.progressDialog.dismiss();
				loadingInfo = null;
			}
		}
	}
	
}
