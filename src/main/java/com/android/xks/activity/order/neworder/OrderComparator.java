/*
 * Comparator for OrderTask lists whose sort field is chosen by a view id: reserved time, reserved
 * money, driver deduct scale, receive-money type or sort index. Any other id makes every pair
 * equal. The string "desc" flips the sign of each non-equal result, and any other value gives the
 * opposite direction.
 */
package com.android.xks.activity.order.neworder;

import com.android.xks.R;
import com.android.xks.model.OrderTask;
import com.android.xks.util.StringUtils;

import java.util.Comparator;

public final class OrderComparator implements Comparator<OrderTask> {
	private String sortOrder;
	private int sortType;

	public OrderComparator(int sortType, String sortOrder) {
		this.sortType = sortType;
		this.sortOrder = sortOrder;
	}

	public final int compare(OrderTask o1, OrderTask o2) {
		// Starts at -1, so each branch sets only the 1 or 0 cases, and the remaining case returns
		// -1.
		int sortResult = -1;
		double money1;
		double money2;
		double scale1;
		double scale2;
		switch (this.sortType) {
		case R.id.ll_time:
			// Both times are parsed with the pattern yyyy-MM-dd HH:mm. When the order is not
			// "desc", an earlier o1 returns 1 and so sorts after o2.
			if (StringUtils.parseDate("yyyy-MM-dd HH:mm", o1.getReservedTime())
					.before(
							StringUtils.parseDate("yyyy-MM-dd HH:mm",
									o2.getReservedTime()))) {
				if (!"desc".equals(this.sortOrder))
					sortResult = 1;
			} else if (StringUtils.parseDate("yyyy-MM-dd HH:mm", o1.getReservedTime()).equals(
					StringUtils.parseDate("yyyy-MM-dd HH:mm", o2.getReservedTime())))
				sortResult = 0;
			else if ("desc".equals(this.sortOrder))
				sortResult = 1;
			break;
		case R.id.ll_money:// 订单预估
			// A blank amount counts as 0.0. A non-numeric amount makes Double.parseDouble throw
			// NumberFormatException out of compare.
			if (StringUtils.isEmptyValue(o1.getReservedMoney()))
				money1 = 0.0D;
			else
				money1 = Double.parseDouble(o1.getReservedMoney());
			if (StringUtils.isEmptyValue(o2.getReservedMoney()))
				money2 = 0.0D;
			else
				money2 = Double.parseDouble(o2.getReservedMoney());

			if (money1 > money2) {
				if (!"desc".equals(this.sortOrder))
					sortResult = 1;
			} else if (money1 == money2)
				sortResult = 0;
			else if ("desc".equals(this.sortOrder))
				sortResult = 1;
			break;
		case R.id.ll_pushmoney://司机提成
			if (StringUtils.isEmptyValue(o1.getDriverDeductScale()))
				scale1 = 0.0D;
			else
				scale1 = Double.parseDouble(o1.getDriverDeductScale().replaceAll(
						"%", ""));
			if (StringUtils.isEmptyValue(o2.getDriverDeductScale()))
				scale2 = 0.0D;
			else
				scale2 = Double.parseDouble(o2.getDriverDeductScale().replaceAll(
						"%", ""));

			if (scale1 > scale2) {
				if (!"desc".equals(this.sortOrder))
					sortResult = 1;
			} else if (scale1 == scale2)
				sortResult = 0;
			else if ("desc".equals(this.sortOrder))
				sortResult = 1;
			break;
		case R.id.ll_customertype:
			// Cash or an empty type on the first order puts it after the other when ascending, and
			// before it when descending; two such orders are equal.
			if ((StringUtils.isEmptyValue(o1.getReceiveMoneyTypeName()))
					|| ("现金".equals(o1.getReceiveMoneyTypeName()))){
				if ((StringUtils.isEmptyValue(o2.getReceiveMoneyTypeName()))
						|| ("现金".equals(o2.getReceiveMoneyTypeName())))
					sortResult = 0;
				else if (!"desc".equals(this.sortOrder))
					sortResult = 1;
			}else if (o1.getReceiveMoneyTypeName().equals(o2.getReceiveMoneyTypeName()))
				sortResult = 0;
			else if ("desc".equals(this.sortOrder))
				sortResult = 1;
			break;
		case R.id.ll_dis://距离
			// Example, when the order is not "desc": indices 3 and 1 return 1, which places the
			// index-3 order later, while 1 and 3 return -1.
			int index1 = o1.getSortIndex();
			int index2 = o2.getSortIndex();
			if (index1 > index2){
				if (!"desc".equals(this.sortOrder))
					sortResult = 1;
			}else if (index1 == index2)
				sortResult = 0;
			else if ("desc".equals(this.sortOrder))
				sortResult = 1;
			break;
		default:
			sortResult = 0;
			break;
		}
		return sortResult;
	}
}
