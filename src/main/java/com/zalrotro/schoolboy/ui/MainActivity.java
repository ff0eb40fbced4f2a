/*
 * Shows one fragment at a time in a single content container, under a tag for home, one for the
 * shop, and one per category index. The lifecycle fans out to four helpers in a fixed order. The
 * EventBus subscription lasts from onStart to onStop, so plain events posted while the screen is
 * stopped never reach it. Every handler runs on the main thread, and most show a dialog with the
 * myDialog theme. Handlers that change game state post UpdateUiEvent, so the panel and banner
 * redraw from UserDataManager and GameManager.
 */
package com.zalrotro.schoolboy.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.billing.PaymentServiceHelper;
import com.zalrotro.schoolboy.model.GameManager;
import com.zalrotro.schoolboy.model.NeededParams;
import com.zalrotro.schoolboy.model.PreferenceParam;
import com.zalrotro.schoolboy.model.SBAction;
import com.zalrotro.schoolboy.model.SBAlert;
import com.zalrotro.schoolboy.model.SBCategory;
import com.zalrotro.schoolboy.model.SBCurrency;
import com.zalrotro.schoolboy.model.SBHint;
import com.zalrotro.schoolboy.model.SBHintType;
import com.zalrotro.schoolboy.model.SBSubCategory;
import com.zalrotro.schoolboy.model.ShopData;
import com.zalrotro.schoolboy.model.StartServerRequestsHelper;
import com.zalrotro.schoolboy.model.StepsManager;
import com.zalrotro.schoolboy.model.UserDataManager;
import com.zalrotro.schoolboy.playgames.PlayGamesHelper;
import com.zalrotro.schoolboy.ui.events.AlertDieEvent;
import com.zalrotro.schoolboy.ui.events.ApiExceptionEvent;
import com.zalrotro.schoolboy.ui.events.BuyItemEvent;
import com.zalrotro.schoolboy.ui.events.CreateSelfi;
import com.zalrotro.schoolboy.ui.events.DieEvent;
import com.zalrotro.schoolboy.ui.events.FinishEvent;
import com.zalrotro.schoolboy.ui.events.HideBannerEvent;
import com.zalrotro.schoolboy.ui.events.LiveEvent;
import com.zalrotro.schoolboy.ui.events.NeedStepsEvent;
import com.zalrotro.schoolboy.ui.events.NeededParamsEvent;
import com.zalrotro.schoolboy.ui.events.NewLevelEvent;
import com.zalrotro.schoolboy.ui.events.OurAdsEvent;
import com.zalrotro.schoolboy.ui.events.ServerAlertEvent;
import com.zalrotro.schoolboy.ui.events.ShowEvent;
import com.zalrotro.schoolboy.ui.events.ShowHint;
import com.zalrotro.schoolboy.ui.events.ShowItemEvent;
import com.zalrotro.schoolboy.ui.events.UpdateUiEvent;
import com.zalrotro.schoolboy.utils.CodeUtils;
import com.zalrotro.schoolboy.utils.SBConstants;

import java.text.DecimalFormatSymbols;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: a status panel, a content area (home, a category, the shop), the menu and the
 * bottom banner. It owns the helpers that live as long as the game is shown and answers the
 * events the game posts.
 */
public class MainActivity extends BaseActivity implements HomeFragment.OnItemButtonClickListener {
    private static final String HOME_TAG = "HOME_TAG";
    private static final String SHOP_TAG = "SHOP_TAG";
    /**
     * Only a prefix: the category index is appended in showCategory, so each category has its own
     * tag, which ShowItemEvent uses to find the fragment again.
     */
    private static final String CATEGORY_TAG = "CATEGORY_TAG_";

    /**
     * True while the screen is started; GCMListenerService reads it.
     */
    public static boolean isActive;

    /**
     * Read when the activity is constructed, so App.onCreate must already have run. This is the
     * same UserDataManager instance that App handed to GameManager.
     */
    private final UserDataManager mUserDataManager = App.getInstance().getUserDataManager();
    private final GameManager mGameManager = App.getInstance().getGameManager();

    /**
     * These four helpers are built in onCreate for each activity instance and are driven from
     * onStart, onStop and onActivityResult.
     */
    private StepsManager mStepsManager;
    private StartServerRequestsHelper mStartServerRequestsHelper;
    private PaymentServiceHelper mPaymentServiceHelper;
    private PlayGamesHelper mPlayGamesHelper;

    private TextView mRubText;
    private TextView mGoldText;
    private TextView mStepsText;
    private TextView mHealthText;
    private TextView mMoodText;
    private TextView mStudyText;
    private View mHealthPeriod;
    private View mMoodPeriod;
    private View mStudyPeriod;
    private View mHealthPercent;
    private View mMoodPercent;
    private View mStudyPercent;
    private TextView mLevelText;
    private ProgressBar mXpProgress;
    private View mBottomBanner;

    private AlertDialog mDieDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A configuration change recreates the activity, so a new set of helpers is built each
        // time.
        mStepsManager = new StepsManager(mUserDataManager);
        mStartServerRequestsHelper = new StartServerRequestsHelper(this);
        mPaymentServiceHelper = new PaymentServiceHelper(this);
        mPlayGamesHelper = new PlayGamesHelper(this);

        mRubText = (TextView) findViewById(R.id.main_rub);
        mGoldText = (TextView) findViewById(R.id.main_gold);
        mStepsText = (TextView) findViewById(R.id.main_steps);
        mHealthText = (TextView) findViewById(R.id.main_health);
        mMoodText = (TextView) findViewById(R.id.main_mood);
        mStudyText = (TextView) findViewById(R.id.main_study);
        mHealthPeriod = findViewById(R.id.main_health_period);
        mMoodPeriod = findViewById(R.id.main_mood_period);
        mStudyPeriod = findViewById(R.id.main_study_period);
        mHealthPercent = findViewById(R.id.main_health_percent);
        mMoodPercent = findViewById(R.id.main_mood_percent);
        mStudyPercent = findViewById(R.id.main_study_percent);
        mLevelText = (TextView) findViewById(R.id.main_level);
        mXpProgress = (ProgressBar) findViewById(R.id.main_xp_progress);

        mBottomBanner = findViewById(R.id.main_bottom_banner);
        mBottomBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logEvent("eBottomBanner_CLICK");
                // GameManager records the click, and the banner hides at once. The UpdateUiEvent
                // then makes updateBanner decide again from the game state, and it redraws the
                // panel too.
                mGameManager.bottomBannerClick();
                mBottomBanner.setVisibility(View.GONE);
                EventBus.getDefault().post(new UpdateUiEvent());
            }
        });

        findViewById(R.id.main_menu_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHome();
            }
        });
        findViewById(R.id.main_menu_study).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu buttons find their category through a subcategory name from SBConstants,
                // not a fixed index. A name that no subcategory in the rules has makes
                // findCategory throw.
                showCategory(findCategory(SBConstants.CATEGORY_STUDY));
            }
        });
        findViewById(R.id.main_menu_mood).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory(findCategory(SBConstants.CATEGORY_MOOD));
            }
        });
        findViewById(R.id.main_menu_health).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory(findCategory(SBConstants.CATEGORY_HEALTH));
            }
        });
        findViewById(R.id.main_menu_business).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory(findCategory(SBConstants.CATEGORY_BUSINESS));
            }
        });
        findViewById(R.id.main_menu_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh ShopFragment replaces the content on every tap, even when the shop is
                // already shown.
                showFragment(ShopFragment.newInstance(), SHOP_TAG);
            }
        });
        findViewById(R.id.main_menu_leaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayGamesHelper.showLeaderBoard();
            }
        });
        findViewById(R.id.main_menu_war).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarDialog.show(getSupportFragmentManager());
            }
        });

        // Only on a fresh start. After recreation the fragment manager restores the shown fragment
        // by itself, and the launching intent is not passed to SBNotificationBuilder a second
        // time.
        if (savedInstanceState == null) {
            showHome();
            SBNotificationBuilder.onOpen(this, getIntent());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
        // The sticky OurAdsEvent, if any, arrives during register.
        EventBus.getDefault().register(this);
        // The helpers start after the registration, so any event they post from their own onStart
        // reaches the handlers here.
        mStepsManager.onStart(this);
        mStartServerRequestsHelper.onStart();
        mPaymentServiceHelper.onStart();
        mPlayGamesHelper.onStart();
        // Redrawn directly, because any UpdateUiEvent posted while the screen was stopped was not
        // delivered to it.
        updatePanel();
        updateBanner();
    }

    @Override
    protected void onStop() {
        // Unregistered before the helpers stop, so nothing they post while stopping reaches this
        // screen. isActive is cleared only after all four have stopped.
        EventBus.getDefault().unregister(this);
        mStepsManager.onStop(this);
        mStartServerRequestsHelper.onStop();
        mPaymentServiceHelper.onStop();
        mPlayGamesHelper.onStop();
        isActive = false;
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both helpers get every result and are left to pick out their own request codes.
        mPaymentServiceHelper.onActivityResult(requestCode, resultCode, data);
        mPlayGamesHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * replace removes whatever fragment the container held. commit only schedules the change,
     * which is why the ShowItemEvent handler runs executePendingTransactions before it looks the
     * fragment up.
     */
    private void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragment, tag)
                .commit();
    }

    private void showHome() {
        showFragment(HomeFragment.newInstance(), HOME_TAG);
    }

    private void showCategory(int category) {
        showFragment(ActionFragment.newInstance(category), CATEGORY_TAG + category);
    }

    /**
     * Index of the category holding the subcategory of that name: categories are found by name,
     * never by their place in the rules.
     */
    private int findCategory(String subCategoryName) {
        // Scans the categories in order and returns the first whose subcategories include the
        // name. For example, if only the second category has a subcategory with that name, the
        // result is 1. When no category has it, the exception is thrown.
        SBCategory[] categories = App.getInstance().getRules().getCategories();
        for (int i = 0; i < categories.length; i++) {
            for (SBSubCategory subCategory : categories[i].getSubCategories()) {
                if (subCategory.getName().equals(subCategoryName)) {
                    return i;
                }
            }
        }
        throw new IllegalStateException();
    }

    /**
     * Every dialog in this screen is built through this wrapper, so they all share the myDialog
     * theme.
     */
    private AlertDialog.Builder dialogBuilder() {
        return new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog));
    }

    private void updatePanel() {
        // Money amounts go through CodeUtils.amountToString, while steps and the stats below are
        // shown as plain numbers or the infinity symbol.
        mRubText.setText(CodeUtils.amountToString(mUserDataManager.getRubParam().getValue()));
        mGoldText.setText(CodeUtils.amountToString(mUserDataManager.getGoldParam().getValue()));
        PreferenceParam steps = mUserDataManager.getStepsParam();
        mStepsText.setText(steps.isInfinity() ? infinity() : String.valueOf(steps.getValue()));

        mHealthText.setText(paramToString(mUserDataManager.getHealthParam()));
        mMoodText.setText(paramToString(mUserDataManager.getMoodParam()));
        mStudyText.setText(paramToString(mUserDataManager.getStudyParam()));
        // Each small marker is visible only while GameManager reports the matching period or
        // percent state for that stat.
        mHealthPeriod.setVisibility(mGameManager.isHealthPeriod() ? View.VISIBLE : View.GONE);
        mMoodPeriod.setVisibility(mGameManager.isMoodPeriod() ? View.VISIBLE : View.GONE);
        mStudyPeriod.setVisibility(mGameManager.isStudyPeriod() ? View.VISIBLE : View.GONE);
        mHealthPercent.setVisibility(mGameManager.isHealthPercent() ? View.VISIBLE : View.GONE);
        mMoodPercent.setVisibility(mGameManager.isMoodPercent() ? View.VISIBLE : View.GONE);
        mStudyPercent.setVisibility(mGameManager.isStudyPercent() ? View.VISIBLE : View.GONE);

        // The level comes from GameManager's current level; the xp bar below measures against the
        // same level.
        int level = mGameManager.getCurrentLevel().getLevel();
        mLevelText.setText(String.format(getString(R.string.main_level), level));
        // The bar runs from this level's xp to the next level's; the last level shows it full.
        long levelXp = mGameManager.getLevelXp(level);
        long nextLevelXp = mGameManager.getLevelXp(level + 1);
        // For example, if level 3 starts at 100 xp, level 4 at 250, and the player has 180, the
        // max is 150 and the progress is 80. When the next level's xp is not higher, as when there
        // is no next level, the else branch fills the bar.
        if (nextLevelXp > levelXp) {
            mXpProgress.setMax((int) (nextLevelXp - levelXp));
            mXpProgress.setProgress((int) (mUserDataManager.getXpParam().getValue() - levelXp));
        } else {
            mXpProgress.setMax(1);
            mXpProgress.setProgress(1);
        }
    }

    private static String infinity() {
        // Uses the default locale's infinity symbol, so the text follows the device language.
        return DecimalFormatSymbols.getInstance().getInfinity();
    }

    /**
     * For example "80/100", or "∞" once the parameter is infinite.
     */
    private static String paramToString(PreferenceParam param) {
        return param.isInfinity() ? infinity() : param.getValue() + "/" + param.getMaxValue();
    }

    private void updateBanner() {
        // Ads being blocked hides the banner whatever GameManager says about its visibility.
        boolean visible = mGameManager.isBottomBannerVisible() && !mUserDataManager.isAdsBloc();
        mBottomBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clickSuit() {
        // Home's item buttons open their categories the same way the menu does, by subcategory
        // name.
        showCategory(findCategory(SBConstants.CATEGORY_IMPRESS));
    }

    @Override
    public void clickGirl() {
        showCategory(findCategory(SBConstants.CATEGORY_CLASSMATE));
    }

    @Override
    public void clickCar() {
        showCategory(findCategory(SBConstants.CATEGORY_TRANSPORT));
    }

    @Override
    public void clickGadget() {
        showCategory(findCategory(SBConstants.CATEGORY_GADGET));
    }

    @Override
    public void clickCreateSelfi() {
        // Only relays the click as a CreateSelfi event, which this screen does not handle itself.
        EventBus.getDefault().post(new CreateSelfi());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUiEvent event) {
        // The single redraw path: any code that changes parameters posts UpdateUiEvent rather than
        // touching these views.
        updatePanel();
        updateBanner();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NeedStepsEvent event) {
        // A new dialog is shown for each event, under the same tag each time.
        new StepsDialog().show(getSupportFragmentManager(), "StepsDialog");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NeededParamsEvent event) {
        // The dialog is told exactly what is missing, for example the gold shortfall computed by
        // the BuyItemEvent handler.
        NeedParamsDialog.newInstance(event.getNeededParams()).show(getSupportFragmentManager(), "NeedParamsDialog");
    }

    /**
     * A gold-priced item is paid here: its callback takes the gold. A real-money item goes to the
     * store.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyItemEvent event) {
        ShopData.Item item = event.getItem();
        Logger.logEvent("eStore_CLICK", CodeUtils.paramsToMap("itemId", item.getProductId()));
        if (item.getCurrency() == SBCurrency.G) {
            // The gold price is stored as a string, so a value that is not numeric throws
            // NumberFormatException here.
            long price = Long.parseLong(item.getValue());
            long gold = mUserDataManager.getGoldParam().getValue();
            // For example, a price of 50 with 30 gold skips the callback and posts a
            // NeededParamsEvent asking for 20 more gold. With 50 or more gold, the callback runs
            // and the screen redraws.
            if (gold >= price) {
                item.getCallback().success();
                EventBus.getDefault().post(new UpdateUiEvent());
            } else {
                NeededParams neededParams = new NeededParams();
                neededParams.setGold(price - gold);
                EventBus.getDefault().post(new NeededParamsEvent(neededParams));
            }
        } else {
            // Only the product id goes to PaymentServiceHelper. Unlike the gold branch, no
            // UpdateUiEvent is posted here.
            mPaymentServiceHelper.buyItem(item.getProductId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowItemEvent event) {
        // The item is mapped to its action, then to the action's subcategory, then to a category
        // index by name, the same lookup the menu uses.
        final SBAction action = mGameManager.findAction(event.getItem());
        final SBSubCategory subCategory = mGameManager.findSubCategory(action);
        int category = findCategory(subCategory.getName());
        showCategory(category);
        // Runs the pending commit now, so findFragmentByTag can already return the new category
        // fragment.
        getSupportFragmentManager().executePendingTransactions();
        final ActionFragment actionFragment = (ActionFragment) getSupportFragmentManager().findFragmentByTag(CATEGORY_TAG + category);
        // The category's pager builds its pages on its first layout, which comes before this.
        actionFragment.getView().post(new Runnable() {
            @Override
            public void run() {
                // Opening the action is posted to the fragment's view, so it runs after the
                // pending layout, once the pages exist.
                actionFragment.openAction(subCategory, action);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowEvent event) {
        // The title and text come straight from the game event; OK only closes the dialog.
        dialogBuilder()
                .setTitle(event.getEvent().getTitle())
                .setMessage(event.getEvent().getDescription())
                .setPositiveButton(R.string.main_ok, null)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowHint event) {
        final SBHint hint = event.getSbHint();
        AlertDialog.Builder builder = dialogBuilder()
                .setTitle(R.string.main_hint_title)
                .setMessage(hint.getMessage());
        // Only a premium hint gets a show button, which jumps to its item; ADS and JOKE hints get
        // a plain OK.
        if (hint.getType() == SBHintType.PREMIUM) {
            builder.setPositiveButton(R.string.main_hint_show, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger.logEvent("eHint_PREMIUM_SHOW", CodeUtils.paramsToMap("item", hint.getItem()));
                    // Posting ShowItemEvent reuses the same path that opens the item's category
                    // and action.
                    EventBus.getDefault().post(new ShowItemEvent(hint.getItem()));
                }
            });
            builder.setNegativeButton(R.string.main_close, null);
        } else {
            builder.setPositiveButton(R.string.main_ok, null);
        }
        // This is separate from the button choice, so an ADS hint has both OK and the dismiss
        // hook.
        if (hint.getType() == SBHintType.ADS) {
            // The ads hint sleeps for a while after it has been closed.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // This runs however the dialog closes, whether by its button, the back key or
                    // a tap outside it.
                    mUserDataManager.setupAdsBannerHidingTime();
                }
            });
        }
        builder.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlertDieEvent event) {
        // The message is formatted with the minutes carried by the event.
        dialogBuilder()
                .setTitle(R.string.main_alert_die_title)
                .setMessage(String.format(getString(R.string.main_alert_die_text), event.getMin()))
                .setPositiveButton(R.string.main_ok, null)
                .show();
    }

    /**
     * Stays open until the hero is revived (LiveEvent) or the game restarts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DieEvent event) {
        // A second DieEvent while the dialog is up is ignored, so at most one death dialog exists.
        if (mDieDialog != null && mDieDialog.isShowing()) {
            return;
        }
        Logger.logEvent("eDie");
        // Not cancelable, so the player must revive or restart. The revive label shows the price
        // of RECOVER_CHARACTERISTIC.
        mDieDialog = dialogBuilder()
                .setTitle(R.string.main_die_title)
                .setMessage(R.string.main_die_text)
                .setCancelable(false)
                .setPositiveButton(String.format(getString(R.string.main_die_revive), ShopData.RECOVER_CHARACTERISTIC.getValue()), null)
                .setNegativeButton(R.string.main_restart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartGame();
                    }
                })
                .show();
        // Set after show so that a revive without enough gold leaves the dialog open.
        mDieDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reviving goes through the same BuyItemEvent path as the shop, so with too little
                // gold the needed-params dialog opens over this one.
                EventBus.getDefault().post(new BuyItemEvent(ShopData.RECOVER_CHARACTERISTIC));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveEvent event) {
        // The null check covers a revive with no death dialog shown. Clearing the field lets the
        // next DieEvent show a new dialog.
        if (mDieDialog != null) {
            mDieDialog.dismiss();
            mDieDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewLevelEvent event) {
        // The level is read from GameManager, not from the event. The log, the Play Games score
        // and the message all use it.
        int level = mGameManager.getCurrentLevel().getLevel();
        Logger.logEvent("eNewLevel", CodeUtils.paramsToMap("level", String.valueOf(level)));
        mPlayGamesHelper.updateScore(mGameManager.calcPlayGamesScore());
        dialogBuilder()
                .setTitle(R.string.main_new_level_title)
                .setMessage(String.format(getString(R.string.main_new_level_text), level, mGameManager.getClassName()))
                .setPositiveButton(R.string.main_ok, null)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishEvent event) {
        Logger.logEvent("eFinish");
        // Not cancelable, so restarting is the only way out.
        dialogBuilder()
                .setTitle(R.string.main_finish_title)
                .setMessage(R.string.main_finish_text)
                .setCancelable(false)
                .setPositiveButton(R.string.main_restart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartGame();
                    }
                })
                .show();
    }

    private void restartGame() {
        // Resets the game state, returns to home, then redraws the panel and banner through
        // UpdateUiEvent.
        mGameManager.restartGame();
        showHome();
        EventBus.getDefault().post(new UpdateUiEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServerAlertEvent event) {
        // The title, message and button text all come from the server's alert.
        final SBAlert.SBAlertInner alert = event.getAlertInner();
        dialogBuilder()
                .setTitle(alert.getTitle())
                .setMessage(alert.getMessage())
                .setPositiveButton(alert.getButton(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bonus is optional; without one the button only closes the dialog.
                        if (alert.getBonus() != null) {
                            mGameManager.executeMoneyValue(alert.getBonus());
                            EventBus.getDefault().post(new UpdateUiEvent());
                        }
                    }
                })
                .show();
    }

    /**
     * Sticky, so an ads event posted while the screen was stopped is delivered on the next
     * registration in onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(OurAdsEvent event) {
        // Removed before the ads screen opens, so it is shown once and not again on every later
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
        OurAdsActivity.start(this, event.getSbOurAds());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideBannerEvent event) {
        // Hides the banner for now only. The next UpdateUiEvent or onStart decides its visibility
        // again through updateBanner.
        mBottomBanner.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiExceptionEvent event) {
        // Every failed ApiZalroTroTask that keeps the default onException ends here as the same
        // short toast, and the event's details are not shown.
        Toast.makeText(this, R.string.main_api_error, Toast.LENGTH_SHORT).show();
    }
}
