/*
 * Lets the user pick an attendance location and, when started with the forResult flag, returns the
 * checked list row as the "resource" extra. Each new device location or map tap resets paging,
 * empties the list and searches around that point. A keyword search first looks the keyword up as
 * a district to get a city code, then runs a POI search whose callback appends each page to
 * adapter.mList. A header row built from the current location sits at list position 0 when shown,
 * shifting data rows down by one. A bottom panel is dragged and snapped between top, middle and
 * bottom stops.
 */
package com.brisavio.map;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.StringUtils;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.customView.listview.SwipeDListView;
import com.brisavio.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加考勤点
 */

public class AddAttendLocaActivity extends BaseActivity implements View.OnTouchListener, LocationSource,
        AMapLocationListener, PoiSearch.OnPoiSearchListener, SwipeDListView.OnLoadMoreListener,
        GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnMapClickListener {

    /**
     * Direction of the last accepted drag step, stored in moveDirection and read on ACTION_UP to
     * pick the panel's snap target; the three values only need to differ.
     */
    private static final int MOVE_UP = 0x301;
    private static final int MOVE_DOWN = 0x302;
    private static final int MOVE_STOP = 0x303;

    /**
     * Pipe-separated type filter given as the category of every PoiSearch.Query, so keyword and
     * nearby searches both return only places of these kinds.
     */
    private static final String POISEARCH_CTGR = "商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";

    public SwipeDListView listView;
    public LinearLayout layout_textView1;
    public RelativeLayout text_foot;
    public EditText edSearch;

    /**
     * Container whose measured height gives mainHeight and so all three panel stops.
     */
    public FrameLayout rl_layout;
    public View layout_search;

    /**
     * Raw Y of the previous accepted move event, compared with the current one to tell the drag
     * direction; it is not updated while the panel is held at a limit.
     */
    private float lastPosi = -1;
    private int[] searchLoca = new int[2];
    /**
     * Cleared when the panel reaches the top or bottom limit so further dragging that way is
     * ignored; a drag in the other direction sets it again.
     */
    private boolean canMoveUp = true;
    private boolean canMoveDown = true;
    /**
     * Raw Y at touch-down minus the panel's translation at that moment, so rawY minus downY gives
     * a translation that keeps the grabbed point under the finger.
     */
    private float downY;
    /**
     * Height of rl_layout, -1 until measured after layout; the middle stop is mainHeight/2 and the
     * bottom stop is mainHeight minus the height of layout_textView1.
     */
    private int mainHeight = -1;
    /**
     * Panel translation at touch-down; ACTION_UP compares it with the three stops to learn which
     * one the drag started from.
     */
    private float startMovePosi = -1;
    private int moveDirection = MOVE_STOP;
    /**
     * Page count of the last POI result; load-more is turned off once adapter.pageNo reaches it.
     */
    private int totalPageCount;
    protected AMap aMap;
    public TextureMapView mapView;
    private UiSettings uiSettings;

    private Button btnLocation;
    private ImageView ivLeft;
    public TextView tvRight;
    public TextView tvTitle;

    private GeocodeSearch geocodeSearch;
    private Marker selectMarker;
    protected SignInOutLocAdapter adapter;
    /**
     * Bean behind the header row, returned by the add button when position 0 is checked with the
     * header shown.
     */
    protected SignLocRequestBean headBean;
    private View headView;
    private PoiSearch search;

    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Last device location; keyword searches typed into the search box are centred here.
     */
    private double lat;
    private double lng;
    /**
     * Current keyword, kept in step with the search box by the text watcher; an empty value means
     * a nearby search with no district lookup.
     */
    private String condition = "";
    private PoiSearch.Query query;
    /**
     * Centre of the current search, either the last device location or the last tapped map point;
     * load-more pages search around it.
     */
    private double tempLat;
    private double tempLng;
    /**
     * One sixth of mainHeight, the unit for snap thresholds; e.g. mainHeight 1200 gives 200, so
     * from the middle a drag longer than 200 px snaps to the top or bottom.
     */
    private int unitOffSet;
    protected int zoomLevel = 15;

    /**
     * Binds the layout and looks up every view this screen uses; back, add and relocate clicks all
     * go to this activity's onClick.
     */
    @Override
    protected void setLayoutView() {
        setContentView(R.layout.attend_loca_add_layout);
        ButterKnife.bind(this);

        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        listView = (SwipeDListView) findViewById(R.id.list);
        layout_textView1 = (LinearLayout) findViewById(R.id.layout_textView1);
        text_foot = (RelativeLayout) findViewById(R.id.text_foot);
        edSearch = (EditText) findViewById(R.id.ed_search);
        layout_search = findViewById(R.id.layout_search);
        rl_layout = (FrameLayout) findViewById(R.id.rl_layout);
        mapView = (TextureMapView) findViewById(R.id.map);
        btnLocation = (Button) findViewById(R.id.btn_location);

        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("添加考勤点");
        tvRight.setText("添加");
        tvRight.setTextColor(getResources().getColor(R.color.color_333333));
        edSearch.setHint("搜索地点");
        tvRight.setVisibility(View.VISIBLE);

        // Enabling the map's location layer makes the map call activate, which creates the
        // location client and starts locating.
        initializeMap(savedInstanceState);

        adapter = new SignInOutLocAdapter(this, R.layout.sign_loc_item_layout);
        listView.setAdapter(adapter);
        listView.setCanRefresh(false);
        listView.setCanLoadMore(true);
        listView.setOnLoadListener(this);

        // Height is only known after layout, so it is read in a posted runnable; until it runs
        // mainHeight stays -1 and unitOffSet 0.
        rl_layout.post(new Runnable() {
            @Override
            public void run() {
                mainHeight = rl_layout.getHeight();
                unitOffSet = mainHeight / 6;
                // Integer half, which equals floor(mainHeight / 2f) as compared in onTouch; e.g. a
                // height of 1201 gives 600 both ways, so a panel resting here is recognised as the
                // middle stop.
                text_foot.setTranslationY(mainHeight / 2);
            }
        });
    }

    @Override
    protected void initUIData() {
    }

    @Override
    protected void setListener() {
        text_foot.setOnTouchListener(this);
        // Keywords are capped at 50 characters.
        edSearch.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; typing alone just updates
                // condition.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) edSearch.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (edSearch.getText().toString() != null) {
                        condition = edSearch.getText().toString();
                        // A new keyword search restarts at page 1 and drops earlier rows.
                        adapter.mList.clear();
                        adapter.pageNo = 1;
                        // A non-empty keyword removes the location header so checked positions map
                        // straight to adapter rows; an empty one restores the header with the
                        // app's stored location text and searches nearby.
                        if (!TextUtils.isEmpty(condition)) {
                            listView.removeHeaderView(headView);
                        } else {
                            addHeadView(new SignLocRequestBean("", BaseApp.getsInstance().getAMapLocationString(), lng + "", lat + ""));
                        }
                        // Centred on the device location lat/lng, whereas load-more pages use
                        // tempLat/tempLng, which a map tap may have moved.
                        startSearch(new LatLonPoint(lat, lng), condition);
                    }
                }

                // The action counts as consumed only when the search box is empty.
                return StringUtils.isEmpty(edSearch.getText().toString());
            }
        });
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps condition current so a map tap, a new location or load-more uses the typed
                // text even before search is pressed.
                condition = s.toString();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.ivLeft) {
            finish();
        } else if (id == R.id.tvRight) {
            edSearch.clearFocus();
            SignLocRequestBean bean = null;
            // Without the header the checked position indexes adapter.mList directly; with it,
            // position 0 is headBean and position n is mList[n-1], e.g. checked position 3 returns
            // mList.get(2).
            if (listView.getHeaderViewsCount() == 0) {
                // Without the header, e.g. before a fix or after a keyword search that found
                // nothing, add does nothing while the checked position names no listed row.
                if (listView.getCheckedItemPosition() < 0 || listView.getCheckedItemPosition() >= adapter.mList.size()) {
                    return;
                }
                bean = adapter.mList.get(listView.getCheckedItemPosition());
            } else {
                if (listView.getCheckedItemPosition() == 0) {
                    bean = headBean;
                } else {
                    bean = adapter.mList.get(listView.getCheckedItemPosition() - 1);
                }
            }
            intent.putExtra("resource", bean);
            // The result is only set and the screen only closed when the caller passed forResult
            // true.
            if (getIntent().getBooleanExtra("forResult", false)) {
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (id == R.id.btn_location) {
            // Restarting the client delivers a new location to onLocationChanged; before activate
            // has created the client the tap does nothing.
            if (null != mlocationClient) {
                mlocationClient.startLocation();
            }
        }
    }

    /**
     * 初始化地图
     *
     * @param savedInstanceState
     */
    private void initializeMap(Bundle savedInstanceState) {

        // The map view must receive onCreate before getMap is called; its teardown is forwarded in
        // onDestroy.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        uiSettings = aMap.getUiSettings();
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // The header reuses the list row layout; it is inflated once and re-added by addHeadView
        // whenever the location text changes.
        headView = LayoutInflater.from(this).inflate(R.layout.sign_loc_item_layout, null);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // Map taps choose a search point other than the device location.
        aMap.setOnMapClickListener(this);
        uiSettings.setZoomControlsEnabled(false);
    }

    /**
     * 开始搜索
     *
     * @param latLonPoint 检索中心点
     * @param keyWords    关键字
     */
    private void startSearch(final LatLonPoint latLonPoint, final String keyWords) {
        //关键字
        if (TextUtils.isEmpty(keyWords)) {
            // No district lookup for an empty keyword; with no city code startPOISearch bounds the
            // search by a circle around the point instead.
            startPOISearch(latLonPoint, keyWords, "");
        } else {
            //城市
            startDistrictSearch(latLonPoint, keyWords);
        }
    }

    /**
     * Looks the keyword up as a district so a place name narrows the POI search to that city; each
     * branch of the callback calls startPOISearch once, falling back to an empty city code when
     * the lookup fails or finds nothing.
     */
    private void startDistrictSearch(final LatLonPoint latLonPoint, final String keyWords) {
        DistrictSearch search = new DistrictSearch(getApplicationContext()); //传入Context
        DistrictSearchQuery districtSearchQuery = new DistrictSearchQuery();//创建查询对象
        districtSearchQuery.setKeywords(keyWords);//设置查询关键字,可选值：省/直辖市、城市、区
        districtSearchQuery.setShowBoundary(true);//是否返回边界值
        districtSearchQuery.setKeywordsLevel(DistrictSearchQuery.KEYWORDS_COUNTRY);
        search.setQuery(districtSearchQuery);
        search.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {
            @Override
            public void onDistrictSearched(DistrictResult districtResult) {
                if (districtResult != null && districtResult.getDistrict() != null
                        && districtResult != null && districtResult.getDistrict() != null) {
                    if (districtResult.getAMapException() != null && districtResult.getAMapException().getErrorCode() == AMapException.CODE_AMAP_SUCCESS) {
                        if (districtResult.getDistrict().size() == 0) {
                            startPOISearch(latLonPoint, keyWords, "");
                        } else {
                            DistrictItem cityItem = districtResult.getDistrict().get(0);
                            if (cityItem == null) {
                                startPOISearch(latLonPoint, keyWords, "");
                            } else {
                                // The first match's city code is used, or its area code when the
                                // city code is empty.
                                startPOISearch(latLonPoint, keyWords, TextUtils.isEmpty(cityItem.getCitycode()) ? cityItem.getAdcode() : cityItem.getCitycode());
                            }
                        }
                    } else {
                        startPOISearch(latLonPoint, keyWords, "");
                    }
                } else {
                    startPOISearch(latLonPoint, keyWords, "");
                }
            }
        });
        search.searchDistrictAsyn();
    }

    /**
     * Builds the query for the adapter's current page; the SDK counts pages from 0 while
     * adapter.pageNo starts at 1, so pageNo 1 requests page 0. Results arrive in onPoiSearched.
     */
    private void startPOISearch(LatLonPoint latLonPoint, String keyWords, String cityCode) {
        //开始搜索
        query = new PoiSearch.Query(keyWords, POISEARCH_CTGR, cityCode);
        query.setPageSize(adapter.PAGE_SIZE);// 设置每页最多返回多少条poiitem
        query.setPageNum(adapter.pageNo - 1);// 设置查询页码，从0开始
        search = new PoiSearch(this, query);
        search.setOnPoiSearchListener(this);//设置数据返回的监听器
        if (TextUtils.isEmpty(cityCode)) {
            // Without a city the search is limited to a circle of 3,000,000 m radius around the
            // point; with a city code no bound is set.
            search.setBound(new PoiSearch.SearchBound(latLonPoint, 3000000));
        }
        search.searchPOIAsyn();//开始搜索
    }

    /**
     * 根据坐标搜索附近
     *
     * @param latLonPoint
     */
    private void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // The answer arrives in onRegeocodeSearched, which replaces the header with the tapped
        // point's address.
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 设置HEAD
     */
    private void addHeadView(SignLocRequestBean bean) {
        headBean = bean;
        TextView attendName = (TextView) headView.findViewById(R.id.attend_loc_name);
        TextView attendInfo = (TextView) headView.findViewById(R.id.attend_loc_info);
        attendName.setText("[位置]");
        attendInfo.setText(bean.address);
        // Removing before adding keeps a single header across repeated calls; checking position 0
        // then makes the add button default to this location.
        listView.removeHeaderView(headView);
        listView.addHeaderView(headView);
        listView.setItemChecked(0, true);
    }

    /**
     * Drags text_foot by setting translationY and, on release, animates it to the top stop 0, the
     * middle stop mainHeight/2 or the bottom stop. Returning true keeps the gesture so move and up
     * events keep arriving.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        layout_search.getLocationInWindow(searchLoca);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startMovePosi = text_foot.getTranslationY();
                downY = event.getRawY() - startMovePosi;
                lastPosi = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Translation that keeps the grab offset; e.g. panel at 600 touched at rawY 900
                // gives downY 300, and a move to 850 sets 550.
                float moveOffSet = event.getRawY() - downY;

                // A step moves the panel only in a direction not blocked at a limit, and moving
                // one way unblocks the other.
                if (lastPosi > event.getRawY() && canMoveUp) {
                    text_foot.setTranslationY(moveOffSet);
                    canMoveDown = true;
                    moveDirection = MOVE_UP;
                }
                if (lastPosi < event.getRawY() && canMoveDown) {
                    text_foot.setTranslationY(moveOffSet);
                    canMoveUp = true;
                    moveDirection = MOVE_DOWN;
                }
                // Holds the panel between 0.5 and the bottom stop and blocks further motion past
                // the limit reached.
                if (text_foot.getTranslationY() < 0.5) {
                    text_foot.setTranslationY(0.5f);
                    canMoveUp = false;
                } else if (text_foot.getTranslationY() > mainHeight - layout_textView1.getHeight()) {
                    text_foot.setTranslationY(mainHeight - layout_textView1.getHeight());
                    canMoveDown = false;
                } else {
                    lastPosi = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The snap depends on the starting stop and the drag length in unitOffSet units; a
                // release exactly one unit away, or a start at none of the stops, leaves the panel
                // where it is.
                float absOffSet = Math.abs(text_foot.getTranslationY() - startMovePosi);
                // From the middle: under one unit returns to the middle, over one unit goes to the
                // top or bottom by direction; e.g. unitOffSet 200 and a 250 px upward drag snaps
                // to the top.
                if (startMovePosi == (float) Math.floor(mainHeight / 2f)) {
                    switch (moveDirection) {
                        case MOVE_UP:
                            if (absOffSet < unitOffSet) {
                                moveToCenter(text_foot.getTranslationY());
                            } else if (absOffSet > unitOffSet) {
                                moveToTop(text_foot.getTranslationY());

                            }
                            break;
                        case MOVE_DOWN:
                            if (absOffSet < unitOffSet) {
                                moveToCenter(text_foot.getTranslationY());
                            } else if (absOffSet > unitOffSet) {
                                moveToBottom(text_foot.getTranslationY());
                            }
                            break;
                    }
                }
                // From the top only a downward drag counts: under one unit back to top, between
                // one and three units to the middle, over three units to the bottom.
                if (startMovePosi == 0) {
                    switch (moveDirection) {

                        case MOVE_DOWN:
                            if (absOffSet < unitOffSet) {
                                moveToTop(text_foot.getTranslationY());
                            } else if (absOffSet > unitOffSet && absOffSet < unitOffSet * 3) {
                                moveToCenter(text_foot.getTranslationY());

                            } else if (absOffSet > unitOffSet * 3) {
                                moveToBottom(text_foot.getTranslationY());
                            }
                            break;
                    }

                }
                // From the bottom, the mirror of the top case for upward drags.
                if (startMovePosi == (mainHeight - layout_textView1.getHeight())) {
                    switch (moveDirection) {
                        case MOVE_UP:
                            if (absOffSet < unitOffSet) {
                                moveToBottom(text_foot.getTranslationY());
                            } else if (absOffSet > unitOffSet && absOffSet < unitOffSet * 3) {
                                moveToCenter(text_foot.getTranslationY());
                            } else if (absOffSet > unitOffSet * 3) {
                                moveToTop(text_foot.getTranslationY());
                            }
                            break;

                    }
                }
                break;
            // A cancelled upward drag leaves the panel at the top limit.
            case MotionEvent.ACTION_CANCEL:
                if (moveDirection == MOVE_UP) {
                    text_foot.setTranslationY(0.5f);
                }
                break;
        }
        return true;
    }

    /**
     * Each snap animates translationY from its current value to the stop in 200 ms.
     */
    private void moveToTop(float startPosi) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(text_foot, "TranslationY", startPosi, 0);
        oa.setDuration(200);
        oa.start();
    }

    private void moveToCenter(float startPosi) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(text_foot, "TranslationY", startPosi, mainHeight / 2);
        oa.setDuration(200);
        oa.start();
    }

    private void moveToBottom(float startPosi) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(text_foot, "TranslationY", startPosi, mainHeight - layout_textView1.getHeight());
        oa.setDuration(200);
        oa.start();
    }

    /**
     * Called by the map when the location layer is enabled; the client is made only once and
     * reports to onLocationChanged, and deactivate destroys it and nulls it so a later activate
     * builds a new one.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();//启动定位
        }
    }

    @Override
    public void deactivate() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();//停止定位
            mlocationClient.onDestroy();//销毁定位客户端。
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Results that come after onDestroy has cleared mListener are ignored.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                LatLng ll = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // The device location and the search centre both move here, so later load-more
                // pages follow this location.
                tempLat = lat = amapLocation.getLatitude();
                tempLng = lng = amapLocation.getLongitude();
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(ll, zoomLevel, 30, 0)));
                // Clearing the map removes all markers, including a tapped one, before the
                // location marker is drawn.
                aMap.clear();
                aMap.addMarker(new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_tag)));
                // Header text joins the address parts with no separator.
                StringBuffer sb = new StringBuffer();
                sb.append(amapLocation.getProvince());
                sb.append(amapLocation.getCity());
                sb.append(amapLocation.getDistrict());
                sb.append(amapLocation.getStreet());
                sb.append(amapLocation.getStreetNum());
                sb.append(amapLocation.getAoiName());
                addHeadView(new SignLocRequestBean("", sb.toString(), lng + "", lat + ""));
                // Each fix starts a new search, as a map tap does.
                adapter.pageNo = 1;
                adapter.noMore = false;
                listView.setCanLoadMore(true);
                adapter.mList.clear();
                adapter.notifyDataSetChanged();
                startSearch(new LatLonPoint(lat, lng), condition);
                // Locating stops after a successful result; the relocate button starts it again.
                mlocationClient.stopLocation();
            } else {
                // Failures are only logged, leaving the map and list as they were.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener turns any late location result into a no-op.
        mListener = null;
        mapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // A failed search, e.g. without network, brings no result and leaves the list as it was.
        if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            return;
        }
        // Drives the end-of-list check below.
        totalPageCount = poiResult.getPageCount();// 返回结果的总页数
        List<PoiItem> items = poiResult.getPois();
        // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
        poiResult.getSearchSuggestionCitys();
        List<SignLocRequestBean> locaBeans = new ArrayList<>();
        // Each POI becomes a row with its title as name, city plus district plus snippet as
        // address and coordinates as decimal strings; a null or empty page adds no rows.
        if (null != items && items.size() > 0) {
            for (PoiItem item : items) {
                SignLocRequestBean bean = new SignLocRequestBean();
                bean.name = item.getTitle();
                bean.address = item.getCityName() + item.getAdName() + item.getSnippet();
                bean.latitude = item.getLatLonPoint().getLatitude() + "";
                bean.longitude = item.getLatLonPoint().getLongitude() + "";
                locaBeans.add(bean);
            }
        }

        // Ends the footer's loading state for requests that set loadMoreFlag, which are load-more
        // and map taps.
        if (adapter.loadMoreFlag) {
            listView.onLoadMoreComplete();
            adapter.loadMoreFlag = false;
        }
        // E.g. a 3-page result turns load-more off once pageNo reaches 3; a result with no pages
        // (count 0) turns it off at once.
        if (adapter.pageNo >= totalPageCount) {
            adapter.noMore = true;
            listView.setCanLoadMore(false);
        }
        // Rows are appended so pages accumulate; every new search clears mList before it starts.
        adapter.mList.addAll(locaBeans);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(final PoiItem poiItem, int rCode) {
    }

    /**
     * Advances the page and searches again around tempLat/tempLng with the current keyword;
     * loadMoreFlag lets onPoiSearched end the footer's loading state.
     */
    @Override
    public void onLoadMore() {
        adapter.pageNo++;
        adapter.refreshFlag = false;
        adapter.loadMoreFlag = true;
        startSearch(new LatLonPoint(tempLat, tempLng), condition);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only a successful reverse geocode changes the header, using the tapped point saved in
        // tempLat/tempLng by onMapClick.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress() + "附近";
                addHeadView(new SignLocRequestBean("", addressName, tempLng + "", tempLat + ""));
            } else {
                // A success without an address asks the user to pick the point again.
                UIHelper.ToastMessage(this, "请重新拖动位置");
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Only the latest tapped marker is kept on the map.
        if (selectMarker != null) {
            selectMarker.remove();
        }
        selectMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_location)));
        getAddress(new LatLonPoint(latLng.latitude, latLng.longitude));
        // A tap starts a fresh search: page 1, load-more enabled again and the list emptied.
        adapter.pageNo = 1;
        adapter.noMore = false;
        listView.setCanLoadMore(true);
        adapter.refreshFlag = false;
        adapter.loadMoreFlag = true;
        adapter.mList.clear();
        adapter.notifyDataSetChanged();
        // These become the centre for load-more and the coordinates of the header written by
        // onRegeocodeSearched.
        tempLat = latLng.latitude;
        tempLng = latLng.longitude;
        // Checks position 0 at once: the header when shown, otherwise the first result row once
        // results arrive.
        listView.setItemChecked(0, true);
        startSearch(new LatLonPoint(latLng.latitude, latLng.longitude), condition);
    }
}
