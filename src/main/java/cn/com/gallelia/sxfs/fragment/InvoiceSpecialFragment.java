/*
 * Collects recipient details and company invoice fields, lets the user attach two images by camera
 * or gallery, uploads each image, and submits an invoice request of invoice type 2. Tapping an
 * image slot sets mSelectUpload and opens the photo dialog. The choice comes back through onPhoto
 * or onSystem, then onActivityResult, which calls uploadImgs and shows a progress dialog.
 * uploadServiceReceiver then stores the returned image URL in the field that mSelectUpload names.
 * On submit, the entered fields are validated and ids are gathered from the host activity's
 * selected lists before addInvoice sends the request.
 */
package cn.com.gallelia.sxfs.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.AddInvoiceActivity;
import cn.com.gallelia.sxfs.bean.OrderInvoiceRecordBean;
import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.bean.TaocanInvoiceRecordBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.AddInvoiceParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.net.response.UploadFileNewResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.DownLoadUtil;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.utils.imageupload.AbstractUploadServiceReceiver;
import cn.com.gallelia.sxfs.utils.imageupload.UploadRequest;
import cn.com.gallelia.sxfs.utils.imageupload.UploadService;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Implements the photo dialog listener, so DialogUtil.showSeletPhotoDialog reports the user's
 * choice back through onPhoto, onSystem and onClose.
 */
public class InvoiceSpecialFragment extends BaseFragment implements DialogUtil.OnDialogSlectPhotoClickListener {

    /**
     * Set by casting the context in onAttach, so attaching to any other activity type throws
     * ClassCastException. It supplies the selected order lists, the price bean, the error dialogs
     * and finish().
     */
    private AddInvoiceActivity mActivity;
    private String price;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    /**
     * mSelectUpload records which image slot the current upload belongs to. onClick sets it before
     * the photo dialog opens, and the receiver reads it only when the upload ends, so it has to
     * stay unchanged while an upload runs.
     */
    private static final int UPLOAD_NON = 0;
    private static final int UPLOAD_INVOICEINFO = 1;
    private static final int UPLOAD_TAXPAYERNOTICEPIC = 2;
    private int mSelectUpload = UPLOAD_NON;
    /**
     * Reset to null at the start of each onActivityResult and filled only when a usable image path
     * comes back.
     */
    private String tempFilePath;
    /**
     * Built once, when the fragment object is constructed, from a name with one-second resolution.
     * Every camera capture in this fragment instance therefore writes to the same file and
     * replaces the earlier shot.
     */
    private File tempFile = new File(getPhotoFileName());
    private ImageView iv_combo1;
    private ImageView iv_combo2;
    private EditText et_invoice_name;
    private EditText et_invoice_phone;
    private EditText et_invoice_area;
    private EditText et_invoice_street;
    private EditText et_invoice_invoiceTitle;
    private EditText et_invoice_taxpayerNo;
    private EditText et_invoice_accountBank;
    private EditText et_invoice_accountNo;
    private EditText et_invoice_companyAddress;
    private EditText et_invoice_tel;
    private Button btn_invoice_comple;
    /**
     * Copied from the edit texts on submit, so that isfillInfor can check them.
     */
    private String invoice_title;
    private String invoice_taxpayerNo;
    private String invoice_accountBank;
    private String invoice_accountNo;
    private String invoice_companyAddress;
    private String invoice_tel;
    /**
     * Image URLs returned by the upload endpoint. A non-empty value marks the slot as uploaded,
     * and onError clears it.
     */
    private String mInvoiceInfo;
    private String mTaxpayerNoticePic;
    /**
     * Created in showProgressDialog and updated or dismissed by the upload receiver. They stay
     * null until the first upload starts.
     */
    private AlertDialog mAlertDialog;
    private ProgressBar mProgressBar;
    private TextView mTvProgressBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast runs before any click can reach onClick, so mActivity is set whenever the
        // submit code reads it.
        mActivity = (AddInvoiceActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout is set before initView looks up its views. The receiver registered below is
        // unregistered in onDestroyView, which keeps the register and unregister calls paired for
        // each view lifetime.
        setContentView(R.layout.fragment_invoice_special);
        setFragmentNavIsVisible(false);
        initView();
        uploadServiceReceiver.register(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is a field initializer, so it already exists here. The check only guards
        // the unregister call.
        if (uploadServiceReceiver != null) {
            uploadServiceReceiver.unregister(getActivity());
        }
    }

    private void initView() {
        iv_combo1 = (ImageView) findView(R.id.iv_combo1);
        iv_combo2 = (ImageView) findView(R.id.iv_combo2);
        et_invoice_name = (EditText) findView(R.id.et_invoice_name);
        et_invoice_phone = (EditText) findView(R.id.et_invoice_phone);
        et_invoice_area = (EditText) findView(R.id.et_invoice_area);
        et_invoice_street = (EditText) findView(R.id.et_invoice_street);
        et_invoice_invoiceTitle = (EditText) findView(R.id.et_invoice_invoiceTitle);
        et_invoice_taxpayerNo = (EditText) findView(R.id.et_invoice_taxpayerNo);
        et_invoice_accountBank = (EditText) findView(R.id.et_invoice_accountBank);
        et_invoice_accountNo = (EditText) findView(R.id.et_invoice_accountNo);
        et_invoice_companyAddress = (EditText) findView(R.id.et_invoice_companyAddress);
        et_invoice_tel = (EditText) findView(R.id.et_invoice_tel);
        btn_invoice_comple = (Button) findView(R.id.btn_invoice_comple);
        // The fragment is the click listener for the submit button and both image slots, and
        // onClick dispatches by view id.
        btn_invoice_comple.setOnClickListener(this);
        iv_combo1.setOnClickListener(this);
        iv_combo2.setOnClickListener(this);

        // The name and phone are prefilled from the cached member only when one exists. Every
        // other field starts empty.
        PersonalCenterBean mPersonalCenterBean = MyApplication.getMember();
        if (mPersonalCenterBean != null) {
            et_invoice_name.setText(StringUtil.toStringValues(mPersonalCenterBean.getMemberName()));
            et_invoice_phone.setText(StringUtil.toStringValues(mPersonalCenterBean.getMobilePhone()));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_combo1:
                // The slot is set before any dialog opens, so a later upload callback knows which
                // field to fill. If the user closes the re-upload prompt, the existing image is
                // kept.
                mSelectUpload = UPLOAD_INVOICEINFO;
                if (TextUtils.isEmpty(mInvoiceInfo)) {
                    DialogUtil.showSeletPhotoDialog(getActivity(), this);
                } else {
                    String content = "已经上传了增值税专用发票开票资料，是否重新上传？";
                    DialogUtil.showHintDialog(getActivity(), content, new DialogUtil.OnDialogDoubleClickListener() {
                        @Override
                        public void onConfirm(View view) {
                            DialogUtil.showSeletPhotoDialog(getActivity(), InvoiceSpecialFragment.this);
                        }

                        @Override
                        public void onClose(View view) {

                        }
                    });

                }
                break;
            case R.id.iv_combo2:
                // The same flow as the first slot, but aimed at mTaxpayerNoticePic and iv_combo2.
                mSelectUpload = UPLOAD_TAXPAYERNOTICEPIC;
                if (TextUtils.isEmpty(mTaxpayerNoticePic)) {
                    DialogUtil.showSeletPhotoDialog(getActivity(), this);
                } else {
                    String content = "已经上传了增值税专用发票开票资料，是否重新上传？";
                    DialogUtil.showHintDialog(getActivity(), content, new DialogUtil.OnDialogDoubleClickListener() {
                        @Override
                        public void onConfirm(View view) {
                            DialogUtil.showSeletPhotoDialog(getActivity(), InvoiceSpecialFragment.this);
                        }

                        @Override
                        public void onClose(View view) {

                        }
                    });

                }
                break;
            case R.id.btn_invoice_comple:
                // Checks run in order: name, phone present, phone format, area, street. The first
                // one that fails shows an error and breaks out of the switch, so nothing is sent.
                String invoice_name = et_invoice_name.getText().toString();
                if (TextUtils.isEmpty(invoice_name)) {
                    mActivity.showErrorDialog("请输入收件人姓名");
                    break;
                }

                String invoice_phone = et_invoice_phone.getText().toString();
                if (TextUtils.isEmpty(invoice_phone)) {
                    mActivity.showErrorDialog("请输入收件人手机号");
                    break;
                }

                if (!StringUtil.isMobileNo(invoice_phone)) {
                    mActivity.showErrorDialog("请输入正确的手机号");
                    break;
                }

                String invoice_area = et_invoice_area.getText().toString();
                if (TextUtils.isEmpty(invoice_area)) {
                    mActivity.showErrorDialog("请输入所在地区");
                    break;
                }

                String invoice_street = et_invoice_street.getText().toString();
                if (TextUtils.isEmpty(invoice_street)) {
                    mActivity.showErrorDialog("请输入街道地址");
                    break;
                }

                // The company fields are not required one by one. They are stored only so that
                // isfillInfor can test them as a group.
                invoice_title = et_invoice_invoiceTitle.getText().toString();
                invoice_taxpayerNo = et_invoice_taxpayerNo.getText().toString();
                invoice_accountBank = et_invoice_accountBank.getText().toString();
                invoice_accountNo = et_invoice_accountNo.getText().toString();
                invoice_companyAddress = et_invoice_companyAddress.getText().toString();
                invoice_tel = et_invoice_tel.getText().toString();

                // When both images are uploaded, the request is sent whatever the company fields
                // hold. A non-empty order list wins and sends type 1 with order numbers. Otherwise
                // a non-empty package list sends type 2 with pack order numbers. If both lists are
                // empty, nothing is sent and no message appears.
                if (!TextUtils.isEmpty(mTaxpayerNoticePic) && !TextUtils.isEmpty(mInvoiceInfo)) {
                    List<String> bizObjIds = new ArrayList<>();
                    if (mActivity.mSlectOrderList != null && mActivity.mSlectOrderList.size() > 0) {
                        for (OrderInvoiceRecordBean item : mActivity.mSlectOrderList) {
                            bizObjIds.add(item.getOrderNo());
                        }
                        addInvoice(1, invoice_name, invoice_phone, invoice_area, invoice_street, bizObjIds, invoice_title, invoice_taxpayerNo, invoice_accountBank, invoice_accountNo, invoice_tel, invoice_companyAddress, mInvoiceInfo, mTaxpayerNoticePic);
                    } else if (mActivity.mSlectTaocanList != null && mActivity.mSlectTaocanList.size() > 0) {
                        for (TaocanInvoiceRecordBean item : mActivity.mSlectTaocanList) {
                            bizObjIds.add(item.getPackOrderNo());
                        }
                        addInvoice(2, invoice_name, invoice_phone, invoice_area, invoice_street, bizObjIds, invoice_title, invoice_taxpayerNo, invoice_accountBank, invoice_accountNo, invoice_tel, invoice_companyAddress, mInvoiceInfo, mTaxpayerNoticePic);
                    }
                    break;
                }
                // Without both images, all five company fields must be filled instead. Whichever
                // image URLs exist are passed through, and a missing one is passed as null.
                if (isfillInfor()) {
                    List<String> bizObjIds = new ArrayList<>();
                    if (mActivity.mSlectOrderList != null && mActivity.mSlectOrderList.size() > 0) {
                        for (OrderInvoiceRecordBean item : mActivity.mSlectOrderList) {
                            bizObjIds.add(item.getOrderNo());
                        }
                        addInvoice(1, invoice_name, invoice_phone, invoice_area, invoice_street, bizObjIds, invoice_title, invoice_taxpayerNo, invoice_accountBank, invoice_accountNo, invoice_tel, invoice_companyAddress, mInvoiceInfo, mTaxpayerNoticePic);
                    } else if (mActivity.mSlectTaocanList != null && mActivity.mSlectTaocanList.size() > 0) {
                        for (TaocanInvoiceRecordBean item : mActivity.mSlectTaocanList) {
                            bizObjIds.add(item.getPackOrderNo());
                        }
                        addInvoice(2, invoice_name, invoice_phone, invoice_area, invoice_street, bizObjIds, invoice_title, invoice_taxpayerNo, invoice_accountBank, invoice_accountNo, invoice_tel, invoice_companyAddress, mInvoiceInfo, mTaxpayerNoticePic);
                    }
                    break;
                } else {
                    // Neither condition was met, so only a hint is shown. Its confirm callback
                    // does nothing, and the form stays as it was.
                    DialogUtil.showHintDialog2(mActivity, "请填写除*号外的其他所有选项或者增值税专用发票资料和认证通知书", new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onConfirm(View view) {
                        }
                    });
                }
                break;
        }

    }

    /**
     * Builds the request parameters from the arguments. The address is area and street joined with
     * no separator, so "AreaX" plus "Street9" becomes "AreaX Street9" without the space. The
     * invoice type is fixed at 2, and bizObjType selects which price from mActivity.mBean becomes
     * the invoice amount.
     */
    private void addInvoice(int invoice_bizObjType, String invoice_name, String invoice_phone, String invoice_area, String invoice_street, List<String> bizObjIds, String invoiceTitle, String taxpayerNo, String accountBank, String accountNo, String tel, String companyAddress, String invoiceInfo, String taxpayerNoticePic) {
        AddInvoiceParam param = new AddInvoiceParam();
        param.setMemberNo(MyApplication.getMemberno());
        param.setAddress(invoice_area + invoice_street);
        param.setBizObjType(invoice_bizObjType);
        param.setInvoiceType(2);
        param.setName(invoice_name);
        param.setPhone(invoice_phone);
        param.setInvoiceTitle(invoiceTitle);
        param.setTaxpayerNo(taxpayerNo);
        param.setAccountBank(accountBank);
        param.setAccountNo(accountNo);
        param.setTel(tel);
        param.setCompanyAddress(companyAddress);
        param.setInvoiceInfo(invoiceInfo);
        param.setTaxpayerNoticePic(taxpayerNoticePic);

        // Only types 1 and 2 are passed in from onClick. Any other value would leave the invoice
        // amount unset.
        if (invoice_bizObjType == 1) {
            param.setInvoiceAmount(mActivity.mBean.getOrderInvoicePrice());
        } else if (invoice_bizObjType == 2) {
            param.setInvoiceAmount(mActivity.mBean.getTaocanInvoicePrice());
        }
        param.setBizObjId(bizObjIds);

        // On success, a dialog's confirm sets result code 100 and finishes the host activity. A
        // server-side failure shows the server message, and a null response is ignored. A network
        // error shows a generic retry message after the base listener's own handling.
        excuteRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(mActivity) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (baseResponse != null) {
                    if (baseResponse.isSuccess()) {
                        String content = "提交成功！";
                        DialogUtil.showHintDialog2(mActivity, content, new DialogUtil.OnDialogClickListener() {
                            @Override
                            public void onConfirm(View view) {
                                mActivity.setResult(100);
                                mActivity.finish();
                            }
                        });
                    } else {
                        mActivity.showErrorDialog(StringUtil.toStringValues(baseResponse.getMsg()));
                    }
                }
            }
        },new MyResponseErrorListener(mActivity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mActivity.showErrorDialog("请求服务器失败，请重试");
            }
        }));
    }

    /**
     * Creates the image directory if it does not exist, then returns the root directory plus a
     * name such as IMG_yyyyMMdd_HHmmss.jpg. The quotes make IMG literal text in the pattern. It
     * runs from the tempFile initializer, which is before onAttach.
     */
    private String getPhotoFileName() {
        File file = new File(DownLoadUtil.ROOT_DIR_IMG);
        if (!file.exists()) {
            file.mkdirs();
        }
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return DownLoadUtil.ROOT_DIR_IMG + dateFormat.format(date) + ".jpg";
    }


    @Override
    public void onPhoto(View view) {

        // From Android 7.0 a content URI is needed, otherwise FileUriExposedException is thrown
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
        // From Android 7.0 on, the URI comes from FileProvider with the authority packageName +
        // ".fileprovider". That authority must match a provider the app declares. The read flag
        // lets the camera app open the URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(MyApplication.getContext(), mActivity.getPackageName() + ".fileprovider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }

    @Override
    public void onSystem(View view) {
        // Opens a picker over external images. onActivityResult reads the chosen image from
        // data.getData() and not from tempFile.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(MyApplication.getContext(), mActivity.getPackageName() + ".fileprovider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    public void onClose(View view) {
    }

    /**
     * Receives the upload service's events for uploads started by uploadImgs. Its callbacks use
     * the fragment's fields, so they depend on the registration made in onActivityCreated.
     */
    private AbstractUploadServiceReceiver uploadServiceReceiver = new AbstractUploadServiceReceiver() {
        @Override
        public void onProgress(String uploadId, int progress) {
            // Both views exist only after showProgressDialog has run, so each one is checked
            // before it is updated.
            if (mProgressBar != null) {
                mProgressBar.setProgress(progress);
            }
            if (mTvProgressBar != null) {
                // A progress of 40, for example, shows the text with "(40%)" appended.
                mTvProgressBar.setText("上传图片中...(" + progress + "%)");
            }
        }

        @Override
        public void onError(String uploadId, Exception exception) {
            LogUtil.e("上传图片失败");
            // Only the slot for the invoice-info image is checked. Any other value of
            // mSelectUpload, UPLOAD_NON included, clears the taxpayer-notice URL. The image view
            // keeps whatever picture it already had.
            if (mSelectUpload == UPLOAD_INVOICEINFO) {
                mInvoiceInfo = null;
            } else {
                mTaxpayerNoticePic = null;
            }
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
        }

        @Override
        public void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage) {
            // The dialog is dismissed before parsing, so it also closes when the response is not
            // valid JSON. A parse failure is logged and a failure toast is shown.
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
            try {
                Gson gson = new Gson();
                // Gson returns null for an empty message, and the null check below handles that
                // case. Malformed JSON throws instead and is caught further down.
                UploadFileNewResponse uploadFileNewResponse = gson.fromJson(serverResponseMessage, UploadFileNewResponse.class);
                if (uploadFileNewResponse != null && uploadFileNewResponse.isSuccess()) {

                    // The returned data string is stored as the slot's URL and loaded into that
                    // slot's image view. The slot's default drawable serves both as the
                    // placeholder and as the error image.
                    if (mSelectUpload == UPLOAD_INVOICEINFO) {
                        mInvoiceInfo = uploadFileNewResponse.getData();
                        Glide.with(mActivity).load(mInvoiceInfo).placeholder(R.drawable.combo1).error(R.drawable.combo1).into(iv_combo1);
                    } else if (mSelectUpload == UPLOAD_TAXPAYERNOTICEPIC) {
                        mTaxpayerNoticePic = uploadFileNewResponse.getData();
                        Glide.with(mActivity).load(mTaxpayerNoticePic).placeholder(R.drawable.combo2).error(R.drawable.combo2).into(iv_combo2);
                    }
                    CommUtil.showToast(getActivity(), "上传成功！");
                } else {
                    CommUtil.showToast(getActivity(), "上传失败，请重试");
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                CommUtil.showToast(getActivity(), "上传失败，请重试");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The path is cleared first so that an earlier path is not uploaded again when this
        // request yields none. resultCode is checked only for the camera. The exists() check
        // below guards every upload.
        tempFilePath = null;
        // Only the camera branch checks resultCode. A cancelled gallery pick usually returns null
        // data, which leaves the path null.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    tempFilePath = tempFile.getAbsolutePath();
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    // The content URI is turned into a file path by CommUtil. If no path comes
                    // back, the upload step below is skipped.
                    tempFilePath = CommUtil.getPhotoPathFromContentUri(getActivity(), data.getData());
                }
                break;
            // With no data this returns without calling super. With data it breaks out with
            // tempFilePath still null, so nothing is uploaded.
            case PHOTO_REQUEST_CUT:
                if (data == null) {
                    return;
                }
                break;
        }
        if (!TextUtils.isEmpty(tempFilePath)) {
            File catFile = new File(tempFilePath);
            if (catFile.exists()) {
                uploadImgs(catFile, getActivity());
            } else {
                LogUtil.e("未选中需要上传的文件");
            }
        }
        // Super runs after the upload has started, on every path except the early return above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns an empty id when the file is missing, and a fresh random UUID otherwise. The caller
     * in onActivityResult does not use the returned id.
     */
    private String uploadImgs(File file, Context context) {
        String uploadId = "";
        if (!file.exists()) {
            return uploadId;
        }
        uploadId = UUID.randomUUID().toString();
        try {
            // Sends a multipart request to BASE_URL plus "/upload/uploadFileNew.do" with the text
            // parameters below. The file is sent as an octet-stream part named qqfile under its
            // own file name.
            UploadRequest uploadRequest = new UploadRequest(context, uploadId, MyApplication.BASE_URL + "/upload/uploadFileNew.do");
            uploadRequest.addParameter("resPath", "tax_photo");
            uploadRequest.addParameter("storePath", "tax_photo");
            uploadRequest.addParameter("suffix", file.getName());
            uploadRequest.addParameter("qqfile", "tax_photo");
            uploadRequest.addFileToUpload(file.getAbsolutePath(), "qqfile", file.getName(), "application/octet-stream");
            UploadService.startUpload(uploadRequest);
            // The dialog opens only after startUpload returns without an exception. If building or
            // starting the request throws, the exception is caught silently, no dialog appears,
            // and the id is still returned.
            showProgressDialog(getActivity());
        } catch (Exception ex) {
        }
        return uploadId;
    }

    public void showProgressDialog(Context mContext) {
        // Each call builds a new dialog and replaces mAlertDialog. The receiver dismisses
        // whichever dialog was created last.
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        // Turning off both cancel paths keeps the dialog up until onCompleted or onError dismisses
        // it. While it is up, the user cannot tap a slot and change mSelectUpload.
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        // The custom layout is set on the window after show(), and the progress views are looked
        // up from that layout.
        window.setContentView(R.layout.layout_dialog_progress);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
        window.setAttributes(lp);
        mTvProgressBar = (TextView) mAlertDialog.findViewById(R.id.tvContent);
        mProgressBar = (ProgressBar) mAlertDialog.findViewById(R.id.progressBar);
        // The scale runs from 0 to 100, matching the percentage values that onProgress passes in.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
    }

    // The company telephone is not required
    private boolean isfillInfor() {
        // TextUtils.isEmpty treats null and "" alike. These fields are null until the first submit
        // copies them, and that copy always happens before this check runs.
        if (TextUtils.isEmpty(invoice_title) || TextUtils.isEmpty(invoice_taxpayerNo) || TextUtils.isEmpty(invoice_accountBank) || TextUtils.isEmpty(invoice_accountNo) || TextUtils.isEmpty(invoice_companyAddress)) {
            return false;
        } else return true;
    }

    /**
     * Stores the price string in this fragment.
     */
    public void setPrice(String price) {
        this.price = price;
    }
}
