/*
 * Shows the member's profile and lets the user replace the avatar or open nickname editing. On
 * create it loads the profile, fills the views and caches the nickname and photo URL in SPUtil.
 * Tapping the head row offers camera or gallery. onActivityResult turns the result into a local
 * file path, uploadImgs sends that file through UploadService while a progress dialog follows
 * uploadServiceReceiver, and onCompleted then saves the returned URL to the member record. The
 * receiver is registered for each upload and unregistered on error, on completion and in
 * onDestroy; a successful return from the nickname editor reloads the profile.
 */
package cn.com.gallelia.sxfs.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.PersonalCenterParam;
import cn.com.gallelia.sxfs.net.params.UploadHeadPhotoParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.net.response.PersonalCenterResponse;
import cn.com.gallelia.sxfs.net.response.UploadFileNewResponse;
import cn.com.gallelia.sxfs.utils.CircleTransform;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.utils.imageupload.AbstractUploadServiceReceiver;
import cn.com.gallelia.sxfs.utils.imageupload.PhotoUtil;
import cn.com.gallelia.sxfs.utils.imageupload.UploadRequest;
import cn.com.gallelia.sxfs.utils.imageupload.UploadService;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 个人信息页面
 */
public class UserInfoFixActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mHead_rl,mNickName_rl;
    private ProgressBar mProgressBar;
    private TextView mTvProgressBar;
    private AlertDialog mAlertDialog;
    private ImageView mMemberHead, mBack;
    private TextView mName, mNickName, mTelephone, mDrivingNo;
    private TextView pageTitle;
    /**
     * Camera output target, named once by PhotoUtil.getPhotoFileName() when the activity is
     * constructed, so every capture during this activity's life writes the same file.
     */
    private File tempFile = new File(PhotoUtil.getPhotoFileName());
    /**
     * Path handed to the upload step; onActivityResult clears it first and sets it only for a
     * result that produced a file.
     */
    private String tempFilePath = tempFile.getAbsolutePath();
    private boolean isUpLoadSucess = false;
    //启动相册
    private static final int PHOTO_REQUEST_GALLERY = 2;
    //结果
    private static final int PHOTO_REQUEST_CUT = 3;
    //启动相机
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    //修改昵称
    private static final int RequestNickNameFix = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //沉浸式状态栏
        StatusBarUtils.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfofix);
        initView();
        getPersonalCenter();
    }

    private void initView() {
        pageTitle = ((TextView) findViewById(R.id.tv_title));
        pageTitle.setText("个人信息");
        mMemberHead = ((ImageView) findViewById(R.id.civ_head));
        mNickName = ((TextView) findViewById(R.id.tv_nickname));
        mName = ((TextView) findViewById(R.id.tv_name));
        mTelephone = ((TextView) findViewById(R.id.tv_telephone));
        mDrivingNo = ((TextView) findViewById(R.id.tv_drivingno));
        mHead_rl = ((RelativeLayout) findViewById(R.id.rl_head));
        mNickName_rl= ((RelativeLayout) findViewById(R.id.rl_nickname));
        mBack = ((ImageView) findViewById(R.id.iv_back));
        mHead_rl.setOnClickListener(this);
        mNickName_rl.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    //获取个人信息
    private void getPersonalCenter() {
        // The profile is requested for MyApplication.getMemberno(), while the feedback and
        // photo-save requests read "memberNo" from SPUtil.
        PersonalCenterParam param = new PersonalCenterParam();
        param.setMemberNo(MyApplication.getMemberno());
        BaseRequest request = new BaseRequest(param, new MyResponseListener<PersonalCenterResponse>(this, false,false) {
            @Override
            public void onResponse(PersonalCenterResponse personalCenterResponse) {
                super.onResponse(personalCenterResponse);
                if (personalCenterResponse != null) {
                    PersonalCenterBean personalCenterBean = personalCenterResponse.getData();
                    if (personalCenterBean != null) {
                        mNickName.setText(personalCenterBean.getMemberNick());
                        // The nickname is cached under "memberNick", the key UserFeedbackActivity
                        // reads when sending feedback.
                        SPUtil.put("memberNick",personalCenterBean.getMemberNick());
                        mName.setText(personalCenterBean.getMemberName());
                        mTelephone.setText(personalCenterBean.getMobilePhone());
                        // The ID card text is only set when non-empty, so an empty value leaves
                        // the view's current text; otherwise it goes through StringUtil.setIdCard
                        // before display.
                        if(!TextUtils.isEmpty(personalCenterBean.getIdCard()))
                            mDrivingNo.setText(StringUtil.setIdCard(personalCenterBean.getIdCard()));
                        // The photo URL is cached under "url" even when null, but the image is
                        // only loaded for a non-null URL; a failed load shows image_head, and both
                        // are drawn through CircleTransform.
                        SPUtil.put("url", personalCenterBean.getMemberPhotoUrl());
                        if (personalCenterBean.getMemberPhotoUrl() != null) {
                            Glide.with(UserInfoFixActivity.this).load(personalCenterBean.getMemberPhotoUrl())
                                    .error(R.drawable.image_head)
                                    .transform(new CircleTransform(UserInfoFixActivity.this))
                                    .into(mMemberHead);
                        }
                    }
                }
            }
        },new MyResponseErrorListener(this));
        executeRequest(request,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_head:
                DialogUtil.showSeletPhotoDialog(this, new DialogUtil.OnDialogSlectPhotoClickListener() {
                    @Override
                    public void onClose(View view) {

                    }

                    @Override
                    public void onPhoto(View view) {
                        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageUri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            String authority = getPackageName() + ".fileprovider";
                            imageUri = FileProvider.getUriForFile(MyApplication.getContext(), authority, tempFile);
                            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        } else {
                            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        }
                        startActivityForResult(photoIntent, PHOTO_REQUEST_TAKEPHOTO);
                    }

                    @Override
                    public void onSystem(View view) {
                        //通过选择相册进入
                        Intent intent = new Intent("android.intent.action.PICK", null);
//设置请求参数
                        Uri imageUri = null;
                        // The same output-URI setup as the camera path is attached to the pick
                        // intent, but the result handler reads the chosen image from
                        // data.getData(), not from tempFile.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            String authority = getPackageName() + ".fileprovider";
                            imageUri = FileProvider.getUriForFile(MyApplication.getContext(), authority, tempFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        } else {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        }

                        // The data and type aim the picker at the external image store with any
                        // image MIME type; the remaining extras go along for picker apps that
                        // honour them.
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        intent.putExtra("return-data", true);
                        intent.putExtra("scaleUpIfNeeded", true);
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    }
                });
                break;
            case R.id.rl_nickname:
                // The trimmed current nickname travels as the "nickName" extra; request code 0
                // lets onActivityResult reload the profile when the editor returns RESULT_OK.
                Intent intent = new Intent(this, NickNameFixActivity.class);
                String nickName = mNickName.getText().toString().trim();
                intent.putExtra("nickName",nickName);
                startActivityForResult(intent,RequestNickNameFix);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cleared on every result so that a cancelled or unrelated result cannot upload a path
        // left over from an earlier one; the upload check below acts only if a case sets it again.
        tempFilePath = null;
        switch (requestCode) {
            case RequestNickNameFix:
                if (resultCode == RESULT_OK) {
                    getPersonalCenter();
                }
                break;
            case PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode == RESULT_OK) {
                    // On camera success the capture is already in tempFile; its path is handed to
                    // PhotoUtil.compressPic and that same path is uploaded. A compression
                    // IOException is only printed, so the upload still proceeds.
                    tempFilePath = tempFile.getAbsolutePath();
                    try {
                        PhotoUtil.compressPic(tempFilePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                // Gallery results are checked for data rather than for resultCode; the content URI
                // is resolved to a file path, and the path returned by compressNewPic becomes the
                // upload source.
                if (data != null) {
                    //获取地址压缩
                    String imgPath = CommUtil.getPhotoPathFromContentUri(this, data.getData());
                    tempFilePath = PhotoUtil.compressNewPic(imgPath);
                }
                break;
            case PHOTO_REQUEST_CUT:
                // A crop result with no data returns before the upload check and before
                // super.onActivityResult runs.
                if (data == null) {
                    return;
                }
                break;
        }
        // Upload starts only for a non-empty path whose file exists; a path to a missing file is
        // only logged.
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
     * Returns "" for a missing file, otherwise a fresh random UUID that tags the upload. The
     * receiver is registered before the start so no progress events are missed. The multipart
     * request goes to BASE_URL + "/upload/uploadFileNew.do" with the file under field "qqfile" and
     * its name as "suffix", and then the progress dialog opens. If an exception occurs while
     * building or starting, the receiver is unregistered and the dialog is not shown.
     */
    private String uploadImgs(File file, Context mContext) {
        String uploadId = "";
        if (!file.exists()) {
            return uploadId;
        }
        uploadId = UUID.randomUUID().toString();
        try {
            uploadServiceReceiver.register(this);
            UploadRequest request = new UploadRequest(mContext, uploadId, MyApplication.BASE_URL + "/upload/uploadFileNew.do");
            request.addParameter("resPath", "member_icon");
            request.addParameter("storePath", "member_icon");
            request.addParameter("suffix", file.getName());
            request.addParameter("qqfile", "member_icon");
            request.addFileToUpload(file.getAbsolutePath(), "qqfile", file.getName(), "application/octet-stream");
            UploadService.startUpload(request);
            showProgressDialog(this);
        } catch (Exception ex) {
            if (uploadServiceReceiver != null) {
                uploadServiceReceiver.unregister(this);
            }
        }
        return uploadId;
    }

    /**
     * Receives events for uploads started here. Error and completion both dismiss the dialog and
     * unregister, so each upload ends with the receiver released.
     */
    private AbstractUploadServiceReceiver uploadServiceReceiver = new AbstractUploadServiceReceiver() {
        @Override
        public void onProgress(String uploadId, int progress) {
            // The null checks cover events that arrive before showProgressDialog has created the
            // views; progress is a percentage, e.g. 40 reads "上传图片中...(40%)".
            if (UserInfoFixActivity.this.mProgressBar != null)
                UserInfoFixActivity.this.mProgressBar.setProgress(progress);
            if (UserInfoFixActivity.this.mTvProgressBar != null)
                UserInfoFixActivity.this.mTvProgressBar.setText("上传图片中...(" + progress + "%)");
        }

        @Override
        public void onError(String uploadId, Exception exception) {
            LogUtil.e("上传图片失败" + exception.toString());
            dismissProgress();
            CommUtil.showToast(UserInfoFixActivity.this, "上传图片失败！");
            if (mAlertDialog != null) mAlertDialog.dismiss();
            if (uploadServiceReceiver != null) {
                uploadServiceReceiver.unregister(UserInfoFixActivity.this);
            }
        }

        @Override
        public void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage) {
            LogUtil.e("上传结果" + serverResponseMessage);
            dismissProgress();
            if (mAlertDialog != null) mAlertDialog.dismiss();
            if (uploadServiceReceiver != null) {
                uploadServiceReceiver.unregister(UserInfoFixActivity.this);
            }
            Gson gson = new Gson();
            // Malformed JSON is printed and a failure toast is shown. The avatar is not changed.
            try {
                // The body must parse as an UploadFileNewResponse with isSuccess() true. getData()
                // is then taken as the new photo URL: it is shown at once, cached under "url", and
                // sent in a second request that records it against "memberNo".
                final UploadFileNewResponse uploadFileNewResponse = gson.fromJson(serverResponseMessage, UploadFileNewResponse.class);
                if(uploadFileNewResponse == null || !uploadFileNewResponse.isSuccess()){
                        CommUtil.showToast(UserInfoFixActivity.this,"上传失败，请重试");
                    return;
                }
                Glide.with(UserInfoFixActivity.this).load(uploadFileNewResponse.getData())
                            .error(R.drawable.image_head)
                            .transform(new CircleTransform(UserInfoFixActivity.this))
                            .into(mMemberHead);
                SPUtil.put("url", uploadFileNewResponse.getData());
                    //提交头像地址
                        UploadHeadPhotoParam param = new UploadHeadPhotoParam();
                        param.setMemberNo(SPUtil.getString("memberNo",""));
                        param.setMemberPhotoUrl(uploadFileNewResponse.getData());
                        BaseRequest request = new BaseRequest(param, new MyResponseListener<BaseResponse>(UserInfoFixActivity.this){
                            @Override
                            public void onResponse(BaseResponse baseResponse) {
                                super.onResponse(baseResponse);
                                // The confirmation appears only after that second request
                                // succeeds; confirming reloads the profile so every field is
                                // refreshed from the server.
                                if(baseResponse != null && baseResponse.isSuccess()) {
                                    isUpLoadSucess = true;
                                    String content = "上传成功！";
                                    DialogUtil.showHintDialog2(UserInfoFixActivity.this, content, new DialogUtil.OnDialogClickListener() {
                                        @Override
                                        public void onConfirm(View view) {
                                            getPersonalCenter();
                                        }
                                    });
                                }
                            }
                        },new MyResponseErrorListener(UserInfoFixActivity.this));
                        executeRequest(request,true);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                CommUtil.showToast(UserInfoFixActivity.this,"上传失败，请重试");
            }
        }

    };

    public void showProgressDialog(Context mContext) {
        // Builds a non-cancellable dialog in the TransparentDialog style. Each call creates a new
        // dialog and replaces mAlertDialog, which the receiver callbacks dismiss.
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        // The window content is set after show() so the progress layout replaces the one the
        // dialog installs when shown; the bar and label are then looked up from it.
        window.setContentView(R.layout.layout_dialog_progress);
        window.setGravity(Gravity.CENTER);
        // The attributes are read and written back unchanged.
        WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
        window.setAttributes(lp);
        this.mTvProgressBar = (TextView) mAlertDialog.findViewById(R.id.tvContent);
        this.mProgressBar = (ProgressBar) mAlertDialog.findViewById(R.id.progressBar);
        // The bar starts at 0 of 100, matching the percentage values that onProgress passes in.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver when the screen is destroyed, including while an upload is still
        // running, so later upload events do not reach this activity.
        uploadServiceReceiver.unregister(this);
    }

}
