/*
 * Lets the user send feedback: it loads the category list from the server, shows it in a spinner,
 * checks the phone and email fields and posts the form. Network replies arrive in onSuccess keyed
 * by request id: 1 for the category list and 2 for the submission. The list reply is stored in
 * feedbackCategoryBean, and a handler message then fills the spinner; the submission reply shows a
 * toast and closes the screen. The terms line under the form holds a clickable span that opens the
 * privacy page in OtherWebviewActivity.
 */
package com.ellanix.hungryking.Activity.Feedback;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.MyAccount.MyAccountEditActivity;
import com.ellanix.hungryking.Activity.Setting.OtherWebviewActivity;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.FeedbackCategoryBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.Utils.ValidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 意見反饋
 */
public class FeedbackActivity extends BaseUIActivity {
    @ViewInject(R.id.feed_commit)
    TextView feed_commit;
    @ViewInject(R.id.feed_email)
    EditText feed_email;
    @ViewInject(R.id.feed_content)
    EditText feed_content;
    @ViewInject(R.id.feed_phone)
    EditText feed_phone;
    @ViewInject(R.id.feed_name)
    EditText feed_name;
    @ViewInject(R.id.feed_categories)
    Spinner feed_categories;
    public PreferencesHelper preferencesHelper;
    /**
     * Login token read once in onCreate; it is null when none is stored, and addFeedback then
     * leaves it out of the form.
     */
    private String token;
    /**
     * Message code the handler reacts to once the category list has been stored.
     */
    private static final int SUCCESS_CODE = 2;
    /**
     * Categories in server order. The spinner is filled in the same order, so a spinner position
     * indexes this list. It stays empty until request 1 succeeds, and while empty it blocks
     * submission.
     */
    private List<FeedbackCategoryBean> feedbackCategoryBean = new ArrayList<FeedbackCategoryBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        ViewUtils.inject(this);
        preferencesHelper =new PreferencesHelper(this,null);
        token = preferencesHelper.getString("token",null);
        // The second listener passed here opens the account edit screen, ignoring taps that
        // CommonUtils.isFastDoubleClick reports as too quick.
        setHeadView(R.drawable.base_title_back,
                "",
                context.getString(R.string.mainpage_mainnav_menu_idea),
                0,
                "",
                this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonUtils.isFastDoubleClick()) {
                            nextActivity(MyAccountEditActivity.class);
                        }
                    }
                });
        // Routes taps on the submit button to this activity's onClick.
        ListenerHelper.bindOnCLickListener(this, this, R.id.feed_commit);
        MyApplication.getInstance().getDefaultTracker().setScreenName("反饋意見");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
        TextView useInfo = (TextView) findViewById(R.id.tnc_check);
        String url_1_text = getString(R.string.feedback_tnc_check1);
        // Builds the terms line in three parts: the plain text feedback_tnc_check2, then
        // feedback_tnc_check1 as a clickable underlined span, then feedback_tnc_check3.
        useInfo.setText(R.string.feedback_tnc_check2);
        SpannableString spStr = new SpannableString(url_1_text);
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.my_account_activity_text));
                ds.setUnderlineText(true);
            }
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                // The token is read again from the app-wide preferences at click time rather than
                // taken from the token field.
                String privateUrl = UrlManager.Domain + UrlManager.getSystemArticleHtml + "&token=" + MyApplication.getInstance().preferencesHelper.getString("token", null) + "&system_article_id=3";
                intent.putExtra("text", context.getResources().getString(R.string.setting_private));
                intent.putExtra("url",privateUrl);
                nextActivity(intent,OtherWebviewActivity.class);
            }
        }, 0, url_1_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the background flash that a tap on the span would
        // otherwise draw.
        useInfo.setHighlightColor(Color.TRANSPARENT);
        useInfo.append(spStr);
        useInfo.append(getString(R.string.feedback_tnc_check3));
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        useInfo.setMovementMethod(LinkMovementMethod.getInstance());
        init();

    }

    private void init() {
        // Request id 1 marks the category list reply in onSuccess.
        doGetRequest(1, UrlManager.getFeedbackCategoryList, null);
    }

    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);
        // When the server marks a reply as unsuccessful, for either request, only its error
        // message is shown; the screen stays open and the list is unchanged.
        if(result.isSuccess()){
            if (requestId == 1) {
                feedbackCategoryBean = result.getListBean("data", FeedbackCategoryBean.class);
                // The spinner is filled in handleMessage rather than here, by way of the message
                // queue.
                handler.sendEmptyMessage(SUCCESS_CODE);
            }
            if(requestId == 2){
                ToastUtil.showShortMsg(context,result.getErrorMessage());
                finish();
            }
        }else{
            ToastUtil.showShortMsg(context,result.getErrorMessage());
        }
    }

    @Override
    protected void onFailure(int requestId, ResultObject result) {
        super.onFailure(requestId, result);
    }

    android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS_CODE:
                    ArrayList<String> feedbackCategoryString = new ArrayList<String>();
                    // Copies each category name in list order, so spinner position i maps back to
                    // feedbackCategoryBean index i.
                    for (int i = 0; i < feedbackCategoryBean.size(); i++) {
                        feedbackCategoryString.add(feedbackCategoryBean.get(i).getName());
                    }
                    String[] feedbackCategoryArray = (String[]) feedbackCategoryString.toArray(new String[feedbackCategoryString.size()]);
                    ArrayAdapter<String> feedbackCategoryAdaperAdaper = new ArrayAdapter<String>(FeedbackActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, feedbackCategoryArray);
                    feed_categories.setAdapter(feedbackCategoryAdaperAdaper);
                    break;
            }
        }
    };

    /**
     * Builds the POST form for the submission and leaves out any argument that is null. Text taken
     * from the EditTexts is never null, so empty fields are sent as empty strings.
     */
    public static Map<String, Object> addFeedback(String token, String feedback_category_id, String name,
                                                  String mobile, String email, String content) {
        Map<String, Object> map = new HashMap<String, Object>();

        if (token != null) {
            map.put("token", token);
        }
        if (feedback_category_id != null) {
            map.put("feedback_category_id", feedback_category_id);
        }
        if (name != null) {
            map.put("name", name);
        }
        if (mobile != null) {
            map.put("mobile", mobile);
        }
        if (email != null) {
            map.put("email", email);
        }
        if (content != null) {
            map.put("content", content);
        }
        return map;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.feed_commit:
                    // An empty list means request 1 has not succeeded yet, so nothing can be sent.
                    if (feedbackCategoryBean.size() > 0) {
                        // For an ArrayAdapter the selected item id is the selected position, which
                        // indexes the list directly.
                        String foodCategorySpinnerS = "" + feedbackCategoryBean.get((int) feed_categories.getSelectedItemId()).getFeedback_category_id();
                        String feed_nameS = feed_name.getText().toString();
                        String feed_phoneS = feed_phone.getText().toString();
                        String feed_emailS = feed_email.getText().toString();
                        String feed_contentS = feed_content.getText().toString();
                        // Phone is checked before email, so only the first failing field is
                        // reported. Each failure breaks out of the switch before any request is
                        // sent.
                        if (!ValidUtil.isHKMobileNum(feed_phoneS)) {
                            ToastUtil.showShortMsg(context, context.getString(R.string.shopcar_nomoblie));
                            break;
                        }
                        if (!ValidUtil.checkEmail(feed_emailS)) {
                            ToastUtil.showShortMsg(context, context.getString(R.string.shopcar_noemail));
                            break;
                        }
                        // Request id 2 makes onSuccess show the server message and finish the
                        // activity.
                        doPostRequest(2, UrlManager.addFeedback, addFeedback(token, foodCategorySpinnerS, feed_nameS, feed_phoneS, feed_emailS, feed_contentS));
                    } else {
                        ToastUtil.showShortMsg(context, context.getString(R.string.feedback_typeerror));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
