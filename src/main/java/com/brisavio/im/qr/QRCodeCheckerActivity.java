/*
 * Reads QR codes, either live through a CaptureManager bound to the DecoratedBarcodeView or from a
 * picture chosen in the gallery, and routes the decoded link. A picked image is resolved to a file
 * path, compressed and decoded on a worker thread. The Result, or null on any exception, is posted
 * to DecodeHandler, which calls decodeFinish on the main thread. decodeFinish hides the progress
 * shown when decoding began and opens the user page, a web page or the error screen.
 * captureManager is created in onCreate and driven from every lifecycle callback after it.
 */
package com.brisavio.im.qr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.baseUtils.FileUtils;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.im.main.activity.UserInfoActivity;
import com.brisavio.im.qr.util.QRUtil;
import com.brisavio.main.R;
import com.brisavio.webView.CommonActivityWebView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class QRCodeCheckerActivity extends BaseActivity {
    /**
     * The scanner view handed to CaptureManager and given first refusal of key events.
     */
    public DecoratedBarcodeView mDBV;
    private DecodeHandler decodeHandler;
    private CaptureManager captureManager;
    private NetReqModleNew netReqModleNew;
    private static final int SELECT_PIC = 0x10;
    /**
     * Tag placed in arg1 of every decode message sent to DecodeHandler.
     */
    private static final int DECODE_RESULT = 0x20;

    View head_container;
    ImageView ivLeft;
    TextView tvRight;


    @Override
    protected void setLayoutView() {
        this.setContentView(R.layout.qr_checker_layout);
        setStatusBar=false;
    }

    @Override
    protected void initView() {
        mDBV = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
        head_container=findViewById(R.id.head_container);
        ivLeft=(ImageView)findViewById(R.id.ivLeft);
        tvRight=(TextView)findViewById(R.id.tvRight);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The views used below are assigned in initView, so they must be set by the time
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        head_container.setBackgroundResource(R.color.transparent);
        tvRight.setText("相册");
        tvRight.setVisibility(View.VISIBLE);
        captureManager = new CaptureManager(this, mDBV);
        // State is restored from the intent and the saved bundle before decoding starts.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
        // Created on the main thread, so handleMessage and decodeFinish run there.
        decodeHandler = new DecodeHandler(this);
    }

    @Override
    protected void initUIData() {
        netReqModleNew=new NetReqModleNew(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive sticky fullscreen is reapplied on every focus gain, e.g. after the gallery
        // picker closes, because the system bars can return while focus is away.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivLeft) {
                finish();
        } else if (id == R.id.tvRight) {
                Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 0x07d0 is the one onActivityResult switches on.
                startActivityForResult(innerIntent, 0x07d0);
        }
    }

    @Override
    protected void setListener() {
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the capture state that initializeFromIntent reads back on recreation.
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only keys the scanner view does not consume reach the default handling.
        return mDBV.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    public void decodeFinish(Result result,boolean isSucc) {
        // Hides the progress started in onActivityResult, on success and failure alike.
        netReqModleNew.hindProgress();
        if(!isSucc){
            UIHelper.ToastMessage(this,"识别失败，请选择正确的图片");
        }else {
//对获取到的url进行解析跳转，进行判断跳转
            String url = result.getText();
            Uri uri = Uri.parse(url);
            // Only links whose "type" query is MY_QR_CODE are accepted. Anything else, including a
            // code that is not a hierarchical URI (WIFI:, tel: ...), opens the error screen and
            // leaves the scanner open.
            if(!uri.isHierarchical()||TextUtils.isEmpty(uri.getQueryParameter("type"))||!uri.getQueryParameter("type").equals("MY_QR_CODE")){
                Intent intent=new Intent(this,QRCodeErrorActivity.class);
                intent.putExtra("msg","很抱歉，嘟嘟无法获取其他二维码数据！");
                startActivity(intent);
            }else {
                // Source selects the target; e.g.
                // "…?type=MY_QR_CODE&source=DUDU&supplierAccid=abc" opens UserInfoActivity for
                // account "abc", and any other source opens nothing but still closes the scanner.
                if ("DUDU".equals(uri.getQueryParameter("source"))) {
                    Intent intent=new Intent(this, UserInfoActivity.class);
                    intent.putExtra("account", uri.getQueryParameter("supplierAccid"));
                    startActivity(intent);
                } else if ("LECONS".equals(uri.getQueryParameter("source"))) {
                    Intent intent = new Intent(this, CommonActivityWebView.class);
                    // A missing companyId or employeeId is concatenated as "null", since
                    // getQueryParameter returns null for absent keys.
                    intent.putExtra("router", "/Customer/Detail?companyId=" + uri.getQueryParameter("companyId") + "&&employeeId=" + uri.getQueryParameter("employeeId") + "&&pushType=2");
                    startActivity(intent);
                }
                finish();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns before any thread starts or progress is shown.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x07d0:
                    if(data!=null){
                        // Path lookup, compression and decoding run off the main thread; the
                        // result returns only by message to decodeHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Uri uri = data.getData();
                                    String filepath = getPickPhotoPath(QRCodeCheckerActivity.this, data);
                                    filepath.toLowerCase();
                                    try (InputStream input = getContentResolver().openInputStream(uri)) {
                                        BitmapFactory.decodeStream(input);
                                    }

                                    File file=new File(filepath);
                                    //解码图片获取url
                                    Result result = QRUtil.decodeBitmap(compressBitmap(file,60,QRCodeCheckerActivity.this), -1);
                                    // A null Result from the decoder also arrives as a null obj,
                                    // which the handler reports as failure.
                                    Message msg=new Message();
                                    msg.obj=result;
                                    msg.arg1=DECODE_RESULT;
                                    decodeHandler.sendMessage(msg);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    Message msg=new Message();
                                    msg.obj=null;
                                    msg.arg1=DECODE_RESULT;
                                    decodeHandler.sendMessage(msg);
                                }

                            }
                        }).start();
                        // Progress starts right after the thread does; decodeFinish hides it.
                        netReqModleNew.showProgress();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private String getPickPhotoPath(Activity activity, Intent data) {
        String path = "";
        Uri uri = data.getData();
        if (uri != null && uri.getScheme().compareTo("file") == 0) {
            path = uri.toString().replace("file://", "");
        } else if (uri != null) {
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            if (cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Returns null when the file is missing, is not a regular file, or compression throws
     * IOException.
     */
    public static Bitmap compressBitmap(File sourceFile, int quality,Context context) {
        Bitmap compressToBitmap = null;
        try {
            // The compressed bitmap is returned only for an existing regular file.
            if(sourceFile!=null&&sourceFile.exists()&& sourceFile.isFile()) {
                compressToBitmap = new Compressor(context)
                        .setQuality(quality)
                        .compressToBitmap(sourceFile);
                // The logged compressed size is the bitmap's in-memory byte count, not a file
                // size.
                Log.d("compress","sourceFileSize: " + FileUtils.FormetFileSize(sourceFile.length()) +" compressFileSize:" + FileUtils.FormetFileSize(compressToBitmap.getByteCount()));
                return compressToBitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return compressToBitmap;
    }

    /**
     * Static with a weak reference, so queued decode messages do not keep the activity alive.
     */
    static class DecodeHandler extends Handler {
        private WeakReference<QRCodeCheckerActivity> activityWeakReference;

        public DecodeHandler(QRCodeCheckerActivity activity) {
            activityWeakReference = new WeakReference<QRCodeCheckerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            QRCodeCheckerActivity ac = activityWeakReference.get();
            boolean isSuccess=true;
            Result result=null;
            // A null obj turns into a failure call with a null Result.
            if(msg.obj==null){
                isSuccess=false;
            }else {
                result=(Result)msg.obj;
            }
            ac.decodeFinish(result,isSuccess);
        }
    }

}
