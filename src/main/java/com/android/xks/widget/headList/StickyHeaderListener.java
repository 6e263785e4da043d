package com.android.xks.widget.headList;

/**
 * 悬停头部的监听（标记接口）
 */
public interface StickyHeaderListener {
}
