/*
 * Holds remote game settings: the range of gold coins rewarded for a new level, the gold cost of
 * unlocking a level, share text, and several ad settings grouped into nested classes. The comment
 * blocks inside show the expected JSON shape, with field names matching keys such as share_text
 * and adsFullScreen_android. Most fields have only getters. The five-argument constructor fills a
 * subset of the fields and leaves the rest at their defaults.
 */
package com.zalrotro.schoolboy.model;

public class SBConfig {
    private long goldCoinsRewardForNewLevelMin;
    private long goldCoinsRewardForNewLevelMax;
    /**
     * The getter is named getIsFullScreenAdsShowWhenReturn because the field name itself starts
     * with is.
     */
    private FullScreenAdsShowWhenReturn isFullScreenAdsShowWhenReturn;

    private int goldCoinsForLevelUnlock;
    private String share_text;
    private SBAdsFullScreen adsFullScreen_android;
    private SBAdSetting adSettings;
    private SbSecad secad;

    public FullScreenAdsShowWhenReturn getIsFullScreenAdsShowWhenReturn() {
        return isFullScreenAdsShowWhenReturn;
    }

    public int getGoldCoinsForLevelUnlock() {
        return goldCoinsForLevelUnlock;
    }

    public SbSecad getSecad() {
        return secad;
    }

    public SBAdSetting getAdSettings() {
        return adSettings;
    }

    public SBAdsFullScreen getAdsFullScreen_android() {
        return adsFullScreen_android;
    }

    public static class SBAdsFullScreen {
        private boolean status;
        private boolean adMob;
        private boolean chartBoost;
        private float limit;

        public SBAdsFullScreen() {
        }

        /**
         * limit is not taken here and stays 0.
         */
        public SBAdsFullScreen(boolean status, boolean adMob, boolean chartBoost) {
            this.status = status;
            this.adMob = adMob;
            this.chartBoost = chartBoost;
        }

        public boolean isStatus() {
            return status;
        }

        public boolean isAdMob() {
            return adMob;
        }

        public boolean isChartBoost() {
            return chartBoost;
        }

        public float getLimit() {
            return limit;
        }
    }

    public SBConfig() {
    }

    /**
     * goldCoinsForLevelUnlock, isFullScreenAdsShowWhenReturn and secad are not set here and stay 0
     * or null.
     */
    public SBConfig(long goldCoinsRewardForNewLevelMin, long goldCoinsRewardForNewLevelMax, String share_text, SBAdSetting adSettings, SBAdsFullScreen adsFullScreen_android) {
        this.goldCoinsRewardForNewLevelMin = goldCoinsRewardForNewLevelMin;
        this.goldCoinsRewardForNewLevelMax = goldCoinsRewardForNewLevelMax;
        this.share_text = share_text;
        this.adSettings = adSettings;
        this.adsFullScreen_android = adsFullScreen_android;
    }

    public long getGoldCoinsRewardForNewLevelMin() {
        return goldCoinsRewardForNewLevelMin;
    }

    public long getGoldCoinsRewardForNewLevelMax() {
        return goldCoinsRewardForNewLevelMax;
    }

    public String getShare_text() {
        return share_text;
    }

    /**
     * Holds an instance of its own type in android, so one config can carry top-level limit,
     * status and chance plus a separate set under android. Either level may be null.
     */
    public static class SbSecad {
        private float limit;
        private boolean status;
        private int chance;

        private SbSecad android;

        public SbSecad getAndroid() {
            return android;
        }

        public float getLimit() {
            return limit;
        }

        public boolean isStatus() {
            return status;
        }

        public int getChance() {
            return chance;
        }
    }

    /*
        {
        "goldCoinsRewardForNewLevelMin": 1,
        "goldCoinsRewardForNewLevelMax": 500,
        "goldCoinsForLevelUnlock": 20,
        "share_text" : "....text for share ....",
        "adSettings" : {
            "android" : {
                "t": 10,
                "c": 5
            }
        },
        "adsFullScreen_android": {
            "status": true,
            "adMob": true,
            "chartBoost": false
        }
        }

        */
    public static class SBAdSetting {
        /**
         * Per the JSON sample, this holds the object under the android key, whose t and c are read
         * as longs.
         */
        private SBAdAndroid android;

        public SBAdSetting() {
        }

        public SBAdSetting(SBAdAndroid android) {
            this.android = android;
        }

        public SBAdAndroid getAndroid() {
            return android;
        }

        public static class SBAdAndroid {
            /**
             * Both are 0 when not set, including after the no-argument constructor.
             */
            private long t;
            private long c;

            public SBAdAndroid() {
            }

            public SBAdAndroid(long t, long c) {
                this.t = t;
                this.c = c;
            }

            public long getT() {
                return t;
            }

            public long getC() {
                return c;
            }
        }
    }


    /*
    {
        "isFullScreenAdsShowWhenReturn" : {
            "android": false
        }
    }
     */
    public static class FullScreenAdsShowWhenReturn {
        /**
         * Defaults to false when not set, which matches the value in the JSON sample above.
         */
        private boolean android;

        public boolean isAndroid() {
            return android;
        }
    }
}
