/*
 * Each test takes the shared GameManager and UserDataManager from App and fixes
 * GameManager.RANDOM's seed, so chance-based outcomes repeat from run to run. It also records
 * every EventBus post through a catch-all subscriber. Tests call step with actions looked up by
 * id, then assert on params, owned sets and posted event types, filtered with posted(). Most tests
 * first push every rules event 1000 days out, so only events a test arms itself can fire.
 */
package com.zalrotro.schoolboy.model;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.ui.events.AlertDieEvent;
import com.zalrotro.schoolboy.ui.events.DieEvent;
import com.zalrotro.schoolboy.ui.events.FinishEvent;
import com.zalrotro.schoolboy.ui.events.NeedStepsEvent;
import com.zalrotro.schoolboy.ui.events.NeededParamsEvent;
import com.zalrotro.schoolboy.ui.events.NewLevelEvent;
import com.zalrotro.schoolboy.ui.events.ShowEvent;
import com.zalrotro.schoolboy.ui.events.ShowHint;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;

/**
 * The game's jobs through GameManager and UserDataManager as App joins them, with rules.json.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * Every object posted while registered, in posting order; the hint test clears it before each
     * walk.
     */
    private final List<Object> mPosted = new ArrayList<>();
    private GameManager gm;
    private UserDataManager um;

    @Before
    public void setUp() {
        gm = App.getInstance().getGameManager();
        um = App.getInstance().getUserDataManager();
        // A fixed seed makes the draws from RANDOM, and so the outcomes of chance and hint
        // choices, repeat across runs.
        GameManager.RANDOM.setSeed(7);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * An Object parameter receives every posted type, because EventBus by default delivers to
     * subscribers of a supertype.
     */
    @Subscribe
    public void onEvent(Object event) {
        mPosted.add(event);
    }

    private <T> List<T> posted(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object o : mPosted) {
            if (type.isInstance(o)) list.add(type.cast(o));
        }
        return list;
    }

    /** Puts every random event far off, so that only the test's own ones happen. */
    private static void quietEvents() {
        for (SBEvent event : App.getInstance().getRules().getEvents()) event.setDaysToExecute(1000);
    }

    private static SBEvent event(String name) {
        for (SBEvent event : App.getInstance().getRules().getEvents()) {
            if (event.getName().equals(name)) return event;
        }
        // A missing event fails the test with its name.
        throw new AssertionError(name);
    }

    private SBAction action(String name) {
        return gm.findAction(name);
    }

    @Test
    public void stepTakesDayStepAndPriceAndAppliesParamsByChance() {
        quietEvents();
        um.putUnlockItem("party"); // level 3, 1000 R, chance 70
        um.getRubParam().setValue(100000);
        int positive = 0, negative = 0;
        // Each party starts from xp 0, mood 50 and health 50. The positive roll ends at mood 80
        // and xp 3, the negative one at mood 40 and health 35.
        for (int i = 1; i <= 40; i++) {
            um.getXpParam().setValue(0);
            um.getMoodParam().setValue(50);
            um.getHealthParam().setValue(50);
            assertTrue(gm.step(action("party")));
            assertEquals(i, um.getDayParam().getValue());
            assertEquals(300 - i, um.getStepsParam().getValue());
            // The price is paid on each party; after the 40th the day is 40, steps are 260 and
            // rubles are 100000 - 40000 = 60000.
            assertEquals(100000 - 1000L * i, um.getRubParam().getValue());
            if (um.getMoodParam().getValue() == 80) {
                assertEquals(3, um.getXpParam().getValue());
                positive++;
            } else {
                assertEquals(40, um.getMoodParam().getValue());
                assertEquals(35, um.getHealthParam().getValue());
                negative++;
            }
        }
        // Both branches must occur within the 40 tries.
        assertTrue(positive > 0 && negative > 0);
    }

    @Test
    public void buyingSingletonKeepsIt() {
        quietEvents();
        um.getRubParam().setValue(10000);
        assertTrue(gm.step(action("bicycle")));
        // 10000 - 3000 = 7000, so the bicycle's price is 3000.
        assertEquals(7000, um.getRubParam().getValue());
        assertTrue(um.getCar().getSet().contains("bicycle"));
        assertTrue(um.containsLast("bicycle") && um.containsLastNotPremium("bicycle"));
        // The action date 1 is the day reached by this first step.
        assertEquals(1, um.getActionDate("bicycle"));
    }

    @Test
    public void businessPaysEveryPeriod() {
        quietEvents();
        um.getRubParam().setValue(10000);
        assertTrue(gm.step(action("lemonade_stand"))); // 5000 R, +500 R every 3 days
        assertTrue(um.getBusiness().contains("lemonade_stand"));
        // its positive params apply once on purchase too
        assertEquals(5500, um.getRubParam().getValue());
        // Walks reach days 2 to 7, and the 500 R income lands on days 3 and 6, giving 5500, 5500,
        // 6000, 6000, 6000, 6500.
        long[] expected = {5500, 5500, 6000, 6000, 6000, 6500};
        for (long rub : expected) {
            gm.step(action("walk"));
            assertEquals(rub, um.getRubParam().getValue());
        }
    }

    @Test
    public void levelUpMarksNewItemsRefillsStatsAndRewardsGold_lastLevelFinishes() {
        quietEvents();
        um.getXpParam().setValue(50);
        um.getHealthParam().setValue(30);
        um.getStudyParam().setValue(30);
        long gold = um.getGoldParam().getValue();
        assertTrue(gm.step(action("walk"))); // xp +1: level 2 starts above 50
        assertEquals(2, gm.getCurrentLevel().getLevel());
        assertEquals(1, posted(NewLevelEvent.class).size());
        // The level 2 actions and their subcategories are flagged as new.
        assertEquals(new HashSet<>(Arrays.asList("jeans_hoodie", "scooter", "smartphone", "tutor", "gym")),
                um.getNewActions().getSet());
        assertEquals(new HashSet<>(Arrays.asList("impress", "transport", "gadgets", "study", "health")),
                um.getNewSubCategories().getSet());
        // Health and study go from 30 to 100 on level-up, and mood reads 100 too.
        assertEquals(100, um.getHealthParam().getValue());
        assertEquals(100, um.getStudyParam().getValue());
        assertEquals(100, um.getMoodParam().getValue());
        long reward = um.getGoldParam().getValue() - gold;
        SBConfig config = um.getConfig();
        // The gold reward lies in the half-open range from the config minimum up to, but not
        // including, the maximum.
        assertTrue(reward >= config.getGoldCoinsRewardForNewLevelMin() && reward < config.getGoldCoinsRewardForNewLevelMax());

        // 158000 xp plus the walk's one lands on level 80; that step posts FinishEvent but no
        // second NewLevelEvent and no gold.
        um.getXpParam().setValue(158000);
        gold = um.getGoldParam().getValue();
        gm.step(action("walk"));
        assertEquals(80, gm.getCurrentLevel().getLevel());
        assertEquals(1, posted(FinishEvent.class).size());
        assertEquals(1, posted(NewLevelEvent.class).size());
        assertEquals(gold, um.getGoldParam().getValue());
    }

    @Test
    public void eventsCountDownRemovePurchasesAndSpareTotemBusinesses() {
        quietEvents();
        SBEvent bike = event("bike_stolen"), raid = event("raid");
        // Grants the items directly rather than through step.
        gm.updateSingletonUserData(action("bicycle"));
        gm.updateSingletonUserData(action("lemonade_stand"));
        gm.updateSingletonUserData(action("business_totem"));
        // bike_stolen starts one day out, so the first sleep only counts it down to 0 and the
        // second fires it; raid starts at 0.
        bike.setDaysToExecute(1);
        raid.setDaysToExecute(0);
        um.getMoodParam().setValue(50);

        gm.step(action("sleep"));
        assertTrue(posted(ShowEvent.class).isEmpty());
        assertEquals(0, bike.getDaysToExecute());

        gm.step(action("sleep"));
        assertSame(bike, posted(ShowEvent.class).get(0).getEvent());
        assertFalse(um.contains("bicycle"));
        // Mood 50 drops to 35 with the theft.
        assertEquals(35, um.getMoodParam().getValue());
        // Once fired, the counter goes back to the event's own steps value.
        assertEquals(bike.getSteps(), bike.getDaysToExecute());
        // The business survives while business_totem is owned.
        assertTrue(um.contains("lemonade_stand"));

        um.remove("business_totem");
        // With the totem removed, this sleep's raid takes the business.
        gm.step(action("sleep"));
        assertSame(raid, posted(ShowEvent.class).get(1).getEvent());
        assertFalse(um.contains("lemonade_stand"));
    }

    @Test
    public void hintsFollowQuietStepsAdsOnDayHundredThenPremiumAndJokes() {
        // Infinite steps, so the long walking loops below never run out.
        um.getStepsParam().setInfinity();
        // 81 walks from day 0 post no hint; day 99 makes the next walk land on day 100, which
        // brings the ADS hint.
        for (int i = 0; i < 81; i++) gm.step(action("walk"));
        assertTrue(posted(ShowHint.class).isEmpty());
        um.getDayParam().setValue(99);
        gm.step(action("walk"));
        assertEquals(SBHintType.ADS, posted(ShowHint.class).get(0).getSbHint().getType());

        // After this call, the loop below must never see an ADS hint.
        um.setupAdsBannerHidingTime();
        gm.updateSingletonUserData(action("hollywood_star")); // owned: its hint is left out
        Set<SBHintType> seen = EnumSet.noneOf(SBHintType.class);
        int quiet = 0;
        // Walks up to 5000 times until two hint types have appeared, clearing mPosted each time so
        // only this walk's posts count; each hint must follow more than 80 quiet walks.
        for (int i = 0; i < 5000 && seen.size() < 2; i++) {
            mPosted.clear();
            gm.step(action("walk"));
            List<ShowHint> hints = posted(ShowHint.class);
            if (hints.isEmpty()) {
                quiet++;
                continue;
            }
            SBHint hint = hints.get(0).getSbHint();
            assertTrue(quiet > 80);
            quiet = 0;
            seen.add(hint.getType());
            // With hollywood_star owned, the premium hint offers invisibility_cloak.
            if (hint.getType() == SBHintType.PREMIUM) assertEquals("invisibility_cloak", hint.getItem());
        }
        assertEquals(EnumSet.of(SBHintType.PREMIUM, SBHintType.JOKE), seen);
    }

    @Test
    public void lowestStatWarnsDownToMinusSixAndKillsBelow() {
        quietEvents();
        um.getRubParam().setValue(1000);
        // Study at -6 warns with min -6 but does not kill.
        um.getStudyParam().setValue(-6);
        gm.step(action("walk"));
        assertEquals(-6, posted(AlertDieEvent.class).get(0).getMin());
        assertTrue(posted(DieEvent.class).isEmpty());
        um.getStudyParam().setValue(0);
        um.getHealthParam().setValue(-6);
        gm.step(action("cinema")); // health -2, but below zero a loss takes one point
        // -6 minus one point gives -7, below -6, hence the DieEvent.
        assertEquals(-7, um.getHealthParam().getValue());
        assertEquals(1, posted(DieEvent.class).size());
    }

    @Test
    public void restartKeepsPremiumInfiniteStepsAndAdsBlock() {
        um.getGoldParam().setValue(1000);
        assertTrue(gm.step(action("hollywood_star")));
        // hollywood_star costs 500 gold: 1000 becomes 500.
        assertEquals(500, um.getGoldParam().getValue());
        um.getRubParam().setValue(10000);
        assertTrue(gm.step(action("bicycle")));
        um.getStepsParam().setInfinity();
        um.blockAds();

        // Progress resets to day 0, 0 rubles and 300 gold, the bicycle is gone and clothes are
        // back to grandma_style. Premium items stay in the girl set with none selected, and
        // infinite mood, infinite steps and the ad block survive.
        gm.restartGame();
        assertTrue(um.getGirl().getSet().contains("hollywood_star"));
        assertEquals("", um.getGirl().getLast());
        assertTrue(um.getMoodParam().isInfinity());
        assertFalse(um.contains("bicycle"));
        assertEquals("grandma_style", um.getClothe().getLast());
        assertEquals(0, um.getDayParam().getValue());
        assertEquals(0, um.getRubParam().getValue());
        assertEquals(300, um.getGoldParam().getValue());
        assertTrue(um.getStepsParam().isInfinity());
        assertTrue(um.isAdsBloc());
    }

    @Test
    public void neededParamsNameGoldRublesLevelUnlessUnlockedAndDependencies() {
        um.getGoldParam().setValue(120);
        // With 120 gold owned, 80 more are needed, so the cloak costs 200.
        assertEquals(80, gm.calcNeededParams(action("invisibility_cloak")).getGold());
        SBAction carWash = action("car_wash"); // 100000 R, level 4, needs used_car
        um.getRubParam().setValue(40000);
        NeededParams need = gm.calcNeededParams(carWash);
        // 100000 price minus 40000 owned leaves 60000 missing.
        assertEquals(60000, need.getRub());
        assertEquals(4, need.getLevel());
        assertArrayEquals(new String[]{"used_car"}, need.getDependencies());

        um.putUnlockItem("car_wash");
        gm.updateSingletonUserData(action("used_car"));
        um.getRubParam().setValue(100000);
        // Unlocking, owning used_car and holding the full price clear every requirement.
        assertFalse(gm.calcNeededParams(carWash).hasRequirements());

        // A failed step returns false and posts NeededParamsEvent naming the item.
        assertFalse(gm.step(action("invisibility_cloak")));
        assertEquals("invisibility_cloak", posted(NeededParamsEvent.class).get(0).getNeededParams().getItem());
        // With zero steps left even a walk fails, posts NeedStepsEvent and leaves the day at 0.
        um.getStepsParam().setValue(0);
        assertFalse(gm.step(action("walk")));
        assertEquals(1, posted(NeedStepsEvent.class).size());
        assertEquals(0, um.getDayParam().getValue());
    }

    @Test
    public void safeIgnoresRubleLossesWhileItLasts() {
        quietEvents();
        SBValue loss = event("tax_check").getParams().getMoney(); // -10 %
        // Runs the safe item's callback as a paid purchase would, leaving 150 gold and 360 safe
        // days.
        ShopData.getItem(ShopData.BUY_SAFE_ID).getCallback().success();
        assertEquals(150, um.getGoldParam().getValue());
        assertEquals(360, um.getSafeDays());
        um.getRubParam().setValue(1000);
        gm.executeMoneyValue(loss);
        assertEquals(1000, um.getRubParam().getValue());
        // Gains still apply under the safe: found_wallet lifts 1000 rubles to at least 1500.
        gm.executeMoneyValue(event("found_wallet").getParams().getMoney());
        assertTrue(um.getRubParam().getValue() >= 1500);

        gm.step(action("walk"));
        // The step takes one safe day: 360 becomes 359.
        assertEquals(359, um.getSafeDays());
        // Pushing the days far below zero turns the safe off.
        um.plusDaysToSafe(-1000);
        assertFalse(um.isSafeEnable());
        um.getRubParam().setValue(1000);
        gm.executeMoneyValue(loss);
        // Without the safe, the same 10 % loss takes 1000 down to 900.
        assertEquals(900, um.getRubParam().getValue());
    }

    @Test
    public void findNeedMoneyPicksSmallestSufficientPackAndBillionPackCredits() {
        // 1000 gold is met by money_1200.
        assertEquals("money_1200", ShopData.findNeedMoney(1000, SBCurrency.G).getProductId());
        assertEquals("money_18000", ShopData.findNeedMoney(20000, SBCurrency.G).getProductId());
        // 15000001 rubles is met by rub_50000000.
        assertEquals("rub_50000000", ShopData.findNeedMoney(15000001, SBCurrency.R).getProductId());
        ShopData.ItemMoney pack = ShopData.findNeedMoney(1000000000L, SBCurrency.R);
        assertEquals("rub_1500000000", pack.getProductId());
        assertEquals(1500000000L, pack.getAddMoney());
        um.getGoldParam().setValue(8000);
        // The pack for 1000000000 rubles credits 1500000000, and its callback sets rubles to that
        // amount.
        pack.getCallback().success();
        assertEquals(1500000000L, um.getRubParam().getValue());
        assertEquals(400, um.getGoldParam().getValue());
    }
}
