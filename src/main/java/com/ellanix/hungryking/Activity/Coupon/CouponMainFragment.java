/*
 * Shows a paged, pull-to-refresh list of coupons, filtered by a category spinner and ordered by
 * expiry, and can switch between all coupons and the user's saved coupons. A list header holds an
 * advertisement pager, a homepage link and the filter bar; a pinned copy of that filter bar sits
 * outside the list and is shown while the header's own bar is scrolled away. Each filter change,
 * refresh or mode switch resets or advances page and calls getCouponList, which sends request 2 or
 * 3. All network replies come back through onSuccess or onFailure, keyed by request id 1 to 6.
 * getCouponList sends nothing until setType has put a category id on tv_category_spinner's tag, so
 * categories must load first.
 */
package com.ellanix.hungryking.Activity.Coupon;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.adapter.BaseNormalAdapter;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ImageTool;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.dradatro.sino_library.framework.Utils.ViewHolder;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellanix.hungryking.Activity.Restaurant.RestaurantMainFragment;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.CouponBean;
import com.ellanix.hungryking.Model.CouponCategoryBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.PictureVideoBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.LanguageLocaleUtil;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.HintDialog;
import com.ellanix.hungryking.View.KYExtendViewPager;
import com.ellanix.hungryking.View.TNGLoginDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that also renders each coupon row through the ItemViewHandler callback of
 * BaseNormalAdapter.
 */
public class CouponMainFragment extends BaseUIFragment implements BaseNormalAdapter.ItemViewHandler {
  @ViewInject(R.id.lv_list)
  PullToRefreshListView lv_list;

  @ViewInject(R.id.leftImagebg)
  TextView leftImagebg;

  @ViewInject(R.id.iv_nodatabg)
  ImageView iv_nodatabg;
  @ViewInject(R.id.tv_notification_leftred)
  TextView tv_notification_leftred;
  /**
   * Filter controls inside the list header; the fields ending in _mask are the matching controls
   * in the pinned bar, and each pair is kept on the same selection.
   */
  Spinner article_category_spinner;
  Spinner article_time;
  TextView tv_category_spinner;
  TextView tv_link;
  public HintDialog hintDialog;
  public View view;

  @ViewInject(R.id.section_item_mask)
  LinearLayout section_item_mask;
  Spinner article_category_spinner_mask;
  Spinner article_time_mask;
  TextView tv_category_spinner_mask;
  public View headerView;
  BaseNormalAdapter adapter;
  /**
   * Sort clause sent with every list request; the time spinner sets it to DESC at position 0 and
   * ASC at any other position.
   */
  String order_by = "expire_time DESC";
  /**
   * 1-based page of the current list request; reset to 1 on every filter or mode change and rolled
   * back when a pull-up load brings nothing.
   */
  public int page = 1;
  /**
   * When true the list shows the user's saved coupons (request 3) instead of all coupons (request
   * 2).
   */
  public boolean isShowFavList = false;
  ArrayAdapter<String> typeAdapter;
  /**
   * Backing list of the adapter, filled with CouponBean objects; cleared only when page 1 comes
   * back.
   */
  List<Object> couponBeans = new ArrayList<Object>();
  LinearLayout section_item;
  public KYExtendViewPager vp_ad;
  /**
   * Cached height of the header's filter bar, read lazily on scroll because it is 0 until the
   * layout is measured.
   */
  private int title_bgHeight = 0;
  /**
   * Advertisement entries from request 5, indexed the same way as the pager pages.
   */
  private List<PictureVideoBean> pictureVideoBeans = new ArrayList<PictureVideoBean>();
  /**
   * Link target from request 6; stays empty until that reply arrives, and the link click does
   * nothing while empty.
   */
  private String homepageUrl = "";
  /**
   * Static flag checked on resume and when the fragment is shown again; when true the list reloads
   * from page 1 and the flag is cleared.
   */
  public static boolean isNeedRefresh = false;
  TNGLoginDialog tngLoginDialog;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    view = inflater.inflate(R.layout.couponmain_fragment, container,
        false);
    // Injection must run before setHeadView and init, which use the annotated views.
    ViewUtils.inject(this, view);
    setHeadView(view, R.drawable.top_collected_coupon3x, "", context.getString(R.string.coupon_title), R.drawable.top_coupon_scan3x, "", this, this);
    ListenerHelper.bindOnCLickListener(view, this, R.id.rightImage);
    // The screen name is set before the view hit is sent so that the hit is recorded under it.
    MyApplication.getInstance().getDefaultTracker().setScreenName("\u512a\u60e0\u52b5\u5217\u8868");
    MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
    init();
    return view;
  }

  /**
   * Wires the list, its header, scroll and filter listeners, then starts the category,
   * advertisement and config requests.
   */
  void init() {
    // These lookups run before initListHeader adds the header, whose controls share these ids, so
    // they resolve to the pinned bar in the fragment layout.
    article_category_spinner_mask = (Spinner) view.findViewById(R.id.article_category_spinner);
    article_time_mask = (Spinner) view.findViewById(R.id.article_time);
    tv_category_spinner_mask = (TextView) view.findViewById(R.id.tv_category_spinner);
    initListHeader();
    // BOTH enables pull-down (reload page 1) and pull-up (next page).
    lv_list.setMode(PullToRefreshBase.Mode.BOTH);
    adapter = new BaseNormalAdapter(context, R.layout.couponmain_item, couponBeans, this);
    lv_list.setAdapter(adapter);
    lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        getCouponList();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        getCouponList();
      }

    });

    lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Two header rows sit ahead of the first coupon, so position 2 maps to couponBeans index
        // 0; positions on the headers, or past the data, are ignored.
        if (position - 2 < 0 || position - 2 >= couponBeans.size()) return;
        CouponBean bean = (CouponBean) couponBeans.get(position - 2);
        Intent it = new Intent();
        if (!CommonUtils.isFastDoubleClick()) {
          // The detail screen receives the same "coupon_id" key in both modes, carrying the
          // favorite record id when the saved list is shown.
          if (!isShowFavList) {
            it.putExtra("coupon_id", bean.getCoupon_id());
            it.putExtra("name", bean.getName());
            it.putExtra("isShowFavList", isShowFavList);
            nextActivity(it,CouponDetailActivity.class);
          } else {
            it.putExtra("coupon_id", bean.getCoupon_favorite_id());
            it.putExtra("name", bean.getName());
            it.putExtra("isShowFavList", isShowFavList);
            nextActivity(it, CouponDetailActivity.class);
          }
        }
      }
    });
    lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (title_bgHeight == 0) {
          title_bgHeight = section_item.getHeight();
        }
        // With the header as the top row, its visible rect decides: for example, visible top 300,
        // bottom 500 and bar height 120 gives 300 < 380, so the bar still shows and the mask
        // hides; at top 400 it is 400 < 380, false, so the mask shows.
        if (firstVisibleItem == 1 && view.getCount() > 1) {
          Rect rTop = new Rect();
          view.getChildAt(firstVisibleItem - 1).getLocalVisibleRect(rTop);
          if (rTop.top < rTop.bottom - title_bgHeight) {
            section_item_mask.setVisibility(View.GONE);
          } else {
            section_item_mask.setVisibility(View.VISIBLE);
          }

        }
        // At position 2 or later the header is fully off screen, so the mask is always shown.
        if (firstVisibleItem >= 2) {
          section_item_mask.setVisibility(View.VISIBLE);

        }
        if (firstVisibleItem == 0) {
          section_item_mask.setVisibility(View.GONE);
        }
      }
    });
    // Both time spinners run the same logic and set each other's selection so the header and
    // pinned bar stay in step.
    article_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
          order_by = "expire_time DESC";
        } else {
          order_by = "expire_time ASC";
        }
        page = 1;
        getCouponList();
        article_time_mask.setSelection(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    article_time_mask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
          order_by = "expire_time DESC";
        } else {
          order_by = "expire_time ASC";
        }
        page = 1;
        getCouponList();
        article_time.setSelection(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // Categories are kept on the application object, so a fresh fetch happens only when that cache
    // is empty; setType then issues the first list request.
    if (MyApplication.getInstance().getCouponCategoryBeans().size() > 0) {
      setType();
    } else {
      getCouponCategoryList();
    }
    getMultipleAdvertisementInfo();
    getConfigInfo();
    hintDialog = new HintDialog(context);
    tngLoginDialog = new TNGLoginDialog(context);
    tngLoginDialog.setOnSelectedKeyListener(new TNGLoginDialog.OnSelectedKeyListener() {
      @Override
      public void SelectedKey(int key) {

      }
    });
  }

  /**
   * Builds the list header (ad pager, filter bar, link, empty-state image) and adds it to the
   * inner ListView.
   */
  private void initListHeader() {

    headerView = LayoutInflater
        .from(context)
        .inflate(R.layout.couponmain_list_header,
            lv_list, false);
    ListView tmpList = lv_list.getRefreshableView();
    vp_ad = (KYExtendViewPager) headerView.findViewById(R.id.vp_ad);

    section_item = (LinearLayout) headerView.findViewById(R.id.section_item);
    article_category_spinner = (Spinner) section_item
        .findViewById(R.id.article_category_spinner);
    article_time = (Spinner) section_item
        .findViewById(R.id.article_time);
    tv_category_spinner = (TextView) section_item
        .findViewById(R.id.tv_category_spinner);
    tv_link = (TextView) headerView.findViewById(R.id.tv_link);
    // Replaces the iv_nodatabg injected from the fragment layout with the header's copy, which is
    // the one onSuccess shows and hides.
    iv_nodatabg = (ImageView) headerView.findViewById(R.id.iv_nodatabg);
    // The empty-state image switches to a separate drawable when the saved language preference
    // equals Language_HK.
    if (LanguageLocaleUtil.Language_HK.equals(MyApplication.getInstance().preferencesHelper.getString("SelectedLanguage", null))) {
      iv_nodatabg.setImageResource(R.drawable.coupon_none_bg_tc3x);
    }
    tv_link.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!CommonUtils.isFastDoubleClick()){
          if (!TextUtils.isEmpty(homepageUrl)) {
            if (!homepageUrl.startsWith("http://") && !homepageUrl.startsWith("https://")) {
              homepageUrl = "http://" + homepageUrl;
            }
            Uri uri = Uri.parse(homepageUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
          }
        }
      }
    });

    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    headerView.setLayoutParams(layoutParams);
    tmpList.addHeaderView(headerView);
    vp_ad.setOnPagerClickListener(new KYExtendViewPager.OnPagerClickListener() {
      @Override
      public void onPagerClick(int position) {
        if (!TextUtils.isEmpty(pictureVideoBeans.get(position).getVideo_url())) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          String type = "video/*";
          Uri uri = Uri.parse(pictureVideoBeans.get(position).getVideo_url());
          intent.setDataAndType(uri, type);
          startActivity(intent);
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
      // Both header buttons need a logged-in user; without one the login dialog opens instead.
      if (!CommonUtils.isFastDoubleClick()){
          switch (v.getId()) {
              case R.id.leftImagebg:
                  // Toggles between all coupons and saved coupons and reloads from page 1; when
                  // not logged in the break skips the reload, so the mode stays unchanged.
                  if (!isShowFavList) {
                      if (!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
                          // A tag of -1 marks a login prompt raised by the header button rather
                          // than by a row, whose prompts carry the row position.
                          tngLoginDialog.setTag(-1);
                          tngLoginDialog.ShowDialog();
                          break;
                      } else {
                          isShowFavList = true;
                          leftImagebg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_collected_coupon_activate, 0, 0, 0);
                      }
                  } else {
                      isShowFavList = false;
                      leftImagebg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_collected_coupon3x, 0, 0, 0);
                  }
                  page = 1;
                  getCouponList();
                  break;
              case R.id.rightImage:
                  if (!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
                      tngLoginDialog.ShowDialog();
                  }
                  else {
                      MyApplication.getInstance().getDefaultTracker().setScreenName(context.getString(R.string.coupon_button));
                      MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
                      nextActivity(CaptureActivity.class);
                  }
                  break;
          }
      }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-applies the header icon for the current mode, since the view may have been rebuilt while
    // the mode field kept its value.
    if (isShowFavList) {
      leftImagebg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_collected_coupon_activate, 0, 0, 0);
    } else {
        leftImagebg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_collected_coupon3x, 0, 0, 0);
    }
    if (isNeedRefresh) {
      page = 1;
      getCouponList();
      isNeedRefresh = false;
    }
      // The hint dialog appears once per install: the preference is set before the dialog is
      // shown, so later resumes skip it.
      if (!MyApplication.getInstance().preferencesHelper.getBoolean("isShowCouponHint",false)){
          MyApplication.getInstance().preferencesHelper.setBoolean("isShowCouponHint",true);
          hintDialog.setLeftCouponHintPos(RestaurantMainFragment.left_icon_Location, RestaurantMainFragment.left_icon_Width, RestaurantMainFragment.left_icon_Height);
          hintDialog.setRightCouponHintPos(RestaurantMainFragment.left_icon_Location, RestaurantMainFragment.left_icon_Width, RestaurantMainFragment.left_icon_Height);
          hintDialog.ShowDialog(2);
      }
  }
  @Override
  public void onHiddenChanged(boolean hidden){
    super.onHiddenChanged(hidden);
    // Only a shown fragment reloads, so a refresh requested while hidden waits until it is shown
    // again.
    if (!hidden) {
        if (isNeedRefresh) {
          page = 1;
          getCouponList();
          isNeedRefresh = false;
        }
    }
  }
  /**
   * Builds the image and title lists the pager needs from pictureVideoBeans: the crop URL is
   * preferred over the full picture URL, and server-relative paths get UrlManager.Domain2
   * prefixed.
   */
  public void updateViewPager() {
    List<String> ImgUrls = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < pictureVideoBeans.size(); i++) {
      if (!TextUtils.isEmpty(pictureVideoBeans.get(i).getCrop_picture_url())) {
        // Video entries hold "video" as their picture URLs (set in onSuccess), so they are passed
        // without the domain prefix; e.g. a video entry then a crop "a.jpg" entry give "video" and
        // Domain2 + "a.jpg", with titles "0" and "1".
        if (!TextUtils.isEmpty(pictureVideoBeans.get(i).getVideo_url())) {
          ImgUrls.add(pictureVideoBeans.get(i).getCrop_picture_url());
        } else {
          ImgUrls.add(UrlManager.Domain2 + pictureVideoBeans.get(i).getCrop_picture_url());
        }
        titles.add("" + i);
      } else {
        if (!TextUtils.isEmpty(pictureVideoBeans.get(i).getVideo_url())) {
          ImgUrls.add(pictureVideoBeans.get(i).getPicture_url());
        } else {
          ImgUrls.add(UrlManager.Domain2 + pictureVideoBeans.get(i).getPicture_url());
        }
        titles.add("" + i);
      }
    }
    // The pager is left untouched when no entries arrived.
    if (pictureVideoBeans.size() > 0) {
      vp_ad.SetViewPager(ImgUrls, titles);
    }
  }

  @Override
  public void handleItemView(BaseAdapter adapter, final int position, View itemView, ViewGroup parent) {
    final CouponBean couponBean = (CouponBean) couponBeans.get(position);
    final int iPosition = position;
    TextView tv_content = ViewHolder.get(itemView, R.id.tv_content);
    TextView tv_expiredate = ViewHolder.get(itemView, R.id.tv_expiredate);
    TextView tv_source = ViewHolder.get(itemView, R.id.tv_source);
    TextView tv_fav = ViewHolder.get(itemView, R.id.tv_fav);
    ImageView iv_bg = ViewHolder.get(itemView, R.id.iv_bg);
    ImageView iv_used = ViewHolder.get(itemView, R.id.iv_used);
    TextView tv_couponnum = ViewHolder.get(itemView, R.id.tv_couponnum);
    ImageView iv_couponicon = ViewHolder.get(itemView, R.id.iv_couponicon);

    tv_content.setText(couponBean.getName());
    tv_expiredate.setText(context.getString(R.string.coupon_detail_expiredate) + " " + couponBean.getExpire_time());
    tv_source.setText(couponBean.getCoupon_category_name());
    // The background falls back to the full picture when no crop URL is present; either way the
    // path is prefixed with Domain2.
    if (!TextUtils.isEmpty(couponBean.getCrop_picture_url())) {
      ImageTool.display(context, iv_bg, UrlManager.Domain2 + couponBean.getCrop_picture_url());
    } else {
      ImageTool.display(context, iv_bg, UrlManager.Domain2 + couponBean.getPicture_url());
    }
    tv_fav.setVisibility(View.VISIBLE);
    tv_couponnum.setVisibility(View.VISIBLE);
    iv_couponicon.setVisibility(View.VISIBLE);
    tv_couponnum.setText("x" + couponBean.getFavorite_number());
    iv_used.setVisibility(View.GONE);
    // In saved-coupon mode the save button and counter are hidden, and the used stamp shows only
    // when is_use equals "2".
    if (isShowFavList) {
      tv_fav.setVisibility(View.GONE);
      tv_couponnum.setVisibility(View.GONE);
      iv_couponicon.setVisibility(View.GONE);
      if (!TextUtils.isEmpty(couponBean.getIs_use()) && couponBean.getIs_use().equals("2")) {
        iv_used.setVisibility(View.VISIBLE);
      }
    }
    tv_fav.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!CommonUtils.isFastDoubleClick()){
          if (!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
            // The row position is stored on the login dialog as its tag so the prompt can be tied
            // to this row.
            tngLoginDialog.setTag(iPosition);
            tngLoginDialog.ShowDialog();
          } else
            addCouponFavorite(couponBean.getCoupon_id());
        }
      }
    });
  }

  /**
   * Fills both category spinners from the cached categories, selects the first one by tagging
   * tv_category_spinner with its id, then loads page 1.
   */
  public void setType() {

    List<String> names = new ArrayList<>();

    for (int i = 0; i < MyApplication.getInstance().getCouponCategoryBeans().size(); i++) {
      CouponCategoryBean couponCategoryBean = MyApplication.getInstance().getCouponCategoryBeans().get(i);
      names.add(couponCategoryBean.getName());
    }
    typeAdapter = new ArrayAdapter<String>(context, R.layout.coupon_spinner_item, names);
    article_category_spinner.setAdapter(typeAdapter);
    article_category_spinner_mask.setAdapter(typeAdapter);
    // Setting this tag is what lets getCouponList send requests; with an empty category cache the
    // tag stays unset and nothing loads.
    if (MyApplication.getInstance().getCouponCategoryBeans().size() > 0) {
      tv_category_spinner.setText(MyApplication.getInstance().getCouponCategoryBeans().get(0).getName());
      tv_category_spinner.setTag(MyApplication.getInstance().getCouponCategoryBeans().get(0).getCoupon_category_id());
    }
    article_category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both text labels store the category id as their tag, and getCouponList reads it from the
        // header label.
        tv_category_spinner.setText(MyApplication.getInstance().getCouponCategoryBeans().get(position).getName());
        tv_category_spinner.setTag(MyApplication.getInstance().getCouponCategoryBeans().get(position).getCoupon_category_id());
        tv_category_spinner_mask.setText(MyApplication.getInstance().getCouponCategoryBeans().get(position).getName());
        tv_category_spinner_mask.setTag(MyApplication.getInstance().getCouponCategoryBeans().get(position).getCoupon_category_id());
        page = 1;
        getCouponList();
        article_category_spinner_mask.setSelection(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    article_category_spinner_mask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        tv_category_spinner.setText(MyApplication.getInstance().getCouponCategoryBeans().get(position).getName());
        tv_category_spinner.setTag(MyApplication.getInstance().getCouponCategoryBeans().get(position).getCoupon_category_id());
        tv_category_spinner_mask.setText(MyApplication.getInstance().getCouponCategoryBeans().get(position).getName());
        tv_category_spinner_mask.setTag(MyApplication.getInstance().getCouponCategoryBeans().get(position).getCoupon_category_id());
        page = 1;
        getCouponList();
        article_category_spinner.setSelection(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    getCouponList();
  }

  public void getCouponCategoryList() {
    doGetRequest(1, UrlManager.getCouponCategoryList, null);
  }

  /**
   * Sends request 2 (all coupons) or 3 (saved coupons) for the tagged category, order and page;
   * does nothing when no category tag is set.
   */
  public void getCouponList() {
    if (tv_category_spinner.getTag() != null && !TextUtils.isEmpty(tv_category_spinner.getTag().toString())) {
      if (!isShowFavList) {
        leftImagebg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_collected_coupon3x, 0, 0, 0);
        // Both endpoints take the same parameters from UrlManager.getCouponList.
        doGetRequest(2, UrlManager.getCouponList, UrlManager.getCouponList(tv_category_spinner.getTag().toString(), order_by, page));
      } else {
        leftImagebg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_collected_coupon_activate, 0, 0, 0);
        doGetRequest(3, UrlManager.getCouponFavoriteList, UrlManager.getCouponList(tv_category_spinner.getTag().toString(), order_by, page));
      }
    }
  }

  /**
   * Request 4 sends the stored login token with the coupon id; a successful reply reloads the
   * current page.
   */
  public void addCouponFavorite(String coupon_id) {
    Map<String, Object> map = new HashMap<>();
    map.put("token", MyApplication.getInstance().preferencesHelper.getString("token", null));
    map.put("coupon_id", coupon_id);
    doGetRequest(4, UrlManager.addCouponFavorite, map);
  }

  public void getMultipleAdvertisementInfo() {
    Map<String, Object> map = new HashMap<>();
    map.put("identification", "test");
    doGetRequest(5, UrlManager.getMultipleAdvertisementInfo, map);
  }

  public void getConfigInfo() {
    Map<String, Object> map = new HashMap<>();
    map.put("name", "COUPON_URL");
    doGetRequest(6, UrlManager.getConfigInfo, map);
  }

  @Override
  protected void onSuccess(int requestId, ResultObject result) {
    super.onSuccess(requestId, result);
    if (result.isSuccess()) {
      if (requestId == 1) {
        // The cache is replaced with the server list plus a leading "all coupons" entry whose
        // category id and parent id are both "0".
        MyApplication.getInstance().getCouponCategoryBeans().clear();
        List<CouponCategoryBean> beans = result.getListBean("data", CouponCategoryBean.class);
        CouponCategoryBean bean = new CouponCategoryBean();
        bean.setParent_id("0");
        bean.setCoupon_category_id("0");
        bean.setName(context.getString(R.string.coupon_type_allcoupon));
        beans.add(0, bean);
        MyApplication.getInstance().setCouponCategoryBeans(beans);
        setType();
      }
      if (requestId == 2 || requestId == 3) {
        // Page 1 replaces the list and later pages append to it; the empty-state image shows only
        // when nothing is left in the list.
        if (page == 1) couponBeans.clear();
        couponBeans.addAll(result.getListBeanParserData("data", CouponBean.class));
        iv_nodatabg.setVisibility(View.GONE);
        if (couponBeans.size() <= 0)
          iv_nodatabg.setVisibility(View.VISIBLE);
        lv_list.onRefreshComplete();
        adapter.notifyDataSetChanged();
        // A pull-up that returns no rows undoes its page++, so the next pull-up asks for the same
        // page again.
        if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
          if (result.getListMap().size() <= 0)
            page--;
        }
        int not_use_number = result.getListTotal("data", "not_use_number");
        tv_notification_leftred.setVisibility(View.VISIBLE);
        tv_notification_leftred.setText("" + not_use_number);
        // The unused-count badge shows only for the all-coupons list and only when the count is
        // above 0.
        if (requestId == 3 || not_use_number <= 0) {
          tv_notification_leftred.setVisibility(View.GONE);
        }

      }
      if (requestId == 4) {
        getCouponList();
      }
      if (requestId == 5) {
        JSONObject resultObject = null;
        try {
          resultObject = new JSONObject(result.getResultString());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // The ad list is nested as a string under "data" in the raw reply, so it is parsed out of
        // that string.
        String picStr = resultObject.optString("data");
        pictureVideoBeans = result.getListBeanWithResult("picture_video", picStr, PictureVideoBean.class);
        for (int i = 0; i < pictureVideoBeans.size(); i++) {
          if (!TextUtils.isEmpty(pictureVideoBeans.get(i).getVideo_url())) {
            // Video entries get "video" as both picture URLs; updateViewPager relies on this to
            // pass them without the domain prefix.
            pictureVideoBeans.get(i).setCrop_picture_url("video");
            pictureVideoBeans.get(i).setPicture_url("video");
          }
        }
        updateViewPager();
      }
      if (requestId == 6) {
        homepageUrl = result.getDataMap().get("value");
      }
    } else {
      // A rejected pull-up of the all-coupons list rolls page back so the failed page is asked for
      // again.
      if (requestId == 2) {
        if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
          page--;
        }
      }

      ToastUtil.showShortMsg(context, result.getErrorMessage());
    }
  }


  @Override
  protected void onFailure(int requestId, ResultObject result) {
    super.onFailure(requestId, result);
    if (requestId == 2) {
      if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
        page--;
      }
    }
  }
}
