/*
 * Runs the member verification screen, where the user photographs a driving licence and a
 * hand-held ID card, enters a real name and ID number, and submits them for review. On creation it
 * fetches the member's censor status and chooses one of three layouts from it. Each photo goes
 * from the system camera into a shared temp file, is uploaded as multipart through UploadService,
 * and then its returned URL is sent in a second request. The shared `type` field records which
 * picture is in flight, and two flags gate the final submit.
 */
package cn.com.gallelia.sxfs.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.searchMemberCensor;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.UploadDrivingLicenseParam;
import cn.com.gallelia.sxfs.net.params.UploadLicenseParam;
import cn.com.gallelia.sxfs.net.params.searchMemberCensorParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.net.response.UploadFileNewResponse;
import cn.com.gallelia.sxfs.net.response.searchMemberCensorResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.LoadingTool;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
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

/**
 * 上传证件
 */
public class CardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code used for both camera launches; onActivityResult tells the two apart only
     * through the `type` field, not through this code.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1; // 拍摄照片
    private EditText mName_et;
    private EditText mIdCard_et;
    private TextView mCensor;
    private TextView mTv1;
    private TextView mTv2;


    private Button mCommit;
    private ImageView mId_iv;
    private ImageView mDrivingId_iv;
    /**
     * Set true only after the server has accepted the uploaded driving-licence URL, or when the
     * fetched status is 3; the commit button checks it first.
     */
    private boolean isUpLoadSucess = false;
    /**
     * Same gate as the flag above, but for the hand-held ID card photo, which is uploaded with
     * type 2.
     */
    private boolean isUpLoadSucess2 = false;

    private TextView mTitle;
    /**
     * Which picture the current camera/upload round is for: 1 is the driving licence, 2 is the
     * hand-held ID card, and 0 means no picture has been chosen yet. It is read later in the
     * upload-completion callback, so it must not change while an upload is running.
     */
    private int type = 0;
    /**
     * A single file, created once per activity instance, that both camera captures write into, so
     * each new photo overwrites the previous one.
     */
    private File tempFile = new File(PhotoUtil.getPhotoFileName());												//获取拍照返回的临时文件
    /**
     * Reset to null at the start of every onActivityResult and refilled only on a successful
     * capture, so a cancelled camera never re-uploads a stale file.
     */
    private String tempFilePath = tempFile.getAbsolutePath();
    /**
     * Non-cancellable progress dialog created by showProgressDialog; both upload callbacks dismiss
     * it.
     */
    private AlertDialog mAlertDialog;										//上传dialog
    private TextView mTvProgressBar;										//进度条文字
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        initView();
        // The status request is asynchronous, so `data` stays null until it answers and every
        // click handler guards against that.
        getMemberCensor();
    }

    private void initView() {
        mTitle = (TextView)findViewById( R.id.tv_title );
        mTitle.setText( "认证资料" );
        mName_et = (EditText) findViewById( R.id.et_name );
        mIdCard_et = (EditText) findViewById( R.id.et_idcard );
        mCensor = (TextView) findViewById( R.id.tv_MemberCensor );
        mCensor.setVisibility(View.VISIBLE);
        mTv1 = (TextView) findViewById( R.id.tv1 );
        mTv2 = (TextView) findViewById( R.id.tv2 );
        mCommit = (Button) findViewById(R.id.btn_commit);
        mId_iv = (ImageView) findViewById(R.id.iv_id);
        mDrivingId_iv = (ImageView) findViewById(R.id.iv_drivingid);

        mCommit.setOnClickListener(this);
        mId_iv.setScaleType(ImageView.ScaleType.FIT_XY);
        mDrivingId_iv.setScaleType(ImageView.ScaleType.FIT_XY);
        mId_iv.setOnClickListener(this);
        mDrivingId_iv.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All clicks route through this one listener; the back arrow, the commit button and both
        // picture views are registered in initView.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_commit:
                // `data` is the censor record from getMemberCensor; a null value means the status
                // fetch has not succeeded, so no action is allowed.
                if (data==null){
                    CommUtil.showToast(this, "数据异常，请重试");
                    return;
                }
                // Status 1 means already verified, and only then is submitting refused; statuses
                // 0, 2 and 3 fall into the checks below.
                if(data.getCensorStatus()!=1){
                // The order of checks decides which message the user sees first: driving licence,
                // then ID photo, then name, then ID number.
                if (!isUpLoadSucess) {
                    CommUtil.showToast(this, "请上传驾照照片");
                    return;
                }
                if (!isUpLoadSucess2) {
                    CommUtil.showToast(this, "请上传手持身份证照片");
                    return;
                }

                String memberName = mName_et.getText().toString();
                if (TextUtils.isEmpty(memberName)) {
                    CommUtil.showToast(this, "请输入真实姓名");
                    return;
                }

                String idCard = mIdCard_et.getText().toString();
                if (TextUtils.isEmpty(idCard)) {
                    CommUtil.showToast(this, "请输入身份证号");
                    return;
                }

                // Only the length is tested: a 17-character entry is rejected, while 18 or more
                // characters pass on to the request unchanged.
                if (idCard.length() < 18) {
                    CommUtil.showToast(this, "身份证格式不正确");
                    return;
                }

                // Only member number, ID number and name are sent here; the photos were already
                // attached to the member by the per-photo requests in the upload receiver.
                UploadLicenseParam param = new UploadLicenseParam();
                param.setMemberNo(SPUtil.getString("memberNo", ""));
                param.setIdCard(idCard);
                param.setMemberName(memberName);
                executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(this) {
                    @Override
                    public void onResponse(BaseResponse response) {
                        super.onResponse(response);
                        if (response != null && response.isSuccess()) {
                            String content = "设置成功！";
                            DialogUtil.showHintDialog2(CardActivity.this, content, new DialogUtil.OnDialogClickListener() {
                                @Override
                                public void onConfirm(View view) {
                                    // -1 is the value of Activity.RESULT_OK, so the calling screen
                                    // sees a successful result once the user confirms the success
                                    // dialog.
                                    setResult(-1);
                                    finish();
                                }

                            });
                        }
                    }
                }, new MyResponseErrorListener(this)));
            }else {
                    CommUtil.showToast(this, "已认证");
                }
                break;
            case R.id.iv_drivingid:
                if (data==null){
                    CommUtil.showToast(this, "数据异常，请重试");
                    return;
                }
                // Set before the dialog opens so that the later upload-completion callback sends
                // this picture's URL as path 1.
                type =1;
                if(data.getCensorStatus()!=1){
                    // The commit button is hidden while the instruction dialog is shown;
                    // onActivityResult or the dialog's cancel listener makes it visible again.
                    mCommit.setVisibility(View.GONE);
                    String content = "请根据示例图拍摄驾照证照片\n照片不可有模糊或遮挡，否则可能会认证失败";
                    showIdCardCommitDialog(CardActivity.this, content, new DialogUtil.OnDialogSlectPhotoClickListener() {
                        @Override
                        public void onPhoto(View view) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (Build.VERSION.SDK_INT >= 24){
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // The authority is the package name plus ".fileprovider", which
                                // must match a provider declared under that authority or
                                // getUriForFile throws.
                                Uri uri = FileProvider.getUriForFile(MyApplication.getContext(),getPackageName()+".fileprovider",tempFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            }else {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                            }
                            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                        }

                        @Override
                        public void onSystem(View view) {

                        }

                        @Override
                        public void onClose(View view) {

                        }
                    });
                }else {
                    CommUtil.showToast(this, "已认证");
                }
                break;
            case R.id.iv_id:
                if (data==null){
                    CommUtil.showToast(this, "数据异常，请重试");
                    return;
                }
                // Type 2 makes the upload receiver send the resulting URL as path 2 and show it in
                // the ID-card view.
                type =2;
                if(data.getCensorStatus()!=1){
                    mCommit.setVisibility(View.GONE);
                    String content = "请根据示例图拍摄身份证件照片\n照片不可有模糊或遮挡，否则可能会认证失败";
                    showIdCardCommitDialog(CardActivity.this, content, new DialogUtil.OnDialogSlectPhotoClickListener() {
                        @Override
                        public void onPhoto(View view) {

                            // The camera writes the full-size image into tempFile through
                            // EXTRA_OUTPUT, so the returned Intent is not read for the picture.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);					//调用系统相机
                            if (Build.VERSION.SDK_INT >= 24){
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uri = FileProvider.getUriForFile(MyApplication.getContext(),getPackageName()+".fileprovider",tempFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            }else {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));			//将获取的图像保存到file然后获取file
                            }
                            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                        }

                        @Override
                        public void onSystem(View view) {

                        }

                        @Override
                        public void onClose(View view) {
                        }
                    });
                }else {
                    CommUtil.showToast(this, "已认证");
                }
                break;
        }
    }

    // 上传照片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restores the full-opacity window that showIdCardCommitDialog dimmed to 0.3 before the
        // camera was opened.
        backgroundAlpha(1.0f);
        // The Intent parameter `data` shadows the censor-record field of the same name inside this
        // method.
        tempFilePath = null;
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                // Brings back the commit button that was hidden when the instruction dialog was
                // opened, whether or not a photo was taken.
                mCommit.setVisibility(View.VISIBLE);
                if (resultCode == RESULT_OK) {
                    tempFilePath = tempFile.getAbsolutePath();
                }
                break;
            default:
                break;
        }

        // Only a successful capture leaves a non-empty path; an existing file then starts the
        // upload, which in turn shows the progress dialog.
        if (!TextUtils.isEmpty(tempFilePath)) {
            File catFile = new File(tempFilePath);
            if (catFile.exists()) {
                uploadImgs(catFile, this);
            } else {
                LogUtil.e("未选中需要上传的文件");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the UploadService broadcasts for the current upload; it is registered in uploadImgs
     * just before the upload starts and unregistered when the upload finishes or fails.
     */
    private AbstractUploadServiceReceiver uploadServiceReceiver = new AbstractUploadServiceReceiver() {
        @Override
        public void onProgress(String uploadId, int progress) {
            if (mProgressBar != null) {
                // The progress bar's max is 100 (set in showProgressDialog), so the percentage
                // value is shown as is, e.g. 45 reads "上传图片中...(45%)".
                mProgressBar.setProgress(progress);
            }

            if (mTvProgressBar != null) {
                mTvProgressBar.setText("上传图片中...(" + progress + "%)");
            }
        }

        @Override
        public void onError(String uploadId, Exception exception) {
            // On failure the loading indicator and the progress dialog are closed, and the upload
            // flags stay as they were, so the user can pick the photo again.
            dismissProgress();
            CommUtil.showToast(CardActivity.this, "上传图片失败！");
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
            if (uploadServiceReceiver != null) {
                uploadServiceReceiver.unregister(CardActivity.this);
            }
        }

        @Override
        public void onCompleted(String uploadId, final int serverResponseCode, String serverResponseMessage) {
            dismissProgress();
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
            if (uploadServiceReceiver != null) {
                uploadServiceReceiver.unregister(CardActivity.this);
            }
            // The server reply is JSON; on success its data field carries the stored file's URL,
            // which is then sent to the member record in a second request.
            try {
                Gson gson = new Gson();
                UploadFileNewResponse uploadFileNewResponse = gson.fromJson(serverResponseMessage, UploadFileNewResponse.class);
                if (uploadFileNewResponse != null && uploadFileNewResponse.isSuccess()) {
                    // The same param class carries either path 1 or path 2, depending on which
                    // picture `type` says was uploaded; any other type value sends nothing.
                    final UploadDrivingLicenseParam param = new UploadDrivingLicenseParam();
                    if (type == 1) {
                        final String url1 = uploadFileNewResponse.getData();
                        param.setMemberNo(SPUtil.getString("memberNo", ""));
                        param.setPathUrl1(url1);
                        executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(CardActivity.this) {
                            @Override
                            public void onResponse(BaseResponse response) {
                                super.onResponse(response);
                                if (response != null && response.isSuccess()) {
                                    // The flag turns true only after this second request succeeds,
                                    // not when the file upload itself completes.
                                    isUpLoadSucess = true;
                                    backgroundAlpha(1.0f);
                                    String content = "上传成功！";
                                    Glide.with(CardActivity.this).load(url1).placeholder(R.drawable.icon_idcard).error(R.drawable.icon_idcard).into(mDrivingId_iv);
                                    DialogUtil.showHintDialog2(CardActivity.this, content, new DialogUtil.OnDialogClickListener() {
                                        @Override
                                        public void onConfirm(View view) {
                                            // Re-fetches the censor record into `data` without
                                            // redrawing the layout, so the next click checks sees
                                            // the latest status.
                                            getMemberCensor2();
                                        }
                                    });
                                }
                            }
                        }, new MyResponseErrorListener(CardActivity.this)), true);
                    } else if (type == 2) {
                        // Example: after photographing the hand-held ID card, `type` is 2, so the
                        // returned URL goes to setPathUrl2 and is loaded into mId_iv.
                        final String url2 = uploadFileNewResponse.getData();
                        param.setMemberNo(SPUtil.getString("memberNo", ""));
                        param.setPathUrl2(url2);
                        executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(CardActivity.this) {
                            @Override
                            public void onResponse(BaseResponse response) {
                                super.onResponse(response);
                                if (response != null && response.isSuccess()) {
                                    isUpLoadSucess2 = true;
                                    backgroundAlpha(1.0f);
                                    String content = "上传成功！";
                                    Glide.with(CardActivity.this).load(url2).placeholder(R.drawable.icon_withidcard).error(R.drawable.icon_withidcard).into(mId_iv);
                                    DialogUtil.showHintDialog2(CardActivity.this, content, new DialogUtil.OnDialogClickListener() {
                                        @Override
                                        public void onConfirm(View view) {
                                            getMemberCensor2();
                                        }
                                    });
                                }
                            }
                        }, new MyResponseErrorListener(CardActivity.this)), true);

                    }
                } else {
                    CommUtil.showToast(CardActivity.this, "上传失败，请重试");
                }
            } catch (JsonSyntaxException j) {
                j.printStackTrace();
                CommUtil.showToast(CardActivity.this, "上传失败，请重试");
            }

        }
    };

    /**
     * 上传图片
     * @param file
     * @param context
     * @return
     */
    private String uploadImgs(File file, Context context) {
        // Returns an empty string for a missing file and a fresh UUID otherwise; the UUID is the
        // upload id that the receiver callbacks carry.
        String uploadId;
        if (!file.exists()) {										// 文件不存在
            uploadId = "";
        } else {													// 文件存在
            uploadId = UUID.randomUUID().toString();
            try {
                // Registered before startUpload so that no progress or completion broadcast for
                // this upload is missed.
                uploadServiceReceiver.register(this);
                // The file goes in the multipart part named "qqfile" to the uploadFileNew endpoint
                // on the app's base URL, with its own file name also sent as the suffix parameter.
                UploadRequest request = new UploadRequest(context, uploadId, MyApplication.BASE_URL + "/upload/uploadFileNew.do");
                request.addParameter("resPath", "member_icon");
                request.addParameter("storePath", "member_icon");
                request.addParameter("suffix", file.getName());
                request.addParameter("qqfile", "member_icon");
                request.addFileToUpload(file.getAbsolutePath(), "qqfile", file.getName(), "application/octet-stream");
                UploadService.startUpload(request);

                // The progress dialog is created only after the upload has been queued; if an
                // exception is thrown first, no dialog appears and the receiver is unregistered.
                showProgressDialog(this);
            } catch (Exception exc) {
                if (uploadServiceReceiver != null) {
                    uploadServiceReceiver.unregister(this);
                }
            }
        }
        return uploadId;
    }

    /**
     * 上传进度对话框
     */
    public void showProgressDialog(
            Context mContext) {
        // Tapping outside or pressing back cannot close this dialog, so only the receiver's
        // completion or error callback dismisses it.
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        // The custom layout is set on the window after show(), and only then are the progress
        // views looked up in it.
        window.setContentView(R.layout.layout_dialog_progress);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
        window.setAttributes(lp);

        mTvProgressBar = (TextView) mAlertDialog.findViewById(R.id.tvContent);

        mProgressBar = (ProgressBar) mAlertDialog.findViewById(R.id.progressBar);
        // A 0–100 range matches the percent values passed to onProgress.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
    }
    /**
     * 身份证上传前的弹窗
     *
     * @param context
     * @param content
     * @param onDialogSlectPhotoClickListener
     */
    public void showIdCardCommitDialog(Context context, String content, final DialogUtil.OnDialogSlectPhotoClickListener onDialogSlectPhotoClickListener) {
        // The window is dimmed to 0.3 while this dialog is open; cancelling it restores full
        // opacity and the commit button.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_idcardcommit, null);
        final CircleAngleDialog dialog = new CircleAngleDialog(context, layout, R.style.dialog);
        backgroundAlpha(0.3f);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.sendEmptyMessage(0);
            }
        });

        TextView mContent = (TextView) layout.findViewById(R.id.content);
        mContent.setText(content);

        final Button mUpLoad = (Button) layout.findViewById(R.id.btn_upload);
        mUpLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed rather than cancelled, so the cancel listener does not
                // run; onActivityResult restores the opacity and the button after the camera
                // returns instead.
                dialog.dismiss();
                onDialogSlectPhotoClickListener.onPhoto(mUpLoad);
            }
        });

        // This listener replaces the one set above, so on cancel the window is restored to full
        // opacity and the commit button is shown again.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                backgroundAlpha(1.0f);
                mCommit.setVisibility(View.VISIBLE);
            }
        });

        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Whatever message it receives, it shows the commit button again on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mCommit.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The censor record for the signed-in member; it is null until the first successful status
     * fetch and is refreshed by getMemberCensor2 after each photo upload.
     */
    private searchMemberCensor data;
    private void getMemberCensor() {
        searchMemberCensorParam param = new searchMemberCensorParam();
        // The member number comes from shared preferences, and an empty string is sent if none is
        // stored.
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        executeRequest(new BaseRequest(param, new MyResponseListener<searchMemberCensorResponse>(this) {
            @Override
            public void onResponse(searchMemberCensorResponse response) {
                super.onResponse(response);
                if(response!=null&& response.getData()!=null) {
                    data = response.getData();
                    // Status 0 shows the empty form, 1 (verified) and 2 (pending review) show a
                    // read-only view, and 3 (not passed) shows the stored data with a resubmit
                    // button; any other value leaves the layout as inflated.
                    switch (data.getCensorStatus()){
                        case 0:
                            mCensor.setText("");
                            setView();
                            break;
                        case 1:
                            mCensor.setText("已认证");
                            setView2();
                            break;
                        case 2:
                            mCensor.setText("待审核");
                            setView2();
                            break;
                        case 3:
                            // For a rejected application the photos already stored on the server
                            // count as uploaded, so resubmitting needs only the name and ID number
                            // checks to pass.
                            isUpLoadSucess = true;
                            isUpLoadSucess2 = true;
                            mCensor.setText("未通过");
                            setView3();
                            break;
                    }
                    if (data.getCensorStatus()==1){

                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    private void getMemberCensor2() {
        // The loading indicator is ended in both the success and the error listener, so it never
        // stays on screen after the request finishes.
        LoadingTool.StartLoading(this);
        searchMemberCensorParam param = new searchMemberCensorParam();
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        executeRequest(new BaseRequest(param, new MyResponseListener<searchMemberCensorResponse>(this) {
            @Override
            public void onResponse(searchMemberCensorResponse response) {
                super.onResponse(response);
                LoadingTool.EndLoading(CardActivity.this);
                // `data` is replaced only when the response reports success; otherwise the
                // previous record stays in use.
                if(response!=null && response.isSuccess()){
                    data = response.getData();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                LoadingTool.EndLoading(CardActivity.this);
            }
        }),true);
    }

    /**
     * The editable layout for a member with no application: both photo views start on their sample
     * images and accept clicks.
     */
    private void setView(){
        mId_iv.setVisibility(View.VISIBLE);
        mDrivingId_iv.setVisibility(View.VISIBLE);
        mTv1.setVisibility(View.VISIBLE);
        mTv2.setVisibility(View.VISIBLE);
        mCommit.setVisibility(View.VISIBLE);
        mCommit.setText("提交");
        mName_et.setHint("请填写真实姓名");
        mIdCard_et.setHint("请填写真确身份证号");
        mName_et.setFocusable(true);
        mIdCard_et.setFocusable(true);
        mDrivingId_iv.setImageResource(R.drawable.icon_idcard);
        mId_iv.setImageResource(R.drawable.icon_withidcard);
        mId_iv.setClickable(true);
        mDrivingId_iv.setClickable(true);
        mCommit.setVisibility(View.VISIBLE);
    }
    /**
     * The read-only layout: the stored name, ID number and photo URLs are shown, and the fields
     * and images are made unfocusable and unclickable, with no commit button.
     */
    private void setView2(){
        mDrivingId_iv.setVisibility(View.VISIBLE);
        mId_iv.setVisibility(View.VISIBLE);
        mTv1.setVisibility(View.GONE);
        mTv2.setVisibility(View.GONE);
        mCommit.setVisibility(View.GONE);
        mName_et.setText(data.getMemberName());
        mIdCard_et.setText(data.getIdCard());
        // Glide shows the sample drawable while loading and also if the stored URL is empty or
        // fails to load.
        Glide.with(this).load(data.getDriverLicensePhotoUrl1()).placeholder(R.drawable.icon_idcard).error(R.drawable.icon_idcard).into(mDrivingId_iv);
        Glide.with(this).load(data.getIdCardPhotoUrl()).placeholder(R.drawable.icon_withidcard).error(R.drawable.icon_withidcard).into(mId_iv);
        mName_et.setFocusable(false);
        mIdCard_et.setFocusable(false);
        mId_iv.setClickable(false);
        mDrivingId_iv.setClickable(false);
    }
    /**
     * Like the read-only layout, but the fields and images stay editable and the button reads
     * "重新提交", for the rejected case.
     */
    private void setView3(){
        mDrivingId_iv.setVisibility(View.VISIBLE);
        mId_iv.setVisibility(View.VISIBLE);
        mTv1.setVisibility(View.GONE);
        mTv2.setVisibility(View.GONE);
        mCommit.setVisibility(View.VISIBLE);
        mCommit.setText("重新提交");
        mName_et.setText(data.getMemberName());
        mIdCard_et.setText(data.getIdCard());
        Glide.with(this).load(data.getDriverLicensePhotoUrl1()).placeholder(R.drawable.icon_idcard).error(R.drawable.icon_idcard).into(mDrivingId_iv);
        Glide.with(this).load(data.getIdCardPhotoUrl()).placeholder(R.drawable.icon_withidcard).error(R.drawable.icon_withidcard).into(mId_iv);
        mName_et.setFocusable(true);
        mIdCard_et.setFocusable(true);
        mId_iv.setClickable(true);
        mDrivingId_iv.setClickable(true);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha ranges from 0.0 (fully transparent) to 1.0 (opaque); the dialog passes 0.3
        // and the restore paths pass 1.0.
        lp.alpha = bgAlpha; // 0.0-1.0
        // Only an exact 1.0 clears the dim-behind flag; any other value, such as 0.3, adds it.
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the upload receiver so that a broadcast arriving after the activity is
        // destroyed cannot reach its views.
        uploadServiceReceiver.unregister(this);
    }
}
