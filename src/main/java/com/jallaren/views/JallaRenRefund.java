/*
 * Shows a list of pending refund orders passed in as JSON and lets the user settle them one at a
 * time through the Google Pay controller. onCreate parses the orderData extra into orderList, and
 * RefundOrderAdapter renders that same list. Tapping a row starts a payment with that order's
 * fields, and the payment callback removes the row and refreshes the adapter. When the list
 * becomes empty, the shared JallaRenStatus.checkRefundFinish callback is told "finish" and the
 * activity closes; the Back key is swallowed. A customer service button opens the user center with
 * the same access token.
 */
package com.jallaren.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.controller.JallaRenGooglePayCtrl;
import com.jallaren.imp.PrideVelImp;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.model.JallaRenRefundOrderInfo;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenRefund extends JallaRenBaseActivity {
    private Activity activity;

    /**
     * Raw JSON from the launching Intent, expected to be an object holding an orderList array.
     */
    private String orderData;
    private String access_token;
    private String user_id;


    /**
     * 定义控件
     */
    private ListView jallaren_refund_orderlist; // 正常订单
    private Button jallaren_refund_service; // 联系客服

    /**
     * Time of the last accepted row tap in milliseconds; it starts at 0, so the first tap is
     * always accepted.
     */
    private long lastPayTime; // 用于5秒内防重复下单用

    /** 订单列表 */
    private ArrayList<JallaRenRefundOrderInfo> orderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        // Records this screen as the current activity in the shared JallaRenStatus singleton
        // before any other setup.
        JallaRenStatus.instance().currentActivity = this.activity;

        setContentView(JallaRenRes.getLayoutId(this, "jallaren_refund"));

        // All three extras are read as strings; user_id and access_token are passed on unchanged
        // to the payment and user center calls.
        orderData = getIntent().getStringExtra("orderData");
        user_id = getIntent().getStringExtra("user_id");
        access_token = getIntent().getStringExtra("access_token");

        // Each orderList entry becomes one JallaRenRefundOrderInfo; optString gives an empty
        // string for a missing key, so incomplete entries still produce a row. Invalid JSON is
        // rethrown as a RuntimeException, which aborts onCreate.
        try {
            JSONObject object = new JSONObject(orderData);
            JSONArray orderListArr = object.optJSONArray("orderList");
            for (int i = 0; i < orderListArr.length(); i++) {
                JSONObject dataObj = (JSONObject) orderListArr.get(i);
                JallaRenRefundOrderInfo order = new JallaRenRefundOrderInfo();
                order.setOrderId(dataObj.optString("order_id"));
                order.setAccount(dataObj.optString("account"));
                order.setCurrency(dataObj.optString("currency"));
                order.setProductId(dataObj.optString("product_id"));
                order.setProductName(dataObj.optString("product_name"));

                orderList.add(order);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        jallaren_refund_orderlist = (ListView) this.findViewById(JallaRenRes.getId(activity, "jallaren_refund_orderlist")); // 正常项目列表
        // The adapter is given the same list object, so removing an entry from orderList is what
        // shrinks the visible list once notifyDataSetChanged runs.
        RefundOrderAdapter adapter = new RefundOrderAdapter(this, orderList);
        jallaren_refund_orderlist.setAdapter(adapter);
        jallaren_refund_orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) { //第二个参数就是你点击了ListView中的某一行的view
                // Rejects taps within 5000 ms of the last accepted one, so repeated taps cannot
                // start a second payment. For example, after a tap at t=10000, a tap at t=15000
                // (difference 5000) is ignored and one at t=15001 goes through; ignored taps do
                // not move lastPayTime.
                long nowTime = System.currentTimeMillis();
                if (nowTime - lastPayTime <= 5000) {
                    return; // 5秒内防抖
                }
                lastPayTime = nowTime;

                final JallaRenRefundOrderInfo order = orderList.get(position);

                Log.d("kxd", order.getAccount() + ", " + order.getCurrency() + ", " + order.getOrderId() + ", " + order.getProductName() + ", " + order.getProductId());

                // Sets the shared refund flag before the payment is started.
                JallaRenStatus.instance().isRefund = true;
                // The order id is passed in two argument positions and the three middle arguments
                // are empty strings. The callback's status code is not inspected, so the row is
                // removed whatever the outcome.
                JallaRenGooglePayCtrl.instance().startGooglePay(activity, user_id, access_token, order.getProductName(), order.getProductId(), order.getAccount(), order.getOrderId(), "", "", "", order.getOrderId(), new JallaRenCallBack() {
                    @Override
                    public void finish(String statusCode) {
                        // List and adapter changes are posted to the UI thread, the thread the
                        // ListView reads them on.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 移除已处理的订单
                                orderList.remove(position);
                                adapter.notifyDataSetChanged();

                                // After the last order is removed, checkRefundFinish receives
                                // "finish" before this screen closes; it is called without a null
                                // check, so it must be set before this activity starts.
                                if (orderList.size() <= 0) {
                                    JallaRenStatus.instance().checkRefundFinish.finish("finish");
                                    activity.finish();
                                }
                            }
                        });
                    }
                });
            }
        });

        jallaren_refund_service = (Button) this.findViewById(JallaRenRes.getId(activity, "jallaren_refund_service")); // 联系客服
        // JallaRenClickTool.bind runs the Runnable when the button is clicked, here opening the
        // user center with the current access token.
        JallaRenClickTool.bind(jallaren_refund_service, new Runnable() {
            @Override
            public void run() {
                PrideVelImp.instance().openUserCenterImp(activity, access_token);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("kxd", "onKeyDown 1 ");
        // Back is consumed and does nothing, so it never closes this screen; other keys get the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("kxd", "onKeyDown KEYCODE_BACK 2 ");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adapter over the activity's order list; each row shows productName - currency account, e.g.
     * name "Gems", currency "USD", account "100" shows "Gems - USD 100".
     */
    private class RefundOrderAdapter extends BaseAdapter {
        // 填充数据的list
        private ArrayList<JallaRenRefundOrderInfo> data;
        // 上下文
        private Activity context;
        // 用来导入布局
        private LayoutInflater inflater = null;

        // 构造器
        public RefundOrderAdapter(Activity context, ArrayList<JallaRenRefundOrderInfo> data) {
            this.context = context;
            this.data = data;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // Reads the live list size, so the row count follows removals made by the activity.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the ListItem holder tagged on a recycled row view, and inflates and tags a
            // new one only when no view is offered for reuse.
            ListItem listItem = null;
            // 如果缓存convertView为空，则需要创建View
            if (convertView == null) {
                listItem = new ListItem();
                // 根据自定义的Item布局加载布局
                convertView = inflater.inflate(JallaRenRes.getLayoutId(this.context, "jallaren_refund_order_info"), null);

                listItem.orderInfo = (TextView) convertView.findViewById(JallaRenRes.getId(this.context, "jallaren_refund_order_info_tv"));

                // 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
                convertView.setTag(listItem);
            } else {
                listItem = (ListItem) convertView.getTag();
            }

            final JallaRenRefundOrderInfo order = data.get(position);
            String orderInfo = order.getProductName() + " - " + order.getCurrency() + " " + order.getAccount();

            // 设置TextView显示的内容，即我们存放在动态数组中的数据
            listItem.orderInfo.setText(orderInfo);

            return convertView;
        }

        public final class ListItem {
            public TextView orderInfo;
        }
    }
}
