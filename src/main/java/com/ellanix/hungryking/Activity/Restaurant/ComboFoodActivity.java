/*
 * Shows one tab per combo set held by the application, each backed by a ComboFoodFragment.
 * onCreate binds the views, takes the header title from the first set, logs a screen view, then
 * builds the pager. Confirm checks every set's required choices and writes each fragment's
 * foodSetInfo back into the application's list. Clear-all empties the selections in every
 * fragment.
 */
package com.ellanix.hungryking.Activity.Restaurant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Utils.FragmentAdapter;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.Restaurant.Fragment.ComboFoodFragment;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.FoodSetInfo;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.FoodCommonUtils;
import com.ellanix.hungryking.View.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ComboFoodActivity extends BaseUIActivity {
	@ViewInject(R.id.vp_tabs)
	PagerSlidingTabStrip vp_tabs;
	@ViewInject(R.id.vp_content)
	ViewPager vp_content;	
	@ViewInject(R.id.rightImage)
	TextView rightImage;
	FragmentAdapter fragmentAdapter = null;
	@ViewInject(R.id.rightImage_2)
	TextView rightImage_2;
	@ViewInject(R.id.tv_comform)
	TextView tv_comform;
	@ViewInject(R.id.tv_delall)
	TextView tv_delall;
	
	/**
	 * Static, so the value outlives this activity and picks the tab opened each time the pager is
	 * rebuilt.
	 */
	public static int currentPager = 0;
	
	List<Fragment> fragmentList = new ArrayList<Fragment>();
	List<String> mlistTitle = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.combofood_activity);
		ViewUtils.inject(this);
		// Reads index 0, so the application's set list must hold at least one entry before this
		// screen opens.
		setHeadView(R.drawable.base_title_back, "", ((FoodSetInfo) MyApplication.getInstance().getFoodSetInfos().get(0)).getName(), 0, "", this, this);
		ListenerHelper.bindOnCLickListener(this, this,R.id.rightImage,R.id.rightImage_2,R.id.tv_comform,R.id.tv_delall);
		MyApplication.getInstance().getDefaultTracker().setScreenName("選擇套餐組合");	
		MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
		init();
	}

	private void init() {
		rightImage_2.setVisibility(View.GONE);
		rightImage_2.setBackgroundResource(R.drawable.combofood_texticon);
		// One tab per set, so an empty list gives an empty pager.
		updateViewPager(MyApplication.getInstance().getFoodSetInfos().size());
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_delall:
			for (int i = 0; i < fragmentList.size(); i++) {
				((ComboFoodFragment)fragmentList.get(i)).clearSelectedFoodInfo();
			}
			break;
		case R.id.tv_comform:
			for (int i = 0; i < fragmentList.size(); i++) {
				// An empty string means the set's required picks are met; any other value is the
				// message shown to the user.
				String title = FoodCommonUtils.isMustSelectFood(((ComboFoodFragment)fragmentList.get(i)).foodSetInfo);
				if (!title.equals("")) {
					ToastUtil.showShortMsg(context,title);
					// Sets before the failing one have already been written back, so a partial
					// update remains.
					return;
				}else{
					// Index i matches because fragment i was created with setCurrentFoodNumber(i).
					MyApplication.getInstance().getFoodSetInfos().set(i, ((ComboFoodFragment)fragmentList.get(i)).foodSetInfo);
				}			
			}
			SelectFoodActivity.refreshFoodSelectList =true;
			finish();
			break;
		default:
			break;
		}
	}

	private void updateViewPager(int size) {
		fragmentList.clear();
		mlistTitle.clear();
		for (int i = 0; i < size; i++) {
			ComboFoodFragment comboFood = new ComboFoodFragment();
			comboFood.setCurrentFoodNumber(i);
			comboFood.updateList();
			fragmentList.add(comboFood);
			// Titles are numbered from one, so three sets give 餐1, 餐2 and 餐3.
			mlistTitle.add("餐"+(i+1));
		}
		if(fragmentAdapter != null) {
			fragmentAdapter = null;
		}
		fragmentAdapter =new FragmentAdapter(getSupportFragmentManager(),fragmentList,mlistTitle);
		vp_content.setAdapter(fragmentAdapter);
		// The tab strip reads its pages from the pager's adapter, so the adapter must be set
		// first.
		vp_tabs.setViewPager(vp_content);
		vp_content.setCurrentItem(currentPager);
		
	}
}
