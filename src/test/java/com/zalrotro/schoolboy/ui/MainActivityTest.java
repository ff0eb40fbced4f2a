/*
 * Drives MainActivity through the UiTestBase helpers and checks how its screens, dialogs and
 * purchases change the shared UserDataManager. Tests set the player's params on um before
 * startMain, so that the screen reads them when it is created. They then click views and let
 * queued work run with idle before asserting. Dialogs are raised by posting UI events on the
 * default EventBus and are found by fragment tag or through ShadowDialog. The gold figures assume
 * the 300 gold of a new game, which the restart check at the end confirms.
 */
package com.zalrotro.schoolboy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.model.GameManager;
import com.zalrotro.schoolboy.model.SBEvent;
import com.zalrotro.schoolboy.model.SBHint;
import com.zalrotro.schoolboy.model.ShopData;
import com.zalrotro.schoolboy.model.UserDataManager;
import com.zalrotro.schoolboy.ui.events.AlertDieEvent;
import com.zalrotro.schoolboy.ui.events.DieEvent;
import com.zalrotro.schoolboy.ui.events.FinishEvent;
import com.zalrotro.schoolboy.ui.events.NeedStepsEvent;
import com.zalrotro.schoolboy.ui.events.NewLevelEvent;
import com.zalrotro.schoolboy.ui.events.ShowEvent;
import com.zalrotro.schoolboy.ui.events.ShowHint;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends UiTestBase {
    private final UserDataManager um = App.getInstance().getUserDataManager();
    private final GameManager gm = App.getInstance().getGameManager();
    private MainActivity a;

    /**
     * Lets queued work run after the click so that the opened screen is in place before the test
     * reads it.
     */
    private void open(int menuButton) {
        a.findViewById(menuButton).performClick();
        idle(100);
    }

    /** Game events come by chance on each step; these tests want none. */
    private void noEvents() {
        // A days-to-execute of 1000 keeps every event from firing within the few steps these tests
        // make.
        for (SBEvent event : App.getInstance().getRules().getEvents()) {
            event.setDaysToExecute(1000);
        }
    }

    private View dialogView(String tag) {
        return dialogView(a, tag);
    }

    /**
     * Reads the text of the standard message view that alert dialogs use.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Values set on um before startMain show at once: the name, level 1, a hero image, the bought
     * bicycle as transport and no gadget. The badge for the new impress subcategory stays visible
     * until the suit screen opens, which removes impress from the set of new subcategories.
     */
    @Test
    public void homeShowsPlayerAndItsTabsOpenCategories() {
        um.setName("Петя");
        um.getCar().addParam("bicycle");
        um.getNewSubCategories().addParam("impress");
        a = startMain();
        assertEquals("Петя", text(a, R.id.user_name));
        assertEquals("1", text(a, R.id.user_level));
        assertNotNull(((ImageView) a.findViewById(R.id.hero)).getDrawable());
        assertNotNull(((ImageView) a.findViewById(R.id.transport)).getDrawable());
        assertNull(((ImageView) a.findViewById(R.id.gadget)).getDrawable());
        View badge = a.findViewById(R.id.new_suit_button);
        assertEquals(View.VISIBLE, badge.getVisibility());

        open(R.id.suit_button);
        assertEquals(View.GONE, badge.getVisibility());
        assertFalse(um.getNewSubCategories().contains("impress"));
        assertEquals("ОДЕЖДА", text(a, R.id.action_layout_title));
    }

    @Test
    public void actionOfCategoryListStepsWhenItsAnimationEnds() {
        noEvents();
        um.getMoodParam().setValue(50);
        a = startMain();
        assertEquals("300", text(a, R.id.main_steps));
        open(R.id.main_menu_mood);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv);
        // row 0: "walk", mood +10, xp +1
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cell_action_clickable).performClick();
        // The step waits for the row's animation: right after the click the day is still 0. Only
        // after idle(400) have the day, xp, mood (50 + 10) and steps (300 - 1) changed.
        assertEquals(0, um.getDayParam().getValue());
        idle(400);
        assertEquals(1, um.getDayParam().getValue());
        assertEquals(1, um.getXpParam().getValue());
        assertEquals("60/100", text(a, R.id.main_mood));
        assertEquals("299", text(a, R.id.main_steps));
    }

    /**
     * Finds the premium page whose title matches the item's title among the pager's child
     * fragments; it throws an AssertionError naming the item when no page matches.
     */
    private Button premiumButton(String item) {
        String title = gm.findAction(item).getTitle();
        ActionFragmentPager pager = find(a.getSupportFragmentManager(), ActionFragmentPager.class);
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (title.equals(((TextView) page.getView().findViewById(R.id.premium_action_fragment_title)).getText().toString())) {
                return (Button) page.getView().findViewById(R.id.premium_action_fragment_buy);
            }
        }
        throw new AssertionError(item);
    }

    /**
     * A text of 0 means the button must be hidden; any other value must be visible and show that
     * string.
     */
    private void assertPremiumButton(String item, int text) {
        Button button = premiumButton(item);
        assertEquals(text == 0 ? View.GONE : View.VISIBLE, button.getVisibility());
        if (text != 0) assertEquals(a.getString(text), button.getText().toString());
    }

    @Test
    public void premiumPageBuysWithGoldSetsAndWearsTheCloak() {
        noEvents();
        um.getGoldParam().setValue(1000);
        a = startMain();
        open(R.id.gadget_button);
        ((RadioGroup) a.findViewById(R.id.action_layout_tabs)).check(1);
        idle(100);
        assertEquals("Купить за 200 мон.", premiumButton("invisibility_cloak").getText().toString());

        premiumButton("invisibility_cloak").performClick();
        // Buying costs 200 of the 1000 gold and wears the cloak at once, so its button then offers
        // removal.
        assertEquals(800, um.getGoldParam().getValue());
        assertPremiumButton("invisibility_cloak", R.string.premium_remove);
        premiumButton("invisibility_cloak").performClick();
        assertEquals("", um.getGadget().getLast());
        assertPremiumButton("invisibility_cloak", R.string.premium_wear);

        // The watch costs 800 - 650 = 150 and shows no button right after buying. Once the cloak
        // is worn again the watch offers set, and setting it swaps the cloak out, because the
        // gadget keeps a single last item.
        premiumButton("smart_watch").performClick();
        assertEquals(650, um.getGoldParam().getValue());
        assertPremiumButton("smart_watch", 0);
        premiumButton("invisibility_cloak").performClick();
        assertPremiumButton("invisibility_cloak", R.string.premium_remove);
        assertPremiumButton("smart_watch", R.string.premium_set);
        premiumButton("smart_watch").performClick();
        assertEquals("smart_watch", um.getGadget().getLast());
        assertPremiumButton("invisibility_cloak", R.string.premium_wear);
    }

    @Test
    public void needParamsDialogUnlocksBuysMoneyAndShowsDependency() {
        um.getGoldParam().setValue(1000);
        a = startMain();
        // tutor: level 2 and 1000 rubles
        gm.available(gm.findAction("tutor"));
        idle(0);
        assertEquals("2", ((TextView) dialogView("NeedParamsDialog").findViewById(R.id.need_param_layout_text_level)).getText());
        // Unlocking by level costs 1000 - 980 = 20 gold and marks tutor as unlocked.
        dialogView("NeedParamsDialog").findViewById(R.id.cell_action_clickable_level).performClick();
        idle(0);
        assertTrue(um.isUnlockItem("tutor"));
        assertEquals(980, um.getGoldParam().getValue());

        gm.available(gm.findAction("tutor"));
        idle(0);
        // With the level unlocked only the money row remains; buying the ruble pack costs 980 -
        // 580 = 400 gold.
        assertEquals(View.GONE, dialogView("NeedParamsDialog").findViewById(R.id.need_param_layout_level).getVisibility());
        dialogView("NeedParamsDialog").findViewById(R.id.need_param_layout_money_button)
                .findViewById(R.id.cell_action_clickable).performClick();
        idle(0);
        assertEquals(15000000, um.getRubParam().getValue());
        assertEquals(580, um.getGoldParam().getValue());

        // car_wash needs used_car, the third transport
        gm.available(gm.findAction("car_wash"));
        idle(0);
        ((View) dialogView("NeedParamsDialog").findViewById(R.id.need_param_layout_items_name).getParent()).performClick();
        idle(300);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("NeedParamsDialog"));
        assertEquals("ТРАНСПОРТ", text(a, R.id.action_layout_title));
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv);
        assertFalse(shadowOf(rv.findViewHolderForAdapterPosition(2).itemView).getAnimations().isEmpty());
    }

    @Test
    public void stepsDialogRefillsAndMakesStepsInfinite() {
        a = startMain();
        EventBus.getDefault().post(new NeedStepsEvent());
        idle(0);
        // Refilling sets the steps to 300 and costs 200 of the new game's 300 gold.
        dialogView("StepsDialog").findViewById(R.id.dialog_steps_steps_clickable).performClick();
        assertEquals(300, um.getStepsParam().getValue());
        assertEquals(100, um.getGoldParam().getValue());

        um.getGoldParam().setValue(700);
        // Infinite steps cost all 700 gold, and the steps label then shows ∞.
        dialogView("StepsDialog").findViewById(R.id.dialog_steps_infinity_action_clickable).performClick();
        assertTrue(um.getStepsParam().isInfinity());
        assertEquals("∞", text(a, R.id.main_steps));
        assertEquals("0", text(a, R.id.main_gold));
    }

    /**
     * The shop list has a header row for each category, followed by that category's items. An
     * item's adapter position therefore counts 1 + size for each earlier category and then 1 + its
     * index. For example, index 2 in the second category, after a first category of 3 items, is 4
     * + 3 = 7. Scrolling first makes the row's view holder exist.
     */
    private void clickShopItem(ShopData.Item item) {
        int position = 0;
        for (ShopData.Category category : ShopData.CATEGORIES) {
            int index = category.getItems().indexOf(item);
            if (index >= 0) {
                position += 1 + index;
                break;
            }
            position += 1 + category.getItems().size();
        }
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.fragment_shop_rv);
        rv.scrollToPosition(position);
        idle(100);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.shop_cell_action_clickable).performClick();
        idle(0);
    }

    @Test
    public void shopSellsGoldItemsOrShowsTheGoldMissing() {
        um.getHealthParam().setValue(40);
        a = startMain();
        open(R.id.main_menu_shop);
        // Recovery restores health from 40 to 100 and costs 100 of the 300 gold.
        clickShopItem(ShopData.getItem(ShopData.RECOVERY_CHARACTERISTIC_ID));
        assertEquals(100, um.getHealthParam().getValue());
        assertEquals("200", text(a, R.id.main_gold));

        // The ruble pack needs 400 gold; with 200 left nothing is bought, and the dialog shows the
        // 200 that are missing.
        clickShopItem(ShopData.getItem("rub_15000000"));
        assertEquals(0, um.getRubParam().getValue());
        assertEquals("200", ((TextView) dialogView("NeedParamsDialog").findViewById(R.id.need_param_layout_money_value)).getText());
    }

    @Test
    public void bottomBannerGivesGoldAndHides() {
        a = startMain();
        View banner = a.findViewById(R.id.main_bottom_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A click on the banner adds 5 gold, taking 300 to 305, and hides the banner.
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("305", text(a, R.id.main_gold));
    }

    @Test
    public void selfieIsSharedWithTheReferralLinkAndAFailedOneKeepsTheButtons() {
        a = startMain();
        // a folder where the picture goes: the file can't be written
        File folder = new File(Environment.getExternalStorageDirectory(), "selfi.jpg");
        assertTrue(folder.mkdirs());
        a.findViewById(R.id.selfi_button).performClick();
        idle(0);
        // The failed save starts no share and keeps the selfie and suit buttons visible.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(View.VISIBLE, a.findViewById(R.id.selfi_button).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.suit_button).getVisibility());

        assertTrue(folder.delete());
        a.findViewById(R.id.selfi_button).performClick();
        idle(0);
        // With the path free, the share goes through a chooser wrapping a jpeg SEND. Its text ends
        // with the player's referral code and its stream file holds the picture.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(um.getRef()));
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.selfi_button).getVisibility());
    }

    @Test
    public void safeIsBoughtThenShowsItsDays() {
        a = startMain();
        open(R.id.safe_button);
        FragmentManager fm = a.getSupportFragmentManager();
        // The safe lasts 360 days and costs 150 of the 300 gold; opening it again shows the expiry
        // dialog instead of the buy dialog.
        find(fm, SafeDialog.class).getView().findViewById(R.id.dialog_safe_buy).performClick();
        idle(0);
        assertEquals(360, um.getSafeDays());
        assertEquals(150, um.getGoldParam().getValue());
        open(R.id.safe_button);
        assertEquals("Сейф работает ещё 360 дней.",
                ((TextView) find(fm, SafeDialogExpire.class).getView().findViewById(R.id.dialog_safe_expire_text)).getText());
    }

    @Test
    public void levelEventHintAndWarningDialogs() {
        a = startMain();
        EventBus.getDefault().post(new NewLevelEvent());
        assertEquals("Ты достиг 1 уровня. Класс: 1.", message(ShadowDialog.getLatestDialog()));
        SBEvent event = App.getInstance().getRules().getEvents()[0];
        EventBus.getDefault().post(new ShowEvent(event));
        assertEquals(event.getDescription(), message(ShadowDialog.getLatestDialog()));
        EventBus.getDefault().post(new AlertDieEvent(-3));
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("-3"));

        SBHint[] hints = App.getInstance().getRules().getHints();
        EventBus.getDefault().post(new ShowHint(hints[0])); // ADS
        // The advertising banner is put to sleep only once the hint dialog is dismissed.
        assertFalse(um.isAdsBannerSleep());
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        assertTrue(um.isAdsBannerSleep());

        EventBus.getDefault().post(new ShowHint(hints[2])); // PREMIUM: hollywood_star
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("ОДНОКЛАССНИЦЫ", text(a, R.id.action_layout_title));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.subcategory_pager)).getCurrentItem());
        assertNotNull(find(a.getSupportFragmentManager(), ActionFragmentPager.class));
    }

    @Test
    public void deathRevivesOrRestartsAndFinishRestarts() {
        um.getGoldParam().setValue(0);
        um.getHealthParam().setValue(-7);
        um.getDayParam().setValue(10);
        a = startMain();
        EventBus.getDefault().post(new DieEvent());
        AlertDialog die = (AlertDialog) ShadowDialog.getLatestDialog();
        // With 0 gold the revive button cannot pay its 100 gold, so the death dialog stays open
        // and the dialog for missing params shows 100.
        die.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(die.isShowing());
        assertEquals("100", ((TextView) dialogView("NeedParamsDialog").findViewById(R.id.need_param_layout_money_value)).getText());

        um.getGoldParam().setValue(500);
        // With 500 gold the revive closes the dialog, restores health to 100 and costs 100.
        die.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(die.isShowing());
        assertEquals(100, um.getHealthParam().getValue());
        assertEquals(400, um.getGoldParam().getValue());

        EventBus.getDefault().post(new DieEvent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(0, um.getDayParam().getValue());
        assertEquals(300, um.getGoldParam().getValue());

        um.getDayParam().setValue(10);
        EventBus.getDefault().post(new FinishEvent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(0, um.getDayParam().getValue());
    }
}
