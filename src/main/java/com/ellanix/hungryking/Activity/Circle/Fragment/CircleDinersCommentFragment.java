/*
 * Shows a restaurant's diner comments as a paged pull-to-refresh list. onCreateView reads the
 * restaurant id from the host activity's intent, requests page 1 and installs the pull listener;
 * pulling down resets to page 1 and pulling up asks for the next page. onSuccess merges each page
 * into commentList and posts a handler message: page 1 builds a new adapter over that list and
 * enables pulling in both directions, while later pages just notify the existing adapter. The
 * adapter keeps a reference to commentList rather than a copy, so later pages can only be shown
 * after page 1 has built it.
 */
package com.ellanix.hungryking.Activity.Circle.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.CommentBean;
import com.ellanix.hungryking.Model.FoodCircleBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;

import java.util.ArrayList;
import java.util.Map;

public class CircleDinersCommentFragment extends BaseUIFragment
{
    /**
     * Set in onCreateView before any adapter exists; the adapter's inflater is built from it.
     */
    private  Context sContext;
    public  PreferencesHelper preferencesHelper;
    private  DinersCommentAdapter dinersCommentAdapter;
    private  PullToRefreshListView pullToRefresh;
    private FoodCircleBean foodCircleBean;
    private String restaurant_id;
    private Boolean imageTag;

    /**
     * Request id for the comment list, also used as the handler message that builds the adapter
     * for page 1.
     */
    private static final int REQ_GETMEMBERINFO = 1;
    /**
     * Handler message for pages after the first, which only refreshes the existing adapter.
     */
    private static final int PULL_TO_REFRESH = 2;

    /**
     * Holds just the page parsed from the latest reply.
     */
    private ArrayList<CommentBean> commentTempList = new ArrayList<CommentBean>();     //评论临时对象
    /**
     * The accumulated list; it is cleared and added to but never reassigned, so the adapter's
     * reference stays current.
     */
    private ArrayList<CommentBean> commentList = new ArrayList<CommentBean>();         //评论对象集合
    /**
     * Total count read from the reply's data/total.
     */
    private int total = 0;
    /**
     * One-based page sent as the page parameter; pull gestures change it before each request and
     * onFailure steps it back.
     */
    private int pageNumber = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.diners_comment_fragment, container, false);
        ViewUtils.inject(this, rootView);

        sContext = getActivity();
        preferencesHelper = new PreferencesHelper(getActivity(),null);

        MyApplication.getInstance().getDefaultTracker().setScreenName("美食圈評論");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

        Intent intent = getActivity().getIntent();
        foodCircleBean = (FoodCircleBean) intent.getExtras().getSerializable("FoodCircleBean");

        restaurant_id = foodCircleBean.getRestaurant_id();

        init(restaurant_id);
        init(rootView);
        return rootView;
    }
    public void init(String restaurant_id)
    {
        // The page number is added to the parameter map that UrlManager builds for this
        // restaurant.
        Map<String, Object> map = UrlManager.getRestaurantCommentList(restaurant_id);
        map.put("page", pageNumber);
        doGetRequest(REQ_GETMEMBERINFO, UrlManager.getRestaurantCommentList, map);
    }

    private void init(View view)
    {
        pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.sListView);
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Resetting to 1 makes onSuccess clear the list and rebuild the adapter.
                pageNumber = 1;
                init(restaurant_id);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Incremented before the request so the reply is appended; onFailure undoes the
                // increment.
                pageNumber++;
                init(restaurant_id);
            }
        });
    }
    @Override
    protected void onSuccess(int requestId, ResultObject result)
    {
        super.onSuccess(requestId, result);
        // The refresh indicator is closed for every reply, before checking whether it succeeded.
        pullToRefresh.onRefreshComplete();
        switch (requestId)
        {
            case REQ_GETMEMBERINFO:
                if (result.isSuccess())
                {
                    // The cast assumes the parser returns an ArrayList; any other List type throws
                    // ClassCastException.
                    commentTempList = (ArrayList<CommentBean>) result
                            .getListBeanParserData("data", CommentBean.class);
                    if (pageNumber == 1)
                        commentList.clear();
                    // Page 1 replaces the list; later pages are appended to the one the adapter
                    // already holds.
                    for(int i=0;i<commentTempList.size();i++)
                    {
                        commentList.add(commentTempList.get(i));
                    }
                    total = result.getListTotal("data", "total");
                    // Chooses the update path: with pageNumber 3 only notifyDataSetChanged runs,
                    // with pageNumber 1 a new adapter is set.
                    if (pageNumber > 1)
                    {
                        handler.sendEmptyMessage(PULL_TO_REFRESH);
                    }
                    else
                    {
                        handler.sendEmptyMessage(REQ_GETMEMBERINFO);
                    }
                }
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, ResultObject result)
    {
        super.onFailure(requestId, result);
        // Rolls back the pull-up increment, so after page 2 fails pageNumber is 1 again and the
        // next pull-up asks for page 2 again.
        pageNumber--;
        pullToRefresh.onRefreshComplete();
    }

    /**
     * Created without an explicit looper, so messages run on the thread that constructed the
     * fragment.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case REQ_GETMEMBERINFO:
                    // A new adapter is built on every page-1 load, wrapping the same commentList.
                    dinersCommentAdapter = new DinersCommentAdapter(commentList);
                    pullToRefresh.setAdapter(dinersCommentAdapter);
                    // Pulling in both directions is enabled only once the first page is shown.
                    pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                    pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id)
                        {
                        }
                    });
                    break;
                case PULL_TO_REFRESH:
                    // Relies on the adapter created by an earlier successful page-1 load.
                    dinersCommentAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
        }
    }
    /**
     * 食客評論列表的适配器
     */
    private  class DinersCommentAdapter extends BaseAdapter
    {
        private ArrayList<CommentBean> rlvListTemp;
        private  LayoutInflater mInflater = LayoutInflater.from(sContext);

        public DinersCommentAdapter(ArrayList<CommentBean> rlvListTemp)
        {
            super();
            this.rlvListTemp = rlvListTemp;
        }

        @Override
        public int getCount()
        {
            return this.rlvListTemp.size();
        }

        @Override
        public Object getItem(int position)
        {

            return this.rlvListTemp.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Holder holder;
            // Rows are recycled: a new row is inflated and its views cached in a Holder tag; a
            // reused row takes its views back from the tag.
            if (convertView == null)
            {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.diners_comment_item, null);
                holder.nickname = (TextView) convertView.findViewById(R.id.nickname);// 使用者暱稱
                holder.create_time = (TextView) convertView.findViewById(R.id.create_time);// 時間
                holder.content_c = (TextView)convertView.findViewById(R.id.content_c);

                convertView.setTag(holder);
            }
            else
            {
                holder = (Holder) convertView.getTag();
            }
            holder.create_time.setText(this.rlvListTemp.get(position).getCreate_time());

            // 只显示暱稱首字，其余以*代替
            String strName = this.rlvListTemp.get(position).getNickname();
            StringBuffer sb = new StringBuffer();
            // For example, abcd is shown as a***; a null or one-character nickname is shown
            // unchanged.
            if(strName!=null&&strName.length()>1) {
                for (int i=0;i<strName.length()-1;i++)
                {
                    sb.append("*");
                }
                strName = strName.substring(0,1)+sb.toString();
            }
            holder.nickname.setText(strName);

            holder.content_c.setText(this.rlvListTemp.get(position).getContent());


            return convertView;
        }

        /**
         * Caches the three text views of a row so recycling avoids repeated findViewById calls.
         */
        private class Holder
        {
            public TextView nickname;
            public TextView create_time;
            public TextView content_c;
        }

    }
}
