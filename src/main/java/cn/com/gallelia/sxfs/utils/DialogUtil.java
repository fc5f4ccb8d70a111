/*
 * Static helpers that build, show and wire up the app's modal dialogs, a few full-width bottom or
 * centered sheets, a self-closing toast-like dialog and an anchored popup. Most methods load a
 * layout, fill its text views from the arguments, and give each button a handler that dismisses
 * the dialog first and then forwards the clicked view to a caller-supplied listener interface
 * declared here. Dialogs are built either as a CircleAngleDialog around an inflated layout, or as
 * an AlertDialog that is shown first and then has its window content replaced. Three static fields
 * carry state between calls: a guard that allows only one showHintDialog2 or showHintDialog9
 * dialog at a time, the last door-status dialog that dismissDoor closes, and a popup height
 * remembered from earlier showInsuranceWindow calls.
 */
package cn.com.gallelia.sxfs.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.LoginActivity;
import cn.com.gallelia.sxfs.activity.ParkOpenAdviceActivity;
import cn.com.gallelia.sxfs.activity.UseMethodActivity;
import cn.com.gallelia.sxfs.activity.UserFeedbackActivity;
import cn.com.gallelia.sxfs.activity.WebViewActivity;
import cn.com.gallelia.sxfs.adapter.AdAdapter;
import cn.com.gallelia.sxfs.bean.AdBean;
import cn.com.gallelia.sxfs.bean.CarVoBean;
import cn.com.gallelia.sxfs.bean.ShareBean;
import cn.com.gallelia.sxfs.bean.UpdateBean;
import cn.com.gallelia.sxfs.widget.CircleAngleDialog;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.util.List;

public class DialogUtil {

    /**
     * Guard shared by showHintDialog2 and showHintDialog9. It is true from the moment one of their
     * dialogs is built until its button is clicked or the back key closes it.
     */
    private static boolean isErrorTokenShow = false;

    /**
     * Every member is static, so the public constructor creates an instance that holds no state.
     */
    public DialogUtil() {
    }



    /**
     * Two-button confirmation built on layout_rentcarnotify: btn_cancle reports to onClose and
     * btn_nocancle reports to onConfirm, and both buttons keep the text that the layout gives
     * them. Taps outside the dialog do not close it.
     */
    public static void showHintDialog(final Context context, String text, final OnDialogDoubleClickListener onDialogClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.layout_rentcarnotify, null);
        final CircleAngleDialog dialog = new CircleAngleDialog(context, layout, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        final View mCancle = layout.findViewById(R.id.btn_cancle);
        final View mNoCancle = layout.findViewById(R.id.btn_nocancle);
        TextView mContent = (TextView) layout.findViewById(R.id.tv_content);
        mContent.setText(text);
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback runs means the listener can open another dialog
                // without this one still sitting on top.
                dialog.dismiss();
                onDialogClickListener.onClose(mCancle);
            }
        });
        mNoCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onDialogClickListener.onConfirm(mNoCancle);
            }
        });
        // The inflated layout is passed both to the CircleAngleDialog constructor and to
        // setContentView, and both steps happen before show().
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Only one of these single-button notices can be open at a time. The static flag is shared
     * with showHintDialog9, so while either dialog is open, calls to both methods return without
     * doing anything. The flag is cleared by the button click or when the back key closes the dialog.
     */
    public static void showHintDialog2(final Context context, String text, final OnDialogClickListener onDialogClickListener) {
        // The flag is set before anything is built, so any call that arrives while this dialog is
        // open, or while the one from showHintDialog9 is open, falls straight through to the end.
        if (!isErrorTokenShow){
            isErrorTokenShow = true;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(
                    R.layout.layout_rentcarnotify2, null);
            final CircleAngleDialog dialog = new CircleAngleDialog(context, layout, R.style.dialog);
            dialog.setCanceledOnTouchOutside(false);
            // A dialog closed by the back key frees the guard too.
            dialog.setOnCancelListener(d -> isErrorTokenShow = false);
            final View mNoCancle = layout.findViewById(R.id.btn_nocancle);
            TextView mContent = (TextView) layout.findViewById(R.id.tv_content);
            mContent.setText(text);
            mNoCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard is cleared before the listener runs, so a listener that calls
                    // showHintDialog2 or showHintDialog9 again will get a new dialog instead of a
                    // silent no-op.
                    isErrorTokenShow = false;
                    dialog.dismiss();
                    onDialogClickListener.onConfirm(mNoCancle);
                }
            });
            dialog.setContentView(layout);
            dialog.show();
        }

    }

    /**
     * Same layout and wiring as showHintDialog, but the caller also supplies both button captions:
     * ok goes on btn_nocancle, which calls onConfirm, and cancle goes on btn_cancle, which calls
     * onClose.
     */
    public static void showHintDialog3(final Context context, String text, String ok,String cancle, final OnDialogDoubleClickListener onDialogClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.layout_rentcarnotify, null);
        final CircleAngleDialog dialog = new CircleAngleDialog(context, layout, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        // The views are cast to Button here only so that setText can relabel them; showHintDialog
        // leaves them as plain Views.
        final Button mCancle = (Button) layout.findViewById(R.id.btn_cancle);
        final Button mNoCancle = (Button) layout.findViewById(R.id.btn_nocancle);
        TextView mContent = (TextView) layout.findViewById(R.id.tv_content);
        mCancle.setText(cancle);
        mNoCancle.setText(ok);
        mContent.setText(text);
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onDialogClickListener.onClose(mCancle);
            }
        });
        mNoCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onDialogClickListener.onConfirm(mNoCancle);
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }


    /**
     * Single-button notice built on layout_dialog_returncar1, with two text areas: txt1 goes in
     * tv_content and txt2 goes in tv_content2.
     */
    public static void showHintDialog4(final Context context, String txt1, String txt2, final OnDialogClickListener onDialogClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.layout_dialog_returncar1, null);
        final CircleAngleDialog dialog = new CircleAngleDialog(context, layout, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        final TextView mNoCancle = (TextView) layout.findViewById(R.id.btn_nocancle);
        TextView mContent = (TextView) layout.findViewById(R.id.tv_content);
        TextView mContent2 = (TextView) layout.findViewById(R.id.tv_content2);
        mContent.setText(txt1);
        mContent2.setText(txt2);
        // The scrolling movement method lets a long txt2 scroll inside its TextView instead of
        // being cut off, without a surrounding ScrollView.
        mContent2.setMovementMethod(ScrollingMovementMethod.getInstance());
        mNoCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onDialogClickListener.onConfirm(mNoCancle);
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Identical to showHintDialog4 except that it inflates layout_dialog_returncar2. Callers
     * choose between the two by the layout they want.
     */
    public static void showHintDialog5(final Context context, String txt1, String txt2, final OnDialogClickListener onDialogClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.layout_dialog_returncar2, null);
        final CircleAngleDialog dialog = new CircleAngleDialog(context, layout, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        final TextView mNoCancle = (TextView) layout.findViewById(R.id.btn_nocancle);
        TextView mContent = (TextView) layout.findViewById(R.id.tv_content);
        TextView mContent2 = (TextView) layout.findViewById(R.id.tv_content2);
        mContent.setText(txt1);
        mContent2.setText(txt2);
        mContent2.setMovementMethod(ScrollingMovementMethod.getInstance());
        mNoCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onDialogClickListener.onConfirm(mNoCancle);
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Single-button notice built on layout_dialog_returncar3, with a hard-coded Chinese title and
     * scrollable body text taken from txt1.
     */
    public static void showHintDialog6(final Context context, String txt1, final OnDialogClickListener onDialogClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.layout_dialog_returncar3, null);
        final CircleAngleDialog dialog = new CircleAngleDialog(context, layout, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        final TextView mNoCancle = (TextView) layout.findViewById(R.id.btn_nocancle);
        TextView mContent = (TextView) layout.findViewById(R.id.tv_content);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        // The title is fixed here and cannot be changed by the caller. Only the body text comes
        // from the argument.
        tv_title.setText("计费说明");
        mContent.setText(txt1);
        mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mNoCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onDialogClickListener.onConfirm(mNoCancle);
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Same body as showHintDialog6, including the same fixed title, but it inflates
     * layout_dialog_returncar2, so the dialog looks like showHintDialog5.
     */
    public static void showHintDialog7(final Context context, String txt1, final OnDialogClickListener onDialogClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.layout_dialog_returncar2, null);
        final CircleAngleDialog dialog = new CircleAngleDialog(context, layout, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        final TextView mNoCancle = (TextView) layout.findViewById(R.id.btn_nocancle);
        TextView mContent = (TextView) layout.findViewById(R.id.tv_content);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        tv_title.setText("计费说明");
        mContent.setText(txt1);
        mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mNoCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onDialogClickListener.onConfirm(mNoCancle);
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Same pattern as showHintDialog6, with layout_dialog_returncar4 and a different fixed title.
     * The caller's text goes in the scrollable tv_content.
     */
    public static void showHintDialog8(final Context context, String txt1, final OnDialogClickListener onDialogClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.layout_dialog_returncar4, null);
        final CircleAngleDialog dialog = new CircleAngleDialog(context, layout, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        final TextView mNoCancle = (TextView) layout.findViewById(R.id.btn_nocancle);
        TextView mContent = (TextView) layout.findViewById(R.id.tv_content);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        tv_title.setText("不计免赔说明");
        mContent.setText(txt1);
        mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mNoCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onDialogClickListener.onConfirm(mNoCancle);
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }


    /**
     * Shares its guard flag and its layout with showHintDialog2. The only difference is that the
     * button's caption is replaced with a fixed Chinese label.
     */
    public static void showHintDialog9(final Context context, String text, final OnDialogClickListener onDialogClickListener) {
        if (!isErrorTokenShow){
            isErrorTokenShow = true;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(
                    R.layout.layout_rentcarnotify2, null);
            final CircleAngleDialog dialog = new CircleAngleDialog(context, layout, R.style.dialog);
            dialog.setCanceledOnTouchOutside(false);
            // A dialog closed by the back key frees the guard too.
            dialog.setOnCancelListener(d -> isErrorTokenShow = false);
            final View mNoCancle = layout.findViewById(R.id.btn_nocancle);
            TextView mContent = (TextView) layout.findViewById(R.id.tv_content);
            // This looks up the same btn_nocancle view as mNoCancle, cast to Button so its caption
            // can be set. The click handler below is attached to that same view.
            Button mTxt = (Button) layout.findViewById(R.id.btn_nocancle);
            mTxt.setText("我知道了");
            mContent.setText(text);
            mNoCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard is cleared before dismiss and the callback, as in showHintDialog2,
                    // so the listener can show another guarded notice.
                    isErrorTokenShow = false;
                    dialog.dismiss();
                    onDialogClickListener.onConfirm(mNoCancle);
                }
            });
            dialog.setContentView(layout);
            dialog.show();
        }

    }

    /**
     * Bottom-style chooser with three buttons, btn_photo, btn_system and btn_close, mapped to
     * onPhoto, onSystem and onClose of the listener. Each button dismisses the dialog first.
     */
    public static void showSeletPhotoDialog(Context mContext, final OnDialogSlectPhotoClickListener onDialogSlectPhotoClickListener) {
        final AlertDialog dlg = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        dlg.setCanceledOnTouchOutside(false);
        // With both outside taps and the back key disabled, the three buttons are the only way to
        // close the dialog, so the listener always receives exactly one of its callbacks.
        dlg.setCancelable(false);

        // AlertDialog installs its own content when it is first shown. The window content is
        // therefore replaced after show(); setting it before show() would be overwritten.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_dialog_selectphoto);
        try {
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing the decor view's padding and setting the width to MATCH_PARENT makes the sheet
        // span the full screen width instead of the default inset dialog width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        Button btn_photo = (Button) dlg.findViewById(R.id.btn_photo);
        Button btn_system = (Button) dlg.findViewById(R.id.btn_system);
        Button btn_close = (Button) dlg.findViewById(R.id.btn_close);
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                onDialogSlectPhotoClickListener.onPhoto(view);
            }
        });
        btn_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                onDialogSlectPhotoClickListener.onSystem(view);
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                onDialogSlectPhotoClickListener.onClose(view);
            }
        });

    }

    /**
     * One callback per button of showSeletPhotoDialog. Exactly one of them is invoked, after the
     * dialog has been dismissed.
     */
    public interface OnDialogSlectPhotoClickListener {
        void onPhoto(View view);

        void onSystem(View view);

        void onClose(View view);
    }

    /**
     * Read-only pricing sheet, full width and not cancelable, that shows the car description and
     * three price fields. Each value arrives as a string, and the literal text "null" is treated
     * as missing.
     */
    public static void showBillingWayDialog(Context mContext,String carInfo, String mServicePriceOfMinute,String mBillingCapPerDay,String mServicePriceOfKm, final OnDialogshowBillingWayDialogClickListener onDialogshowBillingWayDialogClickListener) {
        final AlertDialog dlg = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);

        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_dialog_billingway);
        try {
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        TextView tv_servicePriceOfMinute = (TextView) dlg.findViewById(R.id.tv_servicePriceOfMinute);
        TextView tv_billingCapPerDay = (TextView) dlg.findViewById(R.id.tv_billingCapPerDay);
        TextView tv_servicePriceOfKm = (TextView) dlg.findViewById(R.id.tv_servicePriceOfKm);
        TextView tv_car_info = (TextView) dlg.findViewById(R.id.tv_car_info);
        // When the value is the literal string "null", a 0 is shown instead. For example, "0.5"
        // renders as 0.5 in the highlight color followed by the fixed unit text, and "null"
        // renders as 0 with the same suffix.
        if (!mServicePriceOfMinute.equals("null")) {
            tv_servicePriceOfMinute.setText(Html.fromHtml("<font color=\"#EB5411\">" + mServicePriceOfMinute + "</font>" + "元/分钟"));
        } else {
            tv_servicePriceOfMinute.setText(Html.fromHtml("<font color=\"#EB5411\">" + "0" + "</font>" + "元/分钟"));
        }
        if (!mServicePriceOfKm.equals("null")) {
            tv_servicePriceOfKm.setText(Html.fromHtml("<font color=\"#EB5411\">" + mServicePriceOfKm + "</font>" + "元/分钟"));
        } else {
            tv_servicePriceOfKm.setText(Html.fromHtml("<font color=\"#EB5411\">" + "0" + "</font>" + "元/分钟"));
        }

        // The daily cap goes into a plain sentence without HTML coloring. A value of "null"
        // becomes 0 in the same sentence.
        if (!mBillingCapPerDay.equals("null")){
            tv_billingCapPerDay.setText("每日封顶"+mBillingCapPerDay+"元。");
        }else {
            tv_billingCapPerDay.setText("每日封顶"+"0元。");
        }

        // When the car info is the text "null", the label is emptied rather than showing that
        // word.
        if (!carInfo.equals("null")){
            tv_car_info.setText(String.valueOf(carInfo));
        }else {
            tv_car_info.setText("");
        }

        // Because the dialog is not cancelable, this close icon is the only way out, and it always
        // reports to onClose.
        ImageView btn_close = (ImageView) dlg.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                onDialogshowBillingWayDialogClickListener.onClose(view);
            }
        });


    }

    /**
     * Receives the close click of showBillingWayDialog after the dialog has been dismissed.
     */
    public interface OnDialogshowBillingWayDialogClickListener {
        void onClose(View view);
    }

    /**
     * A listener shape with close, select and confirm callbacks that carry a type code and a time
     * string. No method in this class takes it.
     */
    public interface OnSelectTimeListener {
        void onClose(View view);

        void onSelect(int type, String time);

        void onConfirm(View view, int type, String time);
    }

    /**
     * One-button callback. In every method here that accepts it, the dialog is already dismissed
     * when onConfirm runs.
     */
    public interface OnDialogClickListener {
        void onConfirm(View view);
    }

    /**
     * Two-button callback. Each method here that accepts it dismisses the dialog before calling
     * either onConfirm or onClose.
     */
    public interface OnDialogDoubleClickListener {
        void onConfirm(View view);

        void onClose(View view);
    }

    /**
     * Payment chooser with buttons for the two payment providers and a close button, mapped to
     * onAli, onWx and onClose. Unlike the photo chooser, it keeps the layout's own width.
     */
    public static void showSeletPayDialog(Context mContext, final OnDialogSlectPayClickListener onDialogSlectPayClickListener) {
        final AlertDialog dlg = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);

        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_dialog_selectpay);
        try {
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The attributes are read and written back unchanged, so this dialog keeps the default
        // window width.
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();

        window.setAttributes(lp);
        Button btn_ail = (Button) dlg.findViewById(R.id.btn_ail);
        Button btn_wx = (Button) dlg.findViewById(R.id.btn_wx);
        Button btn_close = (Button) dlg.findViewById(R.id.btn_close);
        btn_ail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                onDialogSlectPayClickListener.onAli(view);
            }
        });
        btn_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                onDialogSlectPayClickListener.onWx(view);
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                onDialogSlectPayClickListener.onClose(view);
            }
        });

    }

    /**
     * One callback per button of showSeletPayDialog. Each one is invoked after the dialog has been
     * dismissed.
     */
    public interface OnDialogSlectPayClickListener {
        void onAli(View view);

        void onWx(View view);

        void onClose(View view);
    }

    /**
     * showIdIdentify confirms through this interface and always passes null for carVoBean.
     */
    public interface OnSelectCarListener {
        void onConfirm(View view, CarVoBean carVoBean);

    }

    /*
         * 显示更新窗口
         */
    public static void showUpdateDialog(final Context mContext, final UpdateBean updateBean, final DialogUtil.OnDialogDoubleClickListener onDialogDoubleClickListener) {
        // Both the bean and the listener are required. If either is null, no dialog is shown and
        // no download can start.
        if (updateBean == null)
            return;
        if (onDialogDoubleClickListener == null)
            return;
        final AlertDialog dlg = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        // 设置布局
        window.setContentView(R.layout.layout_dialog_update);
        try {
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        window.setAttributes(lp);

        TextView tvContent = (TextView) dlg.findViewById(R.id.tvContent);
        TextView tv_versioncode = (TextView) dlg.findViewById(R.id.tv_versioncode);
        Button btn_comple = (Button) dlg.findViewById(R.id.btConfirm);
        Button btn_close = (Button) dlg.findViewById(R.id.btClose);
        String content = StringUtil.toStringValues(updateBean.getChangelog());
        String version = StringUtil.toStringValues(updateBean.getVersion());
        // Spaces in the changelog become line breaks, so "fix login add map" is shown as four
        // lines. A changelog made only of spaces splits into zero pieces and is left as it is.
        if (!TextUtils.isEmpty(content) && content.split(" ").length > 0) {
            content = updateBean.getChangelog().replace(" ", "\n");
        }
        tvContent.setText(content);
        // The version label is hidden rather than left blank when no version text is available.
        if (version != null && !TextUtils.isEmpty(version)) {
            tv_versioncode.setVisibility(View.VISIBLE);
            tv_versioncode.setText(version);
        } else {
            tv_versioncode.setVisibility(View.GONE);
        }
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        btn_comple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                onDialogDoubleClickListener.onConfirm(view);
                // The listener hears about the confirm first, and only then is the download handed
                // the same bean. Closing the dialog never starts a download.
                DownLoadUtil.getInstance().onDown(updateBean);
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                onDialogDoubleClickListener.onClose(view);
            }
        });

    }

    /**
     * Two-choice prompt from layout_dialog_opendoorhint: tv_open confirms and tv_cancel closes. It
     * is not cancelable, so one of the two callbacks always runs.
     */
    public static void showConfirmRecent(final Context mContext, final DialogUtil.OnDialogDoubleClickListener onDialogDoubleClickListener) {
        if (onDialogDoubleClickListener == null)
            return;
        final AlertDialog dlg = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        // 设置布局
        window.setContentView(R.layout.layout_dialog_opendoorhint);
        try {
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        window.setAttributes(lp);
        // The views are looked up through the window, which holds the replaced content, after
        // show() has installed it.
        TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView confirm = (TextView) window.findViewById(R.id.tv_open);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                onDialogDoubleClickListener.onConfirm(view);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                onDialogDoubleClickListener.onClose(view);
            }
        });

    }

    /**
     * Two-choice prompt whose right-hand caption and hint text come from the caller. tv_right
     * calls onConfirm and tv_left calls onClose.
     */
    public static void showDeposit(final Context mContext, final String rightText, final String content, final DialogUtil.OnDialogDoubleClickListener onDialogDoubleClickListener) {
        if (onDialogDoubleClickListener == null)
            return;
        final AlertDialog dlg = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        // 设置布局
        window.setContentView(R.layout.layout_dialog_deposit);
        try {
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        window.setAttributes(lp);
        TextView cancel = (TextView) window.findViewById(R.id.tv_left);
        TextView confirm = (TextView) window.findViewById(R.id.tv_right);
        TextView tv_hint = (TextView) window.findViewById(R.id.tv_hint);
        // Only the right button's caption is set. The left button keeps whatever text the layout
        // defines.
        confirm.setText(rightText);
        tv_hint.setText(content);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                onDialogDoubleClickListener.onConfirm(view);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                onDialogDoubleClickListener.onClose(view);
            }
        });

    }

    /**
     * Holds the most recent door-status dialog so that dismissDoor can close it later. Each call
     * to showDoorStatusDialog overwrites it, so only the latest dialog can be reached this way.
     */
    private static AlertDialog opendoorDialog;

    /**
     * Shows a non-cancelable status dialog and starts an OpenDoorCount that is given 6000 and
     * 1000, the tv_time label and the caller's type. Nothing here closes the dialog; dismissDoor
     * does that through the static field.
     */
    public static void showDoorStatusDialog(Context mContext, int type) {
        opendoorDialog = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        opendoorDialog.setCanceledOnTouchOutside(false);
        opendoorDialog.setCancelable(false);
        opendoorDialog.show();
        Window window = opendoorDialog.getWindow();
        window.setContentView(R.layout.layout_dialog_opendoor);
        try {
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams lp = opendoorDialog.getWindow().getAttributes();
        window.setAttributes(lp);
        TextView time = (TextView) window.findViewById(R.id.tv_time);
        // The counter is started and then not referenced again, so this method cannot stop it.
        OpenDoorCount count = new OpenDoorCount(6000, 1 * 1000, time, type);
        count.start();
    }

    /**
     * Safe to call at any time: it does nothing if no door-status dialog was ever shown or if the
     * last one is already closed.
     */
    public static void dismissDoor() {
        if (opendoorDialog != null && opendoorDialog.isShowing()) {
            opendoorDialog.dismiss();
        }

    }
    /**
     * 分享
     */
    public static void showShareDialog(final Context mContext, final ShareBean shareBean) {
        // This dialog keeps the default cancel behaviour, so the back key or an outside tap can
        // close it without sharing anything.
        final AlertDialog dlg = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_share_dialog);
        try {
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dlg.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        dlg.findViewById(R.id.iv_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen platform is written into the caller's ShareBean before it is handed
                // to ShareUtil, so the bean keeps the last platform picked.
                shareBean.setPlatform(Wechat.NAME);
                ShareUtil.showShare(mContext, shareBean);
                dlg.dismiss();
            }
        });
        dlg.findViewById(R.id.iv_wechatmoment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareBean.setPlatform(WechatMoments.NAME);
                ShareUtil.showShare(mContext, shareBean);
                dlg.dismiss();
            }
        });
        dlg.findViewById(R.id.iv_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareBean.setPlatform(QQ.NAME);
                ShareUtil.showShare(mContext, shareBean);
                dlg.dismiss();
            }
        });
        dlg.findViewById(R.id.iv_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareBean.setPlatform(SinaWeibo.NAME);
                ShareUtil.showShare(mContext, shareBean);
                dlg.dismiss();
            }
        });
    }


    /**
     * 自定义Toast
     */
    public static void showMyToast(Context mContext,String text,int seconds){
        // Shows a centered dialog holding the text and schedules its dismissal after seconds times
        // 1000 milliseconds, with the multiplication done in long; for example, 3 becomes 3000 ms.
        final AlertDialog  toast_dlg = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        toast_dlg.show();
        final Window window = toast_dlg.getWindow();
        window.setContentView(R.layout.layout_dialog_toast);
        try {
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }



        TextView textView = (TextView)toast_dlg.findViewById(R.id.tv_text);
        textView.setText(text);
        // Closes itself after the given seconds, as a toast does.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler is created without a Looper argument, so it posts to the calling
                // thread's Looper, and this method has to be called from a thread that has one.
                toast_dlg.dismiss();
            }
        }, seconds * 1000L);
    }



    /**
     * 客服
     */
    public static void showKefuDialog(final Activity mContext) {
        // Customer-service sheet pinned to the bottom of the screen, with four rows: two require a
        // login, one opens usage instructions, and one contacts support by web page or by phone.
        final AlertDialog dlg = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_dialog_kefu);
        try {
            window.setGravity(Gravity.BOTTOM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        // The width is set to the display width in pixels, read through the activity's window, so
        // the sheet spans the screen.
        lp.width = mContext.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);

        dlg.findViewById(R.id.ll_kefu0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                // An empty stored memberNo counts as logged out and sends the user to
                // LoginActivity instead of the target screen. The same check guards the feedback
                // row.
                String userInfo = SPUtil.getString("memberNo", "");
                if (userInfo == null || TextUtils.isEmpty(userInfo)) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {

                    mContext.startActivity(new Intent(mContext, ParkOpenAdviceActivity.class));
                }

            }
        });

        dlg.findViewById(R.id.ll_kefu1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                String userInfo = SPUtil.getString("memberNo", "");
                if (userInfo == null || TextUtils.isEmpty(userInfo)) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, UserFeedbackActivity.class));
                }


            }
        });

        dlg.findViewById(R.id.ll_kefu2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                mContext.startActivity(new Intent(mContext, UseMethodActivity.class));
            }
        });

        dlg.findViewById(R.id.ll_kefu3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                // The stored phone value is used in two ways: if it contains "http" it is treated
                // as a link and a WebViewActivity opens in its support mode; otherwise it is
                // treated as a number to call.
                final String phone = SPUtil.getString("phone", "");
                if (phone.contains("http")) {
                    Intent readIntent = new Intent(mContext,WebViewActivity.class);
                    readIntent.putExtra("from",WebViewActivity.FROM_KEFU);
                    mContext.startActivity(readIntent);
                } else {
                    String content = "是否拨打客服热线： " + phone;

                    // The call goes through a second confirmation from showHintDialog. Choosing
                    // close does nothing.
                    showHintDialog(mContext, content, new OnDialogDoubleClickListener() {
                        @Override
                        public void onConfirm(View view) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            // The call is placed only if CALL_PHONE is already granted. If it is
                            // not, the tap does nothing, because no permission request is made
                            // here.
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                mContext.startActivity(intent);
                            }
                        }

                        @Override
                        public void onClose(View view) {

                        }
                    });
                }


            }
        });
    }



    /**
     * Height of the last insurance popup, measured by a layout listener. It stays 0 until some
     * popup has been laid out, and it persists across calls.
     */
    private static int popupHeight;

    /**
     * Shows a full-width tip popup positioned relative to aimview. Because the popup is focusable
     * and has a background drawable, tapping outside it dismisses it.
     */
    public static void showInsuranceWindow(Context mcontext,View aimview, String tips) {
        int[] location = new int[2];
        // The on-screen position is used only on the branch for platforms below API 19.
        aimview.getLocationOnScreen(location);
        View view = View.inflate(mcontext, R.layout.layout_insurancebg, null);

        TextView tipText = (TextView) view.findViewById(R.id.tv_tips);
        tipText.setText(tips);
        final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//这样设置才能点击屏幕外dismiss窗口
        popupWindow.setFocusable(true);
        // The listener runs only after the popup has been laid out, which happens after the show
        // call below. On the first call popupHeight is therefore still 0, and later calls reuse a
        // height measured earlier.
        popupWindow.getContentView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        popupHeight = popupWindow.getContentView().getHeight();
                    }
                });

        // The four-argument showAsDropDown with a gravity parameter exists from API 19, so older
        // platforms place the popup with showAtLocation.
        if (Build.VERSION.SDK_INT >= 19) {
            if (popupHeight > 0) {
                // A negative y offset moves the popup up from its drop-down spot below the anchor.
                // With a height of 200 and an anchor of 60, the offset is -260, which puts the
                // popup's bottom edge at the anchor's top.
                popupWindow.showAsDropDown(aimview, 0,-(popupHeight+aimview.getHeight()), Gravity.NO_GRAVITY);
            } else {
                popupWindow.showAsDropDown(aimview, 0,-260, Gravity.NO_GRAVITY);
            }
        } else {
            // On older platforms, the popup's top edge is placed 150 pixels above the anchor's top
            // on screen, at the left edge.
            popupWindow.showAtLocation(aimview, Gravity.NO_GRAVITY,0,location[1]-150);
        }

    }

    /**
     * Centered ad carousel over the given list. The close icon or the back key dismisses it, and
     * tapping a slide opens its link in WebViewActivity.
     */
    public static void showADDialog(final Context mContext, final List<AdBean> data) {
        final AlertDialog ad_dialog = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        ad_dialog.setCanceledOnTouchOutside(false);
        ad_dialog.show();
        Window window = ad_dialog.getWindow();
        window.setContentView(R.layout.layout_dialog_ad);
        try {
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RollPagerView mRollViewPager = (RollPagerView) ad_dialog.findViewById(R.id.rpv);
        ImageView ivClose = (ImageView) ad_dialog.findViewById(R.id.iv_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_dialog.dismiss();

            }
        });
        //设置指示器
        mRollViewPager.setHintView(new ColorPointHintView(mContext, Color.WHITE, Color.GRAY));

        //设置播放时间间隔
        mRollViewPager.setPlayDelay(100000);
        // The indicator dots are pushed down by 70 dp, converted to pixels for this device.
        mRollViewPager.setHintPadding(0, DensityUtil.dip2px(mContext, 70.0F), 0, 0);

        //设置适配器
        mRollViewPager.setAdapter(new AdAdapter(mContext, data));


        mRollViewPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is used directly as an index into the same list given to AdAdapter,
                // so the list must not change while the dialog is open.
                AdBean adBean = data.get(position);

                // Slides with an empty link URL do nothing when tapped.
                if (!TextUtils.isEmpty(adBean.getLinkUrl())) {
                    Intent adIntent = new Intent(mContext, WebViewActivity.class);
                    // FROM_AD tells WebViewActivity to use the adUrl and adName extras.
                    adIntent.putExtra("from", WebViewActivity.FROM_AD);
                    adIntent.putExtra("adUrl", adBean.getLinkUrl());
                    adIntent.putExtra("adName", adBean.getAdvertName());
                    mContext.startActivity(adIntent);
                }
            }
        });

    }

    /**
     * Full-width guide for taking ID photos. Type 1 shows the identity-card tips and sample image,
     * type 2 shows the driving-licence ones, and any other type leaves the layout's defaults.
     */
    public static void showIdIdentify(int type, Context mContext,final DialogUtil.OnSelectCarListener onSelectCarListener) {
        final AlertDialog dlg = new AlertDialog.Builder(mContext, R.style.CustomDialog).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_dialog_ididentify);
        try {
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        TextView takePic = (TextView) dlg.findViewById(R.id.tv_takepic);
        TextView tv_tip1 = (TextView) dlg.findViewById(R.id.tv_tip1);
        TextView tv_tip2 = (TextView) dlg.findViewById(R.id.tv_tip2);
        TextView tv_tip3 = (TextView) dlg.findViewById(R.id.tv_tip3);


        ImageView iv_sample = (ImageView) dlg.findViewById(R.id.iv_sample);
        if (type==1){
            tv_tip1.setText("拍照时请按照示图进行拍照");
            tv_tip2.setText("本人身份证需保证真实有效");
            tv_tip3.setText("照片仅供您进行审核身份使用");
            Glide.with(mContext).load(R.drawable.id_identify).into(iv_sample);
        }else if (type==2){
            tv_tip1.setText("请按照示图上传驾驶证正页和副页");
            tv_tip2.setText("驾驶证需为本人证件，不可冒名或伪造");
            tv_tip3.setText("照片信息仅供审核身份使用");
            Glide.with(mContext).load(R.drawable.drive_identify).into(iv_sample);
        }

        // Tapping the content area closes the guide without any callback, so the listener hears
        // only about the take-photo button.
        LinearLayout content = (LinearLayout) dlg.findViewById(R.id.ll_content);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        takePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                // No car is involved here, so the CarVoBean argument is always null.
                onSelectCarListener.onConfirm(view,null);
            }
        });

    }

   /**
    * Position-based item callback. No method in this class takes it.
    */
   public interface OnSelectorPromotionListener {
        void onItemClick(int position);
    }

}
