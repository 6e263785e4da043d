/*
 * Builds the list of contacts a user can phone about an order. onCreate reads the order from the
 * intent and appends rows to contactItems. Each row is a four-element array of row type, label,
 * display text and phone number. Rows come in a fixed order: company telephones, an order header,
 * the order source if any, the customer, and for team orders a team header plus team rows. The
 * finished list is shown through PhoneListAdapter, which is built with this activity.
 */
package com.android.xks.activity.order;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.android.xks.R;
import com.android.xks.activity.AbstractBaseFrameActivity;
import com.android.xks.model.OrderTask;
import com.android.xks.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderPhoneActivity extends AbstractBaseFrameActivity {
    /**
     * Each array is {type, label, display text, phone}. Type "9" rows are section headers with
     * empty text and phone.
     */
    List<String[]> contactItems = new ArrayList<String[]>();
    private Button titleBackButton;
    private Button callButton;
    private ListView phoneListView;
    private OrderTask orderInfo;

    @Override
    protected final int getLayoutId() {
        return R.layout.order_phone_activity;
    }

    @Override
    protected final int getTitleId() {
        return R.string.title_phone_who;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be present, because orderInfo is dereferenced below without a null check.
        orderInfo = (OrderTask) getIntent().getSerializableExtra("BUNDLE_ORDER_INFO");
        titleBackButton = (Button) findViewById(R.id.btn_back);
        callButton = (Button) findViewById(R.id.btn_phone);
        phoneListView = (ListView) findViewById(R.id.lv_phones);
        titleBackButton.setVisibility(Button.GONE);
        callButton.setVisibility(Button.GONE);

        findViewById(R.id.btn_cancel).setOnClickListener(new ClosePhoneClickListener(this));
        String[] phoneNumbers = null;
        String companyTelephone = app.getServerConfig().getCompanyTelephone();// service phone
        if (!StringUtils.isEmptyValue(companyTelephone)) {
            // A trailing comma is dropped, so "111,222," yields two type "1" rows, one for "111"
            // and one for "222".
            if (companyTelephone.lastIndexOf(",") == companyTelephone.length() - 1) {
                companyTelephone = companyTelephone.substring(0, companyTelephone.lastIndexOf(","));
            }
            String[] temp = companyTelephone.split(",");
            for (int i = 0; i < temp.length; i++) {
                String[] phoneItems = {"1", "联系公司：", temp[i], temp[i]};
                contactItems.add(phoneItems);
            }
        }
        // order related
        {
            phoneNumbers = new String[]{"9", "订单相关联系人", "", ""};
            contactItems.add(phoneNumbers);

            if (!StringUtils.isEmptyValue(orderInfo.getFromCompanyName())) {
                String fromCompanyName = orderInfo.getFromCompanyName();
                String servicePhone = orderInfo.getFromCompanyServicePhone();
                if (StringUtils.isEmptyValue(servicePhone)) {
                    // When the order has no service phone, the full company telephone string is
                    // used here unsplit.
                    servicePhone = app.getServerConfig().getCompanyTelephone();
                }
                phoneNumbers = new String[]{"2", "订单来源：", fromCompanyName, servicePhone};
                contactItems.add(phoneNumbers);
            }

            phoneNumbers = new String[4];
            phoneNumbers[0] = "2";
            phoneNumbers[1] = "联系客户：";
            // An empty customer name is shown as a placeholder, while the phone is always taken
            // from the order.
            phoneNumbers[2] = StringUtils.isEmptyValue(orderInfo.getCustomerUserName()) ? "无"
                    : orderInfo.getCustomerUserName();
            phoneNumbers[3] = orderInfo.getCustomerUserPhone();
            contactItems.add(phoneNumbers);

            // ******队员************
            if (orderInfo.isTeamOrder()) {
                phoneNumbers = new String[]{"9", "集体代驾员", "", ""};
                contactItems.add(phoneNumbers);
                int teamsize = orderInfo.getTeamDrivers().size();
                if (teamsize > 0) {
                    for (int td = 0; td < teamsize; td++) {
                        // Each team driver entry holds a name at index 0 and a phone at index 1.
                        // The driver whose name equals getTeamDriverName() is skipped.
                        if (!orderInfo.getTeamDrivers().get(td)[0].equals(orderInfo.getTeamDriverName())) {
                            phoneNumbers = new String[]{"3", "队员：", "", orderInfo.getTeamDrivers().get(td)[1]};
                            contactItems.add(phoneNumbers);
                        }
                    }
                } else {
                    // With no team drivers listed, a single type "3" row carries
                    // getTeamDriverPhone() instead.
                    phoneNumbers = new String[]{"3", "联系队长：", "", orderInfo.getTeamDriverPhone()};
                    contactItems.add(phoneNumbers);
                }
            }

        }

        PhoneListAdapter phoneListAdapter = new PhoneListAdapter(this, this);
        phoneListView.setAdapter(phoneListAdapter);
    }
}
