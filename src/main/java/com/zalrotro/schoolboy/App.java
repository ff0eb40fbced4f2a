/*
 * Builds the app-wide singletons once, in onCreate, and hands them out through getters on the
 * instance that getInstance returns. The rules are parsed with Gson from a raw JSON resource into
 * SBRules, then passed with the user data manager into the GameManager. The API is a Retrofit
 * proxy whose endpoint comes from a string resource. Each of its requests passes through the one
 * ApiInterceptor kept here, so other code can set the device id on it later.
 */
package com.zalrotro.schoolboy;

import android.app.Application;

import com.google.gson.Gson;
import com.zalrotro.schoolboy.api.Api;
import com.zalrotro.schoolboy.api.ApiInterceptor;
import com.zalrotro.schoolboy.model.GameManager;
import com.zalrotro.schoolboy.model.SBRules;
import com.zalrotro.schoolboy.model.UserDataManager;

import java.io.InputStreamReader;

import retrofit.RestAdapter;

public class App extends Application {
    private static App sInstance;

    private UserDataManager mUserDataManager;
    private SBRules mRules;
    private GameManager mGameManager;
    private ApiInterceptor mApiInterceptor;
    private Api mApi;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs, so nothing may call it before the
        // application's onCreate.
        sInstance = this;
        mUserDataManager = new UserDataManager(this);
        mRules = new Gson().fromJson(new InputStreamReader(getResources().openRawResource(R.raw.rules)), SBRules.class);
        mGameManager = new GameManager(mUserDataManager, mRules);
        mApiInterceptor = new ApiInterceptor();
        mApi = new RestAdapter.Builder()
                .setEndpoint(getString(R.string.api_endpoint))
                .setRequestInterceptor(mApiInterceptor)
                .build()
                .create(Api.class);
    }

    public UserDataManager getUserDataManager() {
        return mUserDataManager;
    }

    public SBRules getRules() {
        return mRules;
    }

    public GameManager getGameManager() {
        return mGameManager;
    }

    public ApiInterceptor getApiInterceptor() {
        return mApiInterceptor;
    }

    public Api getApi() {
        return mApi;
    }
}
