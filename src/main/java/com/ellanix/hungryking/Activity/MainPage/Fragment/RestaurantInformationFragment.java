/*
 * Hosts two child pages in one frame and switches between them from a radio group. Each instance
 * creates or receives its page fragments once and keeps them, so switching hides and shows them
 * rather than rebuilding them. The first page is shown in onActivityCreated, after the view and
 * the radio listener exist. Later switches come from the listener or from direct calls to
 * SetCurrentShowFragment.
 */
package com.ellanix.hungryking.Activity.MainPage.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.R;

/**
 * 餐廳資料: the restaurant's details and its diners' comments, one tab each.
 */
public class RestaurantInformationFragment extends BaseUIFragment {
    /**
     * Page ids for SetCurrentShowFragment. Any value other than COMMENTTAG selects the details
     * page.
     */
    public static final int DETAILTAG = 0;
    public static final int COMMENTTAG = 1;

    @ViewInject(R.id.rg_information)
    RadioGroup rg_information;

    /**
     * Final and set in the constructor, so the same two instances are added, hidden and shown for
     * this fragment's whole life.
     */
    private final Fragment detailedInformationFragment;
    private final Fragment dinersCommentFragment;

    public RestaurantInformationFragment() {
        this(new DetailedInformationFragment(), new DinersCommentFragment());
    }

    /** The two pages; the food circle's restaurant page hands in its own. */
    protected RestaurantInformationFragment(Fragment detailedInformationFragment, Fragment dinersCommentFragment) {
        this.detailedInformationFragment = detailedInformationFragment;
        this.dinersCommentFragment = dinersCommentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.restaurant_information_fragment, container, false);
        ViewUtils.inject(this, view);
        rg_information.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the comment button selects the details page, including
                // -1 after the group is cleared.
                SetCurrentShowFragment(checkedId == R.id.rb_information_comment ? COMMENTTAG : DETAILTAG);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the view and child fragment manager are ready, opening on the details page.
        SetCurrentShowFragment(DETAILTAG);
    }

    /**
     * Hides the other page, then adds the chosen one the first time (tagged) and shows it on later
     * calls.
     */
    public void SetCurrentShowFragment(int TAG_ID) {
        Fragment showFragment = TAG_ID == COMMENTTAG ? dinersCommentFragment : detailedInformationFragment;
        Fragment hideFragment = TAG_ID == COMMENTTAG ? detailedInformationFragment : dinersCommentFragment;
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        // An empty tag means this method never added that page, so there is nothing to hide yet.
        // For example, on the first call only the details page is added.
        if (!TextUtils.isEmpty(hideFragment.getTag())) {
            t.hide(hideFragment);
        }
        if (TextUtils.isEmpty(showFragment.getTag())) {
            // The tag "information0" or "information1" marks the page as added, so the next call
            // for it takes the show branch instead of adding it a second time.
            t.add(R.id.information_frame, showFragment, "information" + TAG_ID);
        } else {
            t.show(showFragment);
        }
        // commit is asynchronous, so the switch appears on a later pass of the main thread's loop.
        t.commit();
    }
}
