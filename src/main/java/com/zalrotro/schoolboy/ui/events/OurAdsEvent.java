/*
 * Wraps one SBOurAds reference, stored by the constructor and returned unchanged by getSbOurAds.
 */
package com.zalrotro.schoolboy.ui.events;

import com.zalrotro.schoolboy.model.SBOurAds;

public class OurAdsEvent {

    private SBOurAds mSbOurAds;

    public OurAdsEvent(SBOurAds sbOurAds) {
        mSbOurAds = sbOurAds;
    }

    public SBOurAds getSbOurAds() {
        return mSbOurAds;
    }
}
