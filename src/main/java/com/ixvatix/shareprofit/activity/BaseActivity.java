package com.ixvatix.shareprofit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ixvatix.shareprofit.ShareProfitApplication;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Base of the app's screens. Before a subclass's onCreate goes on, it holds the activity as
 * mContext, the "shareprofit" preferences and the app's xUtils database.
 */
public class BaseActivity extends Activity {
    protected Context mContext;
    protected SharedPreferences mSharedPreferences;
    protected DbManager mDBManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mSharedPreferences = getSharedPreferences("shareprofit", MODE_PRIVATE);
        try {
            mDBManager = x.getDb(ShareProfitApplication.DAO_CONFIG);
        } catch (DbException e) {
            throw new RuntimeException(e);
        }
    }
}
