package com.ellanix.hungryking.Activity.Circle.Fragment;

import com.ellanix.hungryking.Activity.MainPage.Fragment.RestaurantInformationFragment;

/**
 * 地標資料: the circle restaurant's details and its diners' comments, one tab each. Both pages
 * read the restaurant from the activity's intent, so the arguments the activity sets are not read
 * here.
 */
public class CircleRestaurantInformationFragment extends RestaurantInformationFragment {

    /**
     * Hands the circle versions of both pages to the tab switching in the parent fragment.
     */
    public CircleRestaurantInformationFragment() {
        super(new CircleDetailedInformationFragment(), new CircleDinersCommentFragment());
    }
}
