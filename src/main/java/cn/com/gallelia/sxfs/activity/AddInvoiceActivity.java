/*
 * Lets the user request an invoice for the orders or taocan items passed in through the intent's
 * "data" extra. It fetches the invoice kinds the server offers and shows one row per kind, with
 * the electronic kind shown first. Tapping a row swaps a matching form fragment into the
 * container. Each fragment gets the formatted price, and addInvoice posts the form data with the
 * amount taken from the bean. A taxpayer notice picture can come from the camera or the gallery:
 * onActivityResult resolves a file path, uploadImgs sends it under a progress dialog, and the
 * upload receiver stores the server's returned value in mTaxpayerNoticePic for the next
 * submission. Storage permissions are requested on creation, and closing the follow-up prompt
 * after a refusal finishes the screen.
 */
package cn.com.gallelia.sxfs.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.InvoiceKindBean;
import cn.com.gallelia.sxfs.bean.OrderInvoiceRecordBean;
import cn.com.gallelia.sxfs.bean.SelectInvoiceOrderListBean;
import cn.com.gallelia.sxfs.bean.TaocanInvoiceRecordBean;
import cn.com.gallelia.sxfs.fragment.InvoiceCommonFragment;
import cn.com.gallelia.sxfs.fragment.InvoiceElectronicFragment;
import cn.com.gallelia.sxfs.fragment.InvoiceSpecialFragment;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.AddInvoiceParam;
import cn.com.gallelia.sxfs.net.params.InvoiceKindParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.net.response.InvoiceKindResponse;
import cn.com.gallelia.sxfs.net.response.UploadFileNewResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DensityUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.DownLoadUtil;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.utils.imageupload.AbstractUploadServiceReceiver;
import cn.com.gallelia.sxfs.utils.imageupload.UploadRequest;
import cn.com.gallelia.sxfs.utils.imageupload.UploadService;
import cn.com.gallelia.sxfs.widget.FlowLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Serves both as the photo-choice dialog listener (onPhoto, onSystem, onClose) and as the click
 * listener for the three invoice-kind rows.
 */
public class AddInvoiceActivity extends BaseActivity implements DialogUtil.OnDialogSlectPhotoClickListener,View.OnClickListener {
    private ImageView iv_electronicinvoice;
    private ImageView iv_paperinvoice;
    private ImageView iv_specialinvoice;
    private FlowLayout mFlowLayout;
    private LinearLayout mLL2;
    //    声明FragmentManage
    private FragmentManager mFragmentManager;
    //    声明FragmentTransaction
    private FragmentTransaction mFragmentTransaction;
    private TextView pageTitle;
    private RelativeLayout rl_electronicinvoice;
    private RelativeLayout rl_specialinvoice;
    private RelativeLayout rl_paperinvoice;
    private TextView tv_electronicinvoice;
    private TextView tv_specialinvoice;
    private TextView tv_paperinvoice;
    /**
     * Read from the intent in onCreate. Its two lists decide which price is shown, and its two
     * amounts are what addInvoice sends.
     */
    public SelectInvoiceOrderListBean mBean;
    public List<OrderInvoiceRecordBean> mSlectOrderList;
    public List<TaocanInvoiceRecordBean> mSlectTaocanList;
    private InvoiceElectronicFragment mInvoiceElectronicFragment;
    private InvoiceSpecialFragment mInvoiceSpecialFragment;
    private InvoiceCommonFragment mInvoiceCommonFragment;
    /**
     * Pixel equivalents of 12, 10, 20, 5 and 14 dp, computed once in onCreate for the current
     * screen density.
     */
    private int dp_12, dp_10, dp_20, dp_5;
    private int dp_14;
    /**
     * Formatted amount handed to every invoice fragment. It stays null when both selected lists
     * are null or empty.
     */
    private String price;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Progress views inside mAlertDialog. They stay null until the first upload shows the dialog,
     * which is why the upload callbacks test them before use.
     */
    private ProgressBar mProgressBar;
    private AlertDialog mAlertDialog;
    private TextView mTvProgressBar;
    /**
     * Server value for the uploaded picture. Only a successful upload sets it, a failed one clears
     * it, and addInvoice reads it.
     */
    private String mTaxpayerNoticePic;
    /**
     * Request code for the storage-permission request, matched again in
     * onRequestPermissionsResult; nothing in the class changes it.
     */
    private int mPermissionState = 101;
    private List<String> invoiceTypes = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        //将DP转为像素
        dp_12 = DensityUtil.dip2px(this, 12f);
        dp_10 = DensityUtil.dip2px(this, 10f);
        dp_20 = DensityUtil.dip2px(this, 20f);
        dp_5 = DensityUtil.dip2px(this, 5f);
        dp_14 = DensityUtil.dip2px(this, 14f);
        // getSerializableExtra returns null when no "data" extra is present, and the next line
        // would then throw, so a starting intent must carry the bean.
        mBean =  (SelectInvoiceOrderListBean) getIntent().getSerializableExtra("data");
        mSlectOrderList = mBean.getSlectOrderList();
        mSlectTaocanList = mBean.getSlectTaocanList();
        initViews();
        getInvoidceData();
        // The order list takes precedence: when both lists are filled, the order amount becomes
        // the price.
        if (mSlectOrderList!=null&&mSlectOrderList.size()>0){
             price = StringUtil.toStringValues(CommUtil.getDecimalFormatPrice(mBean.getOrderInvoicePrice()));
        }else  if (mSlectTaocanList!=null&&mSlectTaocanList.size()>0){
             price = StringUtil.toStringValues(CommUtil.getDecimalFormatPrice(mBean.getTaocanInvoicePrice()));
        }
//        获取权限
        getCheckPermission();
    }

    /**
     * Finds the views and wires the back button and the three rows. Row visibility and labels are
     * set later from the server reply.
     */
    private void initViews() {
        iv_electronicinvoice = (ImageView) findViewById(R.id.iv_electronicinvoice);
        iv_specialinvoice = (ImageView) findViewById(R.id.iv_specialinvoice);
        iv_paperinvoice = (ImageView) findViewById(R.id.iv_paperinvoice);
        rl_electronicinvoice = (RelativeLayout) findViewById(R.id.rl_electronicinvoice);
        rl_specialinvoice = (RelativeLayout) findViewById(R.id.rl_specialinvoice);
        rl_paperinvoice = (RelativeLayout) findViewById(R.id.rl_paperinvoice);
        tv_electronicinvoice = (TextView) findViewById(R.id.tv_electronicinvoice);
        tv_specialinvoice = (TextView) findViewById(R.id.tv_specialinvoice);
        tv_paperinvoice = (TextView) findViewById(R.id.tv_paperinvoice);
        // Every row, icon and label starts unselected. The server reply later marks the electronic
        // row when that kind is offered.
        iv_electronicinvoice.setSelected(false);
        iv_specialinvoice.setSelected(false);
        iv_paperinvoice.setSelected(false);
        rl_electronicinvoice.setSelected(false);
        rl_specialinvoice.setSelected(false);
        rl_paperinvoice.setSelected(false);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddInvoiceActivity.this.finish();
            }
        });
        mFlowLayout = (FlowLayout) findViewById(R.id.fl_invoicekind);
        mLL2 = (LinearLayout) findViewById(R.id.ll2);
        pageTitle = (TextView) findViewById(R.id.tv_title);
        pageTitle.setText("开票");
        rl_electronicinvoice.setOnClickListener(this);
        rl_specialinvoice.setOnClickListener(this);
        rl_paperinvoice.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Every tap builds a fresh fragment, so a form shown earlier is not reused. These cases
        // use mFragmentManager, which is assigned only in the invoice-kind success callback.
        switch (v.getId()) {
            case R.id.rl_electronicinvoice:
                mInvoiceElectronicFragment = new InvoiceElectronicFragment();
                mInvoiceElectronicFragment.setPrice(price);
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.fr_invoice_type, mInvoiceElectronicFragment);
                // commitNowAllowingStateLoss performs the swap synchronously and does not throw if
                // the activity state has already been saved.
                mFragmentTransaction.commitNowAllowingStateLoss();

                // The argument order puts the tapped row first. For example, tapping the special
                // row passes the special views first and the electronic and paper views as the two
                // to clear.
                setInvoiceTypeView(rl_electronicinvoice, rl_specialinvoice, rl_paperinvoice,
                        tv_electronicinvoice, tv_specialinvoice, tv_paperinvoice
                        , iv_electronicinvoice, iv_specialinvoice, iv_paperinvoice);
                break;

            case R.id.rl_specialinvoice:
                mInvoiceSpecialFragment = new InvoiceSpecialFragment();
                mInvoiceSpecialFragment.setPrice(price);
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.fr_invoice_type, mInvoiceSpecialFragment);
                mFragmentTransaction.commitNowAllowingStateLoss();

                setInvoiceTypeView(rl_specialinvoice, rl_electronicinvoice, rl_paperinvoice,
                        tv_specialinvoice, tv_electronicinvoice, tv_paperinvoice,
                        iv_specialinvoice, iv_electronicinvoice, iv_paperinvoice);
                break;

            case R.id.rl_paperinvoice:
                mInvoiceCommonFragment = new InvoiceCommonFragment();
                mInvoiceCommonFragment.setPrice(price);
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.fr_invoice_type, mInvoiceCommonFragment);
                mFragmentTransaction.commitNowAllowingStateLoss();

                setInvoiceTypeView(rl_paperinvoice, rl_specialinvoice, rl_electronicinvoice,
                        tv_paperinvoice, tv_specialinvoice, tv_electronicinvoice,
                        iv_paperinvoice, iv_specialinvoice, iv_electronicinvoice);
                break;
        }

    }

    /**
     * Marks the first row, icon and label as chosen with the orange text colour and resets the
     * second and third to unselected grey. Callers pass the same three kinds in different orders.
     */
    private void setInvoiceTypeView(RelativeLayout rl, RelativeLayout rl2, RelativeLayout rl3, TextView tv, TextView tv2, TextView tv3, ImageView iv, ImageView iv2, ImageView iv3) {
        iv.setSelected(true);
        rl.setSelected(true);
        tv.setTextColor(getResources().getColor(R.color.textview_fc7830));

        iv2.setSelected(false);
        rl2.setSelected(false);
        tv2.setTextColor(getResources().getColor(R.color.textview_797979));

        iv3.setSelected(false);
        rl3.setSelected(false);
        tv3.setTextColor(getResources().getColor(R.color.textview_797979));
    }



    /**
     * 获取开票类型
     */
    private void getInvoidceData() {
        InvoiceKindParam mParams = new InvoiceKindParam();
        executeRequest(new BaseRequest<InvoiceKindResponse>(mParams, new MyResponseListener<InvoiceKindResponse>(this) {
            @Override
            public void onResponse(InvoiceKindResponse response) {
                super.onResponse(response);
                // On a non-success reply nothing here runs, so ll2 and the rows keep their layout
                // state.
                if (response.isSuccess()) {
                    mLL2.setVisibility(View.VISIBLE);
                    mFragmentManager = getSupportFragmentManager();
                    // The transaction is begun here but committed only in the invoiceType3 branch,
                    // so when the electronic kind is absent no form is shown until a row is
                    // tapped.
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    InvoiceKindBean data = response.getData();
                    String invoiceType1 = data.getInvoiceType1();
                    String invoiceType2 = data.getInvoiceType2();
                    String invoiceType3 = data.getInvoiceType3();
                    // Each kind's row is shown when its name is non-null and hidden otherwise; the
                    // label text comes straight from the server.
                    if (invoiceType1!=null){
                        rl_paperinvoice.setVisibility(View.VISIBLE);
                        tv_paperinvoice.setText(invoiceType1);
                        iv_paperinvoice.setSelected(false);
                    }else {
                        rl_paperinvoice.setVisibility(View.GONE);
                    }
                    if (invoiceType2!=null){
                        rl_specialinvoice.setVisibility(View.VISIBLE);
                        tv_specialinvoice.setText(invoiceType2);
                        iv_specialinvoice.setSelected(false);
                    }else {
                        rl_specialinvoice.setVisibility(View.GONE);
                    }
                    // The electronic kind is the default: its fragment is shown and its row
                    // highlighted without a tap.
                    if (invoiceType3!=null){
                        mInvoiceElectronicFragment = new InvoiceElectronicFragment();
                        mInvoiceElectronicFragment.setPrice(price);
                        mFragmentTransaction.replace(R.id.fr_invoice_type, mInvoiceElectronicFragment);
                        mFragmentTransaction.commitNowAllowingStateLoss();
                        rl_electronicinvoice.setVisibility(View.VISIBLE);
                        tv_electronicinvoice.setText(invoiceType3);
                        iv_electronicinvoice.setSelected(true);
                        rl_electronicinvoice.setSelected(true);
                        tv_electronicinvoice.setTextColor(getResources().getColor(R.color.textview_fc7830));
                    }else {
                        rl_electronicinvoice.setVisibility(View.GONE);
                    }
                }



            }

        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }

        }), true);

    }

    private void setUnSelect() {
        // Assumes each flow-layout child is a RelativeLayout whose first child is a TextView; any
        // other child makes the casts throw.
        for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
            RelativeLayout rl = (RelativeLayout) mFlowLayout.getChildAt(i);
            TextView tv = (TextView) rl.getChildAt(0);
            tv.setSelected(false);
            tv.setTextColor(getResources().getColor(R.color.textview_797979));
        }
    }

    /**
     * 添加发票
     */
    public void addInvoice(int invoice_bizObjType, String invoice_title, String invoice_name, String
            invoice_phone, String invoice_area, String invoice_street, List<String> bizObjIds) {
        // Builds the submission from the form arguments plus this activity's own state: the member
        // number from the application and the picture from mTaxpayerNoticePic.
        AddInvoiceParam mParam = new AddInvoiceParam();
        mParam.setMemberNo(MyApplication.getMemberno());
        // Area and street are joined with no separator; for example, area "X" and street "Y" give
        // "XY".
        mParam.setAddress(invoice_area + invoice_street);
        mParam.setBizObjType(invoice_bizObjType);
        // Invoice type is always sent as 1, independent of which row is selected.
        mParam.setInvoiceType(1);
        mParam.setName(invoice_name);
        mParam.setPhone(invoice_phone);
        mParam.setInvoiceTitle(invoice_title);
        mParam.setTaxpayerNoticePic(mTaxpayerNoticePic);

        // bizObjType 1 sends the order amount and 2 the taocan amount. Any other value leaves the
        // amount unset on the param.
        if (invoice_bizObjType == 1) {
            mParam.setInvoiceAmount(mBean.getOrderInvoicePrice());
        } else if (invoice_bizObjType == 2) {
            mParam.setInvoiceAmount(mBean.getTaocanInvoicePrice());
        }
        mParam.setBizObjId(bizObjIds);
        executeRequest(new BaseRequest<BaseResponse>(mParam, new MyResponseListener<BaseResponse>(this) {
            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                // Success shows a dialog whose confirm button returns RESULT_OK to the caller and
                // closes the screen.
                if (response.isSuccess()) {
                    String content = "提交成功！";
                    DialogUtil.showHintDialog2(AddInvoiceActivity.this, content, new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onConfirm(View v) {
                            AddInvoiceActivity.this.setResult(RESULT_OK);
                            AddInvoiceActivity.this.finish();
                        }
                    });
                } else if (response.getCode() == 0) {
                    String content = response.getMsg();
                    DialogUtil.showHintDialog2(AddInvoiceActivity.this, content, new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onConfirm(View v) {

                        }
                    });
                }

            }

        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Network errors only toast, leaving the form open for another attempt.
                showErrorDialog("请求服务器失败，请重试");
            }

        }));

    }

    /**
     * 错误提示弹窗
     *
     * @param errorMsg
     */
    public void showErrorDialog(String errorMsg) {
        // Shows the message as a toast rather than a dialog.
        CommUtil.showToast(this, errorMsg);
    }


    /**
     * 判断是否拥有权限
     */
    public void getCheckPermission() {
        // Below API 23 permissions are granted at install, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both permissions are requested together if either one is missing.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                //先判断有没有权限 ，没有就在这里进行权限的申请
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        mPermissionState);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 101 are handled here; CommUtil.verifyPermissions decides
        // whether grantResults count as granted.
        if (requestCode == mPermissionState) {
            if (!CommUtil.verifyPermissions(grantResults)) {
                String content = "没有相关权限，无法使用后续功能,是否给予权限";
                // The prompt can repeat: confirming re-requests both permissions, which lands back
                // here, while closing finishes the activity.
                DialogUtil.showHintDialog(this, content, new DialogUtil.OnDialogDoubleClickListener() {

                    @Override
                    public void onConfirm(View v) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    mPermissionState);
                        }
                    }

                    @Override
                    public void onClose(View v) {
                        AddInvoiceActivity.this.finish();
                    }
                });
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    /**
     * 显示上传文件的进度条
     *
     * @param mContext
     */
    public void showProgressDialog(Context mContext) {

        // The user cannot dismiss the dialog. Only the upload receiver's error and completion
        // callbacks close it.
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.TransparentDialog).create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.layout_dialog_progress);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams mWindowParams = mAlertDialog.getWindow().getAttributes();
        window.setAttributes(mWindowParams);
        mTvProgressBar = mAlertDialog.findViewById(R.id.tvContent);
        mProgressBar = mAlertDialog.findViewById(R.id.progressBar);
        // The 0 to 100 range matches the value onProgress writes into the bar and prints as a
        // percentage.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);

    }

    /**
     * 获取完整的文件名
     *
     * @return
     */
    private String getPhotoFileName() {
        File file = new File(DownLoadUtil.ROOT_DIR_IMG);
        if (!file.exists()) {
            file.mkdirs();
        }
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text and HH is the 24-hour clock, so a time of 14:05:09 yields
        // a name ending in _140509.jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return DownLoadUtil.ROOT_DIR_IMG + dateFormat.format(date) + ".jpg";
    }

    /**
     * 这为需要上传的本地文件
     */
    private File tempFile = new File(getPhotoFileName());
    /**
     * These field initializers run during construction, before onCreate, so both names come from
     * the moment the activity is created. tempFile is where the camera writes. catFile is the
     * gallery output target and is later replaced by whichever file was picked.
     */
    private File catFile = new File(getPhotoFileName());
    /**
     * Reset at the start of every onActivityResult, so this initial value is seen only before the
     * first result arrives.
     */
    private String tempFilePath = tempFile.getAbsolutePath();

    @Override
    public void onPhoto(View v) {
        // The camera app writes the full image to tempFile, so no data Intent is needed to find it
        // afterwards.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);

    }

    @Override
    public void onSystem(View v) {

        // ACTION_PICK returns the chosen image's content Uri in the result data. onActivityResult
        // resolves that Uri to a path rather than reading catFile.
        Intent intent = new Intent(Intent.ACTION_PICK,
                null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // 指定输出文件的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(catFile));
        // 输出格式
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    public void onClose(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first so that a request code not handled below uploads nothing. resultCode is
        // checked only for the camera, whose file keeps the last shot after a cancel.
        tempFilePath = null;
        switch (requestCode) {

            case PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode == RESULT_OK) {
                    tempFilePath = tempFile.getAbsolutePath();
                }
                break;
            case PHOTO_REQUEST_GALLERY://从相册获取
                if (data != null) {
                    Uri uri1 = data.getData();
                    // getPhotoPathFromContentUri maps the content Uri to a file path. A null or
                    // empty path is skipped by the isEmpty check below.
                    tempFilePath = CommUtil.getPhotoPathFromContentUri(this, uri1);

                }
                break;
            // With null data this case returns at once, skipping both the upload and the super
            // call. With data it uploads catFile.
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    LogUtil.e("路径：" + catFile.getAbsolutePath());
                    tempFilePath = catFile.getAbsolutePath();
                    break;
                }
                return;
        }
        if (!TextUtils.isEmpty(tempFilePath)) {
            // catFile is replaced by the chosen file, so a later gallery pick carries this path as
            // its EXTRA_OUTPUT.
            catFile = new File(tempFilePath);
            if (catFile.exists()) {
                uploadImgs(catFile, this);
            } else {
                LogUtil.e("未选中需要上传的文件");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 上传图片
     */
    private String uploadImgs(File mFile, Context mContext) {
        // Stays empty when the file is missing, so an empty return means nothing was sent.
        String uploadId = "";
        if (!mFile.exists()) {
            return uploadId;
        } else {
            //文件是否存在

            uploadId = UUID.randomUUID().toString();
            try {
                // The receiver is registered before the upload starts so early progress and result
                // events are not missed. Its error and completion callbacks unregister it again.
                uploadServiceReceiver.register(this);
                // Creating a multi part request
                UploadRequest uploadRequest = new UploadRequest(mContext, uploadId, MyApplication.BASE_URL + "/upload/uploadFileNew.do");
                uploadRequest.addParameter("resPath", "tax_photo");
                uploadRequest.addParameter("storePath", "tax_photo");
                uploadRequest.addParameter("suffix", mFile.getName());
                uploadRequest.addParameter("qqfile", "tax_photo");
                uploadRequest.addFileToUpload(mFile.getAbsolutePath(), "qqfile", mFile.getName(),
                        "application/octet-stream");
                UploadService.startUpload(uploadRequest);

                // onProgress guards its views against null because they are created here, after
                // startUpload.
                showProgressDialog(this);

            } catch (Exception e) {
                // If building or starting the request throws, the receiver is unregistered and no
                // dialog is shown, but the random id is still returned.
                if (uploadServiceReceiver != null) {
                    uploadServiceReceiver.unregister(this);
                }

            }
        }


        return uploadId;
    }


    /**
     * Receives progress and result events for uploads started by uploadImgs. It is registered per
     * upload and unregistered on error, on completion and in onDestroy.
     */
    private AbstractUploadServiceReceiver uploadServiceReceiver = new AbstractUploadServiceReceiver() {

        @Override
        public void onProgress(String uploadId, int progress) {

            if (mProgressBar != null) {
                mProgressBar.setProgress(progress);
            }

            if (mTvProgressBar != null) {
                mTvProgressBar.setText("上传图片中...(" + progress + "%)");
            }
        }

        @Override
        public void onError(String uploadId, Exception exception) {

            dismissProgress();
            LogUtil.e("上传图片失败");
            // A later addInvoice therefore sends a null picture after a failed upload.
            mTaxpayerNoticePic = null;
            if (mAlertDialog != null) {
                // dismissProgress and this direct dismiss both run; the direct call closes the
                // dialog built by showProgressDialog.
                mAlertDialog.dismiss();
            }
            if (uploadServiceReceiver != null) {
                uploadServiceReceiver.unregister(AddInvoiceActivity.this);
            }
        }

        @Override
        public void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage) {

            dismissProgress();
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
            if (uploadServiceReceiver != null) {
                uploadServiceReceiver.unregister(AddInvoiceActivity.this);
            }
            try {
                Gson gson = new Gson();
                // The server's reply text is parsed as UploadFileNewResponse, and on success its
                // data becomes the picture value sent by addInvoice.
                UploadFileNewResponse response = gson.fromJson(serverResponseMessage, UploadFileNewResponse.class);
                // A non-success reply, or JSON that fails to parse, leaves the previous
                // mTaxpayerNoticePic unchanged, with a failure toast.
                if (response != null && response.isSuccess()) {
                    mTaxpayerNoticePic = response.getData();
                    CommUtil.showToast(AddInvoiceActivity.this, "上传成功");

                } else {
                    CommUtil.showToast(AddInvoiceActivity.this, "上传失败，请重试");
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                CommUtil.showToast(AddInvoiceActivity.this, "上传失败，请重试");
            }

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy so the receiver does not outlive the screen if an upload was
        // still running when it closed.
        uploadServiceReceiver.unregister(this);
    }
}
