/*
 * Base class for the app's fragments. It keeps the attached Context, the fragment manager and the
 * private "shareprofit" preferences for subclasses. It also reports each resumed-to-paused span to
 * Umeng analytics as a page named after the concrete subclass.
 */
package com.ixvatix.shareprofit.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {
    protected Context mContext;
    protected View mView = null;
    protected SharedPreferences mSharedPreferences;
    protected FragmentManager mFragmentManager = null;
    public BaseFragment() {
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getFragmentManager();
        // This line needs an attached activity, so subclasses can rely on mSharedPreferences only
        // from onCreate onward.
        mSharedPreferences = getActivity().getSharedPreferences("shareprofit", Context.MODE_PRIVATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getClass() yields the runtime subclass, so each fragment type is tracked as its own
        // page; onPause passes the same name to onPageEnd to close that page.
        String clazz = this.getClass().getName();
        MobclickAgent.onPageStart(clazz);
    }


    @Override
    public void onPause() {
        super.onPause();
        String clazz = this.getClass().getName();
        MobclickAgent.onPageEnd(clazz);
    }
}
