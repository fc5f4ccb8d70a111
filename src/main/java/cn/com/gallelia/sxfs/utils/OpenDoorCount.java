/*
 * Runs a countdown on a TextView. While it runs, the view cannot be clicked and shows an opening,
 * closing or car-finding status with the seconds elapsed. onFinish makes the view clickable again.
 */
package cn.com.gallelia.sxfs.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class OpenDoorCount extends CountDownTimer{
	
	private TextView tvCode;
    private long allTime;
    
    private int mType;
    
    /**
     * 
     * @param millisInFuture  总时长 
     * @param countDownInterval  间隔时间
     * @param tvCode  倒计时显示控件
     * @param type  0 开门，1 关门，2 寻车
     */
    public OpenDoorCount(long millisInFuture, long countDownInterval,TextView tvCode,int type) {
		super(millisInFuture, countDownInterval);
		this.tvCode =tvCode;
		this.allTime = millisInFuture;
		this.mType = type;
	}

	@Override
	public void onFinish() {
		tvCode.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		tvCode.setClickable(false);
		// The text shows elapsed time, not remaining time. With allTime at 10000 and 7000 ms left,
		// it reads (3秒), because integer division truncates. A type other than 0 to 2 leaves the
		// text unchanged but still disables clicks.
		if(mType == 0){
			tvCode.setText("正在开门"+" ("+(int)(allTime-millisUntilFinished)/1000+"秒"+")");
		}else if(mType == 1){
			tvCode.setText("正在关门"+" ("+(int)(allTime-millisUntilFinished)/1000+"秒"+")");
		}else if(mType == 2){
			tvCode.setText("正在寻车"+" ("+(int)(allTime-millisUntilFinished)/1000+"秒"+")");
		}
	}

}
