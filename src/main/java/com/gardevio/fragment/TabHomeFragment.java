/*
 * Shows the home tab by inflating its layout once in onCreate and handing the inner
 * HomeFragmentView to a HomeFragController. The controller is built from the view, the activity
 * context and the application object, then asked for the index page before it is set as the view's
 * click and page-change listener. onCreateView only detaches and returns that same view, so it
 * outlives any recreation of the fragment's view.
 */
package com.gardevio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardevio.Controller.HomeFragController;
import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.view.HomeFragmentView;

public class TabHomeFragment extends Fragment {

    private Context context;
    private ApplicationUtils utils;
    private View homeview;
    private HomeFragmentView mHomeview;
    private HomeFragController mHomeController;

    private static final String TAG = "TabHomeFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        utils = (ApplicationUtils) getActivity().getApplicationContext();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The main_show container is passed only for layout parameters; attachToRoot is false, so
        // onCreateView decides where the view goes.
        homeview = inflater.inflate(R.layout.fragment_home, (ViewGroup) getActivity().findViewById(R.id.main_show), false);
        mHomeview = (HomeFragmentView) homeview.findViewById(R.id.home_view);
        mHomeview.initModule();

        mHomeController = new HomeFragController(mHomeview,context,utils);
        mHomeController.getIndexpage();

        mHomeview.setListeners(mHomeController);
        mHomeview.setOnPageChangeListener(mHomeController);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) homeview.getParent();
        if(parent != null){
            // A view can have only one parent, so the kept view is taken out of its old container
            // before it is returned; this call clears every child of that parent, not only this
            // view.
            parent.removeAllViewsInLayout();
        }
        return homeview;
    }
}
