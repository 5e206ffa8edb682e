/*
 * Shows the message list for the stored token, with paging, a category filter, a switch between
 * two orders and a delete control on each row. Network replies arrive in onSuccess, which fills
 * the shared lists and posts a code to the handler. The handler then rebuilds or redraws the
 * adapter, builds the category spinner, or drops a deleted row on the main thread. Both order
 * lists hold the same bean instances, and the adapter reads straight from the list it was given,
 * so list changes show after notifyDataSetChanged. onResume installs the refresh listener, so pull
 * gestures work only after it has run.
 */
package com.ellanix.hungryking.Activity.MessageCenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ImageTool;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.ArticleBean;
import com.ellanix.hungryking.Model.ArticleCategoryBean;
import com.ellanix.hungryking.Model.ArticleDeleteBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.KYDateTimeUtil;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类描述：消息中心列表
 */
public class MessageCenterActivity extends BaseUIActivity {

	private PullToRefreshListView pullToRefresh;
	private MessageCenterAdapter messageCenterAdapter;
	/**
	 * 1-based page sent with each list request. Resume, pull-down and a category change reset it
	 * to 1, pull-up raises it, and onFailure lowers it again.
	 */
	private int pageNumber = 1;
	/**
	 * These values serve twice, with different meanings: as request ids in onSuccess and as
	 * handler codes. As request ids, 1 is the list fetch, 2 the category fetch and 3 the delete.
	 * As handler codes, 1 rebuilds the adapter, 2 redraws it, 3 builds the category spinner and 4
	 * removes a deleted row.
	 */
	private static final int REQ_GETMEMBERINFO = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int SUCCESS_CODE = 3;
	private static final int DELETE_ARTICLE = 4;
	private String token;
	public PreferencesHelper preferencesHelper;
	/**
	 * Category filter sent with each list request; it is empty when the spinner's first entry is
	 * chosen.
	 */
	public String push_queue_category_id = "";
	private ArrayList<ArticleBean> articleBeanTemp = new ArrayList<ArticleBean>();
	/**
	 * Rows in server order, appended page after page.
	 */
	private ArrayList<ArticleBean> articleBeanList = new ArrayList<ArticleBean>();
	/**
	 * Each page is reversed and then appended, so the reversal is per page: pages [a,b,c] and
	 * [d,e] give [c,b,a,e,d].
	 */
	private ArrayList<ArticleBean> articleBeanListDesc = new ArrayList<ArticleBean>();
	private int total = 0;
	@ViewInject(R.id.article_category_spinner)
	Spinner article_category_spinner;
	@ViewInject(R.id.article_time)
	Spinner article_time;
	private int postionTAG;
	/**
	 * Last chosen category spinner position, restored when the spinner is rebuilt after each
	 * resume.
	 */
	private int typePosition = 0;
	private List<ArticleCategoryBean> articleCategoryBean = new ArrayList<ArticleCategoryBean>();
	@ViewInject(R.id.rightImage)
	TextView rightImage;
	/**
	 * When true, every row shows its delete control. The header button toggles it and pull-down
	 * clears it.
	 */
	private boolean visibleTag = false;
	/**
	 * Row index of the last delete tap, read by the DELETE_ARTICLE case once the server confirms.
	 * Because it is static, all instances of this screen share it.
	 */
	private static int deletearticleId;
	private int ARTICLE_TAG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_activity);
		ViewUtils.inject(this);
		setHeadView(R.drawable.base_title_back, "", context.getString(R.string.mainpage_mainnav_menu_sms), R.drawable.filter_rmove_all_btn3x, "", this, this);
		ListenerHelper.bindOnCLickListener(this, this, R.id.rightImage);

		MyApplication.getInstance().getDefaultTracker().setScreenName("消息中心");

		MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

		preferencesHelper = new PreferencesHelper(this, null);
		token = preferencesHelper.getString("token", null);
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.message_center_listView);

		// Switching the order only chooses which list backs a new adapter. No request is made, and
		// nothing happens while the list is empty.
		article_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (articleBeanList.size() > 0) {
					if (position == 0) {
						messageCenterAdapter = null;
						messageCenterAdapter = new MessageCenterAdapter(articleBeanList);
						pullToRefresh.setAdapter(messageCenterAdapter);
					} else {
						messageCenterAdapter = null;
						messageCenterAdapter = new MessageCenterAdapter(articleBeanListDesc);
						pullToRefresh.setAdapter(messageCenterAdapter);

					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Categories are fetched again on every resume, which rebuilds the spinner and reselects
		// typePosition.
		doGetRequest(PULL_TO_REFRESH, UrlManager.getPushQueueCategoryList, null);

		pageNumber = 1;

		// Reloads page 1 on each resume; the reply replaces both lists and rebuilds the adapter.
		getArticleList();

		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down also hides the delete controls and restores the header icon, then
				// reloads page 1.
				visibleTag = false;
				rightImage.setBackgroundResource(R.drawable.filter_rmove_all_btn3x);
				pageNumber = 1;

				getArticleList();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request and onFailure lowers it back. So a failed
				// load of page 3 leaves 2, and the next pull-up asks for 3 again.
				pageNumber++;
				getArticleList();
			}
		});

	}

	/**
	 * Rows come from the list passed in, held by reference, so appends and removals on that list
	 * appear after notifyDataSetChanged.
	 */
	private class MessageCenterAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<ArticleBean> rlvListTemp;

		public MessageCenterAdapter(List<ArticleBean> rlvListTemp) {
			mInflater = LayoutInflater.from(context);
			this.rlvListTemp = rlvListTemp;

		}

		public void updateData(List<ArticleBean> rlvListTemp) {
			this.rlvListTemp.clear();
			this.rlvListTemp.addAll(rlvListTemp);
		}

		@Override
		public int getCount() {
			return rlvListTemp.size();
		}

		@Override
		public Object getItem(int position) {
			return rlvListTemp.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			final int positionTemp = position;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.message_center_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.article_time = (TextView) convertView.findViewById(R.id.article_time);
				holder.is_read = (ImageView) convertView.findViewById(R.id.is_read);
				holder.picture_path = (ImageView) convertView.findViewById(R.id.picture_path);
				holder.check_order = (TextView) convertView.findViewById(R.id.check_order);
				convertView.setTag(holder);
			} else {

				holder = (Holder) convertView.getTag();
			}

			// Reset first because row views are recycled and may still be visible from an earlier
			// row.
			holder.check_order.setVisibility(View.GONE);
			if (visibleTag) {
				holder.check_order.setVisibility(View.VISIBLE);
			}

			// The image is shown only for a non-null, non-empty picture_url, loaded from Domain2
			// joined with that path.
			if (rlvListTemp.get(position).getPicture_url() != null && !rlvListTemp.get(position).getPicture_url().equals("")) {

				holder.picture_path.setVisibility(View.VISIBLE);
				ImageTool.display(context, holder.picture_path, UrlManager.Domain2 + rlvListTemp.get(position).getPicture_url());
			} else {
				holder.picture_path.setVisibility(View.GONE);
			}

			holder.title.setText(rlvListTemp.get(position).getTitle());
			holder.content.setText(rlvListTemp.get(position).getContent());
			SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.message_center_date));
			// create_time must be a numeric string within int range, or Integer.valueOf throws
			// NumberFormatException.
			Date date = KYDateTimeUtil.Millisecond2Date(Integer.valueOf(rlvListTemp.get(position).getCreate_time()));
			String dateText = sdf.format(date);
			holder.article_time.setText(dateText);

			// A read flag of "1" hides the unread marker but keeps its space, and any other value
			// shows it. With a null flag, the recycled view keeps its earlier marker state.
			if (rlvListTemp.get(position).getIs_read() != null) {
				if (rlvListTemp.get(position).getIs_read().equals("1")) {
					holder.is_read.setVisibility(View.INVISIBLE);
				} else {
					holder.is_read.setVisibility(View.VISIBLE);
				}

			}

			holder.check_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!CommonUtils.isFastDoubleClick()) {
						ArrayList<String> articleIds = new ArrayList<String>();
						// A one-element id list goes with the token as JSON to the delete endpoint
						// under request id SUCCESS_CODE. The row is removed only after onSuccess
						// confirms.
						articleIds.add(rlvListTemp.get(positionTemp).getPush_queue_id());
						ArticleDeleteBean articleDeleteBean = new ArticleDeleteBean();
						articleDeleteBean.setToken(token);
						articleDeleteBean.setPush_queue_id(articleIds);

						Gson gson = new Gson();
						String jsonInfo = gson.toJson(articleDeleteBean);

						if (articleIds.size() >= 1) {
							doPostJsonRequest(SUCCESS_CODE, UrlManager.deletePushQueue, jsonInfo);
						}

						// The tapped index is stored so the handler can look up the same row
						// through the adapter on screen.
						deletearticleId = positionTemp;
					}

				}

			});

			return convertView;
		}

		private class Holder {
			public TextView title;
			public TextView content;
			public TextView article_time;
			public TextView readingNumber;
			public ImageView is_read;
			public ImageView picture_path;
			public TextView check_order;
		}
	}

	void getArticleList() {

		doGetRequest(REQ_GETMEMBERINFO, UrlManager.getPushQueueList, UrlManager.getPushQueueList(token, push_queue_category_id, pageNumber));

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQ_GETMEMBERINFO:
				// The new adapter follows the order spinner: position 0 uses server order, and any
				// other position uses the per-page reversed list.
				if (article_time.getSelectedItemPosition() == 0) {
					messageCenterAdapter = new MessageCenterAdapter(articleBeanList);
				} else {
					messageCenterAdapter = new MessageCenterAdapter(articleBeanListDesc);
				}
				pullToRefresh.setAdapter(messageCenterAdapter);

				// BOTH enables both pull-down reload and pull-up paging.
				pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
				pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (!CommonUtils.isFastDoubleClick()) {
							postionTAG = position;
							Intent intent = new Intent();
							// position is offset by one for the pull-to-refresh header
							intent.putExtra("push_queue_id", ((ArticleBean) messageCenterAdapter.getItem(postionTAG - 1)).getPush_queue_id());
							nextActivity(intent, MessageCenterDetailActivity.class);
						}
						
					}
				});
				break;

			case PULL_TO_REFRESH:
				// Later pages were appended to the list the adapter already holds, so a redraw is
				// enough.
				messageCenterAdapter.notifyDataSetChanged();
				break;

			case SUCCESS_CODE:
				ArrayList<String> articleCategoryString = new ArrayList<String>();
				// Entry 0 is a fixed label that maps to an empty category id, so spinner position
				// p maps to articleCategoryBean index p - 1. For example, position 2 picks index
				// 1.
				articleCategoryString.add(0, context.getString(R.string.messageCenter_spinner));
				for (int i = 0; i < articleCategoryBean.size(); i++) {
					articleCategoryString.add(articleCategoryBean.get(i).getName());
				}
				String[] feedbackCategoryArray = (String[]) articleCategoryString.toArray(new String[articleCategoryString.size()]);
				ArrayAdapter<String> articleCategoryAdaperAdaper = new ArrayAdapter<String>(MessageCenterActivity.this, android.R.layout.simple_spinner_dropdown_item,
						feedbackCategoryArray);
				article_category_spinner.setAdapter(articleCategoryAdaperAdaper);
				// Restores the earlier choice, since this case runs again after each resume's
				// category fetch.
				article_category_spinner.setSelection(typePosition);

				article_category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Picking a category clears the list, resets to page 1 and fetches with
						// the new filter.
						typePosition = position;

						if (position == 0) {
							push_queue_category_id = "";
						} else {
							push_queue_category_id = articleCategoryBean.get(position - 1).getPush_queue_category_id();
						}

						articleBeanList.clear();
						pageNumber = 1;
						getArticleList();

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

				break;

			// Removes the row shown at that index from both orders.
			case DELETE_ARTICLE:
				// getItem resolves the stored index against whichever order list the adapter
				// holds. Both lists share the same instances, so remove(Object) finds the bean in
				// each.
				ArticleBean deleted = (ArticleBean) messageCenterAdapter.getItem(deletearticleId);
				articleBeanList.remove(deleted);
				articleBeanListDesc.remove(deleted);
				messageCenterAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onSuccess(int requestId, ResultObject result) {
		super.onSuccess(requestId, result);
		if (requestId == REQ_GETMEMBERINFO && result.isSuccess()) {
			pullToRefresh.onRefreshComplete();
			articleBeanTemp = (ArrayList<ArticleBean>) result.getListBeanParserData("data", ArticleBean.class);

			// Page 1 replaces both lists; later pages append to them.
			if (pageNumber == 1) {
				articleBeanList.clear();
				articleBeanListDesc.clear();
			}

			for (int i = 0; i < articleBeanTemp.size(); i++) {
				articleBeanList.add(articleBeanTemp.get(i));
			}

			for (int i = articleBeanTemp.size() - 1; i >= 0; i--) {
				articleBeanListDesc.add(articleBeanTemp.get(i));
			}

			total = result.getListTotal("data", "total");

			// Page 1 goes through the rebuild case, which also sets the pull mode and the row
			// click listener. Later pages only redraw.
			if (pageNumber > 1) {
				handler.sendEmptyMessage(PULL_TO_REFRESH);
			} else {
				handler.sendEmptyMessage(REQ_GETMEMBERINFO);
			}
		}

		// The category reply is parsed without an isSuccess check and then triggers the spinner
		// rebuild.
		if (requestId == PULL_TO_REFRESH) {

			articleCategoryBean = (ArrayList<ArticleCategoryBean>) result.getListBean("data", ArticleCategoryBean.class);
			handler.sendEmptyMessage(SUCCESS_CODE);
		}

		if (requestId == SUCCESS_CODE) {

			// A confirmed delete removes the row locally; otherwise the reply's error message is
			// shown as a toast.
			if (result.isSuccess()) {
				handler.sendEmptyMessage(DELETE_ARTICLE);
			} else {
				ToastUtil.showShortMsg(context, result.getErrorMessage());
			}

		}
	}

	@Override
	protected void onFailure(int requestId, ResultObject result) {
		super.onFailure(requestId, result);
		// Runs for every failed request id, including the category and delete requests, and it
		// also stops the refresh indicator.
		pageNumber--;
		pullToRefresh.onRefreshComplete();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Taps that follow the previous one too quickly are ignored.
		if (!CommonUtils.isFastDoubleClick()) {
			switch (v.getId()) {

			case R.id.leftImagebg:
				finish();
				break;

			case R.id.rightImage:
				// Toggles delete mode: flips visibleTag, redraws the rows when an adapter exists
				// and swaps the header icon.
				if (visibleTag) {
					visibleTag = false;
					if (messageCenterAdapter != null) messageCenterAdapter.notifyDataSetChanged();
					rightImage.setBackgroundResource(R.drawable.filter_rmove_all_btn3x);
				} else {
					visibleTag = true;
					if (messageCenterAdapter != null) messageCenterAdapter.notifyDataSetChanged();
					rightImage.setBackgroundResource(R.drawable.filter_close_btn3x);
				}
				break;

			default:
				break;
			}
		}
	}

}
