/*
 * Builds a feedback form with free text, a contact number and at most one attachment, which is
 * either a screenshot image or a voice recording, and then submits it. hasDataType holds the
 * attachment mode as a FeedbackDataType code, and both the add-area click and the submit branch
 * depend on it. Before the screen closes to take a screenshot, the text, phone and mode are saved
 * in FeedBackRcord's static fields, and initUIData puts them back when the screen opens again; the
 * image itself is always read from one fixed file path. Voice input goes through the NIM
 * AudioRecorder, driven by press, move and release on a button in a bottom dialog, and this class
 * implements its callbacks. Submitting asks the server for an upload signature, uploads the file
 * to OSS, and then posts the feedback with the uuid from that signature.
 */
package com.brisavio.signature;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brisavio.base.EventBusCode;
import com.brisavio.bean.FileUploadBean;
import com.brisavio.bean.FileUploadSignatureBean;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.FileUtils;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.common.baseUtils.localData.LoginDataUtil;
import com.brisavio.main.R;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.sdk.EventCenter;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * @comment: 反馈界面
 */
public class FeedBackActivity extends BaseActivity implements IAudioRecordCallback {
    /**
     * Attachment modes. The int code is what hasDataType and FeedBackRcord.type store, not the
     * ordinal, so IMAGE is 1 and AUDIO is 2 even though AUDIO is declared first.
     */
    enum FeedbackDataType{
        NONE(0),
        AUDIO(2),
        IMAGE(1);
        public int type;

        FeedbackDataType(int type) {
            this.type = type;
        }
    }
    private RelativeLayout layoutAdd;
    private ImageView ivDelete;
    private ImageView ivImage;
    private LinearLayout layoutAudio;
    private ImageView ivAudioPlay;
    private TextView tvAudio;
    private TextView tvNum;
    private EditText etPhone;
    private EditText etContent;
    /**
     * Current attachment mode as a FeedbackDataType code. The image and audio paths each overwrite
     * it, so only one kind of attachment is held at a time.
     */
    private int hasDataType = FeedbackDataType.NONE.type;
    /**
     * Created by setAudio and released there before it is replaced, and again in onDestroy. It
     * stays null until a recording has been loaded, and the play button sits inside layoutAudio,
     * which is only shown after that.
     */
    private MediaPlayer mediaPlayer;
    private Dialog addDialog;
    private TextView tvTitle;
    private TextView tvLeft;
    private TextView tvRight;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.act_feedback);
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvLeft = findViewById(R.id.tvLeft);
        tvRight = findViewById(R.id.tvRight);
        etPhone = findViewById(R.id.et_phone);
        etContent = findViewById(R.id.et_content);
        layoutAdd = findViewById(R.id.layout_add);
        ivDelete = findViewById(R.id.iv_delete);
        ivImage = findViewById(R.id.image);
        layoutAudio = findViewById(R.id.layout_audio);
        ivAudioPlay = findViewById(R.id.iv_audio_play);
        tvAudio = findViewById(R.id.tv_audio);
        tvNum = findViewById(R.id.tv_num);
    }


    @Override
    protected void initUIData() {
        // The title extra is optional; without it the layout's own title text stays.
        if (getIntent().hasExtra("title")){
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        // Restores text saved by the screenshot option in showAddDialog. FeedBackRcord's fields
        // are static, so they outlive the activity instance that wrote them.
        etContent.setText(TextUtils.isEmpty(FeedBackRcord.content)?"":FeedBackRcord.content);
        String phone="";
        if (TextUtils.isEmpty(FeedBackRcord.phoneNum)) phone="";
        else phone=FeedBackRcord.phoneNum;
        // A saved phone number wins. The account's contact number is used only when none was saved
        // and the user is logged in.
        if(TextUtils.isEmpty(phone)){
            if(LoginDataUtil.getLoginState(this)){
                // requireNonNull throws a NullPointerException if the login state says logged in
                // but no user data is returned.
                phone= Objects.requireNonNull(LoginDataUtil.getUserData(this)).getContactNumber();
            }
        }
        etPhone.setText((TextUtils.isEmpty(phone)?"":phone));
        // The mode comes from the static record. The image is loaded only in IMAGE mode, and only
        // when the hasImage extra, which defaults to true, is not false.
        hasDataType=FeedBackRcord.type;
        if (hasDataType==FeedbackDataType.IMAGE.type){
            //如果界面上已有图片 更换图片
            if(getIntent().getBooleanExtra("hasImage",true)){
                setImage();
            }
        }
        // The recording dialog is built here, ahead of use, so the add dialog's voice option can
        // show it without building it first.
        setAudioDialog();
    }

    /**
     * 接收设备返回的图片数据，界面显示图片
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The incoming intent's extras are not read. The image is reloaded only in IMAGE mode, and
        // setImage reads the same fixed file, so a changed file replaces the picture on screen.
        super.onNewIntent(intent);
        if (hasDataType==FeedbackDataType.IMAGE.type){
            setImage();
        }
    }

    @Override
    protected void setListener() {
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        layoutAdd.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivAudioPlay.setOnClickListener(this);
        ivImage.setOnClickListener(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current character count over 200. For example, 37
                // characters shows 37/200.
                tvNum.setText(String.valueOf(etContent.getText().toString().length())+"/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.layout_add) {
            // With no attachment, the user chooses between screenshot and voice. In IMAGE mode a
            // tap opens DoodleActivity. In AUDIO mode nothing happens, because the recording has
            // its own play control.
            if (hasDataType == FeedbackDataType.NONE.type) {
                showAddDialog();
            } else if (hasDataType == FeedbackDataType.IMAGE.type) {
                //跳转用图片打开涂鸦
                Intent intent = new Intent(this, DoodleActivity.class);
                 startActivity(intent);
            } else if (hasDataType == FeedbackDataType.AUDIO.type) {

            }

        } else if (i == R.id.iv_delete) {
            // One delete button serves both modes, because clearAttachment resets the image and
            // audio views together.
            clearAttachment();

        } else if (i == R.id.image) {
            //跳转用图片打开涂鸦
            Intent intent = new Intent(this, DoodleActivity.class);
            startActivity(intent);

        } else if (i == R.id.iv_audio_play) {
            // Playback and the icon are switched together. When playback ends, the completion
            // listener set in setAudio puts the play icon back.
            if (mediaPlayer.isPlaying()) {
                ivAudioPlay.setImageResource(R.mipmap.icon_feedback_play);
                mediaPlayer.pause();
            } else {
                ivAudioPlay.setImageResource(R.mipmap.icon_feedback_pause);
                mediaPlayer.start();
            }
        }else if (v==tvRight){
            //提交反馈
            getFileUploadData();
        }else if (v==tvLeft){
            finish();
        }
    }
    private void showAddDialog(){
        // The dialog is inflated and wired only on first use; later calls just show it again.
        if (addDialog==null){
            addDialog=new Dialog(this,R.style.dialog_default_style);
            View myView = getLayoutInflater().inflate(R.layout.dialog_feedback_add, null);
            LinearLayout layoutShortCut=myView.findViewById(R.id.layout_shortCut);
            LinearLayout layoutAudio = myView.findViewById(R.id.layout_audio);
            TextView tvCancel=myView.findViewById(R.id.tv_cancel);
            addDialog.setContentView(myView);
            addDialog.getWindow().setGravity(Gravity.BOTTOM);
            layoutShortCut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转去截图
                    addDialog.dismiss();
                    // Posts FEEDBACK_SHOW_FLOAT on the EventBus, saves the form into FeedBackRcord
                    // and closes the screen, so initUIData can fill the form back in when it opens
                    // again. The saved type here is always NONE, because this dialog only opens in
                    // that mode.
                    EventBus.getDefault().post(new EventCenter<>(EventBusCode.FEEDBACK_SHOW_FLOAT));
                    FeedBackRcord.content=etContent.getText().toString();
                    FeedBackRcord.phoneNum=etPhone.getText().toString();
                    FeedBackRcord.type=hasDataType;
                    finish();
                }
            });
            layoutAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // audioDialog already exists here, because initUIData built it through
                    // setAudioDialog.
                    audioDialog.show();
                    addDialog.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addDialog.dismiss();
                }
            });
        }
        addDialog.show();
    }
    private void clearAttachment(){
        // Only the file reference is dropped; the MediaPlayer stays until setAudio replaces it or
        // onDestroy releases it.
        audioFile=null;
        hasDataType=FeedbackDataType.NONE.type;
        ivImage.setImageBitmap(null);
        ivDelete.setVisibility(View.GONE);
        ivImage.setVisibility(View.GONE);
        layoutAudio.setVisibility(View.GONE);
        tvAudio.setText("00:00");
        ivAudioPlay.setImageResource(R.mipmap.icon_feedback_play);
    }
    private void setImage(){
        // This is the same fixed path that getFileUploadData uploads from.
        String path = Constants.STORAGE_PICTURE + "/errorReport.png";
        File file = new File(path);
        //判断当前内存中是否已有设备返回的图片文件
        if(file.exists()){
            hasDataType=FeedbackDataType.IMAGE.type;
            ivImage.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            // Memory and disk caching are both off, because the path stays the same while the
            // file's content can change; a cached load could show the old picture.
            RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(this).load(file).apply(requestOptions).into(ivImage);
        }
    }
    /**
     * If the file is missing, or prepare() throws, the mode and UI stay as they were; a failed
     * prepare() also shows the recording error. On success the mode switches to AUDIO and the image
     * is hidden. The player of an earlier recording is released first.
     */
    private void setAudio(File audio){
        if (audio.exists()){
            Uri uri= Uri.fromFile(audio);
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(String.valueOf(uri));
                // prepare() runs synchronously, so getDuration below is already valid. If it
                // throws IOException, control jumps to the catch before any view or mode changes.
                mediaPlayer.prepare();
                //播放结束后恢复播放图标
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ivAudioPlay.setImageResource(R.mipmap.icon_feedback_play);
                    }
                });
                layoutAudio.setVisibility(View.VISIBLE);
                // Formats the player's duration, which is in milliseconds, with the mm:ss pattern.
                tvAudio.setText(TimeUtil.
                        getDateTimeString(mediaPlayer.getDuration(), "mm:ss"));
                ivAudioPlay.setImageResource(R.mipmap.icon_feedback_play);
                layoutAudio.setBackgroundResource(R.mipmap.bg_audio);
                hasDataType = FeedbackDataType.AUDIO.type;
                ivImage.setVisibility(View.GONE);
                ivDelete.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, com.netease.nim.uikit.R.string.recording_error, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is null if no recording was ever loaded, so it is only released when one
        // exists.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void setTranslucentStatus() {
    }

    @Override
    public boolean registerEventBus() {
        // Returning true subscribes the screen to the EventBus, so onEventMainThread receives
        // FEEDBACK_CLOSE.
        return true;
    }

    @Override
    public void onEventMainThread(EventCenter event) {
        super.onEventMainThread(event);
        // Any other code can close this form by posting FEEDBACK_CLOSE.
        if (event.getEventCode() == EventBusCode.FEEDBACK_CLOSE) {
            finish();
        }
    }

    /**
     * 语音框
     */
    private Dialog audioDialog;
    private LinearLayout timerTipContainer;
    private ImageView audioRecordBtn;
    private TextView tvTip;
    private FrameLayout audioAnimLayout;
    private Chronometer time;
    private TextView timerTip;

    private void setAudioDialog(){
        // Built once. The views found here are kept in fields, because the recorder callbacks
        // update them later.
        if (audioDialog==null){
            audioDialog=new Dialog(this,R.style.dialog_audio_style);
            View audioDialogView=getLayoutInflater().inflate(R.layout.dialog_feedback_audio,null);
            TextView tvCancel=audioDialogView.findViewById(R.id.tv_cancel);
            timerTipContainer=audioDialogView.findViewById(R.id.timer_tip_container);
            audioRecordBtn=audioDialogView.findViewById(R.id.audioRecordBtn);
            tvTip=audioDialogView.findViewById(R.id.tv_tip);
            audioAnimLayout=audioDialogView.findViewById(R.id.layoutPlayAudio);
            time=audioDialogView.findViewById(R.id.timer);
            // This lookup uses the NIM uikit's R id rather than the app's own, so the dialog
            // layout must contain a view with that id.
            timerTip=audioDialogView.findViewById(com.netease.nim.uikit.R.id.timer_tip);
            audioDialog.setContentView(audioDialogView);
            audioDialog.getWindow().setGravity(Gravity.BOTTOM);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    audioDialog.dismiss();
                }
            });
            initAudioRecordButton();
        }
    }
    private AudioRecorder audioMessageHelper;
    /**
     * Set in onRecordStart and cleared in onEndAudioRecord. It gates the cancel-tip updates and
     * the failure toast, so neither acts before the recorder has confirmed a start.
     */
    private boolean started = false;
    /**
     * Holds the last cancel state seen, so the tip only changes when the finger crosses the
     * boundary, not on every move.
     */
    private boolean cancelled = false;
    /**
     * onRecordStart changes the UI to recording only if the finger is still down when the recorder
     * reports its start.
     */
    private boolean touched = false; // 是否按着
    /**
     * The accepted recording that submission uploads. onRecordSuccess sets it and clearAttachment
     * clears it.
     */
    private File audioFile;
    private File currentAudioFile;
    private boolean isKeyboardShowed = true;
    private boolean actionPanelBottomLayoutHasSetup = false;
    private boolean isTextAudioSwitchShow = true;


    private void initAudioRecordButton() {
        audioRecordBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press, the recorder is created if needed and then started. The recording UI
                // waits for onRecordStart.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touched = true;
                    initAudioRecord();
                    onStartAudioRecord();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    touched = false;
                    onEndAudioRecord(isCancelled(v, event));
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    touched = true;
                    // Moves only update the cancel tip; the recording itself keeps running.
                    cancelAudioRecord(isCancelled(v, event));
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * A touch counts as cancelled once it leaves the button's horizontal span or rises more than
     * 40 px above the button's top. There is no lower bound, so dragging downward never cancels.
     * For example, with the button at x 100 to 300 and its top at y 500, a touch at (200, 450) is
     * cancelled and one at (200, 480) is not.
     */
    private static boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        return !(event.getRawX() >= location[0] && event.getRawX() <= location[0] + view.getWidth()
                && event.getRawY() >= location[1] - 40);
    }


    private void initAudioRecord() {
        if (audioMessageHelper == null) {
            // The record type and the maximum length come from the NIM UIKit global options, and
            // this activity is passed in to receive the callbacks.
            UIKitOptions options = NimUIKitImpl.getOptions();
            audioMessageHelper = new AudioRecorder(FeedBackActivity.this, options.audioRecordType, options.audioRecordMaxTime, this);

        }
    }

    private void onStartAudioRecord() {
        // Keeps the screen on for the whole recording. onEndAudioRecord clears the flag again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioMessageHelper.startRecord();
        // Resets the cancel state for each new press.
        cancelled = false;

    }

    private void onEndAudioRecord(boolean cancel) {
        started = false;
        // setFlags with 0 and this mask clears only the keep-screen-on flag and leaves the other
        // window flags alone.
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The result comes later through this class's recorder callbacks, such as onRecordSuccess.
        audioMessageHelper.completeRecord(cancel);
        tvTip.setText(com.netease.nim.uikit.R.string.record_audio);
        audioRecordBtn.setImageResource(R.mipmap.icon_feedback_audio_two);
        stopAudioRecordAnim();
    }

    private void cancelAudioRecord(boolean cancel) {
        // Moves that arrive before the recorder has confirmed its start are ignored.
        if (!started) {
            return;
        }

        // ”上滑取消“状态变化
        if (cancelled != cancel) {
            cancelled = cancel;
            updateTimerTip(cancel);
        }
    }

    private void updateTimerTip(boolean cancel) {
        if (cancel) {
            timerTip.setText(com.netease.nim.uikit.R.string.recording_cancel_tip);
            timerTipContainer.setBackgroundResource(com.netease.nim.uikit.R.drawable.nim_cancel_record_red_bg);
        } else {
            timerTip.setText(com.netease.nim.uikit.R.string.recording_cancel);
            // Resource 0 removes the red cancel background.
            timerTipContainer.setBackgroundResource(0);
        }
    }

    private void playAudioRecordAnim() {
        audioAnimLayout.setVisibility(View.VISIBLE);
        // Setting the base to now makes the chronometer start from 00:00.
        time.setBase(SystemClock.elapsedRealtime());
        time.start();
    }

    private void stopAudioRecordAnim() {
        audioAnimLayout.setVisibility(View.INVISIBLE);
        time.stop();
        // Resetting the base leaves the chronometer at zero for the next recording.
        time.setBase(SystemClock.elapsedRealtime());
    }

    @Override
    public void onRecordReady() {

    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        // started is set here rather than on the press, so moves and failures that come before the
        // recorder really starts are ignored.
        started = true;
        // If the finger was lifted before the recorder started, the recording UI is not shown.
        if (touched) {
            tvTip.setText(com.netease.nim.uikit.R.string.record_audio_end);
            audioRecordBtn.setImageResource(R.mipmap.icon_feedback_audio_one);
            updateTimerTip(false);
            playAudioRecordAnim();
        }

    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        // 不足1秒的录音不保留
        if (audioLength >= 1000) {
            // A recording over 59 s only triggers a warning and is still kept. For example, 61000
            // ms shows the toast and is attached, while 800 ms is dropped by the check above.
            if (audioLength > 59 * 1000) {
                UIHelper.ToastMessage(this,"语音最长为59秒");
            }
            this.audioFile = audioFile;
            setAudio(audioFile);
            // The dialog closes only after a recording has been kept, so a too-short one leaves it
            // open for another try.
            if (audioDialog.isShowing()){
                audioDialog.dismiss();
            }
        }
    }

    @Override
    public void onRecordFail() {
        // Failures show a message only after a confirmed start.
        if (started) {
            Toast.makeText(this, com.netease.nim.uikit.R.string.recording_error, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRecordCancel() {

    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        // Stops the timer display at once, while the recorder waits for the user's answer.
        stopAudioRecordAnim();

        EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {
            @Override
            public void doCancelAction() {

            }

            @Override
            public void doOkAction() {
                // Only the OK action ends the recording, through handleEndRecord with maxTime; the
                // Cancel action does nothing.
                audioMessageHelper.handleEndRecord(true, maxTime);
            }
        };

        EasyAlertDialogHelper.createOkCancelDiolag(this, "", getString(com.netease.nim.uikit.R.string.recording_max_time), false, listener).show();

    }

    /**
     * 提交反馈：先获取附件上传签名
     */
    private void getFileUploadData(){
        // Submission runs in three steps: get an upload signature from the server, upload the file
        // to OSS, then post the feedback with the file's uuid. With no attachment the feedback is
        // posted at once without a uuid; with the image file gone, nothing is sent.
        NetReqModleNew reqModle = new NetReqModleNew(this);
        // The image is read again from the fixed path, not from the view.
        if (hasDataType==FeedbackDataType.IMAGE.type){
            String path = Constants.STORAGE_PICTURE + "/errorReport.png";
            File file = new File(path);
            if (file.exists()){
                // Describes the file by its type, name and size for the signature request.
                FileUploadBean uploadBean = new FileUploadBean(FileUtils.getFileNameType(file.getPath()),
                        FileUtils.getFileName(file.getPath()),FileUtils.getCacheSize(file));
                // Request id 100. On success, the response body is parsed into a signature bean
                // that gives the bucket, the upload directory and the uuid.
                reqModle.postJsonHttp(Constants.GET_UPLOAD_SIGNATURE, 100, this,uploadBean,
                        new OnHttpCallBack<BaseResponse>() {
                            @Override
                            public void onSuccessful(int id, BaseResponse rsp) {
                                FileUploadSignatureBean bean = JSONObject.parseObject(rsp.getBody(), FileUploadSignatureBean.class);
                                uploadToAliyun(bean,path);
                            }

                            @Override
                            public void onFaild(int id, BaseResponse rsp, String message) {
                                UIHelper.ToastMessage(FeedBackActivity.this,message);
                            }
                        });
            }
        }else if(hasDataType==FeedbackDataType.AUDIO.type){
            String path = audioFile.getPath();
            if (audioFile!=null){
                FileUploadBean uploadBean = new FileUploadBean(FileUtils.getFileNameType(audioFile.getPath()),
                        FileUtils.getFileName(audioFile.getPath()),FileUtils.getCacheSize(audioFile));
                reqModle.postJsonHttp(Constants.GET_UPLOAD_SIGNATURE, 100, this,uploadBean,
                        new OnHttpCallBack<BaseResponse>() {
                            @Override
                            public void onSuccessful(int id, BaseResponse rsp) {
                                FileUploadSignatureBean bean = JSONObject.parseObject(rsp.getBody(), FileUploadSignatureBean.class);
                                uploadToAliyun(bean,path);
                            }

                            @Override
                            public void onFaild(int id, BaseResponse rsp, String message) {
                                UIHelper.ToastMessage(FeedBackActivity.this,message);
                            }
                        });
            }

        }else {
            // With no attachment, the feedback is posted with an empty uuid list.
            sendDateToMyService(null);
        }

    }

    /**
     * 上传数据到阿里云，成功后把uuid提交给服务器
     * @param bean
     * @param filePath
     */
    private void uploadToAliyun(FileUploadSignatureBean bean,String filePath){
        String AK = Constants.ALI_YUN_OSS_AK; // 请确保AK拥有操作OSS Bucket的权限，AK/SK即AccessKey与AccessKeySecret，他们是您账户的重要标识，请妥善保管。
        String SK = Constants.ALI_YUN_OSS_SK; // 在客户端使用明文的AK/SK来访问OSS服务仅用于开发测试，请勿上架使用，该使用方式存在极大的安全隐患。
        OSSUtils.sign(AK, SK, "");
        // The credentials come from constants in Constants; the signed bean supplies only the
        // bucket, the directory and the uuid.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(AK, SK);
        String endpoint = "https://oss-cn-shanghai.aliyuncs.com";
        // Connect and socket timeouts of 15 s, at most 5 concurrent requests, and up to 2 retries
        // on errors.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSS oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
        // The object key is uploadDir, a slash and the uuid, or just the uuid when there is no
        // directory. For example, the directory feedback and the uuid abc give feedback/abc.
        putObject(bean.getBucketName(),(TextUtils.isEmpty(bean.getUploadDir())?"":bean.getUploadDir()+"/")+bean.getUuid(),filePath,oss,bean);
    }
    /**
     * Uses asyncPutObject and returns immediately. The feedback is posted
     * only after the upload succeeds; a failed upload shows a message.
     */
    public void putObject(final String bucket, final String object, String filePath, OSS oss, final FileUploadSignatureBean bean) {
        Log.d(TAG, "filePath : " + filePath);
        Log.d(TAG, "object : " + object);
        // 创建上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, object, filePath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Unlike the failure branch, this is not posted to the UI thread;
                // sendDateToMyService is called straight from the SDK callback.
                sendDateToMyService(bean);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                    ServiceException serviceException) {
                // A toast needs the UI thread, so the failure message is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.ToastMessage(FeedBackActivity.this, "附件上传失败");
                    }
                });
            }
        });
    }

    /**
     * 讲图片文件的唯一id返回给服务器
     * @param bean
     */
    private void sendDateToMyService(FileUploadSignatureBean bean){
        NetReqModleNew reqModle = new NetReqModleNew(this);
        // bean is null when there is no attachment, which gives a null uuid.
        String uuid=bean==null?null:bean.getUuid();
        // The list carries the uploaded attachment's uuid, and is empty for feedback without one.
        ArrayList<String> uuids=new ArrayList<>();
        if (uuid!=null) uuids.add(uuid);
        Map<String,Object> map =new HashMap<>();
        // contact comes from the stored login data, while contactNumber is whatever the phone
        // field holds at the moment of sending.
        map.put("contact", LoginDataUtil.getUserData(this).getContact());
        map.put("contactNumber",etPhone.getText().toString());
        map.put("content",etContent.getText().toString());
        map.put("feedbackAttachmentUuidList",uuids);
        reqModle.postJsonHttp(Constants.FEEDBACK,100,this,map,
                new OnHttpCallBack<BaseResponse>() {
                    @Override
                    public void onSuccessful(int id, BaseResponse rsp) {
                        UIHelper.ToastMessage(FeedBackActivity.this,"提交成功");
                        // The screen closes only on success; on failure the form stays filled so
                        // the user can send again.
                        finish();
                    }

                    @Override
                    public void onFaild(int id, BaseResponse rsp, String message) {
                        UIHelper.ToastMessage(FeedBackActivity.this,message);
                    }
                });

    }
}
