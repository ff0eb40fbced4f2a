/*
 * Stores the player's game state in the private SharedPreferences file "user_data" and exposes it
 * through typed accessors. Numeric stats are PreferenceParam objects and owned items are
 * CollectionPreferencesParam sets, all built once in the constructor over the same preferences
 * instance. Flags, strings and timestamps are read and written directly, and every write uses
 * apply(). The SBConfig is kept only in memory and is loaded lazily from a bundled JSON resource.
 * The item queries combine the five item collections.
 */
package com.zalrotro.schoolboy.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrotro.schoolboy.R;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class UserDataManager {

    /**
     * Each constant below is a preferences key, so changing a value makes data saved under the old
     * key unreachable on existing installs.
     */
    private static final String NEW_SUB_CATEGORY_PARAM = "NEW_SUB_CATEGORY_PARAM";
    private static final String NEW_ACTION_PARAM = "NEW_ACTION_PARAM";
    /**
     * Combined with an action name to form one key per action, e.g. action "x" is stored under
     * "DATA_ADD_x".
     */
    private static final String DATE_ADD_PREFIX = "DATA_ADD_";
    private static final String GOOGLE_PLAY_GAMES_PARAM = "GOOGLE_PLAY_GAMES_PARAM";
    private static final String NAME_PARAM = "NAME_PARAM";
    private static final String NAME_SYNC_PARAM = "NAME_SYNC_PARAM";
    private static final String ADS_BANNER_HIDING_TIME = "ADS_BANNER_HIDING_TIME";
    private static final String APP_CLOSING_TIME = "APP_CLOSING_TIME";
    private static final String MUSIC_PARAM = "MUSIC_PARAM";
    /**
     * Returned by getRef when no ref is saved, and used by isRefLoaded as the marker for "not
     * loaded yet".
     */
    private static final String DEFAULT_REFERAL_LINK = "http://gamestudio.example/sb?def";
    private static final String VK_LOGIN_PARAM = "VK_LOGIN_PARAM";
    private static final String REF_PARAM = "REF_PARAM";
    private static final String FIRST_GAME_START_PARAM = "FIRST_GAME_START_PARAM";
    private static final String LAST_BANNER_CLICK_PARAM = "LAST_BANNER_CLICK_PARAM";
    private static final String CONFIG_PARAM = "CONFIG_PARAM";
    private static final String RUB_PARAM = "RUB_PARAM";
    private static final String STUDY_PARAM = "STUDY_PARAM";
    private static final String STEP_PARAM = "STEP_PARAM";
    private static final String HEALTH_PARAM = "HEALTH_PARAM";
    private static final String MOOD_PARAM = "MOOD_PARAM";
    private static final String GOLD_PARAM = "GOLD_PARAM";
    private static final String XP_PARAM = "XP_PARAM";
    private static final String DAY_PARAM = "DAY_PARAM";
    private static final String BUSINESS_PARAM = "BUSINESS_PARAM";
    private static final String CLOTHE_PARAM = "CLOTHE_PARAM";
    private static final String CAR_PARAM = "CAR_PARAM";
    private static final String GIRL_PARAM = "GIRL_PARAM";
    private static final String GADGET_PARAM = "GADGET_PARAM";
    private static final String ADS_BLOCK_PARAM = "ADS_BLOCK_PARAM";
    /**
     * Combined with an item name to form one boolean key per unlocked item.
     */
    private static final String UNLOCK_ITEMS_PREFIX = "UNLOCK_ITEMS_PREFIX_";
    private static final String NEW_ITEMS_PARAM = "NEW_ITEM_PARAM";
    private static final String SAFE_DAYS_PARAM = "SAFE_DAYS_PARAM";

    private static final String OUR_ADS_SHOW_PARAM = "OUR_ADS_SHOW_PARAM";
    private static final String OUR_ADS_LATER_PARAM = "OUR_ADS_LATER_PARAM";

    public static final String INVISIBILITY_CLOAK_NAME = "invisibility_cloak";
    /**
     * Set as the default value of the clothe collection in the constructor.
     */
    public static final String GRANDMA_STYLE = "grandma_style";

    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms, which is three hours; isAdsBannerSleep compares elapsed
     * time against it.
     */
    private static final long ADS_BANNER_SLEEP_TIME = 3 * 60 * 60 * 1000;

    private static final int FIRST_MOOD = 100;
    private static final int FIRST_HEALTH = 100;
    private static final int FIRST_STUDY = 100;
    private static final int FIRST_RUB = 0;
    private static final int FIRST_GOLD = 300;
    private static final int FIRST_STEPS = 300;
    private static final int FIRST_XP = 0;
    private static final int FIRST_DAY = 0;

    /**
     * Passed to the steps param, and read by StepsManager to work out how long steps take to climb
     * back to this value.
     */
    public static final int MAX_STEPS = 200;

    private final Context mContext;

    private final SharedPreferences mSharedPreferences;

    private final PreferenceParam mStudyParam;
    private final PreferenceParam mHealthParam;
    private final PreferenceParam mMoodParam;

    private final PreferenceParam mRubParam;
    private final PreferenceParam mGoldParam;

    private final PreferenceParam mStepsParam;

    private final PreferenceParam mXpParam;
    private final PreferenceParam mDayParam;

    private final CollectionPreferencesParam mBusinessParam;
    private final CollectionPreferencesParam mClotheParam;
    private final CollectionPreferencesParam mCarParam;
    private final CollectionPreferencesParam mGirlParam;
    private final CollectionPreferencesParam mGadgetParam;

    private final CollectionPreferencesParam mNewActions;
    private final CollectionPreferencesParam mNewSubCategories;

    /**
     * In-memory config cache; it is null until getConfig loads the default or setConfig(SBConfig)
     * replaces it.
     */
    private SBConfig mSBConfig;

    /**
     * All params share mSharedPreferences, so clear() wipes the data behind every one of them at
     * once.
     */
    public UserDataManager(Context context) {
        mContext = context;

        mSharedPreferences = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);

        mBusinessParam = new CollectionPreferencesParam(mSharedPreferences, BUSINESS_PARAM);
        mClotheParam = new CollectionPreferencesParam(mSharedPreferences, CLOTHE_PARAM);
        // Applied right after construction so the clothe collection has its default value before
        // anything reads it.
        mClotheParam.setDefaultValue(GRANDMA_STYLE);

        mCarParam = new CollectionPreferencesParam(mSharedPreferences, CAR_PARAM);
        mGirlParam = new CollectionPreferencesParam(mSharedPreferences, GIRL_PARAM);
        mGadgetParam = new CollectionPreferencesParam(mSharedPreferences, GADGET_PARAM);
        mNewActions = new CollectionPreferencesParam(mSharedPreferences, NEW_ACTION_PARAM);
        mNewSubCategories = new CollectionPreferencesParam(mSharedPreferences, NEW_SUB_CATEGORY_PARAM);

        mHealthParam = new PreferenceParam(HEALTH_PARAM, FIRST_HEALTH, 100, mSharedPreferences);
        mMoodParam = new PreferenceParam(MOOD_PARAM, FIRST_MOOD, 100, mSharedPreferences);
        mStudyParam = new PreferenceParam(STUDY_PARAM, FIRST_STUDY, 100, mSharedPreferences);
        // Rub, gold, xp and day use NotInfinityPreferenceParam with Long.MAX_VALUE as the third
        // argument, while the 0–100 stats and steps use the plain PreferenceParam.
        mRubParam = new NotInfinityPreferenceParam(RUB_PARAM, FIRST_RUB, Long.MAX_VALUE, mSharedPreferences);
        mGoldParam = new NotInfinityPreferenceParam(GOLD_PARAM, FIRST_GOLD, Long.MAX_VALUE, mSharedPreferences);
        mStepsParam = new PreferenceParam(STEP_PARAM, FIRST_STEPS, MAX_STEPS, mSharedPreferences);
        mXpParam = new NotInfinityPreferenceParam(XP_PARAM, FIRST_XP, Long.MAX_VALUE, mSharedPreferences);
        mDayParam = new NotInfinityPreferenceParam(DAY_PARAM, FIRST_DAY, Long.MAX_VALUE, mSharedPreferences);
    }

    /**
     * Parses the raw config resource with Gson into an SBConfig; only getConfig calls it, and only
     * while the cache is empty.
     */
    private SBConfig defaultConfig() {
        return new Gson()
                .fromJson(new InputStreamReader(mContext.getResources().openRawResource(R.raw.config)),
                        SBConfig.class);
    }

    /**
     * Removes every key in "user_data" (stats, items, flags and timestamps); apply() writes to
     * disk asynchronously.
     */
    public void clear() {
        mSharedPreferences.edit().clear().apply();
    }

    public PreferenceParam getGoldParam() {
        return mGoldParam;
    }

    public PreferenceParam getRubParam() {
        return mRubParam;
    }

    public PreferenceParam getStepsParam() {
        return mStepsParam;
    }

    public PreferenceParam getStudyParam() {
        return mStudyParam;
    }

    public PreferenceParam getMoodParam() {
        return mMoodParam;
    }

    public PreferenceParam getHealthParam() {
        return mHealthParam;
    }

    public PreferenceParam getXpParam() {
        return mXpParam;
    }

    public PreferenceParam getDayParam() {
        return mDayParam;
    }

    public void addActionDate(String action, long day) {
        mSharedPreferences.edit().putLong(DATE_ADD_PREFIX + action, day).apply();
    }

    public long getActionDate(String action) {
        // Returns 0 for an action whose date was never recorded.
        return mSharedPreferences.getLong(DATE_ADD_PREFIX + action, 0);
    }

    public int getSafeDays() {
        return mSharedPreferences.getInt(SAFE_DAYS_PARAM, 0);
    }

    public boolean isSafeEnable() {
        // True only while the stored count is positive; the count defaults to 0 when it is
        // missing.
        return getSafeDays() > 0;
    }

    /**
     * Negative days subtract. The result is clamped at zero, e.g. 2 + (-5) = -3 is stored as 0.
     */
    public void plusDaysToSafe(int days) {
        int newValue = getSafeDays() + days;
        if (newValue < 0) {
            newValue = 0;
        }
        mSharedPreferences.edit().putInt(SAFE_DAYS_PARAM, newValue).apply();
    }

    public CollectionPreferencesParam getBusiness() {
        return mBusinessParam;
    }

    public CollectionPreferencesParam getClothe() {
        return mClotheParam;
    }

    public CollectionPreferencesParam getCar() {
        return mCarParam;
    }

    public CollectionPreferencesParam getGirl() {
        return mGirlParam;
    }

    public CollectionPreferencesParam getGadget() {
        return mGadgetParam;
    }

    public CollectionPreferencesParam getNewActions() {
        return mNewActions;
    }

    public CollectionPreferencesParam getNewSubCategories() {
        return mNewSubCategories;
    }

    /**
     * Builds a new HashSet as the union of the five collections; an item present in several
     * appears once, and changing the returned set leaves the stored sets untouched.
     */
    public Set<String> getAllSingleton() {
        HashSet<String> all = new HashSet<>();
        all.addAll(getBusiness().getSet());
        all.addAll(getClothe().getSet());
        all.addAll(getCar().getSet());
        all.addAll(getGirl().getSet());
        all.addAll(getGadget().getSet());
        return all;
    }

    /**
     * Short-circuit OR over the five collections: true as soon as any one holds the item.
     */
    public boolean contains(String singleton) {
        return mBusinessParam.contains(singleton) || mClotheParam.contains(singleton)
                || mGadgetParam.contains(singleton) || mGirlParam.contains(singleton)
                || mCarParam.contains(singleton);
    }

    public boolean containsLast(String singleton) {
        return mBusinessParam.containsLast(singleton) || mClotheParam.containsLast(singleton)
                || mGadgetParam.containsLast(singleton) || mGirlParam.containsLast(singleton)
                || mCarParam.containsLast(singleton);
    }

    /**
     * Checks only four collections; business is not consulted here, unlike contains and
     * containsLast.
     */
    public boolean containsLastNotPremium(String singleton) {
        return mClotheParam.containsLastNotPremium(singleton)
                || mGadgetParam.containsLastNotPremium(singleton) || mGirlParam.containsLastNotPremium(singleton)
                || mCarParam.containsLastNotPremium(singleton);
    }

    /**
     * Removes the item from every collection rather than looking up which one holds it.
     */
    public void remove(String singleton) {
        mBusinessParam.remove(singleton);
        mClotheParam.remove(singleton);
        mGadgetParam.remove(singleton);
        mGirlParam.remove(singleton);
        mCarParam.remove(singleton);
    }

    public String getName() {
        return mSharedPreferences.getString(NAME_PARAM, "");
    }

    public void setName(String name) {
        mSharedPreferences.edit().putString(NAME_PARAM, name).apply();
    }

    public void setupAdsBannerHidingTime() {
        long time = System.currentTimeMillis();
        mSharedPreferences.edit().putLong(ADS_BANNER_HIDING_TIME, time).apply();
    }

    /**
     * True for three hours after setupAdsBannerHidingTime. With no saved time the stored value is
     * 0, so the elapsed value is the whole current epoch time and the result is false.
     */
    public boolean isAdsBannerSleep() {
        long lastSavedTime = mSharedPreferences.getLong(ADS_BANNER_HIDING_TIME, 0);
        long currentTime = System.currentTimeMillis();
        return (currentTime - lastSavedTime) < ADS_BANNER_SLEEP_TIME;
    }

    public void setAppClosingTime(long t) {
        mSharedPreferences.edit().putLong(APP_CLOSING_TIME, t).apply();
    }

    public long getAppClosingTime() {
        // Defaults to now, so with no saved closing time StepsManager measures about zero closed
        // time and credits no steps.
        return mSharedPreferences.getLong(APP_CLOSING_TIME, System.currentTimeMillis());
    }

    public boolean getMusic() {
        // Music is on unless it was explicitly turned off.
        return mSharedPreferences.getBoolean(MUSIC_PARAM, true);
    }

    public void setMusic(boolean music) {
        mSharedPreferences.edit().putBoolean(MUSIC_PARAM, music).apply();
    }


    /**
     * Persists the raw string under CONFIG_PARAM; the SBConfig overload below only replaces the
     * in-memory cache, which getConfig returns.
     */
    public void setConfig(String config) {
        mSharedPreferences.edit().putString(CONFIG_PARAM, config).apply();
    }

    public SBConfig getConfig() {
        if (mSBConfig == null) {
            mSBConfig = defaultConfig();
        }
        return mSBConfig;
    }

    public void setConfig(SBConfig config) {
        mSBConfig = config;
    }

    public void setLastBottomBannerLastClick(long lastBottomBannerLastClick) {
        mSharedPreferences.edit().putLong(LAST_BANNER_CLICK_PARAM, lastBottomBannerLastClick).apply();
    }

    public long getLastBottomBannerLastClick() {
        return mSharedPreferences.getLong(LAST_BANNER_CLICK_PARAM, 0);
    }

    public void setRef(String ref) {
        mSharedPreferences.edit().putString(REF_PARAM, ref).apply();
    }

    public String getRef() {
        return mSharedPreferences.getString(REF_PARAM, DEFAULT_REFERAL_LINK);
    }

    public boolean isRefLoaded() {
        // Reads with the same default as getRef, so this is true only once a ref other than the
        // default has been saved.
        return !DEFAULT_REFERAL_LINK.equals(mSharedPreferences.getString(REF_PARAM, DEFAULT_REFERAL_LINK));
    }

    /**
     * Reads the flag and clears it: returns true on the first call after install or clear(), and
     * false on every call after that.
     */
    public boolean isFirstStart() {
        boolean isFirstStart = mSharedPreferences.getBoolean(FIRST_GAME_START_PARAM, true);
        if (isFirstStart) {
            mSharedPreferences.edit().putBoolean(FIRST_GAME_START_PARAM, false).apply();
        }
        return isFirstStart;
    }

    public void setVkLogin(boolean loginVk) {
        mSharedPreferences.edit().putBoolean(VK_LOGIN_PARAM, loginVk).apply();
    }

    public boolean isVkLogin() {
        return mSharedPreferences.getBoolean(VK_LOGIN_PARAM, false);
    }

    public void putUnlockItem(String itemName) {
        mSharedPreferences.edit().putBoolean(UNLOCK_ITEMS_PREFIX + itemName, true).apply();
    }

    public boolean isUnlockItem(String itemName) {
        return mSharedPreferences.getBoolean(UNLOCK_ITEMS_PREFIX + itemName, false);
    }

    public void enableGooglePlayGames(boolean enable) {
        mSharedPreferences.edit().putBoolean(GOOGLE_PLAY_GAMES_PARAM, enable).apply();
    }

    public boolean isGooglePlayGamesEnable() {
        // Play Games is treated as enabled until it is explicitly disabled.
        return mSharedPreferences.getBoolean(GOOGLE_PLAY_GAMES_PARAM, true);
    }

    public void blockAds() {
        mSharedPreferences.edit().putBoolean(ADS_BLOCK_PARAM, true).apply();
    }

    public boolean isAdsBloc() {
        return mSharedPreferences.getBoolean(ADS_BLOCK_PARAM, false);
    }

    public void nameSync() {
        mSharedPreferences.edit().putBoolean(NAME_SYNC_PARAM, true).apply();
    }

    public boolean isSyncName() {
        return mSharedPreferences.getBoolean(NAME_SYNC_PARAM, false);
    }

    /**
     * These four ad-string accessors synchronize on this instance; no other method takes that
     * lock.
     */
    public synchronized String getOurShowAds() {
        return mSharedPreferences.getString(OUR_ADS_SHOW_PARAM, "");
    }

    public synchronized String getOurLaterAds() {
        return mSharedPreferences.getString(OUR_ADS_LATER_PARAM, "");
    }

    public synchronized void setOurShowAds(String ads) {
        mSharedPreferences.edit().putString(OUR_ADS_SHOW_PARAM, ads).apply();
    }

    public synchronized void setOurLaterAds(String ads) {
        mSharedPreferences.edit().putString(OUR_ADS_LATER_PARAM, ads).apply();
    }
}
