/*
 * Shows one message in full, fetched by the push_queue_id passed in the intent, and asks the
 * server to mark it read in the same step. The header's right button switches the title, time and
 * body between 18 and 22 dip through the handler. The second header button opens the system share
 * sheet. Only the detail reply, request id 1, is handled, and its bean fills the views in
 * updateData.
 */
package com.ellanix.hungryking.Activity.MessageCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ImageTool;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.ArticleBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.KYDateTimeUtil;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.ShareUtils;
import com.ellanix.hungryking.Utils.UrlManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息中心
 */

public class MessageCenterDetailActivity extends BaseUIActivity {

	@ViewInject(R.id.message_title)
	TextView message_title;
	@ViewInject(R.id.article_time)
	TextView article_time;
	@ViewInject(R.id.picture_path)
	ImageView picture_path;
	@ViewInject(R.id.rightImage_2)
	TextView rightImage_2;
	@ViewInject(R.id.content)
	TextView content;

	private static final int SET_TEXT_SIZE = 1;
	/**
	 * 1 means 18 dip is in use, 2 means 22 dip.
	 */
	private int textTag = 1;
	public PreferencesHelper preferencesHelper;
	/**
	 * Used when the intent carries no push_queue_id.
	 */
	private String push_queue_id = "0";
	private ArticleBean articleBean = new ArticleBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_detail_activity);
		ViewUtils.inject(this);

		getIntent();

		if (getIntent().hasExtra("push_queue_id")) {
			push_queue_id = getIntent().getStringExtra("push_queue_id");
		}

		// The right header button posts SET_TEXT_SIZE to the handler instead of going through
		// onClick.
		setHeadView(R.drawable.base_title_back, "", context.getString(R.string.mainpage_mainnav_menu_sms), R.drawable.common_text_adjust_btn3x, "",
				null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						handler.sendEmptyMessage(SET_TEXT_SIZE);
					}
				});
		ListenerHelper.bindOnCLickListener(this, this, R.id.rightImage_2);

		MyApplication.getInstance().getDefaultTracker().setScreenName("消息中心詳細信息");

		MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

		rightImage_2.setVisibility(View.VISIBLE);

		init();
	}

	private void init() {
		// Starts at 18 dip, the same size SET_TEXT_SIZE switches back to.
		message_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		article_time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		getPushQueueInfo(push_queue_id);
		// Both requests go out together; onSuccess ignores the read request's reply, id 2.
		readPushQueue(push_queue_id);

	}

	private void updateData() {
		if (articleBean.getPicture_url() != null && !articleBean.getPicture_url().equals("")) {
			picture_path.setVisibility(View.VISIBLE);
			ImageTool.display(context, picture_path, UrlManager.Domain2 + articleBean.getPicture_url());
		} else {
			picture_path.setVisibility(View.GONE);
		}
		message_title.setText(articleBean.getTitle());
		SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.message_center_date));
		// create_time must be a numeric string within int range, or Integer.valueOf throws
		// NumberFormatException.
		Date date = KYDateTimeUtil.Millisecond2Date(Integer.valueOf(articleBean.getCreate_time()));
		String dateText = sdf.format(date);
		article_time.setText(dateText);
		// Content is rendered as HTML, and LinkMovementMethod makes its links tappable.
		content.setText(Html.fromHtml(articleBean.getContent()));
		content.setClickable(true);
		content.setMovementMethod(LinkMovementMethod.getInstance());
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_TEXT_SIZE:
				// getTextSize returns pixels, not dip.
				Log.e(message_title.getTextSize() + "", "handleMessage ");
				// Each tap switches to the other size and records it in textTag.
				if (textTag == 1) {
					message_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
					article_time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
					content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
					textTag = 2;
				} else {
					message_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					article_time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					textTag = 1;
				}

				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (!CommonUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.rightImage_2:
				ShareUtils.shareWithSystem(context, context.getString(R.string.share_title),
						context.getString(R.string.share_text) + MyApplication.getInstance().getSharingInformation());
				break;

			default:
				break;
			}
		}
	}

	void getPushQueueInfo(String push_queue_id) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("push_queue_id", push_queue_id);

		doGetRequest(1, UrlManager.getPushQueueInfo, map);
	}

	void readPushQueue(String push_queue_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The token comes from the app-wide preferences helper.
		map.put("token", MyApplication.getInstance().preferencesHelper.getString("token", null));
		map.put("push_queue_id", push_queue_id);

		doGetRequest(2, UrlManager.readPushQueue, map);

	}

	@Override
	protected void onSuccess(int requestId, ResultObject result) {
		super.onSuccess(requestId, result);
		if (result.isSuccess()) {
			// Request id 1 is the detail fetch; a failed reply leaves the views unfilled.
			if (requestId == 1) {
				articleBean = (ArticleBean) result.getBeanWithDataName("data", ArticleBean.class);
				updateData();
			}
		}
	}
}
