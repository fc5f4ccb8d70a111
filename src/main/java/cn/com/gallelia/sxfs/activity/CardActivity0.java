/*
 * Identity-verification screen. On creation it looks up the member's review status on the server,
 * using the memberNo stored in SPUtil, and shows one of four status panels. In the editable panel
 * the user takes a photo of themselves holding the ID card and types a name and ID number. Commit
 * checks these locally, asks the server to validate the number, and on success hands everything to
 * CardActivity1. A MemberStateEvent repeats the status lookup. An upload started through
 * uploadImgs reports progress to a blocking dialog, then sends the returned file URL to the
 * server.
 */
package cn.com.gallelia.sxfs.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.CarVoBean;
import cn.com.gallelia.sxfs.bean.searchMemberCensor;
import cn.com.gallelia.sxfs.events.MemberStateEvent;
import cn.com.gallelia.sxfs.events.RentEvent;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.CheckIdParam;
import cn.com.gallelia.sxfs.net.params.UploadDrivingLicenseParam;
import cn.com.gallelia.sxfs.net.params.searchMemberCensorParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.net.response.CheckIdResponse;
import cn.com.gallelia.sxfs.net.response.UploadFileNewResponse;
import cn.com.gallelia.sxfs.net.response.searchMemberCensorResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;
import cn.com.gallelia.sxfs.utils.imageupload.AbstractUploadServiceReceiver;
import cn.com.gallelia.sxfs.utils.imageupload.PhotoUtil;
import cn.com.gallelia.sxfs.utils.imageupload.UploadRequest;
import cn.com.gallelia.sxfs.utils.imageupload.UploadService;
import cn.com.gallelia.sxfs.widget.CircleAngleDialog;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener itself, so every clickable view wired in initListener is handled by
 * the single switch in onClick.
 */
public class CardActivity0 extends BaseActivity implements View.OnClickListener {

    /**
     * Tag used for the Log.i traces in onActivityResult.
     */
    private String TAG = CardActivity0.class.getSimpleName();
    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llStatus0;

    private ImageView ivId;
    private EditText etName;
    private EditText etIdcard;
    private Button btnCommit;
    private boolean isUpLoadSucess=false;
    /**
     * Gate for the commit button. It becomes true when a picked or captured photo file exists
     * locally, or when the server accepts an uploaded photo URL; nothing in this class sets it
     * back to false.
     */
    private boolean isUpLoadSucess2=false;
    private LinearLayout llStatus1;
    private LinearLayout llStatus2;
    private LinearLayout llStatus4;
    private TextView tvStatus;
    private Button btnReedit;
    /**
     * Last review record from the server; null until the first lookup returns data. The photo tap
     * refuses to start while it is null.
     */
    private searchMemberCensor data;
    private Button btnRent;
    /**
     * Filled only when commit passes its checks, then forwarded to CardActivity1.
     */
    private String memberName;
    private String idCard;
    /**
     * Server URL of the uploaded photo, set only in the upload receiver's success path; it is
     * forwarded as "url2" and may still be null at that time.
     */
    private String url2;
    /**
     * Target file for camera output; each capture replaces it with a fresh file name from
     * PhotoUtil before the camera starts.
     */
    private File tempFile = new File(PhotoUtil.getPhotoFileName());
    /**
     * Starts as the initial tempFile's path, so it is already non-empty before any photo is taken;
     * onActivityResult overwrites it only when the new file exists.
     */
    private String tempFilePath=tempFile.getAbsolutePath();

    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
     * picker returned.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, and initView before getMemberCensor, because
        // setView writes to the panels that findViewById fetched.
        super.onCreate(savedInstanceState);
        // Registering here lets a MemberStateEvent reload the status panels. The matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_card0);
        initView();
        initListener();
        getMemberCensor();
    }
    /**
     * MAIN thread mode keeps the progress dialog and the panel updates triggered by the reload on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberStateEvent memberStateEvent) {
        getMemberCensor();
    }

    /**
     * Title is fixed text; the four status panels found here are toggled only by setView and the
     * re-edit button.
     */
    private void initView() {
        llStatus4 = (LinearLayout) findViewById(R.id.ll_status_4);
        btnReedit = (Button) findViewById(R.id.btn_reedit);
        llStatus1 = (LinearLayout) findViewById(R.id.ll_status_1);
        btnRent = (Button) findViewById(R.id.btn_rent);
        llStatus0 = (LinearLayout) findViewById(R.id.ll_status_0);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        ivId = (ImageView) findViewById(R.id.iv_id);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        etName = (EditText) findViewById(R.id.et_name);
        etIdcard = (EditText) findViewById(R.id.et_idcard);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        llStatus2 = (LinearLayout) findViewById(R.id.ll_status_2);
        tvTitle.setText("身份认证");
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        ivId.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        btnRent.setOnClickListener(this);
        btnReedit.setOnClickListener(this);
    }

    /**
     * 获取会员审核信息
     */
    private void getMemberCensor() {
        showProgress();
        // An absent memberNo is sent as an empty string rather than skipping the request.
        searchMemberCensorParam param=new searchMemberCensorParam();
        param.setMemberNo(SPUtil.getString("memberNo",""));
        executeRequest(new BaseRequest<searchMemberCensorResponse>(param,new MyResponseListener<searchMemberCensorResponse>(this){
            @Override
            public void onResponse(searchMemberCensorResponse searchMemberCensorResponse) {
                super.onResponse(searchMemberCensorResponse);
                // Progress is dismissed in both the success and the error listener, so the spinner
                // shown above always closes once the request ends.
                dismissProgress();
                // A null response or null data leaves both `data` and the visible panels
                // unchanged.
                if (searchMemberCensorResponse!=null) {
                    if (searchMemberCensorResponse.getData()!=null) {
                        data = searchMemberCensorResponse.getData();
                        setView();
                    }
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * 设置view
     */
    private void setView() {
        // Maps review status to a panel: 0 to ll_status_0, 1 to ll_status_1, 2 to ll_status_2, 3
        // to ll_status_4. For example, status 3 hides the other three panels, shows ll_status_4
        // and puts the server memo into tvStatus. Any other value changes no visibility.
        switch (data.getCensorStatus()){
            case 0:
                llStatus0.setVisibility(View.VISIBLE);
                llStatus1.setVisibility(View.GONE);
                llStatus2.setVisibility(View.GONE);
                llStatus4.setVisibility(View.GONE);
                break;
            case 1:
                llStatus0.setVisibility(View.GONE);
                llStatus1.setVisibility(View.VISIBLE);
                llStatus2.setVisibility(View.GONE);
                llStatus4.setVisibility(View.GONE);
                break;
            case 2:
                llStatus0.setVisibility(View.GONE);
                llStatus1.setVisibility(View.GONE);
                llStatus2.setVisibility(View.VISIBLE);
                llStatus4.setVisibility(View.GONE);
                break;
            case 3:
                llStatus0.setVisibility(View.GONE);
                llStatus1.setVisibility(View.GONE);
                llStatus2.setVisibility(View.GONE);
                llStatus4.setVisibility(View.VISIBLE);
                tvStatus.setText(data.getCencorMemo());
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Checks run in order: photo, name, ID number non-empty, then ID format through
            // CommUtil.isRealIDCard. The first failing check shows its toast and returns before
            // any request. For example, a photo and a name with an empty number gives "请输入身份证号"
            // only.
            case R.id.btn_commit:
                if (!isUpLoadSucess2){
                    CommUtil.showToast(CardActivity0.this,"请上传手持身份证照片");
                    return;
                }
                memberName=etName.getText().toString();
                if (TextUtils.isEmpty(memberName)){
                    CommUtil.showToast(CardActivity0.this,"请输入真实姓名");
                    return;
                }
                idCard=etIdcard.getText().toString();
                if (TextUtils.isEmpty(idCard)){
                    CommUtil.showToast(CardActivity0.this,"请输入身份证号");
                    return;
                }

                boolean b=CommUtil.isRealIDCard(idCard);
                if (!b) {
                    CommUtil.showToast(CardActivity0.this, "请输入正确身份证号");
                    return;
                }
                // Format passed locally; the server then validates the number, and only result
                // code 0 moves on to the next screen.
                showProgress();
                CheckIdParam param = new CheckIdParam();
                param.setIdCardNo(idCard);
                executeRequest(new BaseRequest<CheckIdResponse>(param, new MyResponseListener<CheckIdResponse>(CardActivity0.this) {
                    @Override
                    public void onResponse(CheckIdResponse response) {
                        super.onResponse(response);
                        dismissProgress();
                        if (response != null) {
                            // Codes other than 0 and 1 just close the spinner with no message.
                            if (response.getCode() == 1) { // 不去请求会员信息，实名认证失败
                                CommUtil.showToast(getApplicationContext(), response.getMsg());
                            } else if (response.getCode() == 0) { // 实名认证成功
                                checkIsNeedVerify();
                            }
                        }
                    }
                }, new MyResponseErrorListener(CardActivity0.this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        CommUtil.showToast(getApplicationContext(), "身份证验证失败");
                        super.onErrorResponse(error);
                    }
                }));
                break;
            case R.id.iv_id:
                // The review record is required because the status-1 check below reads it.
                if (data==null){
                    CommUtil.showToast(CardActivity0.this,"数据异常，请重试");
                    return;
                }
                // Status 1 blocks retaking the photo with a toast. Any other status opens the
                // identify dialog, and the camera starts only from its confirm callback.
                if (data.getCensorStatus()==1){
                    CommUtil.showToast(CardActivity0.this,"已认证");
                }else {
                    DialogUtil.showIdIdentify(1,this, new DialogUtil.OnSelectCarListener() {
                        @Override
                        public void onConfirm(View v, CarVoBean result) {
                            // A new file name for each capture keeps an earlier photo from being
                            // overwritten while tempFilePath may still point to it.
                            tempFile = null;
                            tempFile = new File(PhotoUtil.getPhotoFileName());
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (Build.VERSION.SDK_INT>=24){
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uriForFile = FileProvider.getUriForFile(MyApplication.getContext(), getPackageName()+".fileprovider", tempFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                            }else {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
                            }
                            startActivityForResult(intent,PHOTO_REQUEST_TAKEPHOTO);
                        }
                    });
                }
                break;
            case R.id.btn_rent:
                // Starts MainActivity, posts RentEvent(true) for its subscribers, then closes this
                // screen.
                Intent intent2 = new Intent(this, MainActivity.class);
                startActivity(intent2);
                EventBus.getDefault().post(new RentEvent(true));
                finish();
                break;
            case R.id.btn_reedit:
                // Only the visible panel changes. `data` keeps the server status, so for a member
                // whose status is 1 a photo tap still shows "已认证".
                llStatus0.setVisibility(View.VISIBLE);
                llStatus1.setVisibility(View.GONE);
                llStatus2.setVisibility(View.GONE);
                llStatus4.setVisibility(View.GONE);

                break;
        }
    }
    /**
     * Reached only after the server answers code 0. This activity stays open, so going back
     * returns here with the form still filled in.
     */
    private void checkIsNeedVerify() {
        Intent intent = new Intent(this, CardActivity1.class);
        intent.putExtra("idcard",idCard);
        intent.putExtra("memberName",memberName);
        intent.putExtra("url2",url2);
        intent.putExtra("local_id",tempFilePath);
        startActivity(intent);
    }
    /**
     * 选择提示对话框
     */
    private void showSelectPic() {
        // The gallery choice opens the system image picker, and onActivityResult turns the
        // returned content URI into a file path. The camera choice works like the photo tap in
        // onClick. Closing the dialog does nothing.
        DialogUtil.showSeletPhotoDialog(CardActivity0.this, new DialogUtil.OnDialogSlectPhotoClickListener() {

            @Override
            public void onSystem(View mView) {
                tempFile = null;
                tempFile = new File(PhotoUtil.getPhotoFileName());
                // 开启图库
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // Same API 24 FileProvider rule as for the camera intent in onClick.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uriForFile = FileProvider.getUriForFile(MyApplication.getContext(), getPackageName() + ".fileprovider", tempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                }
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("return-data", true);
                // 设置按裁剪的比例或大小拉伸或缩小照片
                intent.putExtra("scaleUpIfNeeded", true);
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }

            @Override
            public void onPhoto(View mView) {
                tempFile = null;
                tempFile = new File(PhotoUtil.getPhotoFileName());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uriForFile = FileProvider.getUriForFile(MyApplication.getContext(), getPackageName() + ".fileprovider", tempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                }
                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
            }

            @Override
            public void onClose(View mView) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Undoes the 0.3 dim that showIdCardCommitDialog applies, because dismissing that dialog
        // through its upload button does not fire its cancel listener.
        backgroundAlpha(1);
        // resultCode is never consulted. The result is cleared on every return, and the file
        // existence check below decides whether a photo counts; if not, the previous path is kept.
        // For example, a cancelled camera still yields tempFile's path, but usually no file.
        String previousPath=tempFilePath;
        tempFilePath=null;
        // The camera returns nothing usable in the intent, so its path comes from tempFile, fixed
        // before launch. The gallery path is resolved from the returned content URI through
        // CommUtil.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                // 当选择拍照时调用相机程序
                Log.i(TAG, "tempFile ==>" + tempFile);
                tempFilePath = tempFile.getAbsolutePath();
                break;
            case PHOTO_REQUEST_GALLERY:
                // 从相册中选择
                if (data != null) {
                    tempFilePath = CommUtil.getPhotoPathFromContentUri(this, data.getData());
                }
                break;
            case PHOTO_REQUEST_CUT:
                // 从剪切图片返回的数据
                if (data != null) {
                }
                else return;
            default:
                break;
        }
        // The flag set here means a local photo exists, not that it was uploaded. For example,
        // after a capture that wrote its file, Glide shows the preview (with id_defaut as
        // placeholder and error image) and commit is unblocked.
        if (!TextUtils.isEmpty(tempFilePath)) {
            Log.i(TAG, "tempFilePath ==>" + tempFilePath);
            File litsFile = new File(tempFilePath);
            if (litsFile.exists()) {
                Glide.with(this).load(tempFilePath).placeholder(R.drawable.id_defaut).error(R.drawable.id_defaut).into(ivId);
                isUpLoadSucess2=true;
            } else {
                LogUtil.e("未选中需要上传的文件");
                tempFilePath=previousPath;
            }
        } else {
            tempFilePath=previousPath;
        }
        // The superclass is called last, after the local photo state is settled.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Returns "" without starting anything when the file is missing; otherwise it returns a random
     * UUID that identifies the upload to UploadService.
     */
    private String uploadImgs( File file, Context context) {
        String uploadId="";
        if (!file.exists()) {
            return uploadId;
        }
        Glide.with(this).load(tempFilePath).placeholder(R.drawable.id_defaut).error(R.drawable.id_defaut).into(ivId);
        uploadId = UUID.randomUUID().toString();
        try {
            // The receiver is registered before the upload starts so that no progress or
            // completion broadcast arrives while nothing is listening. On a setup exception it is
            // unregistered again, but the UUID is still returned.
            uploadServiceReceiver.register(this);
            // The form fields are fixed: folder "member_icon" for both paths, and the file is sent
            // under the part name "qqfile" as application/octet-stream.
            UploadRequest request = new UploadRequest(context, uploadId, MyApplication.BASE_URL +  "/upload/uploadFileNew.do");
            request.addParameter("resPath", "member_icon");//服务器保存的文件夹
            request.addParameter("storePath", "member_icon");
            request.addParameter("suffix", file.getName());
            request.addParameter("qqfile", "member_icon");
            request.addFileToUpload(file.getAbsolutePath(), "qqfile", file.getName(), "application/octet-stream");
            UploadService.startUpload(request);
            showProgressDialog(this);
        } catch (Exception exc) {
            if (uploadServiceReceiver != null)
                uploadServiceReceiver.unregister(this);
        }
        return uploadId;
    }
    private ProgressBar mProgressBar;
    private TextView mTvProgressBar;
    /**显示进度条弹框**/
    public void showProgressDialog(Context mContext) {
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        // The custom layout is set on the window after show(), and the two views are looked up
        // only after that, since they exist only once this layout is in place.
        window.setContentView(R.layout.layout_dialog_progress);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
        window.setAttributes(lp);
        mTvProgressBar = (TextView) mAlertDialog.findViewById(R.id.tvContent);
        mProgressBar = (ProgressBar) mAlertDialog.findViewById(R.id.progressBar);
        // A maximum of 100 matches the percentage that onProgress passes straight to setProgress.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
    }
    private AlertDialog mAlertDialog;
    private AbstractUploadServiceReceiver uploadServiceReceiver = new AbstractUploadServiceReceiver() {

        @Override
        public void onProgress(String uploadId, int progress) {
        // Null checks cover progress broadcasts that arrive before showProgressDialog has created
        // the views.
        if (mProgressBar != null)
            mProgressBar.setProgress(progress);
        if (mTvProgressBar != null)
            mTvProgressBar.setText("上传图片中...("+progress+"%)");
    }
        // Error and completion both close the dialogs and unregister, so the receiver listens for
        // one upload at a time and must be registered again by the next uploadImgs call.
        @Override public void onError(String uploadId, Exception exception) {
            dismissProgress();
            CommUtil.showToast(CardActivity0.this,"上传图片失败！");
            if (mAlertDialog!=null)
                mAlertDialog.dismiss();
            if (uploadServiceReceiver!=null)
                uploadServiceReceiver.unregister(CardActivity0.this);
        }
        @Override public void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage) {
            dismissProgress();
            if (mAlertDialog!=null)
                mAlertDialog.dismiss();
            if (uploadServiceReceiver!=null)
                uploadServiceReceiver.unregister(CardActivity0.this);
            // The dialogs are already gone before parsing. Malformed JSON is logged, with a failure
            // toast.
            try {
                Gson gson = new Gson();
                UploadFileNewResponse mResponse = gson.fromJson(serverResponseMessage, UploadFileNewResponse.class);
                // On success the returned data is kept as url2 and sent with the memberNo as
                // pathUrl2. Only when that second request succeeds is commit unblocked and the
                // "上传成功！" hint shown, whose confirm does nothing further.
                if (mResponse!=null&&mResponse.isSuccess()){
                    UploadDrivingLicenseParam param=new UploadDrivingLicenseParam();
                    url2=mResponse.getData();
                    param.setMemberNo(SPUtil.getString("memberNo",""));
                    param.setPathUrl2(url2);
                    executeRequest(new BaseRequest<BaseResponse>(param,new MyResponseListener<BaseResponse>(CardActivity0.this){
                        @Override
                        public void onResponse(BaseResponse baseResponse) {
                            super.onResponse(baseResponse);
                            if (baseResponse!=null&&baseResponse.isSuccess()){
                                isUpLoadSucess2=true;
                                backgroundAlpha(1f);
                                String content="上传成功！";
                                DialogUtil.showHintDialog2(CardActivity0.this, content, new DialogUtil.OnDialogClickListener() {
                                    @Override
                                    public void onConfirm(View v) {

                                    }
                                } );
                            }
                        }
                    },new MyResponseErrorListener(CardActivity0.this)),true);
                }else
                    CommUtil.showToast(CardActivity0.this,"上传失败，请重试");
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                CommUtil.showToast(CardActivity0.this,"上传失败，请重试");
            }
        }
    };
    /**
     * 提交身份证信息时候的点击事件
     *
     * @param context
     * @param content
     * @param onDialogSlectPhotoClickListener 上传此次身份证信息
     */
    public void showIdCardCommitDialog(final Context context, String content,
                                       final DialogUtil.OnDialogSlectPhotoClickListener onDialogSlectPhotoClickListener) {

        // The layout is inflated without a parent and given to CircleAngleDialog, which shows it
        // with rounded corners in the "dialog" style.
        RelativeLayout layout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_idcardcommit, null);
        final CircleAngleDialog dialog = new CircleAngleDialog(context, layout, R.style.dialog);
        // Dims the activity window to 0.3 while the dialog is open.
        backgroundAlpha(0.3f);
        dialog.setCanceledOnTouchOutside(true);
        // Dialog keeps a single cancel listener, so the one set further down, which restores alpha
        // 1, replaces this one.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.sendEmptyMessage(0);
            }
        });
        TextView mContent = (TextView) layout.findViewById(R.id.content);
        mContent.setText(content);

        final Button mUpLoad = (Button) layout.findViewById(R.id.btn_upload);
        // The button dismisses the dialog, which does not count as a cancel, and then starts the
        // caller's camera path through onPhoto; the dim is lifted later in onActivityResult.
        mUpLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onDialogSlectPhotoClickListener.onPhoto(mUpLoad);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                backgroundAlpha(1);
            }
        });

        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the activity window's own attributes, not a dialog's.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        // Only exactly 1 removes the dim flag; any other value, such as 0.3, sets that alpha and
        // adds FLAG_DIM_BEHIND.
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 移除背景遮盖
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus register in onCreate and the receiver register in uploadImgs, so
        // neither keeps a reference to the finished activity.
        EventBus.getDefault().unregister(this);
        uploadServiceReceiver.unregister(this);
    }

}
