/*
 * Shows the user's orders in a pull-to-refresh list, loaded page by page from the server with an
 * optional status filter and a sort order taken from two spinners. Every list request goes through
 * getOrderList with request id 1. onSuccess adds each page to OrderList and posts a code to
 * MyHandler, which builds the adapter on page 1 and only refreshes it on later pages. The header's
 * right button switches a delete mode on and off; in that mode a row tap sends a delete request
 * with id 3, and a successful reply removes that row. pageNumber, OrderList, visibleTag and TAG
 * are shared by these callbacks and decide whether a response replaces or extends the list.
 */
package com.ellanix.hungryking.Activity.MyOrder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.Order;
import com.ellanix.hungryking.Model.OrderDeleteBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 此類用作顯示從服務器端獲取的訂單信息數據，並完成顯示部分樣式
 * 分OrderList類
 * Spinner狀態類
 * 下拉加載頁面佈局和調用方法
 */
public class MyOrderMainFragment extends BaseUIFragment {

    //根據請求類型，定位請求網絡途徑
    private static final int REQ_GETMEMBERINFO = 1;
    /**
     * Message codes for MyHandler. The first code has the same value as the list request id. The
     * delete request is sent with the literal id 3, which onSuccess checks on its own.
     */
    private static final int PULL_TO_REFRESH = 2;
    private static final int DELETE_ORDER = 4;

    // 定義一個靜態int來保存刪除時position的值
    private static int deleteOrderId;

    //定義一個ArrayList來存放從服務器獲取到的數據
    private ArrayList<Order> order = new ArrayList<Order>();
    //定義OrderList存放已加載的全部訂單
    private ArrayList<Order> OrderList = new ArrayList<Order>();
    // 定義checkbox的list
    private ArrayList<String> checkbox = new ArrayList<String>();

    //定義Context
    private Context sContext;

    //定義Messages
    Handler handler = new MyHandler();
    // MyOrder的Adapter對象
    private MyOrderAdapter myOrderAdapter;

    //訂單列表
    private PullToRefreshListView pullToRefresh;


    /**
     * Built in onCreateView, but the requests and responses here read the token and the
     * notification flag through MyApplication's helper.
     */
    public PreferencesHelper preferencesHelper;


    @ViewInject(R.id.rightImage)
    TextView rightImage;
    /**
     * Sort spinner: position 0 sorts by creation time, newest first; position 1 sorts oldest
     * first.
     */
    @ViewInject(R.id.search_date)
    Spinner search_date;
    /**
     * Status filter spinner: positions 1 to 7 map to status strings sent to the server, and any
     * other position clears the filter.
     */
    @ViewInject(R.id.search_order_state)
    Spinner search_order_state;
    
    /**
     * True while delete mode is on. getView reads it for each row, so every change must be
     * followed by notifyDataSetChanged before visible rows update.
     */
    private boolean visibleTag =false;

    // 定義訂單狀態的值
    private String orderState;
    /**
     * Sent as order_by; stays null until the sort spinner reports its first selection.
     */
    private String order_by;

    //定義取出的總數值，默認爲0
    private int total = 0;
    //定義下拉加載時判斷加載的變量
    public int pageNumber = 1;

    /**
     * Gate for the status spinner. onCreateView sets it to 2, and the first page-1 response sets
     * it back to 1; only after that do status changes reload the list.
     */
    private int TAG = 1;

    /**
     * Binds each Order to a myordermain_item row. It colours the status by pickup way and status,
     * and connects the row's delete control to a delete request.
     */
    private class MyOrderAdapter extends BaseAdapter {

        /**
         * Holds the list object passed in. The handler passes OrderList, so items added to or
         * removed from OrderList appear after notifyDataSetChanged.
         */
        private List<Order> orderAdapterList;
        private List<String> checkBox;
        /**
         * Created when the adapter is built, so sContext must already be set; onCreateView sets it
         * before the handler builds any adapter.
         */
        private LayoutInflater mInflater = LayoutInflater.from(sContext);

        //構造函數
        public MyOrderAdapter(List<Order> rlvListTemp, List<String> checkBox) {
            this.orderAdapterList = rlvListTemp;
            this.checkBox = checkBox;
        }

        //獲取Listview中的Item總數
        @Override
        public int getCount() {
            return orderAdapterList.size();
        }

        //獲取集合中的某個數值
        @Override
        public Object getItem(int position) {
            return orderAdapterList.get(position);
        }

        //獲取Item編號
        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; the click handlers work with positions, not with
            // these ids.
            return position;
        }

        //重寫getView用作視圖每個Item的顯示
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView是用作一個緩存view
            Holder holder;
            // Captured so the listener set below deletes the order at the position this row was
            // bound to.
            final int positionTemp = position;

            // Rows are recycled. A view is inflated and its children cached in a Holder only on
            // first use; a reused view gets its Holder back from the tag.
            if (convertView == null) {
                holder = new Holder();
                //加載佈局文件
                convertView = mInflater.inflate(R.layout.myordermain_item, null);
                holder.check_order = (TextView) convertView.findViewById(R.id.check_order);
                holder.restaurant_name = (TextView) convertView.findViewById(R.id.restaurant_name);
                holder.status_name = (TextView) convertView.findViewById(R.id.status_name);
                holder.order_price = (TextView) convertView.findViewById(R.id.order_price);
                holder.create_date = (TextView) convertView.findViewById(R.id.create_date);
                holder.create_time = (TextView) convertView.findViewById(R.id.create_time);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Set again on every bind because a recycled row keeps the visibility it had before.
            if (visibleTag) {
                holder.check_order.setVisibility(View.VISIBLE);
            } else {
                holder.check_order.setVisibility(View.GONE);
            }

            // A new listener is set on each bind, so a recycled view always acts on the order at
            // its current position.
            holder.check_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        ArrayList<String> orderIds = new ArrayList<String>();
                        // Reads OrderList rather than orderAdapterList; the handler builds this
                        // adapter over OrderList, so both refer to the same list.
                        orderIds.add(OrderList.get(positionTemp).getOrder_id());
                        // 創建消息給服務器端
                        OrderDeleteBean oderDelete = new OrderDeleteBean();
                        // The request body is an OrderDeleteBean, turned into JSON by Gson, with
                        // the stored token and a list holding one order id.
                        oderDelete.setToken(MyApplication.getInstance().preferencesHelper.getString("token",
                                null));
                        oderDelete.setOrder_id(orderIds);

                        Gson gson = new Gson();
                        String jsonInfo = gson.toJson(oderDelete);

                        // 向服務器端發送請求
                        if (orderIds.size() >= 1) {
                            // Sent with request id 3. onSuccess matches that id and turns a
                            // successful reply into a DELETE_ORDER message.
                            doPostJsonRequest(3, UrlManager.deleteOrder, jsonInfo);
                        }
                        // 傳值到handle中:position
                        deleteOrderId = positionTemp;
                    }
                }
            });

            // 解析出date和time
            String createDate = null;
            String createTime = null;
            // 獲取data和時間
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // Stored dates are compact yyyyMMdd and times are HHmmss. The date display pattern
            // comes from a string resource, and a stored time of 143005 is shown as 14:30.
            SimpleDateFormat sdf2 = new SimpleDateFormat(context.getString(R.string.message_center_date));
            SimpleDateFormat timeSdf = new SimpleDateFormat("HHmmss");
            SimpleDateFormat timeSdf2 = new SimpleDateFormat("HH:mm");
            Date date = null;
            Date date2 = null;
            // Both parses share one try block. If the date fails, the time is not parsed either,
            // so both texts stay null for this row; the exception is only printed.
            try {
                date = sdf.parse(orderAdapterList.get(position).getCreate_date());
                createDate = sdf2.format(date);
                date2 = timeSdf.parse(orderAdapterList.get(position).getCreate_time());
                createTime = timeSdf2.format(date2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            getResources();
            // The status text is set first; the restaurant check further down can overwrite both
            // this text and its colour.
            holder.status_name.setText(orderAdapterList.get(position).getStatus_name());

            // 如果訂單屬於預訂
            if (orderAdapterList.get(position).getGet_food_way().equals("3")
                    || orderAdapterList.get(position).getGet_food_way().equals("2")) { // 3代表預訂
                // Pickup ways 2 and 3 share one colour scheme: status 1 waiting, 2 refuse, 3
                // confirm, 4 cancel. Any other status leaves the current text colour unchanged.
                if (orderAdapterList.get(position).getStatus().equals("1")) {
                    holder.status_name.setTextColor(getResources().getColor(
                            R.color.my_order_waiting));
                } else if (orderAdapterList.get(position).getStatus().equals("2")) {
                    holder.status_name.setTextColor(getResources().getColor(
                            R.color.my_order_refuse));
                } else if (orderAdapterList.get(position).getStatus().equals("3")) {
                    holder.status_name.setTextColor(getResources().getColor(
                            R.color.my_order_confirm));
                } else if (orderAdapterList.get(position).getStatus().equals("4")) {
                    holder.status_name.setTextColor(getResources().getColor(
                            R.color.my_order_cancel));
                }
            } else {
                // 訂單屬於配送實時訂單，由getGet_food_way來判斷
                if (orderAdapterList.get(position).getGet_food_way().equals("1")) {
                    // Pickup way 1 uses a five-status scheme in which statuses 1 and 2 share the
                    // same colour. Pickup ways other than 1, 2 or 3 get no colour change.
                    if (orderAdapterList.get(position).getStatus().equals("1")) {
                        holder.status_name.setTextColor(getResources().getColor(
                                R.color.my_order_account_paid));
                    } else if (orderAdapterList.get(position).getStatus().equals("2")) {
                        holder.status_name.setTextColor(getResources().getColor(
                                R.color.my_order_account_paid));
                    } else if (orderAdapterList.get(position).getStatus().equals("3")) {
                        holder.status_name.setTextColor(getResources().getColor(
                                R.color.my_order_the_room));
                    } else if (orderAdapterList.get(position).getStatus().equals("4")) {
                        holder.status_name.setTextColor(getResources().getColor(R.color.my_order_sent_to)); // 訂單已送到
                    } else if (orderAdapterList.get(position).getStatus().equals("5")) {
                        holder.status_name.setTextColor(getResources().getColor(R.color.my_order_cancel_to));// 訂單已取消
                    }
                }
            }
            
            // Runs after the status colouring, so a restaurant status of 1 replaces the order
            // status with the closed message and its colour, whatever the order status was.
            if (!TextUtils.isEmpty(orderAdapterList.get(position).getRestaurant_status())) {
                if (orderAdapterList.get(position).getRestaurant_status().equals("1")) {
                    // 設置訂單狀態
                    holder.status_name.setText(context.getString(R.string.my_order_detail_status_close));
                    holder.status_name.setTextColor(getResources().getColor(R.color.my_order_cancel_to));
                }
            }
            
            holder.restaurant_name.setText(orderAdapterList.get(position).getRestaurant_name());
            // The price is shown as the model returns it with a fixed HK $ prefix; no number
            // formatting is applied.
            holder.order_price.setText("HK $ " + orderAdapterList.get(position).getOrder_price());
            // May be null when the parsing above failed.
            holder.create_date.setText(createDate);
            holder.create_time.setText(createTime);
            holder.address.setText(orderAdapterList.get(position).getAddress());

            return convertView;
        }

        // 創建Holder類
        private class Holder {
            public TextView check_order;
            public TextView restaurant_name;
            public TextView create_date;
            public TextView create_time;
            public TextView status_name;
            public TextView order_price;
            public TextView address;
        }
    }

    /**
     * Inflates the layout and injects the annotated views. It then sets up the header and its
     * right button, reports the screen to Google Analytics, and wires the list and spinners
     * through init.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.myordermain_fragment, container, false);
        ViewUtils.inject(this, view);

        setHeadView(view, 0, "", context.getString(R.string.mainpage_bottom_myorder_text),
                R.drawable.filter_rmove_all_btn3x, "", this, this);

        // 绑定點擊事件
        ListenerHelper.bindOnCLickListener(view, this, R.id.rightImage);

        // 獲取Google Analytics實例進行統計分析
        MyApplication.getInstance().getDefaultTracker().setScreenName("我的訂單");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

        preferencesHelper = new PreferencesHelper(getActivity(), null);

        // 初始化
        sContext = getActivity();
        // Set before init registers the status spinner listener, so the selection that spinner
        // reports on first layout sends no request. The sort spinner has no such gate, so its
        // first selection starts the first load.
        TAG = 2;
        // 设置ListView
        pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.my_order_listView);
        // 綁定刷新及篩選事件
        init();

        return view;
    }

    
    /**
     * When the fragment is shown again, it leaves delete mode, restores the list margins and the
     * button icon, and reloads from page 1.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            
            visibleTag = false;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                     (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(30, 15, 30, 0);
            // Margins 30, 15, 30, 0 are the normal layout; delete mode uses 10, 15, -50, 0.
            pullToRefresh.setLayoutParams(lp);
            rightImage.setBackgroundResource(R.drawable.filter_rmove_all_btn3x);
            
            // Page 1 makes onSuccess clear OrderList and makes the handler build a new adapter.
            pageNumber = 1;
            getOrderList();
        }
    }


    // 获取订单列表
    public void getOrderList() {
        // Sends the current token, page, status filter and sort under request id 1; the result
        // arrives in onSuccess or onFailure.
        doGetRequest(REQ_GETMEMBERINFO, UrlManager.getOrderList, getOrderList(
                MyApplication.getInstance().preferencesHelper.getString("token", null), pageNumber,
                orderState, order_by));
    }


    /**
     * Called once from onCreateView, after pullToRefresh and the injected spinners exist.
     */
    void init() {

        //下拉加載事件
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down does the same reset as onHiddenChanged: delete mode off, normal
                // margins, normal icon, page 1.
                visibleTag = false;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                         (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(30, 15, 30, 0);
                pullToRefresh.setLayoutParams(lp);
                
                rightImage.setBackgroundResource(R.drawable.filter_rmove_all_btn3x);
                
                pageNumber = 1;
                getOrderList();
            }

            //上拉
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up asks for the next page. onSuccess appends it, and onFailure steps
                // pageNumber back.
                pageNumber++;
                getOrderList();
            }
        });

        // 下拉狀態選擇
        search_order_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any filter change restarts at page 1, so the next response replaces the list.
                pageNumber = 1;
                // The spinner position becomes a Chinese status name sent as the status parameter.
                // For example, position 3 sends 已送到, and position 0 sends no status key, because
                // getOrderList leaves it out for null.
                if (position == 1) {
                    orderState = "已付款";
                } else if (position == 2) {
                    orderState = "送餐中";
                } else if (position == 3) {
                    orderState = "已送到";
                } else if (position == 4) {
                    orderState = "取消";
                } else if (position == 5) {
                    orderState = "等待中";
                } else if (position == 6) {
                    orderState = "拒绝";
                } else if (position == 7) {
                    orderState = "确认";
                } else {
                    orderState = null;
                }
                // Reloads only after the first page-1 load has finished; before that the new
                // filter is just stored and used by the next request.
                if (TAG == 1) {
                    getOrderList();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 按下單日期升序或降序查看
        search_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pageNumber = 1;
                // Positions other than 0 and 1 keep the previous sort value.
                if (position == 0) {
                    order_by = "create_time DESC";
                } else if (position == 1) {
                    order_by = "create_time ASC";
                }
                // Reloads on every selection, including the first one.
                getOrderList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Builds the parameter map. For page 2, state null and sort create_time DESC it holds token,
     * order_by and page 2 but no status key. order_by is put even when it is null.
     */
    public static Map<String, Object> getOrderList(String token, int page, String orderState, String order_by) {

       Map<String, Object> map = new HashMap<String, Object>();
       map.put("token", token);
       if (orderState != null) {
           map.put("status", orderState);
       }
       map.put("order_by", order_by);
       map.put("page", page);
       return map;

    }

    //解析服務器端返回來的數據，並完成顯示界面部分邏輯
    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);

        if (requestId == REQ_GETMEMBERINFO) {
            if (result.isSuccess()) {
                // 停止刷新
                pullToRefresh.onRefreshComplete();
                // A page-1 response replaces everything. OrderList is cleared, the stored
                // notification_order value is emptied, and a NOTIFICATION_ORDER broadcast is sent.
                if (pageNumber == 1) {
                    OrderList.clear();
                    MyApplication.getInstance().preferencesHelper.setString("notification_order", "");
                 // 發送廣播取消角標
                    Intent it = new Intent();
                    it.setAction("NOTIFICATION_ORDER");
                    context.sendBroadcast(it);

                }
                // 解析出來
                order = (ArrayList<Order>) result.getListBeanParserData("data", Order.class);
                // 添加到list
                for (int i = 0; i < order.size(); i++) {
                    // Each order in the page is appended, and one F flag is added to checkbox for
                    // it.
                    OrderList.add(order.get(i));
                    checkbox.add("F");
                }
                total = result.getListTotal("data", "total");
                // Later pages only need the existing adapter refreshed; page 1 goes through the
                // full adapter setup in the handler.
                if (pageNumber > 1) {
                    handler.sendEmptyMessage(PULL_TO_REFRESH);
                } else {
                    handler.sendEmptyMessage(REQ_GETMEMBERINFO);
                }
            }
        }
        // Reply to the delete request sent from getView with id 3.
        if (requestId == 3) {
            // 成功者刷新遍历
            if (result.isSuccess()) {
                // The removal happens in the handler, using the position saved in deleteOrderId
                // when the delete was tapped.
                handler.sendEmptyMessage(DELETE_ORDER);
            } else {
                // 接收后台返回来的消息
                ToastUtil.showLongMsg(context, result.getErrorMessage());
            }
        }    
    }


    //請求失敗時調用此方法
    @Override
    protected void onFailure(int requestId, ResultObject result) {
        super.onFailure(requestId, result);
        // 如果为下拉刷新，请求失败时，把PageNumber还原上次的状态
        if (requestId == REQ_GETMEMBERINFO) {
            // Runs for every failed list request; for example, a failed request for page 3 leaves
            // pageNumber at 2, so the next pull-up asks for page 3 again.
            pageNumber--;
            // Stops the refresh indicator so the list can be pulled again.
            pullToRefresh.onRefreshComplete();
        }
    }

    //加載Handle
    class MyHandler extends Handler {

        /**
         * Runs on the Looper of the thread that created the fragment, because the Handler is built
         * with no Looper argument. The response callbacks only post codes; the list and adapter
         * are changed here.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // Page 1: a new adapter is built over OrderList and set on the list. Both pull
                // directions are turned on, and row clicks open the order's details.
                case REQ_GETMEMBERINFO:

                    // 设置adapter
                    myOrderAdapter = new MyOrderAdapter(OrderList, checkbox);
                    pullToRefresh.setAdapter(myOrderAdapter);
                    pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);

                    pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            if (!CommonUtils.isFastDoubleClick()) {
                                // The list header takes position 0, so position 1 maps to
                                // OrderList index 0. Clicks on the header or past the last order
                                // are ignored.
                                if (OrderList != null) {
                                    // 列表頭部佔一個位置，故position需減1
                                    if (position - 1 >= 0 && position - 1 < OrderList.size()) {
                                        // The detail screen receives the order id, pickup way and
                                        // status as extras.
                                        Intent it = new Intent();
                                        it.putExtra("order_id", OrderList.get(position - 1).getOrder_id());
                                        it.putExtra("get_food_way", OrderList.get(position - 1).getGet_food_way());
                                        it.putExtra("status", OrderList.get(position - 1).getStatus());
                                        nextActivity(it, MyOrderDetailActivity.class);
                                    }
                                }
                            }
                        }
                    });

                    // From here on, status spinner changes reload the list.
                    TAG = 1;
                    break;

                // The new page was already appended to OrderList, which the adapter holds, so a
                // refresh is enough.
                case PULL_TO_REFRESH:
                    // 更新适配器
                    myOrderAdapter.notifyDataSetChanged();
                    break;

                // Removes the order at the saved position and redraws the list; nothing is
                // reloaded from the server.
                case DELETE_ORDER:
                    // 從集合中移除並更新適配器
                    OrderList.remove(deleteOrderId);
                    myOrderAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    //通過訂單id，刪除該條訂單號信息
    public Map<String, Object> deleteOrder(String token, List<String> orderId) {
        // Collects the order id for each index whose flag is T, taking orders from OrderList at
        // the same index. For example, flags F, T, T give the ids of OrderList items 1 and 2. The
        // flag list must not be longer than OrderList.
        Map<String, Object> map = new HashMap<String, Object>();
        ArrayList<String> orderIds = new ArrayList<String>();

        map.put("token", token);
        for (int i = 0; i < orderId.size(); i++) {
            if (orderId.get(i).equals("T")) {
                orderIds.add(OrderList.get(i).getOrder_id());
            }
        }
        map.put("order_id", orderIds);

        return map;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (!CommonUtils.isFastDoubleClick()) {
            // Only the header's right button is handled here.
            switch (v.getId()) {

                // 弹出删除按钮
                case R.id.rightImage:

                    // Leaving delete mode restores the normal margins and the remove-all icon.
                    if (visibleTag) {
                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams
                                 (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                         lp2.setMargins(30, 15, 30, 0);
                         pullToRefresh.setLayoutParams(lp2);
                         visibleTag = false;
                         // The adapter exists only after the first page-1 response, so before that
                         // there is nothing to refresh.
                         if (myOrderAdapter != null) {
                             myOrderAdapter.notifyDataSetChanged();
                         }
                         rightImage.setBackgroundResource(R.drawable.filter_rmove_all_btn3x);
                        
                    } else {
                        // Entering delete mode moves the list with a right margin of -50 and shows
                        // the close icon. The adapter refresh makes every visible row show its
                        // delete control.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                                 (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                         lp.setMargins(10, 15, -50, 0);
                         pullToRefresh.setLayoutParams(lp);
                         visibleTag = true;
                         if (myOrderAdapter != null) {
                             myOrderAdapter.notifyDataSetChanged();
                         }
                         rightImage.setBackgroundResource(R.drawable.filter_close_btn3x);
                    }
                    break;
            }
        }
    }

}
