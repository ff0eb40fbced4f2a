/*
 * Full-screen promotion of another app. start() passes an SBOurAds parcel through the intent, and
 * onCreate loads its image with Picasso and logs the open. close and clickImage take a View, as
 * click handlers do. Each logs an event, stores the redirect link through a UserDataManager setter
 * (later or shown), and finishes the activity.
 */
package com.zalrotro.schoolboy.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.model.SBOurAds;
import com.zalrotro.schoolboy.utils.CodeUtils;
import com.squareup.picasso.Picasso;

import java.util.Map;

public class OurAdsActivity extends FragmentActivity {

    public static final String ADS_PARAM = "ADS_PARAM";

    public static void start(Context c, SBOurAds sbOurAds) {
        Intent i = new Intent(c, OurAdsActivity.class);
        i.putExtra(ADS_PARAM, sbOurAds);
        c.startActivity(i);
    }

    private SBOurAds sbOurAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_ads);
        ImageView imageView = (ImageView) findViewById(R.id.activity_our_ads_image);

        // The ad comes only from the intent extra set by start(); nothing is read from the saved
        // state.
        sbOurAds = getIntent().getParcelableExtra(ADS_PARAM);

        Picasso.with(this).load(sbOurAds.getAds_fs().getIcon_link()).into(imageView);

        Logger.logEvent("eOUR_FULLSCREEN_ADS__OPEN", logparams());
    }

    /**
     * Shared analytics parameters: the app id and icon id of the full-screen ad. These let the
     * open, cancel and install events be matched to one ad.
     */
    private Map<String, String> logparams() {
        return CodeUtils.paramsToMap("app_id", sbOurAds.getAds_fs().getApp_id(), "icon_id", sbOurAds.getAds_fs().getIcon_id());
    }

    public void close(View view) {
        Logger.logEvent("eOUR_FULLSCREEN_ADS__CANCEL", logparams());
        App.getInstance().getUserDataManager().setOurLaterAds(sbOurAds.getAds_fs().getRedirect_link());
        finish();
    }

    public void clickImage(View view) {
        Logger.logEvent("eOUR_FULLSCREEN_ADS__INSTALL_BY_VIEW", logparams());
        App.getInstance().getUserDataManager().setOurShowAds(sbOurAds.getAds_fs().getRedirect_link());
        // The redirect link opens in whatever app handles ACTION_VIEW. An exception from starting
        // it is caught, and the activity finishes either way.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sbOurAds.getAds_fs().getRedirect_link()));
        try {
            startActivity(browserIntent);
        } catch (Exception e) {
        }
        finish();
    }
}
