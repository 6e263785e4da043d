/*
 * Models one order task as a serializable set of mostly string fields, filled from a server JSON
 * object by parseJson and turned back into JSON-shaped text by toString. parseJson reads each key
 * with the org.json opt accessors, so a missing key yields an empty string, 0, false or NaN
 * instead of an exception; JSONException can come only from a non-object element inside the dicts
 * or teamOrderDrivers arrays. Getters mostly return fields as stored, but getOfferDiscount and
 * getServiceMoney derive their results. Cancel-request timing is read and written only while
 * applyCancelTaskStatus equals STATUS_CANCEL_APPLY.
 */
package com.android.xks.model;

import com.android.xks.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the PMD rule against long identifiers, which many field and accessor names in this
 * class exceed.
 */
@SuppressWarnings("PMD.LongVariable")
public class OrderTask implements Serializable {

    /**
     * No field is transient, so every field below, including the dicts and teamDrivers lists, is
     * part of the serialized form that this version number covers.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 无撤销申请状态
     */
    public static final Integer STATUS_NORMAL = 0;

    /**
     * 撤销申请状态
     */
    public static final Integer STATUS_CANCEL_APPLY = 1;

    /**
     * 撤销申请审核通过状态
     */
    public static final Integer STATUS_CANCEL_APPROVED = 2;

    /**
     * Value 3 on the same scale as the other STATUS_ constants, between STATUS_CANCEL_APPROVED and
     * STATUS_CANCELLED.
     */
    public static final Integer STATUS_VALUE_THREE = 3;

    /**
     * 订单已被取消状态
     */
    public static final Integer STATUS_CANCELLED = 4;

    public static int MODE_FIRST = 0;

    public static int MODE_SECOND = 1;

    private String accountMoneyBalance;

    private String arriveTime;

    private String bookingPersonPhone;

    private String cancelTime;

    private String carNumber;

    private String carType;

    private String cardMoney;

    private String cloudCallNote;

    private String cloudCallNumber;

    private String collectionCharges;

    /**
     * Assigned by parseJson only when applyCancelTaskStatus is STATUS_CANCEL_APPLY; otherwise it
     * keeps its earlier value, 0 on a new object.
     */
    private long applyCancelTaskMillisecond;

    /**
     * Read with optInt and widened to long, and like applyCancelTaskMillisecond only refreshed
     * while a cancel request is pending.
     */
    private long timeForAutoAllowedCancelOrder;

    /**
     * Filled from optDouble cast to float, so a missing or non-numeric key gives NaN here; for
     * example 1.5 in the JSON becomes 1.5f.
     */
    private Float customerDeductNumber;

    /**
     * Boxed from optInt, so after parseJson it is never null and is 0 when the key is absent.
     */
    private Integer customerDeductType;

    private String customerName;

    /**
     * Each element is a two-item array {dictId, dictName}; parseJson replaces the whole list, and
     * toString relies on every array having at least two items.
     */
    private List<String[]> dicts;

    private String dispatchNote;

    private String driverAdditionalCompensationMoney;

    /**
     * The only money amount kept as an int; optInt truncates a fractional JSON number, so 12.5 is
     * stored as 12.
     */
    private int driverCompensationMoney;

    private String driverDeductMoney;

    private String driverDeductScale;

    private String driverPhone;

    private String factMoney;

    private String fromCompanyName;

    private String fromCompanyServicePhone;

    private String itemName;

    private String itemWeight;

    private String kilometerNumber;

    private String memoInfo;

    private String mailPayment;

    private String orderExecuteTypeStr;

    private String orderId;

    private String orderNo;

    private String orderPerformStatus;

    /**
     * Taken from optInt, so a missing key reads as 0.
     */
    private int orderTaskStatus;

    private String operateNote;

    private String paymentType;

    private String paymentTypeStr;

    private String payerType;

    private String payerTypeStr;

    private String reservedMoney;

    /**
     * Starts as STATUS_NORMAL, unboxed to 0; parseJson overwrites it with optInt, which also gives
     * 0 when the key is absent.
     */
    private int applyCancelTaskStatus = STATUS_NORMAL;

    private String promotionCardMoney;

    private String realMoney;

    private String receiveTime;

    /**
     * Backs getReceiveUserName and setReceiveUserName; parseJson fills it from "receiveUserName"
     * and toString writes it back under that same key.
     */
    private String receiveUserNameValue;

    /**
     * Filled from the same "receiveUserName" key as receiveUserNameValue, so the two match right
     * after parseJson.
     */
    private String receiveUser;

    private String receiveMoneyTypeId;

    private String receiveMoneyTypeName;

    private long receivedPushOrderTime;

    private String reservedPlace;

    private String reservedTime;

    private String sendTimeAppointment;

    private String serviceEndTime;

    private String serviceMoney;

    private String serviceStartTime;

    private String supplyMoney;

    private String targetAddress;

    /**
     * Only replaced when the incoming value is non-empty, so re-parsing JSON without this key
     * keeps the earlier order number.
     */
    private String tableOrderNo;

    private String targetAddressCoordinate;

    private String useCloudCall;

    /**
     * Read with optInt and widened to long; a missing key gives 0.
     */
    private long timeout;

    private String reservedPlaceCoordinate;

    private String useTime;

    private String userMemoInfo;

    private String customerUserName;

    private String customerUserPhone;

    /**
     * Assigned twice in parseJson, first from "userName" and then from "sendUserName"; the second
     * read wins.
     */
    private String userName;

    private String userPhone;

    private String waitMoney;

    private String way;

    private String waitTime;

    private String discountMoney;

    /**
     * Set only through setSortIndex; neither parseJson nor toString touches it, so it survives a
     * re-parse.
     */
    private int sortIndex;

    /**
     * Backs isRead and setRead; it is outside the JSON round trip, so only setRead changes it.
     */
    private boolean adFlagged;

    /**
     * Backs hasOrderPicture and setHasOrderPicture and, like adFlagged, is never read from or
     * written to JSON.
     */
    private boolean pendingFlag;

    private boolean isTeamOrder;

    private String teamDriverId;

    private String teamDriverName;

    private String teamDriverPhone;

    /**
     * Null until parseJson sees a value strictly between 0 and 100 or setOfferDiscount is called.
     */
    private Integer offerDiscount;

    private int startWaitTimeFlag;

    /**
     * Holds optString of the "teamOrderDrivers" key, which for an array is its JSON text; it acts
     * as the non-empty gate before teamDrivers is rebuilt.
     */
    private String teamOrderDrivers;

    /**
     * {driverName, driverPhone} pairs, created once with the object; getTeamDrivers hands out this
     * same list, so changes made by a caller are visible here.
     */
    private List<String[]> teamDrivers = new ArrayList<String[]>();

    private boolean isTeamLeader;

    private String orderTaskId;

    private String courierTakePwd;

    private String customerTakePwd;

    private String operateTime;

    /**
     * Leaves every field at its default: dicts stays null and teamDrivers empty until parseJson or
     * the setters run; toString handles a null dicts.
     */
    public OrderTask() {
    }

    /**
     * Fills the new object through parseJson; a JSONException from a malformed dicts or
     * teamOrderDrivers element escapes the constructor.
     */
    public OrderTask(final JSONObject jsObj) throws JSONException {
        parseJson(jsObj);
    }

    public final String getCarType() {
        return carType;
    }

    public final void setCustomerUserName(final String customerUserName) {
        this.customerUserName = customerUserName;
    }

    public final String getCarNumber() {
        return carNumber;
    }

    public final void setCustomerUserPhone(final String customerUserPhone) {
        this.customerUserPhone = customerUserPhone;
    }

    public final String getMemoInfo() {
        return memoInfo;
    }

    public final void setCarType(final String carType) {
        this.carType = carType;
    }

    public final String getWay() {
        return way;
    }

    public final void setCarNumber(final String carNumber) {
        this.carNumber = carNumber;
    }

    public final String getDiscountMoney() {
        return discountMoney;
    }

    public final void setMemoInfo(final String memoInfo) {
        this.memoInfo = memoInfo;
    }

    public final String getReceiveMoneyTypeId() {
        return receiveMoneyTypeId;
    }

    public final void setWay(final String way) {
        this.way = way;
    }

    public final String getReceiveMoneyTypeName() {
        return receiveMoneyTypeName;
    }

    public final void setReceiveMoneyTypeId(final String receiveMoneyTypeId) {
        this.receiveMoneyTypeId = receiveMoneyTypeId;
    }

    public final String getWaitTime() {
        return waitTime;
    }

    public final void setReceiveMoneyTypeName(final String receiveMoneyTypeName) {
        this.receiveMoneyTypeName = receiveMoneyTypeName;
    }

    /**
     * Maps an unset or zero discount to 100: null gives 100, 0 gives 100, 85 gives 85. Values
     * passed to setOfferDiscount come back unchanged, except 0.
     */
    public final Integer getOfferDiscount() {
        return (offerDiscount == null || offerDiscount == 0) ? 100 : offerDiscount;
    }

    public final void setDispatchNote(final String dispatchNote) {
        this.dispatchNote = dispatchNote;
    }

    public final String getDispatchNote() {
        return dispatchNote;
    }

    public final void setCloudCallNote(final String cloudCallNote) {
        this.cloudCallNote = cloudCallNote;
    }

    public final String getCloudCallNote() {
        return cloudCallNote;
    }

    public final void setReservedPlaceCoordinate(final String reservedPlaceCoordinate) {
        this.reservedPlaceCoordinate = reservedPlaceCoordinate;
    }

    public final int getApplyCancelTaskStatus() {
        return applyCancelTaskStatus;
    }

    public final void setUserName(final String userName) {
        this.userName = userName;
    }

    public final long getTimeForAutoAllowedCancelOrder() {
        return timeForAutoAllowedCancelOrder;
    }

    public final void setUserPhone(final String userPhone) {
        this.userPhone = userPhone;
    }

    public final long getApplyCancelTaskMillisecond() {
        return applyCancelTaskMillisecond;
    }

    public final void setCloudCallNumber(final String cloudCallNumber) {
        this.cloudCallNumber = cloudCallNumber;
    }

    public final String getReservedPlaceCoordinate() {
        return reservedPlaceCoordinate;
    }

    public final void setUseCloudCall(final String useCloudCall) {
        this.useCloudCall = useCloudCall;
    }

    public final String getTargetAddressCoordinate() {
        return targetAddressCoordinate;
    }

    public final void setDriverPhone(final String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setOperateTime(final String operateTime) {
        this.operateTime = operateTime;
    }

    public final String getUserPhone() {
        return userPhone;
    }

    public final void setReceiveUser(final String receiveUser) {
        this.receiveUser = receiveUser;
    }

    public final String getTableOrderNo() {
        return tableOrderNo;
    }

    public final String getDriverDeductScale() {
        return driverDeductScale;
    }

    public final int getSortIndex() {
        return sortIndex;
    }

    public final String getPromotionCardMoney() {
        return promotionCardMoney;
    }

    public final void setPromotionCardMoney(final String promotionCardMoney) {
        this.promotionCardMoney = promotionCardMoney;
    }

    public final String getFromCompanyName() {
        return fromCompanyName;
    }

    /**
     * Returns adFlagged, which only setRead changes.
     */
    public final boolean isRead() {
        return adFlagged;
    }

    /**
     * Returns pendingFlag, which only setHasOrderPicture changes.
     */
    public final boolean hasOrderPicture() {
        return pendingFlag;
    }

    public final String getFromCompanyServicePhone() {
        return fromCompanyServicePhone;
    }

    public final String getReceiveUserName() {
        return receiveUserNameValue;
    }

    public final void setOrderTaskStatus(final int orderTaskStatus) {
        this.orderTaskStatus = orderTaskStatus;
    }

    public final void setReceivedPushOrderTime(final long receivedPushOrderTime) {
        this.receivedPushOrderTime = receivedPushOrderTime;
    }

    public final void setCustomerDeductNumber(final Float customerDeductNumber) {
        this.customerDeductNumber = customerDeductNumber;
    }

    public final void setCustomerDeductType(final Integer customerDeductType) {
        this.customerDeductType = customerDeductType;
    }

    public final void setReceiveUserName(final String receiveUserName) {
        this.receiveUserNameValue = receiveUserName;
    }

    public final void setDicts(final List<String[]> dicts) {
        this.dicts = dicts;
    }

    /**
     * Overwrites fields in place, so one instance can be refreshed by calling this again. Most
     * keys are assigned unconditionally, so a key missing from the new JSON resets its field to
     * empty string, 0 or false; tableOrderNo, offerDiscount, the two cancel timing fields and
     * teamDrivers instead keep earlier values when their condition fails, and sortIndex, adFlagged
     * and pendingFlag are never touched.
     */
    public final void parseJson(final JSONObject jsObj) throws JSONException { // NOPMD
        orderTaskStatus = jsObj.optInt("orderTaskStatus");
        orderId = jsObj.optString("orderId");
        orderNo = jsObj.optString("orderNo");
        reservedPlaceCoordinate = jsObj.optString("reservedPlaceCoordinate");
        targetAddressCoordinate = jsObj.optString("targetAddressCoordinate");
        userName = jsObj.optString("userName");
        userPhone = jsObj.optString("userPhone");
        // optString yields the empty string for an absent key, so tableOrderNo changes only when
        // StringUtils.isEmptyValue returns false for the incoming value.
        if ((!StringUtils.isEmptyValue(jsObj.optString("tableOrderNo")))) {
            tableOrderNo = jsObj.optString("tableOrderNo");
        }
        targetAddress = jsObj.optString("targetAddress");
        reservedPlace = jsObj.optString("reservedPlace");
        reservedTime = jsObj.optString("reservedTime");
        receiveTime = jsObj.optString("receiveTime");
        arriveTime = jsObj.optString("arriveTime");
        serviceStartTime = jsObj.optString("serviceStartTime");
        serviceEndTime = jsObj.optString("serviceEndTime");
        cancelTime = jsObj.optString("cancelTime");
        useTime = jsObj.optString("useTime");
        kilometerNumber = jsObj.optString("kilometerNumber");
        reservedMoney = jsObj.optString("reservedMoney");
        cardMoney = jsObj.optString("cardMoney");
        waitMoney = jsObj.optString("waitMoney");
        supplyMoney = jsObj.optString("supplyMoney");
        realMoney = jsObj.optString("realMoney");
        customerName = jsObj.optString("customerName");
        customerUserName = jsObj.optString("customerUserName");
        customerUserPhone = jsObj.optString("customerUserPhone");
        carType = jsObj.optString("carType");
        carNumber = jsObj.optString("carNumber");
        memoInfo = jsObj.optString("memoInfo");
        way = jsObj.optString("way");
        discountMoney = jsObj.optString("discountMoney");
        waitTime = jsObj.optString("waitTime");
        customerDeductType = jsObj.optInt("customerDeductType");
        // optDouble returns NaN for an absent or non-numeric key, and the float cast keeps NaN,
        // which toString later prints as NaN.
        customerDeductNumber = (float) jsObj.optDouble("customerDeductNumber");
        // Only 1 to 99 are stored: 80 sets offerDiscount to 80, while 0, 100, a negative number or
        // a missing key leave the field as it was, and getOfferDiscount then reports 100 if it was
        // never set.
        final int tmpDiscount = jsObj.optInt("offerDiscount");
        if (tmpDiscount > 0 && tmpDiscount < 100) {
            offerDiscount = tmpDiscount;
        }
        applyCancelTaskStatus = jsObj.optInt("applyCancelTaskStatus");
        receiveMoneyTypeId = jsObj.optString("receiveMoneyTypeId");
        receiveMoneyTypeName = jsObj.optString("receiveMoneyTypeName");
        receivedPushOrderTime = jsObj.optLong("receivedPushOrderTime");
        timeout = jsObj.optInt("timeout");
        // Replaces the "userName" value read earlier; when "sendUserName" is absent this leaves
        // userName as optString's default.
        userName = jsObj.optString("sendUserName");
        // receiveUser below is filled from this same key.
        receiveUserNameValue = jsObj.optString("receiveUserName");
        memoInfo = jsObj.optString("memoInfo");
        factMoney = jsObj.optString("factMoney");
        orderExecuteTypeStr = jsObj.optString("orderExecuteTypeStr");
        sendTimeAppointment = jsObj.optString("sendTimeAppointment");
        collectionCharges = jsObj.optString("collectionCharges");
        // dictType and orderForm are declared at the end of the class and are not written by
        // toString.
        dictType = jsObj.optString("dictType");
        orderForm = jsObj.optString("orderForm");
        payerType = jsObj.optString("payerType");
        payerTypeStr = jsObj.optString("payerTypeStr");
        paymentType = jsObj.optString("paymentType");
        paymentTypeStr = jsObj.optString("paymentTypeStr");
        // optJSONArray returns null for an absent or non-array key; that becomes a length of 0 and
        // an empty list, so dicts is never null after parsing.
        final JSONArray array = jsObj.optJSONArray("dicts");
        final int length = (array != null) ? array.length() : 0;
        dicts = new ArrayList<String[]>(length);
        for (int i = 0; i < length; i++) {
            // getJSONObject throws JSONException for a non-object element, ending the parse with
            // the fields assigned above already overwritten and dicts partly filled.
            final JSONObject obj = array.getJSONObject(i);
            dicts.add(new String[] { obj.optString("dictId"), obj.optString("dictName") });
        }
        // The int field is compared with the unboxed Integer constant; for status 2 both timing
        // fields keep their previous values.
        if (applyCancelTaskStatus == STATUS_CANCEL_APPLY) {
            // Read with optInt and widened to long.
            timeForAutoAllowedCancelOrder = jsObj.optInt("timeForAutoAllowedCancelOrder");
            applyCancelTaskMillisecond = jsObj.optLong("applyCancelTaskMillisecond");
        }
        cloudCallNumber = jsObj.optString("cloudCallNumber");
        useCloudCall = jsObj.optString("useCloudCall");
        driverPhone = jsObj.optString("driverPhone");
        driverDeductScale = jsObj.optString("driverDeductScale");
        promotionCardMoney = jsObj.optString("promotionCardMoney");
        fromCompanyName = jsObj.optString("fromCompanyName");
        fromCompanyServicePhone = jsObj.optString("fromCompanyServicePhone");
        // optInt truncates any fractional part of this amount.
        driverCompensationMoney = jsObj.optInt("driverCompensationMoney");
        driverAdditionalCompensationMoney = jsObj.optString("driverAdditionalCompensationMoney");
        driverDeductMoney = jsObj.optString("driverDeductMoney");
        userMemoInfo = jsObj.optString("userMemoInfo");
        isTeamOrder = jsObj.optBoolean("isTeamOrder");
        teamDriverId = jsObj.optString("teamDriverId");
        teamDriverPhone = jsObj.optString("teamDriverPhone");
        accountMoneyBalance = jsObj.optString("accountMoneyBalance");
        startWaitTimeFlag = jsObj.optInt("startWaitTimeFlag");
        teamOrderDrivers = jsObj.optString("teamOrderDrivers");
        teamDriverName = jsObj.optString("teamDriverName");
        isTeamLeader = jsObj.optBoolean("isTeamLeader");
        orderTaskId = jsObj.optString("orderTaskId");
        itemWeight = jsObj.optString("itemWeight");
        serviceMoney = jsObj.optString("serviceMoney");
        receiveUser = jsObj.optString("receiveUserName");
        bookingPersonPhone = jsObj.optString("bookingPersonPhone");
        mailPayment = jsObj.optString("mailPayment");
        operateTime = jsObj.optString("operateTime");
        courierTakePwd = jsObj.optString("courierTakePwd");
        customerTakePwd = jsObj.optString("customerTakePwd");
        itemName = jsObj.optString("itemName");
        // The count re-reads the key as an array, so a non-array value passes the string check but
        // yields 0 and leaves teamDrivers unchanged.
        if (!StringUtils.isEmptyValue(teamOrderDrivers)) {
            final int teamDriverCount = jsObj.optJSONArray("teamOrderDrivers") != null ? jsObj.optJSONArray("teamOrderDrivers").length() : 0;
            if (teamDriverCount > 0) {
                // Cleared before refilling so a re-parse replaces the earlier team, but only when
                // the new array has at least one element.
                teamDrivers.clear();
                for (int n = 0; n < teamDriverCount; n++) {
                    // A non-object element throws JSONException here, leaving teamDrivers holding
                    // only the pairs added so far.
                    final JSONObject obj = jsObj.optJSONArray("teamOrderDrivers").getJSONObject(n);
                    teamDrivers.add(new String[] { obj.optString("driverName"), obj.optString("driverPhone") });
                }
            }
        }
    }

    public final void setRead(final boolean flag) {
        adFlagged = flag;
    }

    public final int getDriverCompensationMoney() {
        return driverCompensationMoney;
    }

    public final String getDriverAdditionalCompensationMoney() {
        return driverAdditionalCompensationMoney;
    }

    public final String getDriverDeductMoney() {
        return driverDeductMoney;
    }

    public final String getUserMemoInfo() {
        return userMemoInfo;
    }

    public final boolean isTeamOrder() {
        return isTeamOrder;
    }

    public final String getTeamDriverPhone() {
        return teamDriverPhone;
    }

    public final List<String[]> getTeamDrivers() {
        return teamDrivers;
    }

    public final String getTeamDriverName() {
        return teamDriverName;
    }

    public final String getItemWeight() {
        return itemWeight;
    }

    /**
     * The result depends on operateTime as well as serviceMoney; toString writes the raw
     * serviceMoney field regardless.
     */
    public final String getServiceMoney() {
        // "0" while no operate time is set
        return StringUtils.isEmptyValue(operateTime) ? "0" : serviceMoney;
    }

    public final String getBookingPersonPhone() {
        return bookingPersonPhone;
    }

    public final String getMailPayment() {
        return mailPayment;
    }

    public final String getOperateTime() {
        return operateTime;
    }

    public final String getItemName() {
        return itemName;
    }

    public final String getPayerTypeStr() {
        return payerTypeStr;
    }

    public final void setApplyCancelTaskStatus(final int applyCancelTaskStatus) {
        this.applyCancelTaskStatus = applyCancelTaskStatus;
    }

    public final void setOfferDiscount(final Integer offerDiscount) {
        this.offerDiscount = offerDiscount;
    }

    public final void setPayerType(final String payerType) {
        this.payerType = payerType;
    }

    public final void setHasOrderPicture(final boolean flag) {
        pendingFlag = flag;
    }

    public final String getPaymentTypeStr() {
        return paymentTypeStr;
    }

    public final void setSortIndex(final int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public final void setPayerTypeStr(final String payerTypeStr) {
        this.payerTypeStr = payerTypeStr;
    }

    public final String getFactMoney() {
        return factMoney;
    }

    public final void setPaymentType(final String paymentType) {
        this.paymentType = paymentType;
    }

    public final String getOrderExecuteTypeStr() {
        return orderExecuteTypeStr;
    }

    public final void setPaymentTypeStr(final String paymentTypeStr) {
        this.paymentTypeStr = paymentTypeStr;
    }

    public final String getSendTimeAppointment() {
        return sendTimeAppointment;
    }

    public final void setFactMoney(final String factMoney) {
        this.factMoney = factMoney;
    }

    public final int getOrderTaskStatus() {
        return orderTaskStatus;
    }

    public final void setOrderExecuteTypeStr(final String orderExecuteTypeStr) {
        this.orderExecuteTypeStr = orderExecuteTypeStr;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final void setSendTimeAppointment(final String sendTimeAppointment) {
        this.sendTimeAppointment = sendTimeAppointment;
    }

    public final String getOrderNo() {
        return orderNo;
    }

    public final void setCollectionCharges(final String collectionCharges) {
        this.collectionCharges = collectionCharges;
    }

    public final String getTargetAddress() {
        return targetAddress;
    }

    public final void setOrderId(final String orderId) {
        this.orderId = orderId;
    }

    public final String getReservedPlace() {
        return reservedPlace;
    }

    public final void setOrderNo(final String orderNo) {
        this.orderNo = orderNo;
    }

    public final String getReservedTime() {
        return reservedTime;
    }

    public final void setTargetAddress(final String targetAddress) {
        this.targetAddress = targetAddress;
    }

    public final String getReceiveTime() {
        return receiveTime;
    }

    public final void setReservedPlace(final String reservedPlace) {
        this.reservedPlace = reservedPlace;
    }

    public final String getArriveTime() {
        return arriveTime;
    }

    public final void setReservedTime(final String reservedTime) {
        this.reservedTime = reservedTime;
    }

    public final String getServiceStartTime() {
        return serviceStartTime;
    }

    public final void setReceiveTime(final String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public final String getServiceEndTime() {
        return serviceEndTime;
    }

    public final void setArriveTime(final String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public final String getUseTime() {
        return useTime;
    }

    public final void setServiceStartTime(final String serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    public final String getKilometerNumber() {
        return kilometerNumber;
    }

    public final void setServiceEndTime(final String serviceEndTime) {
        this.serviceEndTime = serviceEndTime;
    }

    public final String getReservedMoney() {
        return reservedMoney;
    }

    public final void setUseTime(final String useTime) {
        this.useTime = useTime;
    }

    public final String getCardMoney() {
        return cardMoney;
    }

    public final void setKilometerNumber(final String kilometerNumber) {
        this.kilometerNumber = kilometerNumber;
    }

    /**
     * Builds JSON-shaped text by string concatenation: every member value, numbers and booleans
     * included, is wrapped in quotes, and a null field appears as the text null inside those
     * quotes.
     */
    @Override
    public String toString() { // NOPMD
        final StringBuilder tmp = new StringBuilder();
        // dicts is null on an object built with the no-argument constructor and never parsed, or
        // after setDicts(null); null and empty both produce an empty array.
        if (dicts != null && !dicts.isEmpty()) {
            for (int i = 0, size = dicts.size(); i < size; i++) {
                final String[] dict = dicts.get(i);
                // Adds a comma before every entry except the first, so two dicts give {...},{...}.
                if (tmp.length() > 0) {
                    tmp.append(",");
                }
                tmp.append("{");
                // dict[0] and dict[1] are read without a length check, so an array shorter than
                // two items from setDicts throws ArrayIndexOutOfBoundsException here; parseJson
                // always builds pairs.
                tmp.append("\"dictId\":\"").append(dict[0]).append("\"");
                tmp.append(",");
                tmp.append("\"dictName\":\"").append(dict[1]).append("\"");
                tmp.append("}");
            }
        }
        // Built before the main object so it can be appended as the final member, for example
        // "dicts":[] when there are none.
        final String tmpString = "\"dicts\":[" + tmp.toString() + "]";
        final StringBuilder result = new StringBuilder();
        result.append("{\"orderTaskStatus\":\"").append(orderTaskStatus).append("\",");
        result.append("\"orderId\":\"").append(orderId).append("\",");
        result.append("\"orderNo\":\"").append(orderNo).append("\",");
        result.append("\"factMoney\":\"").append(factMoney).append("\",");
        result.append("\"orderPerformStatus\":\"").append(orderPerformStatus).append("\",");
        result.append("\"orderExecuteTypeStr\":\"").append(orderExecuteTypeStr).append("\",");
        result.append("\"sendTimeAppointment\":\"").append(sendTimeAppointment).append("\",");
        result.append("\"collectionCharges\":\"").append(collectionCharges).append("\",");
        result.append("\"payerType\":\"").append(payerType).append("\",");
        result.append("\"paymentType\":\"").append(paymentType).append("\",");
        result.append("\"payerTypeStr\":\"").append(payerTypeStr).append("\",");
        result.append("\"paymentTypeStr\":\"").append(paymentTypeStr).append("\",");
        result.append("\"receiveUserName\":\"").append(receiveUserNameValue).append("\",");
        result.append("\"targetAddress\":\"").append(targetAddress).append("\",");
        result.append("\"reservedPlace\":\"").append(reservedPlace).append("\",");
        result.append("\"reservedTime\":\"").append(reservedTime).append("\",");
        result.append("\"receiveTime\":\"").append(receiveTime).append("\",");
        result.append("\"arriveTime\":\"").append(arriveTime).append("\",");
        result.append("\"serviceStartTime\":\"").append(serviceStartTime).append("\",");
        result.append("\"serviceEndTime\":\"").append(serviceEndTime).append("\",");
        result.append("\"cancelTime\":\"").append(cancelTime).append("\",");
        result.append("\"useTime\":\"").append(useTime).append("\",");
        result.append("\"kilometerNumber\":\"").append(kilometerNumber).append("\",");
        result.append("\"reservedMoney\":\"").append(reservedMoney).append("\",");
        result.append("\"cardMoney\":\"").append(cardMoney).append("\",");
        result.append("\"waitMoney\":\"").append(waitMoney).append("\",");
        result.append("\"supplyMoney\":\"").append(supplyMoney).append("\",");
        result.append("\"realMoney\":\"").append(realMoney).append("\",");
        result.append("\"customerName\":\"").append(customerName).append("\",");
        result.append("\"customerUserName\":\"").append(customerUserName).append("\",");
        result.append("\"customerUserPhone\":\"").append(customerUserPhone).append("\",");
        result.append("\"reservedPlaceCoordinate\":\"").append(reservedPlaceCoordinate).append("\",");
        result.append("\"targetAddressCoordinate\":\"").append(targetAddressCoordinate).append("\",");
        result.append("\"userName\":\"").append(userName).append("\",");
        result.append("\"userPhone\":\"").append(userPhone).append("\",");
        result.append("\"tableOrderNo\":\"").append(tableOrderNo).append("\",");
        result.append("\"carType\":\"").append(carType).append("\",");
        result.append("\"carNumber\":\"").append(carNumber).append("\",");
        result.append("\"memoInfo\":\"").append(memoInfo).append("\",");
        result.append("\"way\":\"").append(way).append("\",");
        result.append("\"discountMoney\":\"").append(discountMoney).append("\",");
        result.append("\"cloudCallNumber\":\"").append(cloudCallNumber).append("\",");
        result.append("\"useCloudCall\":\"").append(useCloudCall).append("\",");
        result.append("\"driverPhone\":\"").append(driverPhone).append("\",");
        result.append("\"fromCompanyName\":\"").append(fromCompanyName).append("\",");
        result.append("\"driverDeductScale\":\"").append(driverDeductScale).append("\",");
        result.append("\"promotionCardMoney\":\"").append(promotionCardMoney).append("\",");
        result.append("\"waitTime\":\"").append(waitTime).append("\",");
        // Both boxed fields print null on a fresh object; after parseJson the deduct number can
        // print NaN.
        result.append("\"customerDeductType\":\"").append(customerDeductType).append("\",");
        result.append("\"customerDeductNumber\":\"").append(customerDeductNumber).append("\",");
        // Writes the raw field, not getOfferDiscount, so an unset discount appears as null rather
        // than 100.
        result.append("\"offerDiscount\":\"").append(offerDiscount).append("\",");
        result.append("\"applyCancelTaskStatus\":\"").append(applyCancelTaskStatus).append("\",");
        // Uses the same condition as parseJson, so the cancel timing members appear only while a
        // cancel request is pending.
        if (applyCancelTaskStatus == STATUS_CANCEL_APPLY) {
            result.append("\"applyCancelTaskMillisecond\":\"").append(applyCancelTaskMillisecond).append("\",");
            result.append("\"timeForAutoAllowedCancelOrder\":\"").append(timeForAutoAllowedCancelOrder).append("\",");
        }
        result.append("\"receiveMoneyTypeId\":\"").append(receiveMoneyTypeId).append("\",");
        result.append("\"receiveMoneyTypeName\":\"").append(receiveMoneyTypeName).append("\",");
        result.append("\"receivedPushOrderTime\":\"").append(receivedPushOrderTime).append("\",");
        result.append("\"timeout\":\"").append(timeout).append("\",");
        result.append("\"driverDeductScale\":\"").append(driverDeductScale).append("\",");
        result.append("\"fromCompanyServicePhone\":\"").append(fromCompanyServicePhone).append("\",");
        result.append("\"driverCompensationMoney\":\"").append(driverCompensationMoney).append("\",");
        result.append("\"driverAdditionalCompensationMoney\":\"").append(driverAdditionalCompensationMoney).append("\",");
        result.append("\"driverDeductMoney\":\"").append(driverDeductMoney).append("\",");
        result.append("\"userMemoInfo\":\"").append(userMemoInfo).append("\",");
        result.append("\"isTeamOrder\":\"").append(isTeamOrder).append("\",");
        result.append("\"teamDriverId\":\"").append(teamDriverId).append("\",");
        result.append("\"teamDriverPhone\":\"").append(teamDriverPhone).append("\",");
        result.append("\"accountMoneyBalance\":\"").append(accountMoneyBalance).append("\",");
        result.append("\"startWaitTimeFlag\":\"").append(startWaitTimeFlag).append("\",");
        result.append("\"teamOrderDrivers\":\"").append(teamOrderDrivers).append("\",");
        result.append("\"teamDriverName\":\"").append(teamDriverName).append("\",");
        result.append("\"isTeamLeader\":\"").append(isTeamLeader).append("\",");
        result.append("\"itemWeight\":\"").append(itemWeight).append("\",");
        // Writes the stored serviceMoney even when getServiceMoney would return "0".
        result.append("\"serviceMoney\":\"").append(serviceMoney).append("\",");
        result.append("\"customerTakePwd\":\"").append(customerTakePwd).append("\",");
        result.append("\"courierTakePwd\":\"").append(courierTakePwd).append("\",");
        result.append("\"itemName\":\"").append(itemName).append("\",");
        // read back by parseJson: the sender is parsed from "sendUserName"
        result.append("\"sendUserName\":\"").append(userName).append("\",");
        result.append("\"operateTime\":\"").append(operateTime).append("\",");
        result.append("\"bookingPersonPhone\":\"").append(bookingPersonPhone).append("\",");
        result.append("\"mailPayment\":\"").append(mailPayment).append("\",");
        // The dicts fragment has no trailing comma, so it must stay the last member before the
        // closing brace; every line above ends with a comma.
        result.append(tmpString);
        result.append("}");
        return result.toString();
    }

    public final String getCustomerUserName() {
        return customerUserName;
    }

    public final String getCustomerUserPhone() {
        return customerUserPhone;
    }

    public final void setWaitMoney(final String waitMoney) {
        this.waitMoney = waitMoney;
    }

    public final String getCustomerName() {
        return customerName;
    }

    public final void setSupplyMoney(final String supplyMoney) {
        this.supplyMoney = supplyMoney;
    }

    public final String getRealMoney() {
        return realMoney;
    }

    public final void setRealMoney(final String realMoney) {
        this.realMoney = realMoney;
    }

    public final String getSupplyMoney() {
        return supplyMoney;
    }

    public final String getWaitMoney() {
        return waitMoney;
    }

    public final void setCardMoney(final String cardMoney) {
        this.cardMoney = cardMoney;
    }

    public final void setReservedMoney(final String reservedMoney) {
        this.reservedMoney = reservedMoney;
    }

    public final void setCustomerName(final String customerName) {
        this.customerName = customerName;
    }

    public final String getPayerType() {
        return payerType;
    }

    // 叫车类型, 报单金额 (history detail)
    private String dictType;
    /**
     * Filled by parseJson from "orderForm" and read only through getOrderForm.
     */
    private String orderForm;

    public final String getDictType() {
        return dictType;
    }

    public final String getOrderForm() {
        return orderForm;
    }
}
