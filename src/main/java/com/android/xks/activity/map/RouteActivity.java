/*
 * Lets the user enter a start and an end point, choose transit, driving or walking, and resolve
 * each point into a POI with coordinates before a route is searched. searchRoute compares the
 * typed text with the held startPoi and endPoi. It reuses them while they still match, fills them
 * from the current location for 我的位置 entries, or starts a POI search, with searchTarget recording
 * which point that search is for. Results return through the MKSearchListener callbacks and the
 * RouteHandler. A found route is stored on DriverMapActivity and handed back with result code 101,
 * 102 or 103 before the screen finishes.
 */
package com.android.xks.activity.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.android.xks.R;
import com.android.xks.map.MapSearcher;
import com.android.xks.map.overlay.LocationOverlay;
import com.android.xks.model.OrderTask;
import com.android.xks.util.AppNotifier;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RouteActivity extends Activity implements View.OnClickListener, MKSearchListener {

    EditText startEdit;
    EditText endEdit;
    
    private Button transitButton;
    private Button drivingButton;
    private Button walkButton;

    /**
     * Trimmed text of the two fields; searchRoute and the swap button refresh it before each use.
     */
    String startAddress;
    String endAddress;

    /**
     * Used only as the temporary slot while startPoi and endPoi are swapped.
     */
    private MKPoiInfo swapPoi;
    private String routeStart;
    private String routeEnd;
    /**
     * Coordinates parsed from the intent in onCreate and also set as pt on the matching POI.
     */
    private GeoPoint startPoint;
    private GeoPoint endPoint;

    /**
     * Order passed in by the caller; a non-empty target address on it adds a third entry to the
     * point chooser.
     */
    OrderTask routeOrder;

    /**
     * Shared MapSearcher instance, used for POI searches and for starting and stopping the map
     * manager.
     */
    MapSearcher poiSearchManager;

    /**
     * Passed to each POI search and cancelled first in every route and POI result callback.
     */
    ProgressDialog progressDialog;

    private LinearLayout shadowLayout;
    private LinearLayout showLayout;

    /**
     * Handler what codes: a POI list to choose from, a resolved start point, and a resolved end
     * point.
     */
    private final int MSG_POI_RESULT = 1011;
    private final int MSG_START_FOUND = 1012;
    private final int MSG_END_FOUND = 1013;

    private final int TYPE_NONE = 0;
    private final int TYPE_ONE = 1;
    private final int TYPE_TWO = 2;
    /**
     * The two values searchTarget takes.
     */
    private final int START_TARGET = 1021;
    private final int END_TARGET = 1022;
    /**
     * Resolved points. searchRoute reuses a point only while its name equals the field text, the
     * text does not start with 我的位置, and pt is set.
     */
    MKPoiInfo startPoi;
    MKPoiInfo endPoi;

    /**
     * Decides which point the next POI result fills, and which toast and runnable a failed search
     * uses.
     */
    int searchTarget = START_TARGET;
    /**
     * 9001 is transit, 9002 driving and 9003 walking, matching the buttons each value highlights
     * in onClick. Walking is the value before onCreate reads the intent.
     */
    int routeMode = 9003;

    /**
     * Receives the MSG_* messages sent by searchRoute, showPoiChoices and onGetPoiResult.
     */
    Handler handler = new RouteHandler(this);

    /**
     * 查询
     */
    final void searchRoute() {
        // Both fields are read again on every search, so edits made since the last search are
        // picked up.
        startAddress = StringUtils.trimSpaces(startEdit.getText().toString());
        endAddress = StringUtils.trimSpaces(endEdit.getText().toString());

        // An empty start is reported before the end is checked, and focus moves to the field that
        // needs input.
        if (StringUtils.isEmptyValue(startAddress)) {
            DialogUtils.showToast(this, "请输入起点");
            this.startEdit.requestFocus();

        } else if (StringUtils.isEmptyValue(endAddress)) {
            DialogUtils.showToast(this, "请输入终点");
            this.endEdit.requestFocus();

        } else {
            // The start needs resolving if there is no POI, the text starts with 我的位置, the text no
            // longer equals the POI name, or the POI has no coordinates.
            if (startPoi == null || startAddress.startsWith("我的位置") || (!startAddress.startsWith("我的位置") && !startAddress.equals(startPoi.name))
                    || startPoi.pt == null) {

                // A 我的位置 entry is rebuilt from LocationOverlay's current location on every search
                // rather than reused.
                if (startAddress.startsWith("我的位置")) {
                    startPoi = new MKPoiInfo();
                    startPoi.name = startAddress;
                    startPoi.pt = LocationOverlay.getLocation();
                } else {
                    // The method returns here without touching the end point. The POI result comes
                    // back through onGetPoiResult, and searchTarget marks it as belonging to the
                    // start.
                    searchTarget = START_TARGET;
                    poiSearchManager.searchPoi(startAddress, this, progressDialog);
                    return;
                }
            }

            // Same test for the end point. If the end still needs a search, MSG_START_FOUND is
            // sent, the same message showPoiChoices sends once a start is chosen. If the end is
            // ready, MSG_END_FOUND is sent. For example, with start text 我的位置 and end text equal
            // to endPoi.name with pt set, the start is filled from the location and MSG_END_FOUND
            // follows.
            if (endPoi == null || endAddress.startsWith("我的位置") || (!endAddress.startsWith("我的位置") && !endAddress.equals(endPoi.name)) || endPoi.pt == null) {
                if (endAddress.startsWith("我的位置")) {
                    endPoi = new MKPoiInfo();
                    endPoi.name = endAddress;
                    endPoi.pt = LocationOverlay.getLocation();

                    handler.sendEmptyMessage(MSG_END_FOUND);
                } else {
                    handler.sendEmptyMessage(MSG_START_FOUND);
                }
            } else {
                handler.sendEmptyMessage(MSG_END_FOUND);
            }
        }
    }

    /**
     * Lets other classes in this package direct the next POI result to the end point.
     */
    static void selectEndTarget(RouteActivity activity) {
        activity.searchTarget = activity.END_TARGET;
    }

    /**
     * 只有一个结果时直接使用，否则弹出列表选择
     */
    static void showPoiChoices(RouteActivity activity, Object obj) {
        // obj is the POI list from an MSG_POI_RESULT message. A list of any size other than one,
        // including zero, takes the dialog branch.
        List list = (List) obj;
        if (list.size() != 1) {
            String pointLabel;
            if (activity.searchTarget == activity.START_TARGET) {
                pointLabel = "起点";
            } else {
                pointLabel = "终点";
            }
            ArrayList<HashMap<String, String>> items = new ArrayList<>();
            // The title fills the tip_looking_for format with 起点 or 终点, depending on searchTarget.
            String title = String.format(activity.getResources().getString(R.string.tip_looking_for), pointLabel);
            for (int index = 0; index < list.size(); index++) {
                MKPoiInfo poi = (MKPoiInfo) list.get(index);
                // A POI gets a row only when it is non-null, its toString is not blank and its
                // trimmed name is not empty.
                if (poi != null && !poi.toString().trim().equals("")
                        && !StringUtils.isEmptyValue(StringUtils.trimSpaces(poi.name))) {
                    HashMap<String, String> item = new HashMap<>();
                    item.put("title", poi.name);
                    item.put("description", poi.address);
                    items.add(item);
                }
            }
            // The start header layout is used only when the start_poi resource text equals the
            // label picked above; otherwise the end-point header is used.
            int layout = activity.getResources().getString(R.string.start_poi).equals(pointLabel) ? R.layout.dialog_header
                    : R.layout.dialog_header_endpoint;
            SimpleAdapter adapter = new SimpleAdapter(activity, items, layout, new String[] { "title", "description" },
                    new int[] { R.id.title000, R.id.description });
            // The item listener receives the list exactly as it arrived in the message.
            PoiItemClickListener itemListener = new PoiItemClickListener(activity, list);
            DialogUtils.showAdapterDialog(activity, title, adapter, null,
                    activity.getResources().getString(R.string.button_text_cancel), null, itemListener, new DialogDismissListener());
            return;
        }
        // A single POI is taken without a dialog, stored for the current target, and the matching
        // FOUND message is sent.
        if (activity.searchTarget == activity.START_TARGET) {
            activity.startPoi = (MKPoiInfo) list.get(0);
            activity.handler.sendEmptyMessage(activity.MSG_START_FOUND);
        } else {
            activity.endPoi = (MKPoiInfo) list.get(0);
            activity.handler.sendEmptyMessage(activity.MSG_END_FOUND);
        }
    }

    /**
     * 弹出选择起点或终点Dialog
     * 
     * @param title
     */
    private void showPointChooser(String title) {
        PoiChoiceListener diaListener = new PoiChoiceListener(RouteActivity.this);

        String[] labelsWithTarget = new String[] { "我的位置", "寄件地址", "收件地址" };
        String[] labelsWithoutTarget = new String[] { "我的位置", "寄件地址" };
        // With routeOrder null or an empty target address, only the first two labels are offered.
        String[] items = routeOrder == null || StringUtils.isEmptyValue(routeOrder.getTargetAddress()) ? labelsWithoutTarget : labelsWithTarget;

        String cancel = getResources().getString(R.string.alert_cancel);

        // onClick sets searchTarget before calling this, so the chooser applies to the point whose
        // button was pressed.
        DialogUtils.showListDialog(RouteActivity.this, title, items, cancel, diaListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_change: {
            // 交换起终点
            startAddress = StringUtils.trimSpaces(startEdit.getText().toString());
            endAddress = StringUtils.trimSpaces(endEdit.getText().toString());

            startEdit.setText(endAddress);
            endEdit.setText(startAddress);

            swapPoi = startPoi;
            startPoi = endPoi;
            endPoi = swapPoi;
        }
            break;
        case R.id.btn_start_more:
            // 选择起始点
            searchTarget = START_TARGET;
            showPointChooser("选择起点");
            break;
        case R.id.btn_end_more:
            // 选择终点
            searchTarget = END_TARGET;
            showPointChooser("选择终点");
            break;
        case R.id.ll_search: {
            // 搜索路线
            searchRoute();
        }
            break;
        case R.id.btn_mode_transit:
            // Each mode button acts only when the mode actually changes. It highlights its own
            // button and resets the other two to their selector backgrounds.
            if (9001 != routeMode) {
                routeMode = 9001;
                transitButton.setBackgroundResource(R.drawable.mode_transit_on);
                drivingButton.setBackgroundResource(R.drawable.mode_driving_selector);
                walkButton.setBackgroundResource(R.drawable.mode_walk_selector);
            }
            break;
        case R.id.btn_mode_driving:
            if (9002 != routeMode) {
                routeMode = 9002;
                transitButton.setBackgroundResource(R.drawable.mode_transit_selector);
                drivingButton.setBackgroundResource(R.drawable.mode_driving_on_no_arrow);
                walkButton.setBackgroundResource(R.drawable.mode_walk_selector);
            }
            break;
        case R.id.btn_mode_walk:
            if (9003 != routeMode) {
                routeMode = 9003;
                transitButton.setBackgroundResource(R.drawable.mode_transit_selector);
                drivingButton.setBackgroundResource(R.drawable.mode_driving_selector);
                walkButton.setBackgroundResource(R.drawable.mode_walk_on);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.map_route_search);
        super.onCreate(savedInstanceState);
        
        shadowLayout = (LinearLayout) findViewById(R.id.ll_shadow);
        showLayout = (LinearLayout) findViewById(R.id.ll_show);

        transitButton = (Button) findViewById(R.id.btn_mode_transit);
        drivingButton = (Button) findViewById(R.id.btn_mode_driving);
        walkButton = (Button) findViewById(R.id.btn_mode_walk);

        startEdit = (EditText) findViewById(R.id.ed_start);
        endEdit = (EditText) findViewById(R.id.ed_end);
        
        // setFillAfter keeps the scaled panel in its end state; the shadow's alpha animation is
        // not set to keep its end state.
        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
        scaleAnimation.setFillAfter(true);
        showLayout.setAnimation(scaleAnimation);

        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_route);
        shadowLayout.setAnimation(alphaAnimation);
        
        /**
         * 选择起终点按钮
         */
        this.findViewById(R.id.btn_start_more).setOnClickListener(this);
        this.findViewById(R.id.btn_end_more).setOnClickListener(this);

        // 交换起终点
        this.findViewById(R.id.ll_change).setOnClickListener(this);
        // 搜索路线
        this.findViewById(R.id.ll_search).setOnClickListener(this);

        /**
         * 选择公交、驾车、步行
         */
        this.transitButton.setOnClickListener(this);
        this.drivingButton.setOnClickListener(this);
        this.walkButton.setOnClickListener(this);

        poiSearchManager = MapSearcher.getInstance();
        // The map manager is started here and again in onResume, and stopped in onPause.
        poiSearchManager.getMapManager().start();

        if (this.getIntent() != null) {
            // Intent extras supply the order, the start and end names, optional coordinates as two
            // comma-separated decimals, and the starting mode.
            this.routeOrder = (OrderTask) this.getIntent().getSerializableExtra("route_search_order");
            routeStart = getIntent().getStringExtra("route_start");
            routeEnd = getIntent().getStringExtra("route_end");
            String startLoc = getIntent().getStringExtra("start_coordinate");
            String endLoc = getIntent().getStringExtra("end_coordinate");
            startEdit.setText(routeStart);
            endEdit.setText(routeEnd);

            // The POIs are built from the passed names. When a coordinate is also passed and the
            // field is left unchanged, searchRoute uses that point without a search.
            startPoi = new MKPoiInfo();
            startPoi.name = routeStart;
            endPoi = new MKPoiInfo();
            endPoi.name = routeEnd;

            if (!StringUtils.isEmptyValue(startLoc)) {
                String[] loc = startLoc.split(",");
                // Each decimal is scaled by 1E6 and truncated to int, the first value going to the
                // first GeoPoint argument. For example, "39.5,116.25" gives 39500000 and
                // 116250000.
                startPoint = new GeoPoint((int) (Double.parseDouble(loc[0]) * 1E6), (int) (Double.parseDouble(loc[1]) * 1E6));
                startPoi.pt = startPoint;
            }

            if (!StringUtils.isEmptyValue(endLoc)) {
                String[] loc = endLoc.split(",");
                endPoint = new GeoPoint((int) (Double.parseDouble(loc[0]) * 1E6), (int) (Double.parseDouble(loc[1]) * 1E6));
                endPoi.pt = endPoint;
            }

            // A missing extra gives 9003. A value outside 9001 to 9003 is kept in routeMode, but
            // no button background is changed.
            routeMode = getIntent().getIntExtra("route_init_mode", 9003);
            switch (routeMode) {
            case 9001:
                transitButton.setBackgroundResource(R.drawable.mode_transit_on);
                drivingButton.setBackgroundResource(R.drawable.mode_driving_selector);
                walkButton.setBackgroundResource(R.drawable.mode_walk_selector);
                break;
            case 9002:
                transitButton.setBackgroundResource(R.drawable.mode_transit_selector);
                drivingButton.setBackgroundResource(R.drawable.mode_driving_on_no_arrow);
                walkButton.setBackgroundResource(R.drawable.mode_walk_selector);
                break;
            case 9003:
                transitButton.setBackgroundResource(R.drawable.mode_transit_selector);
                drivingButton.setBackgroundResource(R.drawable.mode_driving_selector);
                walkButton.setBackgroundResource(R.drawable.mode_walk_on);
                break;
            default:
                break;
            }
        }

        // The dialog is kept so later searches can use it and the result callbacks can cancel it.
        progressDialog = DialogUtils.showProgressDialog(this, this.getString(R.string.progress_title_wait_please), "正在请求服务器。", false);
    }

    @Override
    public void onGetAddrResult(MKAddrInfo result, int error) {

    }

    @Override
    public void onGetBusDetailResult(MKBusLineResult busLineResult, int error) {
    }

    @Override
    public void onGetDrivingRouteResult(MKDrivingRouteResult driverRouteResult, int iError) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }

        // The route itself is stored statically on DriverMapActivity. Only the two POI names
        // travel back in the intent, with result code 101 for driving.
        if (iError == 0 && driverRouteResult != null) {
            DriverMapActivity.setDrivingResult(driverRouteResult);

            Intent intent = new Intent();
            intent.putExtra("route_title_start", startPoi.name);
            intent.putExtra("route_title_end", endPoi.name);
            setResult(101, intent);
            finish();
        } else {
            DialogUtils.showToast(this, "未找到路线信息，请重新查询");
        }
    }

    @Override
    public void onGetPoiDetailSearchResult(int type, int error) {
    }

    @Override
    public void onGetPoiResult(MKPoiResult result, int iResType, int iError) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }

        // On a search error, the toast and the posted runnable depend on whether the start or the
        // end was being searched.
        if (iError != 0) {
            if (searchTarget == START_TARGET) {
                DialogUtils.showToast(this, "未找到寄件地址信息");
                handler.post(new StartFieldSelectRunnable(this));
            } else {
                DialogUtils.showToast(this, "未找到收件地址信息");
                handler.post(new EndFieldSelectRunnable(this));
            }
        } else {
            // Only result type 11 with a non-empty POI list goes on as MSG_POI_RESULT, with the
            // list as msg.obj.
            if (11 == iResType) {
                if (result != null && result.getAllPoi() != null && result.getAllPoi().size() > 0) {
                    Message msg = new Message();
                    msg.what = MSG_POI_RESULT;
                    msg.obj = result.getAllPoi();

                    handler.sendMessage(msg);
                } else {
                    // An empty list posts the ...TaskRunnable variants, not the runnables used on
                    // a search error.
                    if (searchTarget == START_TARGET) {
                        DialogUtils.showToast(this, "未找到寄件地址信息");
                        handler.post(new StartFieldSelectTaskRunnable(this));
                    } else {
                        DialogUtils.showToast(this, "未找到收件地址信息");
                        handler.post(new EndFieldSelectTaskRunnable(this));
                    }
                }
            } else {
                // Any other result type only shows a toast, and no runnable is posted.
                DialogUtils.showToast(this, "未找到地址信息，请重新查询");
            }
        }
    }

    @Override
    public void onGetRGCShareUrlResult(String url, int error) {
    }

    @Override
    public void onGetSuggestionResult(MKSuggestionResult suggestionResult, int error) {
    }

    @Override
    public void onGetTransitRouteResult(MKTransitRouteResult transitRouteResult, int iError) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }

        // Same flow as driving, with result code 102 for transit.
        if (iError == 0 && transitRouteResult != null) {
            DriverMapActivity.setTransitResult(transitRouteResult);

            Intent intent = new Intent();
            intent.putExtra("route_title_start", startPoi.name);
            intent.putExtra("route_title_end", endPoi.name);
            setResult(102, intent);
            finish();
        } else {
            DialogUtils.showToast(this, "未找到路线信息，请重新查询");
        }
    }

    @Override
    public void onGetWalkingRouteResult(MKWalkingRouteResult walkRouteResult, int iError) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }

        // Same flow as driving, with result code 103 for walking.
        if (iError == 0 && walkRouteResult != null) {
            DriverMapActivity.setWalkingResult(walkRouteResult);

            Intent intent = new Intent();
            intent.putExtra("route_title_start", startPoi.name);
            intent.putExtra("route_title_end", endPoi.name);

            setResult(103, intent);
            finish();
        } else {
            DialogUtils.showToast(this, "未找到路线信息，请重新查询");
        }
    }

    @Override
    protected void onPause() {
        // While paused, the map manager is stopped and the running notice is raised if the app is
        // not in front; onResume undoes both.
        if (poiSearchManager.getMapManager() != null)
            poiSearchManager.getMapManager().stop();

        AppNotifier.getInstance(this).notifyRunningIfNotForeground();

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (poiSearchManager.getMapManager() != null)
            poiSearchManager.getMapManager().start();

        AppNotifier.getInstance(this).dismissRunningNotice();

        super.onResume();
    }
}
