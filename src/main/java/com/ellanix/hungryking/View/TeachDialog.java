/*
 * Shows a full-screen dialog that pages through six tutorial images in a ViewPager, each page with
 * its own quit button. The constructor inflates the layout, sizes the dialog window and builds the
 * adapter, which creates every page up front. Each page picks its image set from the
 * "SelectedLanguage" preference. Tapping quit on any page reports key 1 with the tag given to
 * ShowDialog, then dismisses the dialog.
 */
package com.ellanix.hungryking.View;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.LanguageLocaleUtil;

import java.util.ArrayList;
import java.util.List;

public class TeachDialog{

	public Context mContext;
	private Dialog dialog;
	public View view;
	private ViewPager vp_pic;
	public OnSelectedKeyListener selectedKeyListener;
	private ViewPagerAdapter adapter;
	/**
	 * Caller-supplied tag echoed back through SelectedKey so one listener can tell which caller
	 * opened the dialog; stays 0 until ShowDialog is called.
	 */
	private int mViewTag = 0;

	public static interface OnSelectedKeyListener {
		public void SelectedKey(int Key, int mViewTag);
	}

	public void setOnSelectedKeyListener(OnSelectedKeyListener listener) {
		this.selectedKeyListener = listener;
	}

	/**
	 * Everything is built once here, so the language check in the adapter runs only at
	 * construction; a language change afterwards needs a new TeachDialog.
	 */
	public TeachDialog(Context context) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.teach_dialog, null);
		vp_pic = (ViewPager) view.findViewById(R.id.vp_pic);
		dialog = new Dialog(mContext, R.style.cameraShowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view and the window attributes below are both set to MATCH_PARENT so the
		// tutorial pages fill the screen rather than the themed dialog's default size.
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		// Pushes the edited attributes back to the window; changing the LayoutParams object alone
		// does not resize it.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		adapter = new ViewPagerAdapter();
		vp_pic.setAdapter(adapter);
		vp_pic.setCurrentItem(0);
		initListener();
	}

	private void initListener(){
		vp_pic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * The tag is stored after show(), but it is read only when quit is tapped, so the listener
	 * still receives this call's value.
	 */
	public void ShowDialog(int viewTag) {
		dialog.show();
		mViewTag = viewTag;
	}

	public boolean IsShow(){
		return dialog.isShowing();
	}
	
	public void CloseDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * ViewPager adapter
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		/**
		 * Page count reported to the ViewPager; the image branches below cover indexes 0 to 5, so
		 * a larger count would add pages with no background.
		 */
		private int pic_count = 6;
		private List<View> mViews = new ArrayList<View>();

		/**
		 * Inflates all pages eagerly and keeps them in mViews, so the pager reuses the same view
		 * objects instead of inflating on demand.
		 */
		public ViewPagerAdapter() {
			for (int i = 0; i < pic_count; i++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.teach_dialog_item, null);
				ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
				TextView tv_quit = (TextView) view.findViewById(R.id.tv_quit);
				// The CN image set is used only when the preference exists and equals
				// LanguageLocaleUtil.Language_CN; a missing (null) preference or any other value
				// falls back to the default set.
				if(MyApplication.getInstance().preferencesHelper.getString("SelectedLanguage", null) != null && 
						MyApplication.getInstance().preferencesHelper.getString("SelectedLanguage", null).equals(LanguageLocaleUtil.Language_CN)){
					if(i == 0){
						iv_bg.setBackgroundResource(R.drawable.tutorial_1_sc);
					}
					else if(i == 1){
						iv_bg.setBackgroundResource(R.drawable.tutorial_2_sc);
					}
					else if(i == 2){
						iv_bg.setBackgroundResource(R.drawable.tutorial_3_sc);
					}
					else if(i == 3){
						iv_bg.setBackgroundResource(R.drawable.tutorial_4_sc);
					}
					else if(i == 4){
						iv_bg.setBackgroundResource(R.drawable.tutorial_5_sc);
					}
					else if(i == 5){
						iv_bg.setBackgroundResource(R.drawable.tutorial_6_sc);
					}
				}else {
					if(i == 0){
						iv_bg.setBackgroundResource(R.drawable.tutorial_1);
					}
					else if(i == 1){
						iv_bg.setBackgroundResource(R.drawable.tutorial_2);
					}
					else if(i == 2){
						iv_bg.setBackgroundResource(R.drawable.tutorial_3);
					}
					else if(i == 3){
						iv_bg.setBackgroundResource(R.drawable.tutorial_4);
					}
					else if(i == 4){
						iv_bg.setBackgroundResource(R.drawable.tutorial_5);
					}
					else if(i == 5){
						iv_bg.setBackgroundResource(R.drawable.tutorial_6);
					}
				}
				
				// Every page gets the same handler, so quitting from page 3 or page 6 reports the
				// same key 1; the listener is read at click time, so it may be set after
				// construction.
				tv_quit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selectedKeyListener != null) {
							selectedKeyListener.SelectedKey(1, mViewTag);
						}
						CloseDialog();
					}
				});

				mViews.add(view);
			}
		}

		@Override
		public int getCount() {
			return pic_count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		/**
		 * The prebuilt page view itself is the key object returned to the pager, which is why
		 * isViewFromObject can compare by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position), 0);
			return mViews.get(position);
		}

		/**
		 * Only detaches the view from the pager; it stays in mViews and is added back when the
		 * page is instantiated again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}
	}

}
