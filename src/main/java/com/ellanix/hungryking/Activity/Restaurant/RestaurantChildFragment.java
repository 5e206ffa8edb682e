/*
 * Shows a paged, pull-to-refresh list of restaurants filtered by the shared search state held in
 * static fields of RestaurantMainFragment, and opens a restaurant page when a row is tapped.
 * getRestaurantList sends request 2, plus request 5 for the lunchbox service hour in mode 1;
 * onSuccess merges each page into restaurantBeans and posts message 1 so the handler refreshes the
 * title, the favourite icon, the adapter and the empty-state views. Search results come back
 * through onActivityResult, and the favourite toggles use requests 3 and 4. Each reload that
 * changes filters resets pageNumber to 1 first, so earlier pages are dropped.
 */
package com.ellanix.hungryking.Activity.Restaurant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellanix.hungryking.Activity.MainPage.ARestaurantActivity;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Activity.MainPage.SearchActivity;
import com.ellanix.hungryking.Activity.Restaurant.Adapter.BigStomachKingRoomAdapter;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.LanguageLocaleUtil;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RestaurantChildFragment extends BaseUIFragment
{
	View view;
	@ViewInject(R.id.refreshListView)
	PullToRefreshListView refreshListView;
	@ViewInject(R.id.search_relative)
	RelativeLayout search_relative;
	@ViewInject(R.id.favourite_btn)
	ImageView favourite_btn;
	@ViewInject(R.id.layout_list)
	RelativeLayout layout_list;
	@ViewInject(R.id.iv_nodatabg)
	ImageView iv_nodatabg;
	@ViewInject(R.id.tv_no_date)
	TextView tv_no_date;
	@ViewInject(R.id.total_temp)
	TextView total_temp;
	@ViewInject(R.id.lunch_box_ll)
	LinearLayout lunch_box_ll;
	@ViewInject(R.id.rest_time)
	TextView rest_time;
	
	public BigStomachKingRoomAdapter bigStomachKingRoomAdapter;
	
	public RestaurantBean favBean;
	
	// 页码
	public int pageNumber = 1;
	// 条数
	private int restaurantBeansCount = 0;
	/**
	 * Backing list shared with bigStomachKingRoomAdapter, rebuilt on every page as all open
	 * restaurants first and then all closed ones.
	 */
	private ArrayList<RestaurantBean> restaurantBeans = new ArrayList<>();
	/**
	 * Accumulate across pages and are cleared only when page 1 arrives, so a later page is
	 * appended to the earlier rows instead of replacing them.
	 */
	private ArrayList<RestaurantBean> haveSetUpShop = new ArrayList<>();
	private ArrayList<RestaurantBean> notSetUpShop = new ArrayList<>();
	
	// 模式
	public int currentDelivery = 1;
	
	private static final int REQUEST_RESTAURANT_ROOM = 2;
	ToastDialog toastDialog;
	ToastDialog searchNoDataToastDialog;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		super.onCreateView( inflater, container, savedInstanceState );
        view = inflater.inflate( R.layout.restaurant_child_fragment, container, false );
        ViewUtils.inject( this, view );
        ListenerHelper.bindOnCLickListener( view, this, R.id.search_relative, R.id.favourite_btn );
        initSetting();
        initListener();
        return view;
	}
	
	private void initSetting()
	{
		// Normalises the header text: an empty value or either fixed all-areas label is replaced
		// by the localised string, so the title never shows a blank or a label in the wrong
		// language.
		if( TextUtils.isEmpty( RestaurantMainFragment.searchContent ) || 
			RestaurantMainFragment.searchContent.equals( "所有地區" ) || 
			RestaurantMainFragment.searchContent.equals( "所有地区" ) )
		{
			RestaurantMainFragment.searchContent = context.getString( R.string.search_all_areas );
		}
		
		// Confirmation dialog for rows that are neither open (is_business "1") nor excluded
		// (is_business "2"); the row index is carried in its toast tag.
		toastDialog = new ToastDialog( context );
		toastDialog.setTitleContent(
				context.getString( R.string.dialog_restaurant_rest_title ), 
				context.getString( R.string.dialog_restaurant_rest_content ), 
				context.getString( R.string.dialog_ok ), 
				context.getString( R.string.dialog_cancel ) 
		);
		
		// With setBtnVisibility( true, false ) this dialog shows a single button; its listener
		// resets all filters.
		searchNoDataToastDialog = new ToastDialog(context);
		searchNoDataToastDialog.setBtnVisibility( true, false );
		searchNoDataToastDialog.setTitleContent( 
				context.getString( R.string.dialog_nodataresult_title ), 
				context.getString( R.string.dialog_nodataresult_content ), 
				context.getString( R.string.dialog_ok ), 
				context.getString( R.string.dialog_cancel ) 
		);
		
		refreshListView.setMode( PullToRefreshBase.Mode.BOTH );
		// The adapter is given the same restaurantBeans instance, so clearing and refilling that
		// list changes what the adapter holds before updateData or notifyDataSetChanged redraws
		// it.
		bigStomachKingRoomAdapter = new BigStomachKingRoomAdapter( restaurantBeans, getActivity(), RestaurantMainFragment.is_favoriteList, RestaurantMainFragment.currentDelivery );
		refreshListView.setAdapter( bigStomachKingRoomAdapter );
	}
	
	private void initListener()
	{
		refreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView )
			{
				// Pull-down restarts at page 1, which makes onSuccess clear both partial lists;
				// pull-up asks for the next page and appends it.
				pageNumber = 1;
                getRestaurantList();
			}

			@Override
			public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView )
			{
				pageNumber++;
                getRestaurantList();
			}
		});
		refreshListView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				if( CommonUtils.isFastDoubleClick() )
				{
					return;
				}
				// Each check indexes restaurantBeans with position - 1, treating list positions as
				// one ahead of the data list. The checks use this fragment's own currentDelivery
				// field: in mode 1, rows out of delivery distance or busy are ignored, and rows
				// with is_business "2" are ignored in every mode.
				if( restaurantBeans.get( position - 1 ).getIs_delivery_distance().equals("2") && currentDelivery == 1 )
				{
					return;
				}
				if( restaurantBeans.get( position - 1 ).getIs_busy().equals("1") && currentDelivery == 1 )
				{
					return;
				}
				if( "2".equals(restaurantBeans.get( position - 1 ).getIs_business()) )
				{
					return;
				}
				
				// In mode 2 an out-of-distance row is not ignored; a new dialog asks first, and
				// only key 1 opens the restaurant page.
				if( restaurantBeans.get( position - 1 ).getIs_delivery_distance().equals("2") && currentDelivery == 2 )
				{
					ToastDialog toastDialog = new ToastDialog(getActivity());
					// Captured as final so the anonymous listener can read the tapped position
					// when the dialog answers later.
					final int positionFinal = position;
					toastDialog.setTitleContent(
							context.getString( R.string.distance_title ), 
							context.getString( R.string.distance_content ),
							context.getString( R.string.distance_ok ),
							context.getString( R.string.gps_redirect_cancel ) 
					);
					toastDialog.setOnSelectedKeyListener( new ToastDialog.OnSelectedKeyListener()
					{
						@Override
						public void SelectedKey( int key, int viewTag )
						{
							if( key == 1 )
							{
								// The chosen delivery mode is copied into
								// MyApplication.deliveryType before each navigation to the
								// restaurant page.
								MyApplication.deliveryType = RestaurantMainFragment.currentDelivery;
								Intent intent = new Intent();
								intent.putExtra( "RestaurantBean", restaurantBeans.get( positionFinal - 1 ) );
								nextActivity( intent, ARestaurantActivity.class );
							}
						}
					});
					toastDialog.ShowDialog( 1 );
				}
				else
				{
					if( "1".equals(restaurantBeans.get( position - 1 ).getIs_business()) )
					{
						MyApplication.deliveryType = RestaurantMainFragment.currentDelivery;
						Intent intent = new Intent();
						intent.putExtra( "RestaurantBean", restaurantBeans.get( position - 1 ) );
						nextActivity( intent, ARestaurantActivity.class );
					}
					else
					{
						// The row index is stored as text and parsed back with Integer.valueOf in
						// the dialog listener; for example a tap at position 4 stores "3" and
						// opens restaurantBeans.get( 3 ).
						toastDialog.setToastTag( position - 1 + "" );
						toastDialog.ShowDialog( 1 );
					}
				}
			}
		});
		
		// A favourite id that is present and not "0" means the restaurant is already a favourite,
		// so tapping removes it; a null or "0" id adds it.
		bigStomachKingRoomAdapter.setRestaurantFavorite( new BigStomachKingRoomAdapter.RestaurantFavorite()
		{
			@Override
			public void addRestaurantFavorite( RestaurantBean bean )
			{
				// 收藏判斷
				if( bean.getRestaurant_favorite_id() != null && !bean.getRestaurant_favorite_id().equals("0") )
				{
					deleteRestaurantFavorite( bean );
				}
				else
				{
					restaurantFavorite( bean );
				}
			}
		});
		
		toastDialog.setOnSelectedKeyListener( new ToastDialog.OnSelectedKeyListener()
		{
			@Override
			public void SelectedKey( int key, int viewTag )
			{
				if (key == 1)
				{
					int pos = Integer.valueOf( toastDialog.getToastTag() );
					MyApplication.deliveryType = RestaurantMainFragment.currentDelivery;
					Intent intent = new Intent();
					intent.putExtra( "RestaurantBean", restaurantBeans.get( pos ) );
					nextActivity( intent, ARestaurantActivity.class );
				}
			}
		});
		
		searchNoDataToastDialog.setOnSelectedKeyListener( new ToastDialog.OnSelectedKeyListener()
		{
			@Override
			public void SelectedKey( int key, int viewTag )
			{
				// Any button on the no-results dialog clears the keyword and every filter and
				// reloads with all areas.
				RestaurantMainFragment.searchContent = context.getString( R.string.search_all_areas );
				RestaurantMainFragment.searchKeyword = "";
				RestaurantMainFragment.searchIsBusiness = "0";
				RestaurantMainFragment.searchDistrict_id = RestaurantMainFragment.searchFood_category_id_list = RestaurantMainFragment.searchRestaurant_consumption_id = "";
				getRestaurantList();
			}
		});
	}
	
	/**
	 * Both clicks are ignored during a fast double click. The search button hands the current
	 * filters to SearchActivity. The favourite button needs a logged-in user, flips the
	 * favourites-only flag and reloads from page 1.
	 */
	@Override
	public void onClick( View v )
	{
		super.onClick( v );
		if( CommonUtils.isFastDoubleClick() )
		{
			return;
		}
		
		switch( v.getId() )
		{
		case R.id.search_relative:
			Intent intent = new Intent();
			intent.putExtra("is_business", RestaurantMainFragment.searchIsBusiness);
			intent.putExtra("district_idS", RestaurantMainFragment.searchDistrict_id);
			intent.putExtra("food_category_id_listS", RestaurantMainFragment.searchFood_category_id_list);
			intent.putExtra("restaurant_consumption_id", RestaurantMainFragment.searchRestaurant_consumption_id);
			intent.putExtra("key", RestaurantMainFragment.searchKeyword);
			nextActivityForResult(intent, SearchActivity.class, REQUEST_RESTAURANT_ROOM);
			break;
		case R.id.favourite_btn:
			// When not logged in, the login dialog of the hosting MainPageActivity is shown and
			// the flag is left unchanged, which assumes context is that activity.
			if( !MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false) )
			{
				((MainPageActivity) context).tngLoginDialog.ShowDialog();
				return;
			}
			if( !RestaurantMainFragment.is_favoriteList )
			{
				RestaurantMainFragment.is_favoriteList = true;
			}
			else
			{
				RestaurantMainFragment.is_favoriteList = false;
			}
			pageNumber = 1;
			getRestaurantList();
		default:
			break;
		}
	}
	
	/**
	 * The switch tests resultCode, not requestCode, so the filters are applied only when the
	 * search screen returns a result code equal to REQUEST_RESTAURANT_ROOM (2). The returned
	 * extras replace every shared filter and the header title, and the list reloads from page 1.
	 */
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		switch( resultCode )
		{
		case REQUEST_RESTAURANT_ROOM:
			Bundle b = data.getExtras();
			RestaurantMainFragment.searchDistrict_id = b.getString("district_idS");
			RestaurantMainFragment.searchFood_category_id_list = b.getString("food_category_id_listS");
			// Read under the key restaurant_consumption_idS, while onClick sends this value under
			// restaurant_consumption_id.
			RestaurantMainFragment.searchRestaurant_consumption_id = b.getString("restaurant_consumption_idS");
			RestaurantMainFragment.searchKeyword = b.getString("key");
			RestaurantMainFragment.searchIsBusiness = b.getString("is_business");
			RestaurantMainFragment.searchContent = b.getString("title");
			Log.e(b.getString("key") + "======", "onActivityResult ");
			pageNumber = 1;
			getRestaurantList();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Message 1 is posted by onSuccess after a page is merged; it redraws everything that depends
	 * on the list and on the shared filters.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage( Message msg )
		{
			super.handleMessage( msg );
			switch( msg.what )
			{
			case 1:
				if( !RestaurantMainFragment.is_favoriteList )
				{
					favourite_btn.setImageDrawable( getResources().getDrawable( R.drawable.common_favourite_inactive_btn3x ) );
				}
				else
				{
					favourite_btn.setImageDrawable( getResources().getDrawable( R.drawable.common_favourite_active_btn3x ) );
				}
				// Title shows the search area and the server's total, for example an area label
				// with total 12 gives that label followed by "(12)", not the number of rows loaded
				// so far.
				total_temp.setText( RestaurantMainFragment.searchContent + "(" + restaurantBeansCount + ")" );
				bigStomachKingRoomAdapter.updateData( 
						restaurantBeans, 
						RestaurantMainFragment.is_favoriteList, 
						RestaurantMainFragment.currentDelivery 
				);
				if( RestaurantMainFragment.currentDelivery == 1 )
				{
					Log.e(RestaurantMainFragment.currentDelivery + "===","initSetting ");
					iv_nodatabg.setImageResource( R.drawable.wowdeli_none_bg_stc3x );
				}
				else
				{
					// Outside mode 1 the empty-state image is replaced only for the Hong Kong
					// language setting; otherwise it keeps whatever image it already had.
					if( LanguageLocaleUtil.Language_HK.equals(MyApplication.getInstance().preferencesHelper.getString("SelectedLanguage", null)) )
					{
						iv_nodatabg.setImageResource(R.drawable.wowdeli_none_bg_tc3x);
					}
				}

				refreshListView.setVisibility( View.VISIBLE );
				iv_nodatabg.setVisibility(View.GONE);
				tv_no_date.setVisibility(View.GONE);
				// Empty results hide the list; mode 1 also shows the no-data text, other modes
				// show only the image.
				if(restaurantBeans.size() <= 0 && RestaurantMainFragment.currentDelivery == 1){
					refreshListView.setVisibility(View.GONE);
					iv_nodatabg.setVisibility(View.VISIBLE);
					tv_no_date.setVisibility(View.VISIBLE);
				}else if( restaurantBeans.size() <= 0 && RestaurantMainFragment.currentDelivery != 1){
					refreshListView.setVisibility(View.GONE);
					iv_nodatabg.setVisibility(View.VISIBLE);
				}
				
				// The no-results dialog appears only when an open-only filter or a keyword
				// produced an empty list, since plain empty results are already covered by the
				// empty-state views.
				if(RestaurantMainFragment.searchIsBusiness.equals("1") && restaurantBeans.size() <= 0 
						|| !TextUtils.isEmpty(RestaurantMainFragment.searchKeyword) && restaurantBeans.size() <= 0)
				{
					searchNoDataToastDialog.ShowDialog(1);
				}
				break;
			}
		}
	};
	
	// 餐厅列表
	public void getRestaurantList()
	{
		isShowDialog = true;
		String is_hungry_delivery = null;
		String is_delivery = null;
		String is_pick_up = null;
		String is_favorite = null;
		if( RestaurantMainFragment.currentDelivery == 1 )
		{
			is_hungry_delivery = "1";
			
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("name", "LUNCHBOX_SERVICE_HOUR");
			// In mode 1, the lunchbox service hour is requested along with the list. Request 5
			// stores it in rest and shows it in rest_time, whichever of the two answers first.
			doGetRequest(5, UrlManager.getConfigInfo, map);
			
		}
		else if(  RestaurantMainFragment.currentDelivery == 2 )
		{
			is_delivery = "1";
		}
	    else
	    {
	        is_pick_up = "1";
	    }
	
		if(  RestaurantMainFragment.is_favoriteList )
		{
			is_favorite = "1";
		}

		// Request id 2 routes the response to the list branch of onSuccess and to the page
		// rollback in onFailure.
		doGetRequest( 
				2, 
				UrlManager.getRestaurantList,
				UrlManager.getRestaurantList( 
						MyApplication.getInstance().preferencesHelper.getString("token", null),
						is_hungry_delivery,
						is_pick_up,
						is_delivery,
						RestaurantMainFragment.searchKeyword,
						RestaurantMainFragment.searchDistrict_id,
						RestaurantMainFragment.searchFood_category_id_list,
						RestaurantMainFragment.searchIsBusiness,
						is_favorite,
						RestaurantMainFragment.searchRestaurant_consumption_id,
						pageNumber 
				) 
		);
	}
	
	/**
	 * favBean holds the bean of the latest favourite request, and the response for request 3 or 4
	 * updates whichever bean is stored there.
	 */
	public void restaurantFavorite( RestaurantBean bean )
	{
		isShowDialog = true;
		favBean = bean;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put( "token", MyApplication.getInstance().preferencesHelper.getString( "token", null ) );
		map.put( "restaurant_id", bean.getRestaurant_id() );
		doGetRequest( 3, UrlManager.addRestaurantFavorite, map );
	}
	
	public void deleteRestaurantFavorite( RestaurantBean bean )
	{
		isShowDialog = true;
		favBean = bean;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put( "token", MyApplication.getInstance().preferencesHelper.getString( "token", null ) );
		map.put( "restaurant_id", bean.getRestaurant_id() );
		doGetRequest( 4, UrlManager.deleteRestaurantFavorite, map );
	}
	
	/**
	 * Lunchbox service hour from request 5; stays null until that response arrives, in which case
	 * the list branch would show null in rest_time.
	 */
	private String rest ;
	@SuppressWarnings( "unchecked" )
	protected void onSuccess( int requestId, ResultObject result )
	{
		super.onSuccess( requestId, result );
		if( result.isSuccess() )
		{
			switch( requestId )
			{
			// Skipped when the view is gone, so a late response after the view is destroyed
			// changes no state.
			case 2:
				if( refreshListView != null )
				{
					refreshListView.onRefreshComplete();
					if( pageNumber == 1 )
					{
						haveSetUpShop.clear();
						notSetUpShop.clear();
					}
					ArrayList<RestaurantBean> beans = (ArrayList<RestaurantBean>) result.getListBeanParserData("data",RestaurantBean.class);
					// Beans whose is_business is neither "1" nor "2" are dropped. Example: page 1
					// returns A(1), B(2) and page 2 returns C(1), D(2); the list becomes A, C, B,
					// D.
					for( int i = 0; i < beans.size(); i++ )
					{
						if( "1".equals(beans.get( i ).getIs_business()) )
						{
							haveSetUpShop.add( beans.get( i ) );
						}
						else if( "2".equals(beans.get( i ).getIs_business()) )
						{
							notSetUpShop.add( beans.get( i ) );
						}
					}
					// The first not-open bean is tagged "F", which the adapter can use to mark
					// where the closed section starts; with the example above that is B, and it
					// stays first across later pages.
					if( notSetUpShop != null && notSetUpShop.size() > 0 )
					{
						RestaurantBean restaurantBean = notSetUpShop.get( 0 );
						restaurantBean.setNotSetUpShopTag( "F" );
						notSetUpShop.set( 0, restaurantBean );
					}
					restaurantBeans.clear();
					restaurantBeans.addAll( haveSetUpShop );
					restaurantBeans.addAll( notSetUpShop );
					lunch_box_ll.setVisibility(View.GONE);
					// The lunchbox banner shows only in mode 1 when there are rows but none are
					// open, reusing rest if request 5 already answered.
					if( haveSetUpShop.size() <= 0 && RestaurantMainFragment.currentDelivery == 1 && restaurantBeans.size() > 0 ){
						lunch_box_ll.setVisibility(View.VISIBLE);
						rest_time.setText(context.getString( R.string.rest_time_str ) + rest + context.getString( R.string.rest_time_str2 ) );
					}
					restaurantBeansCount = result.getListTotal("data", "total");
					handler.sendEmptyMessage( 1 );
				}
				break;
			case 3:
				// Only the local flag changes; the list is not reloaded, so the row toggles
				// immediately after the server confirms.
				favBean.setRestaurant_favorite_id( "1" );
				bigStomachKingRoomAdapter.notifyDataSetChanged();
				break;
			case 4:
				favBean.setRestaurant_favorite_id( "0" );
				bigStomachKingRoomAdapter.notifyDataSetChanged();
				break;
			case 5:
				rest = (String) result.getDataMap().get("value");
				rest_time.setText(context.getString( R.string.rest_time_str ) + rest + context.getString( R.string.rest_time_str2 ) );
				break;
			default:
				break;
			}
		}
		else
		{
			// An unsuccessful list result hides both the list and the empty image, leaving just
			// the error toast.
			if( requestId == 2 )
			{
				refreshListView.setVisibility(View.GONE);
				iv_nodatabg.setVisibility(View.GONE);
			}
			ToastUtil.showShortMsg( context, result.getErrorMessage() );
		}
	};
	
	/**
	 * Transport failures of request 2 undo the page increment so the next pull-up retries the same
	 * page; for example a failed load of page 3 leaves pageNumber at 2. After a failed pull-down
	 * it drops to 0, so the next pull-up asks for page 1 again.
	 */
	protected void onFailure( int requestId, ResultObject result )
	{
		super.onFailure( requestId, result );
		Log.e("tests=======", "onFailure: " + result.getErrorMessage());
		if(requestId == 2 ){
			pageNumber--;
			refreshListView.onRefreshComplete();
		}
	};
}
