/*
 * Builds a forward-confirmation dialog that shows the chosen targets, an optional summary of the
 * content being forwarded and an optional leave-a-message box, with positive and negative buttons.
 * Setters such as setTitle, addPositiveButton and setForwardContent store their values in fields
 * and touch the views only once those exist. onCreate inflates the layout and applies every stored
 * field, so most settings may be made before or after show(). In single mode the first target's
 * avatar and name are shown; in multi mode a horizontal list backed by ForwardAdapter shows one
 * avatar per target. ForwardPositiveListener hands the trimmed message text to the positive
 * callback.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.widget.HorizontalListView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

public class ForwardAlertDialog extends Dialog {

    /**
     * Sentinel for color and size arguments meaning keep the layout's own value; every apply step
     * compares against it before calling setTextColor or setTextSize.
     */
    public final static int NO_TEXT_COLOR = -99999999;
    public final static int NO_TEXT_SIZE = -99999999;

    public enum Model{
        single,
        multi

    }

    /**
     * Turns a plain click into a callback that also receives the leave-message text; the dialog
     * attaches its EditText in onCreate and in addPositiveButton.
     */
    public static abstract class ForwardPositiveListener implements View.OnClickListener {

        private EditText editText;

        public void setEditText(EditText editText){
            this.editText = editText;
        }
        @Override
        public void onClick(View v) {
            // With no EditText attached the message is the empty string; otherwise surrounding
            // whitespace is trimmed, so "  hi " arrives as "hi".
            onClick(v,editText == null ? "" : editText.getText().toString().trim());
        }

        public abstract void onClick(View view,String forwordMsg);
    }


    // 默认标题是否可见
    private boolean isTitleVisible = false;
    // 默认标题右侧按钮是否可见
    private boolean isTitleBtnVisible = false;
    private int titleTextColor = NO_TEXT_COLOR;
    private int positiveBtnTitleTextColor = NO_TEXT_COLOR;
    private int negativeBtnTitleTextColor = NO_TEXT_COLOR;
    private float titleTextSize = NO_TEXT_SIZE;
    private float positiveBtnTitleTextSize = NO_TEXT_SIZE;
    private float negativeBtnTitleTextSize = NO_TEXT_SIZE;
    /**
     * The layout inflated in onCreate; the shorter constructors set it to the forward layout after
     * the main constructor returns.
     */
    private int resourceId;
    private CharSequence title = "";
    private CharSequence positiveBtnTitle = "";
    private CharSequence negativeBtnTitle = "";
    // 确定按钮是否可见
    private boolean isPositiveBtnVisible = true;
    private boolean isNegativeBtnVisible = false;
    private ImageButton titleBtn;
    private TextView titleTV;
    private Button positiveBtn;
    private Button negativeBtn;
    private View titleView;
    private View btnDivideView;
    private View.OnClickListener negativeBtnListener;
    private ForwardPositiveListener positiveBtnListener;
    private Model model = Model.single;
    private HorizontalListView listView;
    private View singleLayout;
    private TextView singleName;
    private HeadImageView singleIcon;
    private int titleGravity = Gravity.CENTER_VERTICAL;
    /**
     * Read only in onCreate, so setForwardMessageLayoutShow must be called before the dialog is
     * first shown.
     */
    boolean showForwardLayout = true;
    private View forwardMessageLayout;
    private EditText forwardMsg;
    /**
     * mList holds the target ids and typeList their session type values, matched by index;
     * onCreate and the adapter both read them.
     */
    private List<String> mList;
    private List<Integer> typeList;
    private ForwardAdapter forwardAdapter;
    private Context context;
    private TextView forwardInfo;
    private String forWardContent;
    private RelativeLayout forwardInfoLayout;


    public ForwardAlertDialog(Context context, int resourceId, int themeResId,
                              Model model) {
        super(context, themeResId);
        this.context = context;
        this.model = model;
        // -1 means no layout yet: the chained constructors pass it and fill in resourceId
        // afterwards. A real id is set here and set again in onCreate.
        if (-1 != resourceId) {
            super.setContentView(resourceId);
            this.resourceId = resourceId;
        }

        // 设置窗体属性
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width comes from ScreenUtil and height fills the parent; the attributes take effect only
        // once written back with setAttributes.
        params.width = ScreenUtil.getDialogWidth2();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);
    }

    public ForwardAlertDialog(Context context, int themeResId,
                              Model model) {
        this(context, -1, themeResId,model);
        resourceId = R.layout.nim_easy_alert_dialog_forward_layout;
    }

    public ForwardAlertDialog(Context context,Model model) {
        this(context, R.style.dialog_default_style,model);
        resourceId = R.layout.nim_easy_alert_dialog_forward_layout;
    }

    public ForwardAlertDialog(Context context) {
        this(context, R.style.dialog_default_style,Model.single);
        resourceId = R.layout.nim_easy_alert_dialog_forward_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set again here so the view lookups below always run against the layout in
        // resourceId.
        super.setContentView(resourceId);

        forwardMessageLayout = findViewById(R.id.forward_message_layout);
        forwardMsg = (EditText) findViewById(R.id.forward_leave_msg);
        forwardInfo  = (TextView) findViewById(R.id.forward_info);
        forwardInfoLayout = (RelativeLayout)findViewById(R.id.forward_info_layout);

        // An empty or null summary hides its whole row; setForwardContent can show it again later.
        if (!TextUtils.isEmpty(forWardContent)){
            forwardInfo.setText(forWardContent);
        } else {
            forwardInfoLayout.setVisibility(View.GONE);
        }
        titleView = findViewById(R.id.easy_dialog_title_view);
        // The title view and title button are null-checked, so a layout without them still opens.
        if (null != titleView) {
            setTitleVisible(isTitleVisible);
        }

        titleBtn = (ImageButton) findViewById(R.id.easy_dialog_title_button);
        if (null != titleBtn) {
            setTitleBtnVisible(isTitleBtnVisible);
        }

        titleTV = (TextView) findViewById(R.id.easy_dialog_title_text_view);
        if (null != titleTV) {
            titleTV.setGravity(titleGravity);
            titleTV.setText(title);
            if (NO_TEXT_COLOR != titleTextColor) {
                titleTV.setTextColor(titleTextColor);
            }
            if (NO_TEXT_SIZE != titleTextSize) {
                titleTV.setTextSize(titleTextSize);
            }
        }

        positiveBtn = (Button) findViewById(R.id.easy_dialog_positive_btn);
        // Visible by default. The listener is connected to the message box before it is set, so
        // its click reads what the user typed.
        if (isPositiveBtnVisible && null != positiveBtn) {
            positiveBtn.setVisibility(View.VISIBLE);
            if (NO_TEXT_COLOR != positiveBtnTitleTextColor) {
                positiveBtn.setTextColor(positiveBtnTitleTextColor);
            }
            if (NO_TEXT_SIZE != positiveBtnTitleTextSize) {
                positiveBtn.setTextSize(positiveBtnTitleTextSize);
            }
            positiveBtn.setText(positiveBtnTitle);
            if (positiveBtnListener != null){
                positiveBtnListener.setEditText(forwardMsg);
            }
            positiveBtn.setOnClickListener(positiveBtnListener);
        }
        negativeBtn = (Button) findViewById(R.id.easy_dialog_negative_btn);
        btnDivideView = findViewById(R.id.easy_dialog_btn_divide_view);
        // The negative button and its divider appear only after addNegativeButton, since
        // isNegativeBtnVisible starts false.
        if (isNegativeBtnVisible) {
            negativeBtn.setVisibility(View.VISIBLE);
            btnDivideView.setVisibility(View.VISIBLE);
            if (NO_TEXT_COLOR != negativeBtnTitleTextColor) {
                negativeBtn.setTextColor(negativeBtnTitleTextColor);
            }
            if (NO_TEXT_SIZE != negativeBtnTitleTextSize) {
                negativeBtn.setTextSize(negativeBtnTitleTextSize);
            }
            negativeBtn.setText(negativeBtnTitle);
            negativeBtn.setOnClickListener(negativeBtnListener);
        }

        // Multi mode shows every target in the horizontal list. In both modes the message box is
        // shown unless setForwardMessageLayoutShow(false) was called.
        if (model == Model.multi) {
            listView = (HorizontalListView) findViewById(R.id.forward_list);
            listView.setVisibility(View.VISIBLE);
            forwardMessageLayout.setVisibility(showForwardLayout ? View.VISIBLE : View.GONE);
            forwardAdapter = new ForwardAdapter();
            listView.setAdapter(forwardAdapter);
        } else if (model == Model.single) {
            singleLayout = findViewById(R.id.dialog_single_layout);
            singleIcon = (HeadImageView) findViewById(R.id.dialog_single_icon);
            singleName = (TextView) findViewById(R.id.dialog_single_name);
            // Single mode needs at least one id and one type; otherwise the target row stays as
            // the layout left it. Only index 0 is used, so further entries are ignored.
            if (null != mList && !mList.isEmpty() && null != typeList && !typeList.isEmpty()) {
                singleLayout.setVisibility(View.VISIBLE);
                forwardMessageLayout.setVisibility(showForwardLayout ? View.VISIBLE : View.GONE);
                // The stored int is turned into a SessionTypeEnum: P2P loads the user's avatar and
                // name, Team loads the team's icon and name, and any other type leaves the icon
                // and name unset.
                if (SessionTypeEnum.P2P == SessionTypeEnum.typeOfValue(typeList.get(0))) {
                    singleIcon.loadBuddyAvatar(mList.get(0));
                    singleName.setText(NimUIKit.getUserInfoProvider().getUserInfo(mList.get(0)).getName());
                } else if (SessionTypeEnum.Team == SessionTypeEnum.typeOfValue(typeList.get(0))) {
                    singleIcon.loadTeamIconByTeam(NimUIKit.getTeamProvider().getTeamById(mList.get(0)));
                    singleName.setText(NimUIKit.getTeamProvider().getTeamById(mList.get(0)).getName());
                }
            }
        }

    }

    /**
     * The two lists run in parallel and need the same length, because the adapter reads typeList
     * at every position of mList. Single mode reads them only in onCreate.
     */
    public void setForwardList(List<String> list,List<Integer> typeList){
        this.mList = list;
        this.typeList = typeList;
    }

    public void setForwardMessageLayoutShow(boolean show){
        showForwardLayout = show;
    }

    @Override
    public void setTitle(CharSequence title) {
        // An empty or null title hides the title view, while a null title also keeps the previous
        // text; setTitle("") hides the bar and stores "".
        isTitleVisible = !TextUtils.isEmpty(title);
        setTitleVisible(isTitleVisible);
        if (null != title) {
            this.title = title;
            if (null != titleTV) {
                titleTV.setText(title);
            }
        }
    }

    public void setForwardContent(String forWardContent){
        this.forWardContent  = forWardContent;
        // Before onCreate the views are null, so only the field is stored and onCreate applies it.
        if (forwardInfo == null || forwardInfoLayout == null){
            return;
        }
        if (!TextUtils.isEmpty(forWardContent)){
            forwardInfoLayout.setVisibility(View.VISIBLE);
            forwardInfo.setText(forWardContent);
        } else {
            forwardInfoLayout.setVisibility(View.GONE);
        }
    }
    
    public void setTitleGravity(int gravity) {
        this.titleGravity = gravity;
        if (null != titleTV) {
            titleTV.setGravity(gravity);
        }
    }

    public void setTitleVisible(boolean isVisible) {
        isTitleVisible = isVisible;
        if (null != titleView) {
            titleView.setVisibility(isTitleVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleBtnVisible(boolean isVisible) {
        isTitleBtnVisible = isVisible;
        if (null != titleBtn) {
            titleBtn.setVisibility(isTitleBtnVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
        // Passing NO_TEXT_COLOR stores the sentinel but leaves the view's current color in place.
        if ((null != titleTV) && (NO_TEXT_COLOR != color)) {
            titleTV.setTextColor(titleTextColor);
        }
    }

    public void addPositiveButton(CharSequence title, int color, float size,
                                  ForwardPositiveListener positiveBtnListener) {

        this.isPositiveBtnVisible = true;
        // An empty or null title falls back to the ok string resource; the negative button falls
        // back to cancel the same way.
        this.positiveBtnTitle = (TextUtils.isEmpty(title)) ? context.getString(R.string.ok) : title;
        this.positiveBtnTitleTextColor = color;
        this.positiveBtnTitleTextSize = size;
        this.positiveBtnListener = positiveBtnListener;

        // After onCreate the change applies at once; before it, onCreate applies these fields.
        // Visibility is not set here because isPositiveBtnVisible starts true.
        if (null != positiveBtn) {
            positiveBtn.setText(positiveBtnTitle);
            if (NO_TEXT_COLOR != positiveBtnTitleTextColor) {
                positiveBtn.setTextColor(positiveBtnTitleTextColor);
            }
            if (NO_TEXT_SIZE != positiveBtnTitleTextSize) {
                positiveBtn.setTextSize(positiveBtnTitleTextSize);
            }
            if (positiveBtnListener != null) {
                positiveBtnListener.setEditText(forwardMsg);
            }
            positiveBtn.setOnClickListener(this.positiveBtnListener);
        }
    }

    public void addNegativeButton(CharSequence title, int color, float size,
                                  View.OnClickListener negativeBtnListener) {
        this.isNegativeBtnVisible = true;
        this.negativeBtnTitle = (TextUtils.isEmpty(title)) ? context.getString(R.string.cancel) : title;
        this.negativeBtnTitleTextColor = color;
        this.negativeBtnTitleTextSize = size;
        this.negativeBtnListener = negativeBtnListener;

        if (null != negativeBtn) {
            negativeBtn.setVisibility(View.VISIBLE);
            btnDivideView.setVisibility(View.VISIBLE);
            negativeBtn.setText(negativeBtnTitle);
            if (NO_TEXT_COLOR != negativeBtnTitleTextColor) {
                negativeBtn.setTextColor(negativeBtnTitleTextColor);
            }
            if (NO_TEXT_SIZE != negativeBtnTitleTextSize) {
                negativeBtn.setTextSize(negativeBtnTitleTextSize);
            }
            negativeBtn.setOnClickListener(negativeBtnListener);
        }
    }

    public void addPositiveButton(CharSequence title,
                                  ForwardPositiveListener positiveBtnListener) {
        // Passes the sentinels so the layout's color and size are kept.
        addPositiveButton(title, NO_TEXT_COLOR, NO_TEXT_SIZE,
                positiveBtnListener);
    }

    public void addNegativeButton(CharSequence title,
                                  View.OnClickListener negativeBtnListener) {
        addNegativeButton(title, NO_TEXT_COLOR, NO_TEXT_SIZE,
                negativeBtnListener);
    }

    /**
     * Shows one avatar per target in multi mode, reading the dialog's mList and typeList directly.
     */
    public class ForwardAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // No list gives an empty strip rather than an error.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and each call reloads the avatar so that a reused row shows its
            // own target.
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.forward_list_item,null);
            }
            HeadImageView item = (HeadImageView) convertView.findViewById(R.id.item);
            // Types other than P2P and Team load nothing into the item.
            if (SessionTypeEnum.typeOfValue(typeList.get(position)) == SessionTypeEnum.P2P){
                item.loadBuddyAvatar(mList.get(position));
            }  else if (SessionTypeEnum.typeOfValue(typeList.get(position)) == SessionTypeEnum.Team){
                item.loadTeamIconByTeam(NimUIKit.getTeamProvider().getTeamById(mList.get(position)));
            }
            return convertView;
        }

    }

}
