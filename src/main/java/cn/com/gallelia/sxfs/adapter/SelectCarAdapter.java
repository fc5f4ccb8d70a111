/*
 * Pages a list of cars for a ViewPager: each page is inflated from layout_map_bottom and filled
 * from one CarVoBean with model, seats, plate, range, the two pricing figures, walking distance
 * and a photo loaded through Glide. Callers supply state through the setters: the car list, the
 * distance text, the current page index and the park number. A tap on the order button opens login
 * when SPUtil returns no member number. Otherwise it opens the confirm screen once for the car at
 * the stored page index. A window-focus listener clears the guard that blocks repeat taps.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.ConfirmRecentActivity;
import cn.com.gallelia.sxfs.activity.LoginActivity;
import cn.com.gallelia.sxfs.activity.MainActivity;
import cn.com.gallelia.sxfs.bean.CarVoBean;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StringUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class SelectCarAdapter extends PagerAdapter {
	private MainActivity context;
	private List<CarVoBean> mCarVodatas;
	private CarVoBean carVoBean;
	private TextView mLength;
	private TextView tv_carModelName;
	private TextView tv_carPlateNo;
	private TextView tv_seat;
	private String car_info;
	private TextView mAccountRules;
	private ImageView mCarPhoto;
	private TextView mGoOrderCar;
	private String length;
	private TextView tv_mileage;
	private boolean haveOrderNeedPay = false;
	private boolean isEnter = false;
	private String OrderNo;
	private CarVoBean select_car;
	/**
	 * Index of the car sent by the order button. It is read when the button is tapped, not taken
	 * from the position of the tapped page, so setPage has to keep it in step with the pager.
	 */
	private int page;
	private String parkNo;
	private TextView tv_accountingrules2;

	public SelectCarAdapter(MainActivity context) {
		super();
		this.context = context;
		// One listener is added per adapter instance and stays on the decor view's tree observer,
		// so building several adapters registers several listeners on the same window.
		context.getWindow().getDecorView().getViewTreeObserver().addOnWindowFocusChangeListener(
				new ViewTreeObserver.OnWindowFocusChangeListener() {
					@Override
					public void onWindowFocusChanged(boolean hasFocus) {
						if (hasFocus) {
							isEnter = false;
						}
					}
				});
	}


	public void setData(List<CarVoBean> data) {
		this.mCarVodatas = data;
	}

	public void setWalkLength(String length) {
		this.length = length;
	}

	public void setOrderNo(String OrderNo) {
		this.OrderNo = OrderNo;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setParkNo(String parkNo) {
		this.parkNo = parkNo;
	}

	@Override
	public int getCount() {
		// setData must have supplied a non-null list before the pager asks for the count.
		return mCarVodatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * With one or more cars every page is reported as gone, so notifyDataSetChanged makes the
	 * pager destroy and rebuild all pages with fresh data and distance text. With zero cars it
	 * falls back to the default, which leaves positions unchanged.
	 */
	public int getItemPosition(Object object) {
		final int N = getCount();
		if (N > 0) {
			return POSITION_NONE;
		} else {
			return super.getItemPosition(object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view fields are overwritten on every call, so once the pager builds neighbouring
		// pages they point at whichever page was inflated last. All text is set on this page
		// before the method returns.
		carVoBean = mCarVodatas.get(position);
		select_car = carVoBean;
		// The page is inflated without a parent and attached by container.addView at the end. The
		// view itself is returned as the page key, which isViewFromObject compares by identity.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_map_bottom, null);
		mLength = (TextView) view.findViewById(R.id.tv_length);
		tv_carModelName = (TextView) view.findViewById(R.id.tv_carModelName);
		tv_seat = (TextView) view.findViewById(R.id.tv_seat);
		tv_carPlateNo = (TextView) view.findViewById(R.id.tv_carPlateNo);
		tv_mileage = (TextView) view.findViewById(R.id.tv_mileage);
		mCarPhoto = (ImageView) view.findViewById(R.id.iv_carphoto);
		mAccountRules = (TextView) view.findViewById(R.id.tv_accountingrules);
		tv_accountingrules2 = (TextView) view.findViewById(R.id.tv_accountingrules2);
		mGoOrderCar = (TextView) view.findViewById(R.id.rl_goOrderCar);
		mGoOrderCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
					// 跳转到登录页面
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					// isEnter lets only the first tap start the confirm screen. It is set back to
					// false when the main window regains focus.
					if (!isEnter) {
						isEnter = true;
						Intent intent = new Intent(context, ConfirmRecentActivity.class);
						intent.putExtra("carNo", mCarVodatas.get(page).getCarNo());
						intent.putExtra("parkNo", parkNo);
						// The confirm screen's result comes back to MainActivity's
						// onActivityResult under request code 14.
						context.startActivityForResult(intent, 14);
					}
				}
			}
		});
		// Distance text is set only after setWalkLength has supplied a value; otherwise the
		// layout's own text stays.
		if (length != null) {
			mLength.setText("距离您  " + length);
		}
		// This check and the per-km one below show the formatted value only when it is positive. A
		// zero or negative value from the bean displays as a literal 0.
		if (carVoBean.getOfMinute() > 0) {
			mAccountRules.setText(StringUtil.toStringValues(carVoBean.getOfMinute()+ ""));
		}else{
			mAccountRules.setText("0");
		}

		if (carVoBean.getOfKm() > 0) {
			tv_accountingrules2.setText(StringUtil.toStringValues(carVoBean.getOfKm()+ ""));
		}else{
			tv_accountingrules2.setText("0");
		}

		tv_carModelName.setText(StringUtil.toStringValues(carVoBean.getCarBrandName()) + StringUtil.toStringValues(carVoBean.getCarModelName()));
		tv_seat.setText(StringUtil.toStringValues(carVoBean.getSeating()) + "座");
		car_info = carVoBean.getCarBrandName() + "  " + carVoBean.getCarModelName();
		tv_carPlateNo.setText(StringUtil.toStringValues(carVoBean.getCarPlateNo()));
		tv_mileage.setText("可续航  " + carVoBean.getRangeMileage() + "KM");
		// Glide loads the first photo URL asynchronously into this page's image view and shows the
		// cardefault drawable if loading fails.
		Glide.with(context)
				.load(carVoBean.getCarPhotoUrl1())
				.error(R.drawable.cardefault)
				.into(mCarPhoto);

		container.addView(view);
		return view;
	}

	/**
	 * 滚动中删除一个
	 */
	@Override
	public void destroyItem(ViewGroup container, int position,
							Object object) {
		// Only detaches the page view; the car list is left as it is.
		container.removeView((View) object);
	}
}
