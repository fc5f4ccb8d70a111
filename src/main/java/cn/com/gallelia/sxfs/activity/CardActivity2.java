/*
 * Shows the member's name, ID number and licence file number next to the local ID and
 * driving-licence photos passed in through the Intent. On commit it uploads both photos in turn
 * and then submits them for review. The commit button starts the ID photo upload. The shared
 * upload receiver's completion callback then advances two state flags, starts the licence upload,
 * stores each returned URL, and calls commitFinal once both photos are done. A modal progress
 * dialog is rebuilt for each upload, and the receiver's progress callback drives its bar and
 * label. A successful submission returns to the main screen and posts a member-state event.
 */
package cn.com.gallelia.sxfs.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.searchMemberCensor;
import cn.com.gallelia.sxfs.events.MemberStateEvent;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.UploadLicenseParam;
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
import java.io.IOException;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class CardActivity2 extends BaseActivity implements View.OnClickListener {
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private TextView tvName, tvIdnum,tv_filenum;
	private ImageView ivId2,ivBack,ivId;
	private Button btnCommit;
	private TextView tvTitle;
	private boolean isUpLoadSucess2 = false;
	/**
	 * Created with the instance, so its path is fixed before any camera result arrives;
	 * onActivityResult reads the path back for the take-photo request.
	 */
	private File tempFile = new File(PhotoUtil.getPhotoFileName());
	private String tempFilePath = tempFile.getAbsolutePath();//压缩图片后的图片路径

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private TextView tvStatus;
	/**
	 * All but url1 and url2 come from the launching Intent; url1 and url2 are overwritten by the
	 * paths the server returns for the ID and licence photos.
	 */
	private String idcard, memberName,url2,local_id,url1,local_jiazhao,verifyCode,licenseid;
	/**
	 * Per-photo upload state: 0 not started or failed, 1 uploading, 2 uploaded. idType tracks the
	 * ID photo and jiazhaoType the driving-licence photo.
	 */
	private int idType = 0,jiazhaoType =  0;
	private String TAG = CardActivity2.class.getSimpleName();
	private searchMemberCensor data;
	private AlertDialog mAlertDialog;
	private TextView mTvProgressBar;
	private ProgressBar mProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.StatusBarLightMode(this);
		setContentView(R.layout.activity_card2);
		idcard = getIntent().getStringExtra("idcard");
		memberName = getIntent().getStringExtra("memberName");
		url2 = getIntent().getStringExtra("url2");
		url1 = getIntent().getStringExtra("url1");
		local_id = getIntent().getStringExtra("local_id");
		local_jiazhao = getIntent().getStringExtra("local_jiazhao");
		licenseid = getIntent().getStringExtra("licenseid");
		verifyCode = getIntent().getStringExtra("verifyCode");
		initView();
		initListener();
	}

	private void initView() {
		tvName = (TextView) findViewById(R.id.tv_name);
		tvIdnum = (TextView) findViewById(R.id.tv_idnum);
		ivId2 = (ImageView) findViewById(R.id.iv_id2);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivId = (ImageView) findViewById(R.id.iv_id);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		tv_filenum = (TextView) findViewById(R.id.tv_filenum);
		btnCommit = (Button) findViewById(R.id.btn_commit);

		tvTitle.setText("身份认证");
		// Glide shows the default drawable while loading and when the local path fails to load, so
		// a missing file still renders a placeholder.
		Glide.with(getApplicationContext()).load(local_id).placeholder(R.drawable.id_defaut).error(R.drawable.id_defaut).into(ivId);
		Glide.with(getApplicationContext()).load(local_jiazhao).placeholder(R.drawable.jiazhao_default).error(R.drawable.jiazhao_default).into(ivId2);
		tvName.setText(memberName);
		tvIdnum.setText(idcard);
		tv_filenum.setText(licenseid);
	}
	
	private void initListener() {
		ivBack.setOnClickListener(this);
		ivId.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			finish();
			break;
		case R.id.btn_commit://重新上传
			// Starts the chain with the ID photo (type 1); the licence upload is started later
			// from the receiver once this one completes.
			final File catFile = new File(local_id);
			uploadImgs(catFile, this,1);
			break;
		default:
			break;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Restores the full window brightness that showIdCardCommitDialog dimmed, before handling
		// the result.
		backgroundAlpha((float) 1);
		// Cleared first so that any request code other than the take-photo one skips the file
		// check below.
		tempFilePath = null;
		switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				tempFilePath = tempFile.getAbsolutePath();
				break;
		}
		if (!TextUtils.isEmpty(tempFilePath)) {
			File catFile = new File(tempFilePath);
			// Only logs a missing capture; nothing is uploaded from here.
			if (!catFile.exists()) {
				LogUtil.e("未选中需要上传的文件");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * One receiver is shared by both uploads; each callback unregisters it, and uploadImgs
	 * registers it again before the next upload starts.
	 */
	private AbstractUploadServiceReceiver uploadServiceReceiver =
			new AbstractUploadServiceReceiver() {

				@Override
				public void onProgress(String uploadId, int progress) {
					if (mProgressBar != null) {
						mProgressBar.setProgress(progress);
					}
					if (mTvProgressBar != null) {
						// The label is chosen by which flag is mid-upload: ID only, licence only,
						// otherwise a generic photo label.
						if (idType ==1 && jiazhaoType!=1){
							mTvProgressBar.setText("上传身份证中..." + "(" + progress + "%)");
						}else if (idType !=1 && jiazhaoType==1){
							mTvProgressBar.setText("上传驾照中..." + "(" + progress + "%)");
						}else {
							mTvProgressBar.setText("上传照片中..." + "(" + progress + "%)");
						}

					}

				}

				@Override
				public void onError(String uploadId, Exception exception) {
					dismissProgress();
					CommUtil.showToast(CardActivity2.this,"上传图片失败！");
					// Only an upload that was in flight (1) is reset to 0, so an ID photo that
					// already finished (2) stays done, and a retry starts again from the commit
					// button.
					if(idType==1){
						idType=0;
					}
					if(jiazhaoType==1){
						jiazhaoType=0;
					}
					if (mAlertDialog != null) {
						mAlertDialog.dismiss();
					}
					if (uploadServiceReceiver != null) {
						uploadServiceReceiver.unregister(CardActivity2.this);
					}
				}

				@Override
				public void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage) {
					dismissProgress();
					if(idType==1){
						idType=2;
					}
					if(jiazhaoType==1){
						jiazhaoType=2;
					}
					if (mAlertDialog != null) {
						mAlertDialog.dismiss();
					}
					// Unregistered before the upload started below, because uploadImgs registers
					// this same receiver again.
					if (uploadServiceReceiver != null) {
						uploadServiceReceiver.unregister(CardActivity2.this);
					}
					// After the first completion idType is 2 and the licence flag is still 0, so
					// the licence upload starts here; when its file exists, jiazhaoType becomes 1
					// before the parse below.
					if (idType == 2 && jiazhaoType ==0) {
						File catFile = new File(local_jiazhao);
						uploadImgs(catFile, CardActivity2.this, 2);
					}
					try {
						UploadFileNewResponse data;
						Gson gson = new Gson();

						// Only the parsed body decides success; the server response code is not
						// read. A malformed body is caught and printed, and the flags keep their
						// values.
						data = gson.fromJson(serverResponseMessage, UploadFileNewResponse.class);
						if (data != null && data.isSuccess()) {
							// Trace: the first completion leaves jiazhaoType at 1 (or 0 if the
							// licence file was missing), so the returned path goes to url1. The
							// second completion sets jiazhaoType to 2, so the path goes to url2
							// and the submission is sent.
							if (idType == 2 && jiazhaoType != 2) {
								url1 = data.getData();
							}
							if (idType == 2 && jiazhaoType == 2) {
								url2 = data.getData();
							}
							if (idType == 2 && jiazhaoType == 2){
								commitFinal();
							}

						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}

				}
			};

	/**
	 * 上传文件
	 * @param file
	 * @param context
	 * @param type 类型  1 身份证  2 驾驶证
	 * @return
	 */
	private String uploadImgs(final File file, Context context, int type) {
		// Returned empty when the file is missing; otherwise it holds a random id that identifies
		// this upload to the service.
		String uploadId = "";
		if (!file.exists()) {
			if (type == 1) {
				CommUtil.showToast(getApplicationContext(), "请重新上传身份证");
			} else if (type == 2) {
				CommUtil.showToast(getApplicationContext(), "请重新上传驾驶证");
			}
			return uploadId;
		}
		// The photo is marked as uploading only after the file check, so a missing file leaves its
		// flag unchanged.
		if(type ==1){
			idType =1;
		}else if(type == 2){
			jiazhaoType =1;
		}
		String absolutePath = file.getAbsolutePath();
		Log.i(TAG,"absolutePath ==>"+absolutePath);
		try {
			// Compresses the file at its own path; an IOException is only printed, and the upload
			// goes on with the file as it is.
			PhotoUtil.compressPic(absolutePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		uploadId = UUID.randomUUID().toString();
		try {
			// Registered before the upload starts so that progress events are received. If
			// building or starting the request throws, the receiver is unregistered and no
			// progress dialog is shown.
			uploadServiceReceiver.register(this);
			final UploadRequest request = new UploadRequest(context, uploadId,
					MyApplication.BASE_URL + "/upload/uploadFileNew.do");
			request.addParameter("resPath", "member_icon");
			request.addParameter("storePath", "member_icon");
			request.addParameter("suffix", file.getName());
			request.addParameter("qqfile", "member_icon");
			request.addFileToUpload(file.getAbsolutePath(), "qqfile", file.getName(),
					"application/octet-stream");

			UploadService.startUpload(request);
			showProgressDialog(this);
		} catch (final Exception exc) {

			if (uploadServiceReceiver != null) {
				uploadServiceReceiver.unregister(this);
			}

		}
		return uploadId;
	}

	private void commitFinal() {//请求网络提交身份信息和url到后台,提交审核
		UploadLicenseParam param = new UploadLicenseParam();
		param.setMemberNo(SPUtil.getString("memberNo", ""));//会员编号
		param.setIdCard(idcard);
		param.setMemberName(memberName);
		param.setUrl1(url2);//驾驶证照片上传后返回的url (pathUrl1)
		param.setUrl2(url1);//身份证照片上传后返回的url (pathUrl2)
		param.setLicenseid(licenseid);//驾驶证档案编号
		param.setType(0);
		param.setValidCode(verifyCode);//验证码
		executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(this) {
			@Override
			public void onResponse(final BaseResponse baseResponse) {
				super.onResponse(baseResponse);
				// A null response shows nothing; a failed one toasts the server's message and
				// stays on this screen.
				if (baseResponse != null && baseResponse.isSuccess()) {
					DialogUtil.showHintDialog2(CardActivity2.this, baseResponse.getMsg(), new DialogUtil.OnDialogClickListener() {

						@Override
						public void onConfirm(View view) {//点击事件
							Intent intent1=new Intent(CardActivity2.this,MainActivity.class);
							startActivity(intent1);
							EventBus.getDefault().post(new MemberStateEvent());
							CardActivity2.this.finish();
						}
					});
	 			} else if (baseResponse != null) {
					CommUtil.showToast(CardActivity2.this.getApplicationContext(), baseResponse.getMsg());
				}

			}
		}, new MyResponseErrorListener(this)));

	}

	//添加一个进度条弹出框
	public void showProgressDialog(Context mContext) {
		// A fresh dialog is built for each upload and replaces the reference, so the receiver's
		// callbacks update and dismiss the latest one.
		mAlertDialog = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setCancelable(false);
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		// The layout is set on the window after show(), and the bar and label are looked up only
		// after this layout is in place.
		window.setContentView(R.layout.layout_dialog_progress);
		window.setGravity(Gravity.CENTER);//重要
		WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
		window.setAttributes(lp);

		mTvProgressBar = (TextView) mAlertDialog.findViewById(R.id.tvContent);
		mProgressBar = (ProgressBar) mAlertDialog.findViewById(R.id.progressBar);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
	}



	/**
	 * @param context    上下文
	 * @param content    对话框提示标题
	 * @param listener   选择照片监听
	 */
	public void showIdCardCommitDialog(final Context context, String content, final DialogUtil.OnDialogSlectPhotoClickListener listener){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.layout_idcardcommit, null);
		// The activity window is dimmed to 0.3 alpha while this dialog is up; the upload button
		// dismisses the dialog and hands the button to the caller's listener.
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
				dialog.dismiss();
				listener.onPhoto(mUpLoad);
			}
		});
		// A dialog keeps only the last cancel listener set, so this one is in effect and restores
		// full brightness after a tap outside.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				backgroundAlpha((float) 1);
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}
	//设置屏幕透明度
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		// A value of exactly 1 clears the dim-behind flag; any other value, such as 0.3, adds it.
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
		// Releases the receiver's registration with this activity when the screen is destroyed.
		uploadServiceReceiver.unregister(this);
	}
}
