/*
 * Base fragment that inflates a shared layout with a title bar and a content container, into which
 * subclasses put their own layout. onCreateView inflates fragment_base with an inflater cloned
 * under AppTheme, finds the bar's views and wires the four side buttons to onClick. onClick routes
 * left and right clicks to hooks that subclasses can override. setContentView, findView and the
 * bar setters use fields that onCreateView fills, so they must run after it. Network requests are
 * handed to the hosting BaseActivity.
 */
package cn.com.gallelia.sxfs.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.BaseActivity;
import cn.com.gallelia.sxfs.net.request.BaseRequest;

/**
 * Fragment基类，内置类似于avtivity的顶部导航栏<br>
 * 可以隐藏或者显示顶部导航栏，可选显示模拟状态栏
 */
public class BaseFragment extends Fragment implements View.OnClickListener{
	/**
	 * view is the whole inflated base layout returned to the framework; rootView is only the
	 * container that receives subclass content.
	 */
	public View view;
	protected LayoutInflater inflater;
	private FrameLayout rootView;
	private View topView; //顶部盒子
	private ImageView ivTitleBar; //模拟状态栏
	private ImageView fragment_nav_left_iv, fragment_nav_right_iv; //左右图片按钮
	private TextView fragment_nav_left_tv, fragment_nav_right_tv, fragment_nav_title_tv; //左右文字按钮、标题
	
	public static BaseFragment newInstance() {
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views inflated here, and later through setContentView, resolve their attributes against
		// AppTheme on top of the activity's context.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
		this.inflater = localInflater;
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		view = localInflater.inflate(R.layout.fragment_base, container, false);

		//模拟状态栏、导航栏
		topView = view.findViewById(R.id.topView);
		ivTitleBar = (ImageView)view.findViewById(R.id.ivTitleBar);

		//左右两边的按钮
		fragment_nav_left_iv = (ImageView)view.findViewById(R.id.fragment_nav_left_iv);
		fragment_nav_right_iv = (ImageView)view.findViewById(R.id.fragment_nav_right_iv);
		fragment_nav_left_tv = (TextView)view.findViewById(R.id.fragment_nav_left_tv);
		fragment_nav_right_tv = (TextView)view.findViewById(R.id.fragment_nav_right_tv);
		//中间的标题
		fragment_nav_title_tv = (TextView) view.findViewById(R.id.fragment_nav_title_tv);
		//添加点击事件
		fragment_nav_left_tv.setOnClickListener(this);
		fragment_nav_left_iv.setOnClickListener(this);
		fragment_nav_right_tv.setOnClickListener(this);
		fragment_nav_right_iv.setOnClickListener(this);

		// Subclass content goes into rootView. The status-bar spacer is then hidden until a
		// subclass calls setFragmentMargin(true).
		rootView = (FrameLayout)view.findViewById(R.id.fragment_container);

		//设置不需状态栏兼容
		setFragmentMargin(false);
		return view;
	}

	/**
	 * Empty hooks that subclasses override to react to the left or right button, whichever of text
	 * or image is showing.
	 */
	protected void onFragmentNavRightClick() {}

	protected void onFragmentNavLeftClick() {}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Inflates res attached into rootView. Any exception, such as a null inflater before
	 * onCreateView, is swallowed and no content is added.
	 */
	public void setContentView(int res) {
		try {
			inflater.inflate(res, rootView);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Searches only the content container, not the nav bar. The cast is unchecked, so a wrong T
	 * fails with ClassCastException where the result is used.
	 */
	public <T extends View> T findView(int res)
	{
		return (T) rootView.findViewById(res);
	}

	/**
	 * 设置fragment顶部模拟状态栏，用于兼容android状态栏变为半透明样式后，实际区域不重叠<br>
	 * 在Android 4.4及更高版本才使用，低版本始终隐藏
	 * @param flag 若为真，显示模拟状态栏并设置其高度为状态栏高度
	 */
	public void setFragmentMargin(boolean flag) {
		// Before onCreateView, ivTitleBar is null and this call does nothing.
		if (ivTitleBar!=null) {
		if ((Build.VERSION.SDK_INT < 19)) {
			ivTitleBar.setVisibility(View.GONE);
		} else {
			ivTitleBar.setVisibility(flag==true ? View.VISIBLE : View.GONE);
			if (flag) {
				// The height is reset each time the spacer is shown; for example, a 72-pixel
				// status bar gives a 72-pixel spacer.
				ViewGroup.LayoutParams layoutParams = ivTitleBar.getLayoutParams();
				layoutParams.height = getStatusBarHeight();
				ivTitleBar.setLayoutParams(layoutParams);
			}
		}}
	}

	/**
	 * 取得状态条的高度
	 * @return 返回状态栏高度
	 */
	public int getStatusBarHeight() {
		int result = 50; //取不到资源时的默认值
		// getIdentifier returns 0 when the platform has no status_bar_height dimension, and then
		// the 50-pixel fallback is kept.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	/**
	 * 设置居中标题
	 * @param title
	 */
    public void setFragmentNavTitleTv(String title){
        fragment_nav_title_tv.setText(title);
    }
	
	/**
	 * 设置最左边文字为title
	 * @param str
	 */
	public void setFragmentNavLeftTv(String str) {
		// Showing the text hides the image on the same side, so the last setter called for a side
		// decides which view appears.
		fragment_nav_left_tv.setText(str);
		fragment_nav_left_tv.setVisibility(View.VISIBLE);
		fragment_nav_left_iv.setVisibility(View.GONE);
	}
	
	/**
	 * 设置最左边图片为title
	 * 代码自动将另一个设置为GONE了，所以不用关心另一种的设置，属于互斥关系
	 * @param res
	 */
	public void setFragmentNavLeftIv(int res) {
		fragment_nav_left_iv.setImageResource(res);
		fragment_nav_left_iv.setVisibility(View.VISIBLE);
		fragment_nav_left_tv.setVisibility(View.GONE);
	}
	
	/**
	 * 设置最右边文字为title
	 * @param str
	 */
	public void setFragmentNavRightTv(String str) {
		fragment_nav_right_tv.setText(str);
		fragment_nav_right_tv.setVisibility(View.VISIBLE);
		fragment_nav_right_iv.setVisibility(View.GONE);
	}
	
	/**
	 * 设置最右边图片为title
	 * 代码自动将另一个设置为GONE了，所以不用关心另一种的设置，属于互斥关系
	 * @param res
	 */
	public void setFragmentNavRightIv(int res) {
		fragment_nav_right_iv.setImageResource(res);
		fragment_nav_right_iv.setVisibility(View.VISIBLE);
		fragment_nav_right_tv.setVisibility(View.GONE);
	}
	
	/**
	 * 设置是否显示顶部导航栏
	 * @param flag true：显示。false：不显示
	 */
	public void setFragmentNavIsVisible(boolean flag) {
		if (topView != null) {
			topView.setVisibility(flag==true?View.VISIBLE:View.GONE);
		}
	}

    /**
     * 设置标题文字颜色
     * @param color
     */
    public void setFragmentNavTitlTvColor(int color){
        // color is a color resource id resolved through getResources, not an ARGB value; the same
        // holds for setFragmentNavBgColor.
        fragment_nav_title_tv.setTextColor(getResources().getColor(color));
    }

	/**
	 * 设置导航栏背景
	 * @param res
	 */
	public void setFragmentNavBgRes(int res) {
		topView.setBackgroundResource(res);
	}

	/**
	 * 设置导航栏背景色
	 * @param color
	 */
	public void setFragmentNavBgColor(int color) {
		topView.setBackgroundColor(getResources().getColor(color));
	}
	
	/**
	 * Delegates to the hosting activity, so a host that is not a BaseActivity throws
	 * ClassCastException.
	 */
	public void excuteRequest(BaseRequest request,boolean isShowing) {
		((BaseActivity)getActivity()).executeRequest(request, isShowing);
	}

	/**
	 * Shorthand that always passes true for isShowing.
	 */
	public void excuteRequest(BaseRequest request) {
		((BaseActivity)getActivity()).executeRequest(request, true);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View view) {
		// The text and image of one side share a case, so either view fires the same hook; other
		// ids are ignored.
		switch (view.getId()) {
			case R.id.fragment_nav_left_tv :
			case R.id.fragment_nav_left_iv : {onFragmentNavLeftClick();break;}
			case R.id.fragment_nav_right_tv :
			case R.id.fragment_nav_right_iv : {onFragmentNavRightClick();break;}
		}
	}
}
