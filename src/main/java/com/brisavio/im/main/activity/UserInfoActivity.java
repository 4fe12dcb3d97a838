/*
 * Shows the profile of one chat account, named by the intent extra "account", as either a supplier
 * or a purchaser, and offers actions to message or befriend it. getUserInfo fetches the chat user
 * record asynchronously. A non-empty, parseable extension marks the account as a supplier (isDudu)
 * and yields customerId, and only after that does initData fill the header and send the profile
 * request. The reply reaches onSuccessful under id 100 (supplier) or 200 (purchaser); it is stored
 * in supplier or purchaser, the detail rows are redrawn, and a friendship check runs under id 400.
 * The send button's label is shared state: setSendButton, the contact observer and the friendship
 * check all write it, and onClick reads it back to choose between chat, add-friend and system
 * messages.
 */
package com.brisavio.im.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brisavio.bean.CheckIsMyFriendBean;
import com.brisavio.bean.PurchaserCustomerBean;
import com.brisavio.bean.SuplierBean;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.common.baseUtils.Utils;
import com.brisavio.customView.RoundImageView;
import com.brisavio.customView.shadowlayout.ShadowLayout;
import com.brisavio.im.newfriend.NewFrendAddActivity;
import com.brisavio.im.session.SessionHelper;
import com.brisavio.im.session.activity.SystemMessageActivity;
import com.brisavio.main.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.business.uinfo.UserInfoExtension;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.impl.cache.FriendDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class UserInfoActivity extends BaseActivity implements
    OnHttpCallBack<BaseResponse> {
  /**
   * Placeholder for any detail row whose data has not arrived yet or came back empty.
   */
  private static final String DEFAULT_DETAIL = "—";
  /**
   * Request code passed to startActivityForResult when the "more" button opens
   * UserInfoMenuActivity.
   */
  private static final int CODE_USERINFO_EDIT = 1;

  /**
   * Universal Image Loader options that fall back to the default head image while loading, on
   * failure and for an empty URI; wMOptions does the same with the default woman image. The gender
   * row also references options in its null test.
   */
  private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
      .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
      .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
      .displayer(new SimpleBitmapDisplayer()) // 设置图片显示方式
      .showImageOnLoading(R.mipmap.defaul_head)// 设置图片在下载期间显示的图片
      .showImageOnFail(R.mipmap.defaul_head)// 设置图片加载/解码过程中错误时候显示的图片
      .showImageForEmptyUri(R.mipmap.defaul_head)// 设置图片Uri为空或是错误的时候显示的图片
      .build();// 构建完成

  private static final DisplayImageOptions wMOptions = new DisplayImageOptions.Builder()
      .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
      .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
      .displayer(new SimpleBitmapDisplayer()) // 设置图片显示方式
      .showImageOnLoading(R.mipmap.default_woman)// 设置图片在下载期间显示的图片
      .showImageOnFail(R.mipmap.default_woman)// 设置图片加载/解码过程中错误时候显示的图片
      .showImageForEmptyUri(R.mipmap.default_woman)// 设置图片Uri为空或是错误的时候显示的图片
      .build();// 构建完成

  /**
   * 个人用户信息属性数组
   */
  View[] views;
  /**
   * Set in the getUserInfo callback once the chat user record arrives.
   */
  private NimUserInfo userInfo;
  /**
   * Filled only by the id 200 reply and null until then; every purchaser row tests it and shows
   * DEFAULT_DETAIL while it is null.
   */
  private PurchaserCustomerBean purchaser;
  /**
   * Filled only by the id 100 reply; supplier rows show DEFAULT_DETAIL while it is null.
   */
  private SuplierBean supplier;
  /**
   * The viewed account from the intent, used as the key for the user lookup, friend checks and
   * requests.
   */
  private String accout;
  /**
   * Made visible only when the supplier reply reports isAuthenticated; nothing here hides it
   * again.
   */
  private ImageView ivComplanyAuth;
  TextView userName;
  TextView userAccount;

  private LinearLayout userInfoNickName;
  private LinearLayout userInfoSex;
  private LinearLayout userInfoPhonenum;
  private LinearLayout userInfoPosition;
  private LinearLayout userInfoPart;
  private LinearLayout userInfoLeader;
  private LinearLayout supplierMainGoods;
  private LinearLayout supplierMainAreas;
  private LinearLayout supplierAddress;
  private LinearLayout supplierContract;
  private LinearLayout userInfoMobile;
  private LinearLayout userInfoEmail;

  /**
   * 控件类型-性别-1001
   */
  private final int SEX_SELECT = 1001;
  /**
   * 控件类型-职务-1003
   */
  private final int POSITION_CHANGE = 1003;
  /**
   * 控件类型-部门-1004
   */
  private final int DEPARTMENT_CHANGE = 1004;
  /**
   * 控件类型-上级（主管）-1005
   */
  private final int UP_LEADER_CHANGE = 1005;
  /**
   * 控件类型-工作电话-1006
   */
  private final int TEL_CHANGE = 1006;
  /**
   * 控件类型-传真号-1007
   */
  private final int FAX_CHANGE = 1007;
  /**
   * 控件类型-电子邮箱-1008
   */
  private final int EMAIL_CHANGE = 1008;

  /**
   * 是否为供应商用户
   */
  private boolean isDudu = false;
  /**
   * 用户的customerId
   */
  private Long customerId;

  RoundImageView userIcon;
  View headLayout;
  TextView tvTitle;
  private ImageView ivLeft;
  TextView tvRight;
  View holdLayout;
  ImageView userIconBg;
  ShadowLayout userInfoContainer;
  TextView sendMsg;
  private ShadowLayout sendMsgLayout;
  /**
   * Each postJsonHttp call passes an integer id (100, 200, 400) that the callback receives back,
   * which is how the reply handlers tell the requests apart.
   */
  NetReqModleNew netReqModleNew = new NetReqModleNew
      (this);

  public static final int MOBILE_CHANGE = 1002;
  /**
   * Glide options shared by the purchaser icon and the supplier logo: center crop, with the
   * default avatar shown as placeholder and on error.
   */
  RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder
      (R.drawable.nim_avatar_default)
      .error(R.drawable.nim_avatar_default);

  @Override
  protected void setLayoutView() {
    setStatusBar = false;
    setContentView(R.layout.user_info_layout);
  }

  @Override
  protected void initView() {
    ivLeft = (ImageView) findViewById(R.id.ivLeft);
    tvTitle = (TextView) findViewById(R.id.tvTitle);
    tvRight = (TextView) findViewById(R.id.tvRight);
    userName = (TextView) findViewById(R.id.user_name);
    ivComplanyAuth = (ImageView) findViewById(R.id.iv_complany_auth);
    userAccount = (TextView) findViewById(R.id.user_account);
    userInfoNickName = (LinearLayout) findViewById(R.id.user_info_nickName);
    userInfoSex = (LinearLayout) findViewById(R.id.user_info_sex);
    userInfoPhonenum = (LinearLayout) findViewById(R.id.user_info_phonenum);
    userInfoPosition = (LinearLayout) findViewById(R.id.user_info_position);
    userInfoPart = (LinearLayout) findViewById(R.id.user_info_part);
    userInfoLeader = (LinearLayout) findViewById(R.id.user_info_leader);
    userInfoMobile = (LinearLayout) findViewById(R.id.user_info_mobile);
    userInfoEmail = (LinearLayout) findViewById(R.id.user_info_email);
    supplierMainGoods = (LinearLayout) findViewById(R.id.supplier_main_goods);
    supplierMainAreas = (LinearLayout) findViewById(R.id.supplier_main_areas);
    supplierAddress = (LinearLayout) findViewById(R.id.supplier_address);
    supplierContract = (LinearLayout) findViewById(R.id.supplier_contract);
    // 个人用户信息属性数组
    views = new View[]{userInfoNickName, userInfoSex, userInfoPhonenum,
        userInfoPosition, userInfoPart, userInfoLeader,supplierMainGoods,supplierMainAreas,supplierAddress,supplierContract, userInfoMobile,
        userInfoEmail};
    userIcon = (RoundImageView) findViewById(R.id.user_icon);
    headLayout = findViewById(R.id.head_layout);
    holdLayout = findViewById(R.id.hold_layout);
    userIconBg = (ImageView) findViewById(R.id.user_icon_bg);
    userInfoContainer = (ShadowLayout) findViewById(R.id.user_info_container);
    sendMsg = (TextView) findViewById(R.id.send_msg);
    sendMsgLayout = (ShadowLayout) findViewById(R.id.send_msg_layout);
  }

  @Override
  protected void setListener() {
    ivLeft.setOnClickListener(this);
    tvRight.setOnClickListener(this);
    userName.setOnClickListener(this);
    sendMsg.setOnClickListener(this);
    userInfoMobile.setOnClickListener(this);
    // The observer keeps the header button and the send label in step with friend-list changes
    // while the screen is open.
    NimUIKit.getContactChangedObservable().registerObserver(contactChangedObserver, true);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On API 21 and above, content is laid out under a transparent status bar, so the header
    // background image reaches the top edge.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      View decorView = getWindow().getDecorView();
      int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
          .SYSTEM_UI_FLAG_LAYOUT_STABLE;
      decorView.setSystemUiVisibility(option);
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Passes false to undo the registration made with true in setListener, so the observer stops
    // updating this screen's views.
    NimUIKit.getContactChangedObservable().registerObserver(contactChangedObserver, false);
  }

  @Override
  protected void initUIData() {
    // Only starts the async lookup; the rest of the screen is set up in initData once the
    // account's user info returns.
    getUserInfo();
  }

  /**
   * Needs initView to have run and accout to be set. It is called only from the getUserInfo
   * callback, and only for a non-null result, so a failed lookup leaves the header empty and sends
   * no request.
   */
  protected void initData() {
    // A snapshot from the friend service; later changes arrive through contactChangedObserver.
    isMyFriend = NIMClient.getService(FriendService.class).isMyFriend(accout);
    // True when the viewed account is the logged-in one; this lifts the contact masking and forces
    // the send label to "发送消息".
    isLoginUser = NimUIKit.getAccount().equals(accout);
    tvTitle.setText("个人信息");
    tvTitle.setTextColor(getResources().getColor(R.color.white));
    ivLeft.setImageResource(R.drawable.btn_return_selector);
    userName.setText(UserInfoHelper.getUserAlias(accout));
    userInfoContainer.setShowClickAnimation(false);
    headLayout.setBackgroundResource(R.color.transparent);
    OverScrollDecoratorHelper.setUpStaticOverScroll(holdLayout, OverScrollDecoratorHelper
        .ORIENTATION_VERTICAL).setOverScrollUpdateListener(new IOverScrollUpdateListener() {
      @Override
      public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
        float height = userIconBg.getHeight();
        // The background grows with the pull and never shrinks below its normal size. With height
        // 300 and offset 150 the scale is 1.5; with offset -60 it would be 0.8, which max clamps
        // to 1.
        float scalePro = Math.max(1, offset / height + 1);
        userIconBg.setScaleX(scalePro);
        userIconBg.setScaleY(scalePro);
      }
    });
    // The reply arrives later. The initUserItems call below therefore first draws every row with
    // purchaser and supplier still null, showing the placeholders, and onSuccessful redraws them
    // once the data is parsed.
    sendRequest();
    initUserItems(false, 0);
    setTvRight();
    setSendButton();
  }

  private void getUserInfo() {
    accout = getIntent().getStringExtra("account");
    NimUIKit.getUserInfoProvider().getUserInfoAsync(
        accout, new SimpleCallback<NimUserInfo>() {
          @Override
          public void onResult(boolean success, NimUserInfo result, int code) {
            // A null result ends the flow here: no header setup, no request, no friend check.
            if (result != null) {
              userInfo = result;
              String extension = result.getExtension();
              // Supplier detection: an empty extension means purchaser, and so does an extension
              // that parses to null; otherwise the account is a supplier and its customerId is
              // kept.
              if (!TextUtils.isEmpty(extension)) {
                isDudu = true;
                UserInfoExtension extensionBean = JSONObject.parseObject(extension, UserInfoExtension.class);
                if (extensionBean == null) {
                  isDudu = false;
                } else {
                  isDudu = true;
                  customerId = extensionBean.getCustomerId();
                }
              } else {
                isDudu = false;
              }
              initData();
            }
          }
        }
    );
  }

  /**
   * 发送网络请求
   */
  private void sendRequest() {
    Map<String, Object> para = new HashMap<>();
    netReqModleNew.showProgress();
    // isDudu is already decided, since this runs only from initData after the lookup. Suppliers
    // are keyed by the customer id from UserInfoHelper and purchasers by the account sent as "id";
    // ids 100 and 200 select the parsing branch in onSuccessful.
    if (isDudu) { // 供应商用户
      para.put("customerId", UserInfoHelper.getCustomerId(accout));
      netReqModleNew.postJsonHttp(Constants.IM_SUPPLIER_INFO, 100, this, para, this);
    } else {
      //采购商用户
      //设置请求参数
      para.put("id", accout);
      netReqModleNew.postJsonHttp(Constants.IM_PURCHASER_INFO, 200, this, para, this);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent();
    int i = v.getId();
    // Dispatches on view id. For the send button, the action depends on the button's current
    // label, compared with the exact strings written by setSendButton and checkIsMyFriend, so a
    // label changed there must change here too. "已申请" matches no branch, so a tap while an
    // application is pending does nothing, and taps on the user name or the mobile row also find
    // no branch.
    if (i == R.id.ivLeft) {
      finish();
    } else if (i == R.id.tvRight) {
      intent.setClass(this, UserInfoMenuActivity.class);
      intent.putExtra("account", accout);
      startActivityForResult(intent, CODE_USERINFO_EDIT);
    } else if (i == R.id.send_msg) {
      /**
       * 是好友,进入聊天;未加好友跳转到好友添加界面;收到申请跳转到系统消息
       */
      if (sendMsg.getText().toString().equals("发送消息")) {
        SessionHelper.startP2PSession(this, accout);
      } else if (sendMsg.getText().toString().equals("加好友")) {
        // customerId is only assigned when the extension parses, so for purchasers String.valueOf
        // sends the text "null".
        Intent intentAddFriend = new Intent(this, NewFrendAddActivity.class);
        intentAddFriend.putExtra(NewFrendAddActivity.EXTRA_CUSTOMER_ID, String.valueOf
            (customerId));
        intentAddFriend.putExtra(NewFrendAddActivity.EXTRA_EMPLOYEE_ID, String.valueOf
            (accout));
        startActivity(intentAddFriend);
      } else if (sendMsg.getText().toString().equals("接受好友申请")) {
        Intent intentSystem = new Intent(this, SystemMessageActivity.class);
        startActivity(intentSystem);
      }
    }
  }

  /**
   * 初始化个人信息详情,一些非空文字数据以及网络图片
   */
  private void initUserItems(boolean isResult, int resultCode) {
    // resultCode 0 updates every row; any other value updates only the row whose view id equals
    // it. Every call here passes 0.
    for (View view : views) {
      if (resultCode == 0) {
        updateUserItemData(view, isResult);
      } else if (resultCode == view.getId()) {
        updateUserItemData(view, isResult);
      }
    }
  }

  private void updateUserItemData(View view, boolean isResult) {
    // Each pass marks the row clickable before deciding its content.
    view.setClickable(true);
    int i = view.getId();
    if (i == R.id.user_info_nickName) {
      // Rows hidden with GONE are never made visible again here; that holds together because
      // isDudu is fixed before the first draw.
      view.setVisibility(View.GONE); //不显示
    } else if (i == R.id.user_info_sex) {
      if (isDudu) { //供应商用户
        view.setVisibility(View.GONE); //不显示
      } else {
        //采购商用户
        String content = DEFAULT_DETAIL;
        if (purchaser != null) {
          // Gender 1 shows 男 (male) and any other value shows 女 (female).
          content = options == null ? "" : purchaser
              .getGender() == 1 ? "男":
              "女";
          // The purchaser avatar is loaded from this row, so it is reloaded on every redraw that
          // has purchaser data.
          if (!TextUtils.isEmpty(purchaser.getIconUuid())) {
            Glide.with(this).load(Utils.imageDownFileNewForGCB(purchaser
                .getIconUuid())).apply(requestOptions).into(userIcon);
          }
        }
        ((TextView) view.findViewById(R.id.user_item_name)).setText("性别");
        ((TextView) view.findViewById(R.id.user_item_value)).setText(content);
        view.findViewById(R.id.img_user_edit_go).setVisibility(View.GONE);
      }
    } else if (i == R.id.user_info_phonenum) {
      view.setVisibility(View.GONE); //不显示
    } else if (i == R.id.user_info_position) {
      if (isDudu) { //供应商用户
        view.setVisibility(View.GONE);  //不显示
      } else {
        //采购商用户
        String content = DEFAULT_DETAIL;
        // Any missing link in the position chain leaves DEFAULT_DETAIL.
        if (purchaser != null && purchaser.getPosition() != null && purchaser.getPosition
            ().getPositionName() != null && !TextUtils.isEmpty(purchaser
            .getPosition().getPositionName())) {
          content = purchaser.getPosition().getPositionName();
        }
        ((TextView) view.findViewById(R.id.user_item_name)).setText("职务");
        ((TextView) view.findViewById(R.id.user_item_value)).setText(content);
        view.findViewById(R.id.img_user_edit_go).setVisibility(View.GONE);
      }
    } else if (i == R.id.user_info_part) {
      if (isDudu) { //供应商用户
        view.setVisibility(View.GONE);
      } else {
        String content = DEFAULT_DETAIL;
        // The company name comes from the nested purchaser object inside the customer bean.
        if (purchaser != null && purchaser.getPurchaser() != null
            && purchaser.getPurchaser().getCompanyName() != null
            && !TextUtils.isEmpty(purchaser.getPurchaser().getCompanyName())) {
          content = purchaser.getPurchaser().getCompanyName();
        }
        ((TextView) view.findViewById(R.id.user_item_name)).setText("公司");
        ((TextView) view.findViewById(R.id.user_item_value)).setText(content);
        view.findViewById(R.id.img_user_edit_go).setVisibility(View.GONE);
      }
    } else if (i == R.id.user_info_leader) {
      view.setVisibility(View.GONE);  //不显示
    } else if (i == R.id.supplier_main_goods) {
      if (isDudu) { //供应商用户
        String content = DEFAULT_DETAIL;
        if (supplier != null&&supplier.getGoodsCategoryList()!=null) {
          // Names are joined with a trailing comma: categories A and B give "A,B,". An empty list
          // gives "" and becomes 暂无数据, while a null list keeps DEFAULT_DETAIL.
          content = "";
          for (SuplierBean.GoodsCategoryListBean goodsCategoryListBean : supplier.getGoodsCategoryList()) {
            content = content + goodsCategoryListBean.getCategoryName()+",";
          }
          if(TextUtils.isEmpty(content)){
            content="暂无数据";
          }
        }
        ((TextView) view.findViewById(R.id.user_item_name)).setText("主营货品");
        ((TextView) view.findViewById(R.id.user_item_value)).setText(content);
        view.findViewById(R.id.img_user_edit_go).setVisibility(View.GONE);
      } else {
        view.setVisibility(View.GONE);
      }
    } else if (i == R.id.supplier_main_areas) {
      if (isDudu) { //供应商用户
        String content = DEFAULT_DETAIL;
        // Built the same way as the goods row: region names joined with trailing commas, and 暂无数据
        // for an empty list.
        if (supplier != null&&supplier.getSaleRegionList()!=null) {
          content = "";
          for (SuplierBean.SaleRegionListBean saleRegionListBean : supplier.getSaleRegionList()) {
            content = content + saleRegionListBean.getRegionName()+",";
          }
          if(TextUtils.isEmpty(content)){
            content="暂无数据";
          }
        }
        ((TextView) view.findViewById(R.id.user_item_name)).setText("主营区域");
        ((TextView) view.findViewById(R.id.user_item_value)).setText(content);
        view.findViewById(R.id.img_user_edit_go).setVisibility(View.GONE);
      } else {
        view.setVisibility(View.GONE);
      }
    } else if (i == R.id.supplier_address) {
      if (isDudu) { //供应商用户
        String content = DEFAULT_DETAIL;
        // An empty or null address keeps DEFAULT_DETAIL.
        if (supplier != null&&!TextUtils.isEmpty(supplier.getAddress())) {
          content = supplier.getAddress();
        }
        ((TextView) view.findViewById(R.id.user_item_name)).setText("地址");
        ((TextView) view.findViewById(R.id.user_item_value)).setText(content);
        view.findViewById(R.id.img_user_edit_go).setVisibility(View.GONE);
      } else {
        view.setVisibility(View.GONE);
      }
    } else if (i == R.id.supplier_contract) {
      if (isDudu) { //供应商用户
        String content = DEFAULT_DETAIL;
        if (supplier != null&&!TextUtils.isEmpty(supplier.getContact())) {
          content = supplier.getContact();
        }
        ((TextView) view.findViewById(R.id.user_item_name)).setText("联系人");
        ((TextView) view.findViewById(R.id.user_item_value)).setText(content);
        view.findViewById(R.id.img_user_edit_go).setVisibility(View.GONE);
      } else {
        view.setVisibility(View.GONE);
      }
    } else if (i == R.id.user_info_mobile) {
      if (isDudu) { //供应商用户
        String content = DEFAULT_DETAIL;
        if (supplier != null&&supplier.getContactNumber()!=null&&!TextUtils.isEmpty(supplier.getContactNumber()
        )) {
          content = supplier.getContactNumber();
        }
        // The supplier's number is replaced by the add-friend hint unless the viewer is a friend
        // or the same account. isMyFriend is read at draw time; the contact observer does not
        // redraw rows, and the id 400 check changes only the button, so the row shows the state
        // from the last onSuccessful redraw.
        if (!isMyFriend && !isLoginUser) {
          content = "加好友可查看联系方式";
        }
        ((TextView) view.findViewById(R.id.user_item_name)).setText("联系方式");
        ((TextView) view.findViewById(R.id.user_item_value)).setText(content);
        view.findViewById(R.id.img_user_edit_go).setVisibility(View.GONE);
        view.setClickable(true);
      } else {
        String content = DEFAULT_DETAIL;
        if (purchaser != null&&purchaser.getMobile()!=null&&!TextUtils.isEmpty(purchaser.getMobile())) {
          content = purchaser.getMobile();
        }
        // A purchaser's mobile is masked the same way, unless the viewer is a friend or is this
        // same account.
        if (!isMyFriend && !isLoginUser) {
          content = "加好友可查看联系方式";
        }
        ((TextView) view.findViewById(R.id.user_item_name)).setText("手机");
        ((TextView) view.findViewById(R.id.user_item_value)).setText(content);
        view.findViewById(R.id.img_user_edit_go).setVisibility(View.GONE);
        view.setClickable(true);
      }
    } else if (i == R.id.user_info_email) {
      view.setVisibility(View.GONE); //不显示
    }
  }

  /**
   * 网络请求处理成功回调
   */
  @Override
  public void onSuccessful(int id, BaseResponse clientRust) {
    // The progress indicator is hidden before parsing, for both reply ids.
    netReqModleNew.hindProgress();
    switch (id) {
      //供应商
      case 100:
        // Supplier logos go through imageDownFileNew, while purchaser icons use
        // imageDownFileNewForGCB.
        supplier = JSON.parseObject(clientRust.getBody(), SuplierBean.class);
        //加载图片
        Glide.with(this).load(Utils.imageDownFileNew(supplier.getLogoUuid())).apply
            (requestOptions).into(userIcon);
        // If the supplier name is empty, the alias set in initData stays.
        if (!TextUtils.isEmpty(supplier.getSupplierName())) {
          userName.setText(supplier.getSupplierName());
        }
        if (supplier.isIsAuthenticated()) {
          ivComplanyAuth.setVisibility(View.VISIBLE);
        }
        // Redraws all rows now that supplier is set, then asks the server about friendship.
        initUserItems(false, 0);
        startCheckIsMyFriend();
        break;
      //采购商
      case 200:
        //解析数据
        purchaser = JSON.parseObject(clientRust.getBody(), PurchaserCustomerBean.class);
        //用户名称
        if (!TextUtils.isEmpty(purchaser.getEmployeeName())) {
          userName.setText(purchaser.getEmployeeName());
        }
        // Redraws all rows with the purchaser data and starts the friendship check, as the
        // supplier branch does.
        initUserItems(false, 0);
        startCheckIsMyFriend();
        break;
    }
  }

  @Override
  public void onFaild(int id, BaseResponse clientRust, String err) {
    netReqModleNew.hindProgress();
    // Only id 10001 shows a toast; a failed 100 or 200 request just hides the progress, and the
    // rows keep their placeholders.
    switch (id) {
      case 10001:
        UIHelper.ToastMessage(this, err);
        break;
    }
  }


  /**
   * 是否是我的好友
   */
  private boolean isMyFriend = false;
  /**
   * 是否为登陆用户
   */
  private boolean isLoginUser = false;

  /**
   * "更多" is shown only to a friend who is not the logged-in user.
   */
  private void setTvRight() {
    if (isMyFriend) {
      tvRight.setVisibility(View.VISIBLE);
      tvRight.setText("更多");
    } else {
      tvRight.setVisibility(View.GONE);
    }
    if (isLoginUser) {
      //是登陆用户，隐藏更多
      tvRight.setVisibility(View.GONE);
    }
  }

  ContactChangedObserver contactChangedObserver = new ContactChangedObserver() {
    @Override
    public void onAddedOrUpdatedFriends(List<String> accounts) {
      // Re-reads friendship for the viewed account, whichever accounts the event lists, then
      // refreshes only the header button and the send label.
      isMyFriend = FriendDataCache.getInstance().isMyFriend(accout);
      setTvRight();
      setSendButton();
    }

    @Override
    public void onDeletedFriends(List<String> accounts) {
      isMyFriend = FriendDataCache.getInstance().isMyFriend(accout);
      setTvRight();
      setSendButton();
    }

    @Override
    public void onAddUserToBlackList(List<String> account) {
    }

    @Override
    public void onRemoveUserFromBlackList(List<String> account) {
    }
  };

  /**
   * Friends get "发送消息" and others "加好友", and the logged-in user always gets "发送消息". A later reply
   * from the id 400 check may overwrite this.
   */
  private void setSendButton() {
    if (isMyFriend) {
      sendMsg.setText("发送消息");
    } else {
      sendMsg.setText("加好友");
    }
    if (isLoginUser) {
      //是登陆用户
      sendMsg.setText("发送消息");
    }
  }

  private CheckIsMyFriendBean checkIsMyFriendBean;

  /**
   * Both branches use id 400 but their own callback, so the activity's onSuccessful never receives
   * it. Suppliers are keyed by customer id and purchasers by account.
   */
  private void startCheckIsMyFriend() {
    Map<String, Object> map = new HashMap<>();
    if (isDudu) {
      map.put("customerId", UserInfoHelper.getCustomerId(accout));
      netReqModleNew.postJsonHttp(Constants.IM_IS_FRIEND_DUDU, 400, this, map, checkIsMyFriend);
    } else {
      map.put("purchaserCustomerId", accout);
      netReqModleNew.postJsonHttp(Constants.IM_IS_FRIEND_GCB, 400, this, map, checkIsMyFriend);
    }
  }

  private OnHttpCallBack<BaseResponse> checkIsMyFriend = new OnHttpCallBack<BaseResponse>() {
    @Override
    public void onSuccessful(int id, BaseResponse clientRust) {
      switch (id) {
        case 400:
          // Re-enables the button that a failed check disabled.
          sendMsg.setEnabled(true);
          checkIsMyFriendBean = JSONObject.parseObject(clientRust.getBody(),
              CheckIsMyFriendBean.class);
          /**
           * 1.是否是好友 2.是否发送申请 3.收到申请 优先处理第3种情况
           */
          if (checkIsMyFriendBean.isIsApply()) {//申请中
            // The three checks run in order and each later match overwrites the label: with
            // applied and invited both true, the button reads 接受好友申请; with none true, it keeps the
            // label from setSendButton.
            sendMsg.setText("已申请");
          }
          if (checkIsMyFriendBean.isIsFriend()) {//好友
            sendMsg.setText("发送消息");
          }
          if (checkIsMyFriendBean.isIsInvited()) {//收到申请
            sendMsg.setText("接受好友申请");
          }
          break;
      }
    }

    @Override
    public void onFaild(int id, BaseResponse clientRust, String err) {
      // While disabled, the button ignores taps until a later successful check turns it back on.
      sendMsg.setEnabled(false);
    }
  };

}
