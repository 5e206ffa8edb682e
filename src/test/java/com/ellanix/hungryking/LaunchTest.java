package com.ellanix.hungryking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.ellanix.hungryking.Activity.Login.LoadingActivity;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchChoosesLanguageAndOpensMainPage() {
        LoadingActivity loading = start(LoadingActivity.class);
        waitFor("token from init", () -> myApp().preferencesHelper.getString("token", null) != null);
        View chooser = loading.findViewById(R.id.ll_lau);
        assertEquals(View.VISIBLE, chooser.getVisibility());
        pass(600);
        loading.findViewById(R.id.iv_tw).performClick();
        Intent[] next = new Intent[1];
        waitFor("main page", () -> (next[0] = nextStarted()) != null);
        assertEquals(MainPageActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
