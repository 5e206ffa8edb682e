/*
 * Lets the user pick the app language, turn push notifications on or off, and open three article
 * pages. onCreate attaches the listeners first and then restores the saved radio and checkbox
 * states, so those restored changes run through the same listeners. The isCreate flag stops the
 * restored language selection from restarting the app. A user language change stores the choice,
 * applies the locale, posts the user config, clears region data and open activities, and
 * relaunches the main page. A push toggle stores "isPush" as 1 or 0 and posts the config with the
 * stored language.
 */
package com.ellanix.hungryking.Activity.Setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.LanguageLocaleUtil;
import com.ellanix.hungryking.Utils.UrlManager;

public class SettingActivity extends BaseUIActivity
{
	@ViewInject(R.id.rdoGroup_language)
	RadioGroup rdoGroup_language;
	@ViewInject(R.id.rdo_english)
	RadioButton rdo_english;
	@ViewInject(R.id.rdo_traditional)
	RadioButton rdo_traditional;
	@ViewInject(R.id.rdo_simplified)
	RadioButton rdo_simplified;
	@ViewInject(R.id.tv_about)
	TextView tv_about;
	@ViewInject(R.id.tv_condition)
	TextView tv_condition;
	@ViewInject(R.id.tv_private)
	TextView tv_private;
	@ViewInject(R.id.cb_push)
	CheckBox cb_push;
	/**
	 * Static, so it is shared by every SettingActivity instance and keeps its value after this one
	 * finishes. The radio listener sets it true, and selectLanguage clears it once a change is
	 * applied.
	 */
	public static boolean isSelectedLanguage = false;
	/**
	 * Stays true while onCreate restores the saved selection, so selectLanguage ignores the
	 * checked-change that the restore triggers.
	 */
	public boolean isCreate = true;//是否第一次进入

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_activity);
		// Fills the @ViewInject fields, so it has to follow setContentView; every later use of the
		// radio buttons and the checkbox depends on it.
		ViewUtils.inject(this);
		setHeadView(R.drawable.base_title_back, "", context.getString(R.string.mainpage_mainnav_menu_settings), 0, "", this, this);
		ListenerHelper.bindOnCLickListener(this, this, R.id.tv_about, R.id.tv_condition, R.id.tv_private);
		MyApplication.getInstance().getDefaultTracker().setScreenName("設置页");
		MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
		// The listeners are attached before the saved state is restored, so the setChecked calls
		// below fire them.
		initListener();
		//根据上一次选择的语言设置默认选中
		if (LanguageLocaleUtil.Language_HK.equals(MyApplication.getInstance().preferencesHelper.getString("SelectedLanguage", null)))
		{
			rdo_traditional.setChecked(true);
		}
		else if (LanguageLocaleUtil.Language_CN.equals(MyApplication.getInstance().preferencesHelper.getString("SelectedLanguage", null)))
		{
			rdo_simplified.setChecked(true);
		}
		// Cleared only after the restore above, so from here on a radio change can pass the gate
		// in selectLanguage.
		isCreate = false;//第一次进入运行完毕，标记为false，意为不是第一次进入，以便于之后的选择语言获得提交
		// Checking the box here changes it from unchecked, which fires the push listener; that
		// listener rewrites "isPush" and posts the config again. setChecked(false) on an unchecked
		// box fires nothing.
		if( MyApplication.getInstance().preferencesHelper.getInt("isPush", 0) == 1){
			cb_push.setChecked(true);
		}else{
			cb_push.setChecked(false);
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Taps that CommonUtils reports as a fast double click are dropped.
		if(!CommonUtils.isFastDoubleClick()){
			Intent intent = new Intent();
			switch (v.getId())
			{
			case R.id.tv_about:
				// The three article cases differ only in their title string and system_article_id
				// (1 about, 2 conditions, 3 privacy). Each URL is Domain + getSystemArticleHtml +
				// "&token=<stored token>&system_article_id=<n>".
				String aboutUrl=UrlManager.Domain+UrlManager.getSystemArticleHtml+"&token="+MyApplication.getInstance().preferencesHelper.getString("token", null)+"&system_article_id=1";
				intent.putExtra("text", context.getResources().getString(R.string.setting_about));
				intent.putExtra("url", aboutUrl);
				nextActivity(intent,OtherWebviewActivity.class);
				break;
			case R.id.tv_condition:
				String conditionUrl=UrlManager.Domain+UrlManager.getSystemArticleHtml+"&token="+MyApplication.getInstance().preferencesHelper.getString("token", null)+"&system_article_id=2";
				intent.putExtra("text", context.getResources().getString(R.string.setting_condition));
				intent.putExtra("url",conditionUrl);
				nextActivity(intent,OtherWebviewActivity.class);
				break;
			case R.id.tv_private:
				String privateUrl=UrlManager.Domain+UrlManager.getSystemArticleHtml+"&token="+MyApplication.getInstance().preferencesHelper.getString("token", null)+"&system_article_id=3";
				intent.putExtra("text", context.getResources().getString(R.string.setting_private));
				intent.putExtra("url", privateUrl);
				nextActivity(intent,OtherWebviewActivity.class);
				break;
			}
		}
	}

	public void initListener()
	{
		rdoGroup_language.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Only the first two children of the group get their white background and black
				// text back before the checked button is highlighted.
				for (int i = 0; i < 2; i++)
				{
					RadioButton radioButtonId = (RadioButton) group.getChildAt(i);
					radioButtonId.setBackgroundResource(R.color.white);
					radioButtonId.setTextColor(context.getResources().getColor(R.color.black));
				}
				// Looks up the checked button by id through the activity, not through the group.
				RadioButton rb = (RadioButton) ((Activity) context).findViewById(group.getCheckedRadioButtonId());
				rb.setBackgroundResource(R.drawable.setting_language_yellow);
				rb.setTextColor(context.getResources().getColor(R.color.white));
				// Set before selectLanguage is called so its gate can pass; during onCreate the
				// isCreate check still blocks it.
				isSelectedLanguage = true;//点击对应的按钮后，标记为true
				selectLanguage(checkedId);
			}
		});
		cb_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stores "isPush" as 1 or 0 and posts it with the stored language. editUserConfig
				// calls equals on that language value.
				if(isChecked){
					MyApplication.getInstance().preferencesHelper.setInt("isPush", 1);
					editUserConfig( MyApplication.getInstance().preferencesHelper.getString("SelectedLanguage", null),"1"); 
				}else{
					MyApplication.getInstance().preferencesHelper.setInt("isPush", 0);
					editUserConfig( MyApplication.getInstance().preferencesHelper.getString("SelectedLanguage", null),"0"); 
				}
			}
		});
	}

	/**
	 *	 保存所选语言并重新打开主页
	 */
	public void selectLanguage(int checkedId)
	{
		//除了第一次进入外，需要true和false共同满足，才能设置当前语言
		if (isCreate == false && isSelectedLanguage == true)
		{
			isSelectedLanguage = false;//重置为false，防止onCheckedChanged()再次重复执行该方法
			//设置当前语言
			if (checkedId == R.id.rdo_traditional)
			{
				//设置默认语言
				MyApplication.getInstance().preferencesHelper.setString("SelectedLanguage", LanguageLocaleUtil.Language_HK);
				LanguageLocaleUtil.localeLanguage(context,LanguageLocaleUtil.Language_HK);
			}
			else if (checkedId == R.id.rdo_simplified)
			{
				//设置默认语言
				MyApplication.getInstance().preferencesHelper.setString("SelectedLanguage", LanguageLocaleUtil.Language_CN);
				LanguageLocaleUtil.localeLanguage(context,LanguageLocaleUtil.Language_CN);
			}
			// Reads the language back from preferences. For rdo_english neither branch above runs,
			// so the previously stored language is sent, and push is sent as "0" or "1".
			editUserConfig( MyApplication.getInstance().preferencesHelper.getString("SelectedLanguage", null),String.valueOf(MyApplication.getInstance().preferencesHelper.getInt("isPush", 0)) ); 
			MyApplication.getInstance().getRegionBeans().clear();// 清除地区数据
			// Calls clearActivity on the application, then starts MainPageActivity and finishes
			// this screen, so the user lands on a newly created main page.
			MyApplication.getInstance().clearActivity();
			nextActivity(MainPageActivity.class);
			SettingActivity.this.finish();
		}
	}
	
	/**
	 * Maps the language code to the server value: Language_HK gives "traditional", Language_CN
	 * gives "simplify", and anything else keeps the "traditional" default. It posts as request id
	 * 1, the id that onSuccess checks.
	 */
	void editUserConfig( String language,String push_notification)
	{
		String lan ="traditional";
		if(language.equals(LanguageLocaleUtil.Language_HK)){
			lan = "traditional" ;  
		}else if(language.equals(LanguageLocaleUtil.Language_CN)){
			lan = "simplify";  
		}
		doPostJsonRequest(1, UrlManager.editUserConfig,
				UrlManager.editUserConfig(lan,push_notification));
	}
	
	@Override
	protected void onSuccess(int requestId, ResultObject result)
	{
		super.onSuccess(requestId, result);
		// Request 1 is the config post, and this screen takes no further action on its result.
		if (requestId ==1)
		{
			if (result.isSuccess())
			{
			}
		}
	}
}
