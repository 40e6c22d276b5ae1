package com.gardevio.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.gardevio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The app shell: launcher guide, tabs, update check, banners, hotline, about, login, logout. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    public void launcherShowsTheGuideWithItsDots() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.gardevio");
        assertEquals(ControlActivity.class.getName(), launch.getComponent().getClassName());
        ControlActivity guide = Robolectric.buildActivity(ControlActivity.class, launch).setup().get();
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) guide.findViewById(R.id.viewGroup)).getChildCount());
    }
}
