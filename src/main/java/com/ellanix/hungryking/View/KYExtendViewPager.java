/*
 * Shows a swipeable strip of images, one page per URL, with a title line and a row of dot markers.
 * SetViewPager is the entry point. It builds a ViewPagerAdapter that inflates one page view per
 * URL, shows the first title, creates one marker per URL and hooks page changes so the title,
 * highlighted marker and OnPagerChangedListener follow the selected page. Taps on the pager go to
 * OnPagerClickListener with the current page index. Both listeners are read from their fields when
 * a callback fires, so they may be set before or after SetViewPager.
 */
package com.ellanix.hungryking.View;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.sino_library.framework.Utils.ImageTool;
import com.ellanix.hungryking.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Both constructors run init, so every child view field is filled once construction returns.
 */
public class KYExtendViewPager extends RelativeLayout {
    private View mView;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ChildViewPager pager;
    public ViewPagerAdapter adapter;
    public TextView tv_title;
    public RelativeLayout layout_markbar;
    public LinearLayout layout_mark2;

    /**
     * One marker per image, in page order; filled by initMark and read by changMark.
     */
    public List<ImageView> markImages2;
    public Timer timer = null;
    /**
     * Kept by SetViewPager so the page-change callback reads titles from the latest lists.
     */
    public List<String> mImgUrls, mImgTitles;
    public OnPagerChangedListener pagerchangedListener;
    public OnPagerClickListener pagerclickListener;

    public void setonPagerChangedListener(OnPagerChangedListener pagerchangedListener) {
        this.pagerchangedListener = pagerchangedListener;
    }

    public void setOnPagerClickListener(OnPagerClickListener pagerclickListener) {
        this.pagerclickListener = pagerclickListener;
    }

    public KYExtendViewPager(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public KYExtendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        layoutInflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the root's XML layout_ attributes are not applied; addView
        // below gives it default layout params instead.
        mView = (RelativeLayout) layoutInflater.inflate(R.layout.kyextendviewpager_view, null);
        pager = (ChildViewPager) mView.findViewById(R.id.childpager);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        layout_markbar = (RelativeLayout) mView.findViewById(R.id.layout_markbar);
        layout_mark2 = (LinearLayout) mView.findViewById(R.id.layout_mark2);

        addView(mView);
    }

    /**
     * 适配viewpager的adapter
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private List<View> mImageViews;
        private List<String> mImgUrls;

        /**
         * Pre-inflates one page view per URL, so each position reuses the same view every time the
         * pager instantiates it; an empty list gives a pager with zero pages.
         */
        public ViewPagerAdapter(List<String> imgUrls) {
            this.mImgUrls = imgUrls;
            mImageViews = new ArrayList<View>();
            for (int i = 0; i < mImgUrls.size(); i++) {
                View view = layoutInflater.inflate(R.layout.kyextendviewpager_adapter, null);
                mImageViews.add(view);
            }
        }


        @Override
        public int getCount() {
            return mImageViews.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is enough to
            // match a view to its key.
            return view == (View) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv_pic = (ImageView) mImageViews.get(position).findViewById(R.id.iv_pic);
            ImageView iv_videoicon = (ImageView) mImageViews.get(position).findViewById(R.id.iv_videoicon);
            // A URL containing "video" anywhere only shows the play icon and does not load
            // anything into iv_pic; every other URL is loaded into iv_pic through ImageTool.
            if (mImgUrls.get(position).indexOf("video") >= 0) {
                iv_videoicon.setVisibility(View.VISIBLE);
            } else {
                 ImageTool.display(mContext, iv_pic, mImgUrls.get(position));
            }
            // Adds the prebuilt view for this position; destroyItem removes that same instance
            // when the pager drops the page.
            container.addView(mImageViews.get(position), 0);
            return mImageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mImageViews.get(position));
        }
    }

    public void setViewPagerHeight(int iHeight) {
        // LayoutParams here is RelativeLayout's, so the pager matches the parent width and gets
        // iHeight pixels; any rules in its earlier params are replaced.
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, iHeight);
        pager.setLayoutParams(param);
    }

    public void initMark(int MarkCount) {
        markImages2 = new ArrayList<ImageView>();
        for (int i = 0; i < MarkCount; i++) {

            LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each marker gets 10 px on both sides, so neighbouring markers sit 20 px apart.
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            ImageView imageView2 = new ImageView(mContext);
            imageView2.setBackgroundResource(R.drawable.viewpager_mark_nor);
            imageView2.setLayoutParams(layoutParams);
            layout_mark2.addView(imageView2, layoutParams);
            markImages2.add(imageView2);
        }
    }

    public void changMark(int markIndex) {
        // Resets every marker before highlighting one, so only markIndex shows the selected
        // drawable; markIndex must be below the marker count or get throws.
        for (int i = 0; i < markImages2.size(); i++) {
            markImages2.get(i).setImageResource(R.drawable.viewpager_mark_nor);
        }
        markImages2.get(markIndex).setImageResource(R.drawable.viewpager_mark_pre);
    }

    /**
     * Needs at least one URL and one title, and at least as many titles as URLs, since get(0) and
     * the page-change callback index titles by page position.
     */
    public void SetViewPager(final List<String> ImgUrls, final List<String> ImgTitles) {
        adapter = new ViewPagerAdapter(ImgUrls);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        tv_title.setText(ImgTitles.get(0));
        adapter.notifyDataSetChanged();
        mImgUrls = ImgUrls;
        mImgTitles = ImgTitles;

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int pos) {

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Title and marker are updated before the outside listener runs, so the listener
                // sees the view already showing page pos.
                tv_title.setText(mImgTitles.get(pos));
                changMark(pos );
                if (pagerchangedListener != null)
                    pagerchangedListener.onPagerChanged(pos );
            }
        });

        pager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // Reports the page shown at the moment of the touch, read from the pager rather
                // than stored.
                if (pagerclickListener != null)
                    pagerclickListener.onPagerClick(pager.getCurrentItem());
            }
        });

        // Markers are built after the adapter, one per URL, and the first is highlighted to match
        // page 0 selected above.
        initMark(ImgUrls.size());
        markImages2.get(0).setImageResource(R.drawable.viewpager_mark_pre);
    }

    public interface OnPagerChangedListener {
        public void onPagerChanged(int position);
    }

    public interface OnPagerClickListener {
        public void onPagerClick(int position);
    }
}
