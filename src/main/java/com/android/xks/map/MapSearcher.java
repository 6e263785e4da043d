/*
 * Keeps one shared map searcher that owns the Baidu map manager, an MKSearch and the marker
 * overlay. init must run first: it creates the searcher and overlay that the other instance
 * methods use. Each search re-initialises the searcher with the caller's listener, so results go
 * to the most recent listener.
 */
package com.android.xks.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.map.overlay.LocationOverlay;
import com.android.xks.model.GeoLocation;
import com.android.xks.util.StringUtils;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MapView;

import java.util.ArrayList;
import java.util.List;

public final class MapSearcher {
	
	/**
	 * Created on the first getInstance call and returned to every later caller.
	 */
	private static MapSearcher instance = null;
	
	public static MapSearcher getInstance()
	{
		if (instance == null){
			instance = new MapSearcher();
		}
		
		return instance;
	}
	
	private BMapManager mapManager = null;
	private MKSearch searcher =  null;
	private MyPositionOverlay overlay = null;
	private List<GeoLocation> searchResults = null;
	
	
	/**
	 * 初始化
	 */
	public final void init(Context context, BMapManager mgr,MapView mapView){
		// Until init runs, searcher and overlay are null, so calling a search, setMarkers or
		// clearOverlay first would fail.
		searcher = new MKSearch();
		
		// Passing null keeps any manager set by an earlier init.
		if (mgr != null){
			mapManager = mgr;
		}
		
		// Each call adds another overlay to the map view, and only the latest one is kept in this
		// field.
		overlay = new MyPositionOverlay(context, mapView);
		mapView.getOverlays().add(overlay);
	}
	
	/**
	 * 路线搜索
	 */
	public final void searchRoute(GeoPoint start,GeoPoint end,MKSearchListener listener,TravelMode mode,ProgressDialog loadingDialog)
	{
		if (loadingDialog != null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
		
		MKPlanNode nodeStart = new MKPlanNode();
		nodeStart.pt = start;
		
		MKPlanNode nodeEnd = new MKPlanNode();
		nodeEnd.pt = end;
		
		// The city from LocationOverlay is used for both ends of the route; transit search takes
		// it only once.
		String curCity = LocationOverlay.getCity();
		// Re-initialising here sends this search's results to the given listener and not to an
		// earlier one.
		searcher.init(mapManager, listener);
		switch (mode)
		{
		case driving:
			searcher.drivingSearch(curCity, nodeStart, curCity, nodeEnd);
			break;
		case transit:
			searcher.transitSearch(curCity, nodeStart, nodeEnd);
			break;
		case walking:
			searcher.walkingSearch(curCity, nodeStart, curCity, nodeEnd);
			break;
		// Every TravelMode value has a case, so this branch starts no search.
		default:
			break;
		}
	}
	
	public final void reverseSearch(GeoPoint geoPoint, MKSearchListener listener){
		searcher.init(mapManager, listener);
		searcher.reverseGeocode(geoPoint);
	}
	
	/**
	 * 关键字搜索
	 */
	public final void searchPoi(String key,MKSearchListener listener,ProgressDialog loadingDialog){
		if (loadingDialog !=null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
		
		searcher.init(mapManager, listener);
		
		// The city is passed as an empty string, and the loading dialog is only shown here, never
		// dismissed.
		searcher.poiSearchInCity("", key);
	}
	
	public final void setMarkers(List<GeoLocation> markers){
		// The stored copy is separate from the caller's list, but the overlay receives the
		// caller's list itself.
		searchResults = new ArrayList<GeoLocation>();
		searchResults.addAll(markers);
		overlay.refreshMarkers(markers);
	}
	
	/**
	 * This method is static and uses only its arguments, so it works before init.
	 */
	public static void showMyPositionBubble(final MKAddrInfo addrInfo,final MapView mapView,final View bubbleView){
		GeoPoint pLocation = new GeoPoint(addrInfo.geoPt.getLatitudeE6(),
				addrInfo.geoPt.getLongitudeE6());
		
		// 改变bubble的layout位置（81：底部居中）
		mapView.updateViewLayout(bubbleView, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				pLocation, 81));
		// 设为可见
		bubbleView.setVisibility(View.VISIBLE);

		// 设置bubble layout里的东西
		// 赋值气泡内容
		TextView titleTextView = (TextView) bubbleView
				.findViewById(R.id.map_bubble_title);
		TextView descTextView = (TextView) bubbleView
				.findViewById(R.id.my_address);
		
		
		// Appending a null part writes "null", which replaceAll then strips. Example: city "A"
		// with a null district becomes "Anull" and then "A".
		if (!StringUtils.isEmptyValue(addrInfo.addressComponents)) {
			descTextView.setText(new StringBuilder().append(
					addrInfo.addressComponents.city).append(
					addrInfo.addressComponents.district).append(
					addrInfo.addressComponents.street).append(
					addrInfo.addressComponents.streetNumber).toString()
					.replaceAll("null", "").replaceAll("NULL", ""));
			titleTextView.setText("我的位置");
		} else {
			titleTextView.setText("我的位置");
			descTextView.setText("正在获取详细地址...");
		}
		
		// 手动触发重新layout
		bubbleView.requestLayout();
		mapView.postInvalidate();
	}
	
	public final void clearOverlay(){
		overlay.clearBubble();
	}
	
	public final BMapManager getMapManager(){
		return mapManager;
	}
	
	/**
	 * Only the manager is stopped and cleared; the searcher and overlay keep their references.
	 */
	public final void destroy(){
		if (mapManager != null) {
			mapManager.stop();
			mapManager.destroy();
			mapManager = null;
		}
	}

}
