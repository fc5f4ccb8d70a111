/*
 * Plain fragment base without the title-bar layout. Its only addition, excuteRequest, forwards a
 * request to the hosting BaseActivity with isShowing set to true.
 */
package cn.com.gallelia.sxfs.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import cn.com.gallelia.sxfs.activity.BaseActivity;
import cn.com.gallelia.sxfs.net.request.BaseRequest;

public class BaseFragment2 extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void excuteRequest(BaseRequest request) {
        ((BaseActivity)getActivity()).executeRequest(request, true);
    }
}
