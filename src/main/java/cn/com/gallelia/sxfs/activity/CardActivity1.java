/*
 * Lets the user attach a photo for identity verification (the prompt asks for a hand-held
 * driving-licence photo) and enter a file number, then passes both, with the ID data received in
 * the launching intent, on to CardActivity2. Tapping the image opens a dialog whose confirm
 * launches the camera into a fresh temp file; onActivityResult turns the camera or gallery result
 * into tempFilePath, shows it, and sets the isUpLoadSucess2 flag that unlocks the commit button. A
 * second path uploads a file through UploadService: uploadImgs registers a broadcast receiver,
 * starts a multipart upload and shows a non-cancellable progress dialog, and the receiver's
 * completion callback sends the returned URL to the server in a further request. Dialogs dim the
 * window with backgroundAlpha(0.3f), and onActivityResult restores it with backgroundAlpha(1f).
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
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.UploadDrivingLicenseParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.net.response.UploadFileNewResponse;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.UUID;

/**
 * Handles clicks for the back arrow, the photo view and the commit button through the single
 * onClick switch.
 */
public class CardActivity1 extends BaseActivity implements View.OnClickListener{
    private String TAG = CardActivity1.class.getSimpleName();
    private ImageView ivBack, ivId;
    private TextView tvTitle, tvStatus, tv_idnumber;
    private Button btnCommit;
    private EditText etFile;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult to decide where
     * the chosen photo's path comes from.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * url1 is filled from the upload response in onCompleted and url2 comes from the launching
     * intent; both are forwarded to CardActivity2, so url1 is null there until an upload has
     * completed.
     */
    private String url1, url2;
    /**
     * Gate for the commit button: set true once a picked photo exists on disk, or once the server
     * accepts the uploaded URL.
     */
    private boolean isUpLoadSucess2 = false;
    /**
     * Replaced by a new File before each camera or gallery launch; the camera writes into it via
     * EXTRA_OUTPUT.
     */
    private File tempFile = new File(PhotoUtil.getPhotoFileName());
    /**
     * Path of the photo currently shown, taken once from the initial tempFile and afterwards only
     * changed in onActivityResult; it is forwarded as the local photo path.
     */
    private String tempFilePath = tempFile.getAbsolutePath();

    /**
     * fileNumber is read from the text field at commit time; idcard and memberName come from
     * intent extras and may be null.
     */
    private String fileNumber, idcard, memberName;
    private String local_id;
    private LinearLayout fileNoLayout;

    /**
     * Created in showProgressDialog and null until then, which is why the upload callbacks check
     * them before use.
     */
    private AlertDialog mAlertDialog;
    private ProgressBar mProgressBar;
    private TextView mTvProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(CardActivity1.this);
        setContentView(R.layout.activity_card1);
        // A missing idcard extra is not rejected here; it is caught when the user presses commit.
        idcard = getIntent().getStringExtra("idcard");
        memberName = getIntent().getStringExtra("memberName");
        url2 = getIntent().getStringExtra("url2");
        local_id = getIntent().getStringExtra("local_id");
        // initView must run first, since initListener attaches listeners to the views it looks up.
        initView();
        initListener();
    }


    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle =(TextView) findViewById(R.id.tv_title);
        ivId = (ImageView) findViewById(R.id.iv_id);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tv_idnumber =(TextView) findViewById(R.id.tv_idnumber);
        btnCommit =(Button) findViewById(R.id.btn_commit);
        etFile = (EditText)findViewById(R.id.et_file);
        fileNoLayout = (LinearLayout)findViewById(R.id.ll_fileno);

        tvTitle.setText("身份认证");
        tv_idnumber.setText(idcard);

    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        ivId.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_commit:
                // Checks run in order photo, file number, ID number, and each failure shows its
                // own toast and stops, so the user fixes one thing at a time.
                if (!isUpLoadSucess2) {
                    CommUtil.showToast( CardActivity1.this, "请上传手持驾照照片");
                }else {
                    // Trimmed so input made only of spaces counts as empty.
                    fileNumber = etFile.getText().toString().trim();
                    if (TextUtils.isEmpty(fileNumber)) {
                        CommUtil.showToast( CardActivity1.this, "请输入档案编号");
                        return;
                    }
                    if (TextUtils.isEmpty(idcard)) {
                        CommUtil.showToast( CardActivity1.this, "证件号不能为空");
                        return;
                    }
                    // Goes straight to the next screen; the method performs no check of its own.
                    checkIsNeedVerify();
                }
                break;
            case R.id.iv_id:
                // On confirm the CarVoBean argument is not used; the dialog only serves to launch
                // the camera.
                DialogUtil.showIdIdentify(2, CardActivity1.this, new DialogUtil.OnSelectCarListener() {
                    @Override
                    public void onConfirm(View v, CarVoBean carVoBean) {
                        // A new File is made for each launch, and onActivityResult reads this same
                        // field to find the camera result.
                        tempFile = null;
                        tempFile = new File(PhotoUtil.getPhotoFileName());
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定调用相机拍照后照片的储存路径
                        if (Build.VERSION.SDK_INT >= 24){//大于7.0时
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri contentUri = FileProvider.getUriForFile(MyApplication.getContext(), getPackageName() + ".fileprovider", tempFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                        }else {//  小于7.0时,加载路径
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(tempFile));
                        }
                        // The result comes back to onActivityResult under PHOTO_REQUEST_TAKEPHOTO.
                        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                    }
                });

                break;
        }
    }

    private void checkIsNeedVerify() {
        // Forwards everything gathered on this screen; extra names are the keys CardActivity2
        // reads them by.
        Intent intent =new Intent(CardActivity1.this, CardActivity2.class);
        intent.putExtra("idcard", idcard);
        intent.putExtra("memberName", memberName);
        intent.putExtra("url2", url2);
        intent.putExtra("url1",url1);
        intent.putExtra("local_id",local_id);
        // The local photo path goes along as local_jiazhao and the typed file number as licenseid.
        intent.putExtra("local_jiazhao", tempFilePath);
        intent.putExtra("licenseid", fileNumber);
        startActivity(intent);
    }

    //  显示选择图片Dialog
    private void showSelectPic() {
        // Offers two sources: the camera (onPhoto) and the system image picker (onSystem); closing
        // does nothing.
        DialogUtil.showSeletPhotoDialog(CardActivity1.this, new DialogUtil.OnDialogSlectPhotoClickListener() {
            @Override
            public void onPhoto(View v) {
                tempFile = null;
                tempFile = new File(PhotoUtil.getPhotoFileName());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                if (Build.VERSION.SDK_INT >= 24){//大于7.0时
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(MyApplication.getContext(), getPackageName() + ".fileprovider", tempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                }else {//  小于7.0时,加载路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(tempFile));
                }
                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
            }

            @Override
            public void onSystem(View v) {
                tempFile = null;
                tempFile = new File(PhotoUtil.getPhotoFileName());
                // For the picker, onActivityResult takes the photo's path from the Uri returned in
                // the result data.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // 指定调用相机拍照后照片的储存路径
                if (Build.VERSION.SDK_INT >= 24){//大于7.0时
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(MyApplication.getContext(), getPackageName() + ".fileprovider", tempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                }else {//  小于7.0时,加载路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(tempFile));
                }
                // Restricts the picker to images in the shared media store.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("return-data", true);
                intent.putExtra("scaleUpIfNeeded", true);
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }

            @Override
            public void onClose(View v) {

            }
        });
    }

    /**
     * 结果处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Undoes any dimming left by a dialog that launched this pick, since dismissing such a
        // dialog does not restore the window.
        backgroundAlpha(1f);
        // Cleared first; a cancelled pick or a missing file then gets back the path of the
        // earlier photo, which stays the one shown.
        String previousPath = tempFilePath;
        tempFilePath = null;
        // resultCode is not consulted; whether a photo arrived is judged only by the path and file
        // checks below.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
                // The camera wrote into tempFile through EXTRA_OUTPUT, so its path is used rather
                // than anything in data.
                tempFilePath = tempFile.getAbsolutePath();
                break;

            case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
                // 做非空判断
                if (data != null) {
                    // Turns the picker's content Uri into a file path; a null or empty result
                    // falls back to the earlier path below.
                    tempFilePath = CommUtil.getPhotoPathFromContentUri(CardActivity1.this, data.getData());
                }
                break;

            case PHOTO_REQUEST_CUT:// 返回的结果
                if (data == null) {
                    return;
                }
                break;
        }
        // Example: after a camera run that saved a photo, the new file exists, so the preview is
        // replaced and the flag set; after a cancelled run the file is absent and the old path
        // comes back.
        if (!TextUtils.isEmpty(tempFilePath)) {
            File file1 = new File(tempFilePath);
            // 判断照片是否存在
            if (file1.exists()) {

                Glide.with(CardActivity1.this).load(tempFilePath).placeholder(R.drawable.jiazhao_default).error(R.drawable.jiazhao_default).into(ivId);
                // Only the local file is checked here; no upload takes place on this path.
                isUpLoadSucess2 = true;
            } else {
                LogUtil.e("未选中需要上传的文件");
                tempFilePath = previousPath;
            }
        } else {
            tempFilePath = previousPath;
        }
        // Called last, after this screen's own handling of the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 自定义广播接收器，用作接收上传信息
     */
    private AbstractUploadServiceReceiver uploadServiceReceiver = new AbstractUploadServiceReceiver() {
        @Override
        public void onProgress(String uploadId, int progress) {
            // Progress can arrive before showProgressDialog has built these views, hence the null
            // checks.
            if (mProgressBar != null) {
                mProgressBar.setProgress(progress);
            }
            if (mTvProgressBar != null) {
                // Example: progress 45 shows "上传图片中...(45%)".
                mTvProgressBar.setText("上传图片中...(" + progress + "%)");
            }
        }

        @Override
        public void onError(String uploadId, Exception exception) {
            // Closes the progress dialog and stops listening before telling the user; no flag or
            // URL is changed on failure.
            dismissProgress();
            CommUtil.showToast(CardActivity1.this, "上传图片失败！");
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
            if (uploadServiceReceiver != null) {
                uploadServiceReceiver.unregister(CardActivity1.this);
            }
        }

        @Override
        public void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage) {
            // The dialog is closed and the receiver unregistered before parsing, so a malformed
            // reply still leaves the screen usable.
            dismissProgress();
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
            if (uploadServiceReceiver != null) {
                uploadServiceReceiver.unregister(CardActivity1.this);
            }
            // 获取上传成功后的返回值
            try {
                Gson gson = new Gson();
                // Gson returns null for a null or empty body, which the null check covers;
                // malformed JSON throws JsonSyntaxException, caught below.
                UploadFileNewResponse object = gson.fromJson(serverResponseMessage, UploadFileNewResponse.class);
                if (object != null && object.isSuccess()) {
                    // 将上传后的图片路径提交到服务器
                    UploadDrivingLicenseParam params = new UploadDrivingLicenseParam();
                   // Stored before the follow-up request so the next screen receives the uploaded
                   // URL even if that request fails.
                   url1 = object.getData();
                    // The member number is read through SPUtil, with an empty string when none is
                    // stored.
                    params.setMemberNo(SPUtil.getString("memberNo",""));
                    params.setPathUrl1(url1);
                    executeRequest(new BaseRequest<BaseResponse>(params, new MyResponseListener<BaseResponse>(CardActivity1.this) {
                        @Override
                        public void onResponse(BaseResponse response) {
                            super.onResponse(response);
                            // Only a successful server reply unlocks commit; other replies are
                            // left to MyResponseListener's own handling.
                            if (response != null && response.isSuccess()) {
                                isUpLoadSucess2 = true;
                                // Clears any remaining dimming before the hint dialog appears.
                                backgroundAlpha(1f);
                                String msg = "上传成功！";
                                DialogUtil.showHintDialog2(CardActivity1.this, msg, new DialogUtil.OnDialogClickListener() {
                                    @Override
                                    public void onConfirm(View v) {
                                    }
                                });
                            }
                        }
                    }, new MyResponseErrorListener(CardActivity1.this)), true);
                } else {
                    CommUtil.showToast(CardActivity1.this, "上传失败，请重试");
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                CommUtil.showToast(CardActivity1.this, "上传失败，请重试");
            }
        }
    };

    /**
     * 上传图片
     */
    private String uploadImgs(File file, Context context) {
        // An empty string tells the caller that no upload was started.
        if (!file.exists()) {
            return "";
        } else {
            Glide.with(CardActivity1.this).load(tempFilePath).placeholder(R.drawable.jiazhao_default).error(R.drawable.jiazhao_default).into(ivId);
        }
        // Random id that ties this upload to the progress, error and completion callbacks.
        String uploadId = UUID.randomUUID().toString();
        try {
            // Registered before startUpload so no early broadcast from the service is missed.
            uploadServiceReceiver.register(CardActivity1.this);
            //Creating a multipart request
            UploadRequest request = new UploadRequest(context, uploadId, MyApplication.BASE_URL + "/upload/uploadFileNew.do");
            request.addParameter("resPath", "member_icon");
            request.addParameter("storePath", "member_icon");
            request.addParameter("suffix", file.getName());
            request.addParameter("qqfile", "member_icon");
            request.addFileToUpload(file.getAbsolutePath(), "qqfile", file.getName(), "application/octet-stream");
            // 开始上传
            UploadService.startUpload(request);
            // 显示加载等待的dialog
            showProgressDialog(CardActivity1.this);
        } catch (Exception exc) {
            if (uploadServiceReceiver != null) {
                uploadServiceReceiver.unregister(CardActivity1.this);
            }
        }
        return uploadId;
    }

    //  上传现场照片进度条
    public void showProgressDialog(Context mContext) {
        // 自定义无背景dialog
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        // Neither back nor outside taps close it; only the upload callbacks dismiss it.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        // The layout is set after show(), because showing an AlertDialog for the first time
        // installs its own content, which would replace one set earlier.
        window.setContentView(R.layout.layout_dialog_progress);
        //设置dialog的位置在中间
        window.setGravity(Gravity.CENTER);
        /** 重点，这里的 Attributes 必须通过 alertDialog 来获取 */
        WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
        window.setAttributes(lp);
        mTvProgressBar = (TextView) mAlertDialog.findViewById(R.id.tvContent);
        mProgressBar = (ProgressBar) mAlertDialog.findViewById(R.id.progressBar);
        // A maximum of 100 matches the percentage values passed to onProgress.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Inflates a rounded dialog with a message and an upload button, dimming the screen while it
     * is open; the button hands over to the caller's onPhoto.
     */
    public void showIdCardCommitDialog(Context context, String content, final DialogUtil.OnDialogSlectPhotoClickListener onDialogSlectPhotoClickListener) {
        RelativeLayout layout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_idcardcommit, null);
        final CircleAngleDialog dialog = new CircleAngleDialog(context, layout, R.style.dialog);
        // Dims the activity window behind the dialog to 30% alpha.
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
                // dismiss does not fire the cancel listener, so the screen stays dimmed until
                // onActivityResult restores it after the photo step.
                dialog.dismiss();
                onDialogSlectPhotoClickListener.onPhoto(mUpLoad);
            }
        });
        // Back or an outside tap cancels the dialog, and this listener restores full brightness.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                backgroundAlpha(1f);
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
        // Example: 0.3f sets the window alpha to 0.3 and adds FLAG_DIM_BEHIND; 1f sets alpha 1 and
        // clears the flag, and only exactly 1 counts as undimmed.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        if (bgAlpha == 1) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //清除背景变暗
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //背景变暗
        }
        this.getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops listening for upload broadcasts once the screen is gone, so no callback touches
        // its destroyed views.
        uploadServiceReceiver.unregister(this);
    }
}
