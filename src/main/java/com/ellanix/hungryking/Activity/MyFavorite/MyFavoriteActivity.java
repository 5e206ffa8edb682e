/*
 * Activity whose radio group switches between a favourite-restaurants page and a favourite-dishes
 * page in one frame. It sets the base class fields ContentResource and list_fragment, and only
 * then calls SetCurrentShowFragment. The page fragments are created with the activity and reused
 * across switches.
 */
package com.ellanix.hungryking.Activity.MyFavorite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ellanix.hungryking.Activity.MyFavorite.Fragment.FavoriteDishesFragment;
import com.ellanix.hungryking.Activity.MyFavorite.Fragment.LoveRestaurantFragment;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.R;

import java.util.ArrayList;

/**
 * 我的最愛: favourite restaurants and favourite dishes, one tab each.
 */
public class MyFavoriteActivity extends BaseUIActivity {
    public static final int RESTAURANTTAG = 0;
    public static final int DISHESTAG = 1;

    @ViewInject(R.id.rg_favorite)
    RadioGroup rg_favorite;

    /**
     * Created once with the activity, so every switch hands the same two instances to
     * list_fragment.
     */
    LoveRestaurantFragment loveRestaurantFragment = new LoveRestaurantFragment();
    FavoriteDishesFragment favoriteDishesFragment = new FavoriteDishesFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_favorite_activity);
        ViewUtils.inject(this);
        setHeadView(R.drawable.base_title_back, "", context.getString(R.string.mainpage_mainnav_menu_favorite), 0, "", this, this);
        // The list order fixes the tag ids: index 0 is the restaurants page, index 1 the dishes page.
        ContentResource = R.id.favorite_frame;
        list_fragment = new ArrayList<Fragment>();
        list_fragment.add(loveRestaurantFragment);
        list_fragment.add(favoriteDishesFragment);
        rg_favorite.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the dishes button selects the restaurants page,
                // including -1 after a cleared check.
                SetCurrentShowFragment(checkedId == R.id.rb_favorite_dishes ? DISHESTAG : RESTAURANTTAG);
            }
        });
        // Called after the frame id and the page list are set and the listener is attached, so the
        // screen opens on the restaurants page.
        SetCurrentShowFragment(RESTAURANTTAG);
    }
}
