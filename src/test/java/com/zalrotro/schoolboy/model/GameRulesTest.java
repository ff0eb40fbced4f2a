/*
 * Checks the game's model rules on the live App singletons: how PreferenceParam clamps values, how
 * CollectionPreferencesParam reports its default and last item, the spread of
 * GameManager.calcValue, level lookup, premium percent and period bonuses, the advertising hint
 * after a hundred days, and that every name the code reads resolves in the loaded rules. setUp
 * takes the GameManager, UserDataManager and rules from App, and the tests change their state
 * directly before calling gm.step. Only the hint test registers on the default EventBus, and it
 * collects the ShowHint posts in mHints.
 */
package com.zalrotro.schoolboy.model;

import android.content.Context;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.ui.HomeFragment;
import com.zalrotro.schoolboy.ui.events.ShowHint;
import com.zalrotro.schoolboy.utils.CodeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;

/**
 * The rules under the game's jobs, and what rules.json must hold for the code that reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /**
     * Filled by onEvent only while the hint test has this instance registered; it keeps every hint
     * from both rounds, in the order they were posted.
     */
    private final List<ShowHint> mHints = new ArrayList<>();
    private GameManager gm;
    private UserDataManager um;
    private SBRules rules;

    @Before
    public void setUp() {
        // The assertions below count on the values of a new game, such as health capped at 100 and
        // grandma_style as the default clothe.
        gm = App.getInstance().getGameManager();
        um = App.getInstance().getUserDataManager();
        rules = App.getInstance().getRules();
    }

    /**
     * EventBus calls this on the posting thread by default, so a hint posted during gm.step is
     * already in mHints when step returns.
     */
    @Subscribe
    public void onEvent(ShowHint hint) {
        mHints.add(hint);
    }

    @Test
    public void preferenceParamClampsAtCapAndLosesOnePointBelowZero() {
        PreferenceParam health = um.getHealthParam();
        // 90 + 20 = 110 is cut to the cap of 100.
        health.setValue(90);
        health.plusValue(20);
        assertEquals(100, health.getValue());
        // A value set above the cap is kept: +5 leaves 120 as it is, while -5 still lowers it to
        // 115.
        health.setValue(120);
        health.plusValue(5);
        assertEquals(120, health.getValue());
        health.plusValue(-5);
        assertEquals(115, health.getValue());
        // 3 - 20 would give -17, but a fall below zero costs a single point, leaving 2.
        health.setValue(3);
        health.plusValue(-20);
        assertEquals(2, health.getValue());

        // Once a param is infinite, neither a loss nor a new maximum clears it, and its maximum
        // reads as INFINITY_VALUE.
        health.setInfinity();
        health.plusValue(-50);
        health.setMaxValue(10);
        assertTrue(health.isInfinity());
        assertEquals(PreferenceParam.INFINITY_VALUE, health.getMaxValue());
        PreferenceParam gold = um.getGoldParam();
        // Gold has no cap at INFINITY_VALUE, so adding 1 goes past it.
        gold.setValue(PreferenceParam.INFINITY_VALUE);
        gold.plusValue(1);
        assertEquals(PreferenceParam.INFINITY_VALUE + 1, gold.getValue());
    }

    /**
     * The default item counts as owned and as last without being stored in the set. Removing the
     * last item clears last to an empty string instead of falling back to an earlier one. setLast
     * alone likewise makes both car and the UserDataManager report bicycle as owned.
     */
    @Test
    public void collectionParamCountsDefaultAndLastAndRemovingLastLeavesEmpty() {
        CollectionPreferencesParam clothe = um.getClothe();
        assertEquals("grandma_style", clothe.getLast());
        assertEquals("grandma_style", clothe.getLastNotPremium());
        assertTrue(clothe.getSet().isEmpty() && clothe.contains("grandma_style"));
        clothe.addParam("school_uniform");
        clothe.addParam("golden_suit");
        assertEquals("golden_suit", clothe.getLast());
        clothe.remove("golden_suit");
        assertEquals("", clothe.getLast());
        assertFalse(clothe.contains("golden_suit"));
        assertTrue(clothe.contains("school_uniform") && clothe.contains("grandma_style"));

        CollectionPreferencesParam car = um.getCar();
        car.setLast("bicycle");
        assertTrue(car.getSet().isEmpty() && car.contains("bicycle") && um.contains("bicycle"));
    }

    /**
     * A value with a range draws from its start up to, but not including, its end. A fixed value
     * comes out negated unless its mode is add: start 5 gives -5, and with SBMode.add it gives 5.
     */
    @Test
    public void calcValueIsFixedOrRangedAndNegativeUnlessAdd() {
        SBValue range = gm.findAction("sell_homework").getParamsPositive().getMoney(); // 200..500
        Set<Long> seen = new HashSet<>();
        for (int i = 0; i < 500; i++) {
            long value = GameManager.calcValue(range);
            assertTrue(value >= 200 && value < 500);
            seen.add(value);
        }
        // 500 draws over 300 possible values must hit more than 100 distinct ones, which a value
        // stuck at one end would fail.
        assertTrue(seen.size() > 100);
        assertEquals(-10, GameManager.calcValue(gm.findAction("party").getParamsNegative().getMood()));
        SBValue bare = new SBValue();
        bare.setStart(5);
        assertEquals(-5, GameManager.calcValue(bare));
        bare.setMode(SBMode.add);
        assertEquals(5, GameManager.calcValue(bare));
    }

    /**
     * getCurrentLevel keeps a player on a level until xp passes the next level's threshold. At
     * exactly levels[1].getXp() the player is still on level 1 and one point more gives level 2.
     * In the same way levels[79].getXp() gives 79, and Long.MAX_VALUE gives the last level, 80.
     */
    @Test
    public void levelsAscendFromZeroAndALevelStartsAboveItsXp() {
        SBLevel[] levels = rules.getLevels();
        assertEquals(80, levels.length);
        assertEquals(0, levels[0].getXp());
        for (int i = 1; i < levels.length; i++) {
            assertEquals(i + 1, levels[i].getLevel());
            assertTrue(levels[i].getXp() > levels[i - 1].getXp());
        }
        assertEquals(1, GameManager.getCurrentLevel(levels, 0).getLevel());
        assertEquals(1, GameManager.getCurrentLevel(levels, levels[1].getXp()).getLevel());
        assertEquals(2, GameManager.getCurrentLevel(levels, levels[1].getXp() + 1).getLevel());
        assertEquals(79, GameManager.getCurrentLevel(levels, levels[79].getXp()).getLevel());
        assertEquals(80, GameManager.getCurrentLevel(levels, Long.MAX_VALUE).getLevel());
    }

    @Test
    public void premiumPercentRaisesMaximumAndPeriodItemsPayOnSchedule() {
        // Putting every event 1000 days off keeps random events out of these steps, so only the
        // bought items change the params.
        for (SBEvent event : rules.getEvents()) event.setDaysToExecute(1000);
        um.getGoldParam().setValue(1000);
        assertTrue(gm.step(gm.findAction("golden_suit"))); // study +20 %
        // The +20 % item lifts the study maximum to 120, which is 20 % over 100.
        assertEquals(120, um.getStudyParam().getMaxValue());
        assertTrue(gm.isStudyPercent() && !gm.isHealthPercent());
        assertTrue(gm.step(gm.findAction("smart_watch"))); // health +5 every 2 days
        assertTrue(gm.isHealthPeriod() && !gm.isMoodPeriod());
        // The watch pays on every second day and walk leaves health alone: the first walk keeps
        // health at 50, and the second adds 5 to reach 55.
        um.getHealthParam().setValue(50);
        gm.step(gm.findAction("walk"));
        assertEquals(50, um.getHealthParam().getValue());
        gm.step(gm.findAction("walk"));
        assertEquals(55, um.getHealthParam().getValue());
    }

    @Test
    public void adsHintShowsOnceAHundredDaysHavePassedAlsoAfterRestart() {
        EventBus.getDefault().register(this);
        try {
            // Infinite steps keep the 82 walks of each round from running out.
            um.getStepsParam().setInfinity();
            for (int round = 1; round <= 2; round++) {
                for (int i = 0; i < 81; i++) gm.step(gm.findAction("walk"));
                // day 150: more than a hundred days since the last one (none, or the one before
                // the restart)
                um.getDayParam().setValue(149);
                gm.step(gm.findAction("walk"));
                // Hints pile up over both rounds, so round r expects r hints in total and checks
                // the newest one; the second round shows that restartGame lets the hint come
                // again.
                assertEquals(round, mHints.size());
                assertEquals(SBHintType.ADS, mHints.get(round - 1).getSbHint().getType());
                gm.restartGame();
            }
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this instance on the
            // shared default bus.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void everyNameAndValueTheCodeReadsIsInTheRules() {
        Context c = App.getInstance();
        // The actions of these kinds must be singletons; all kinds but business also need a
        // screen_ image.
        List<String> singletonKinds = Arrays.asList("impress", "classmate", "transport", "gadgets", "business");
        // The default outfit needs a hero image for each of the four variants and has to cost
        // nothing.
        for (int i = 1; i <= 4; i++) assertNotEquals(0, HomeFragment.heroImage("grandma_style", i, c));
        assertEquals(0, gm.findAction("grandma_style").getPrice().getStart());
        for (SBCategory category : rules.getCategories()) {
            for (SBSubCategory sub : category.getSubCategories()) {
                // Stripping _premium checks a premium subcategory against the same kind rules as
                // its plain one, while the next check ties the suffix to the premium flag.
                String kind = sub.getName().replace("_premium", "");
                assertEquals(sub.getName(), sub.getName().endsWith("_premium"), sub.isPremium());
                for (SBAction a : sub.getActions()) {
                    String name = a.getName();
                    assertNotEquals(name, 0, CodeUtils.imageIdByName(c, name));
                    if (kind.equals("impress")) {
                        assertNotEquals(name, 0, HomeFragment.heroImage(name, 1, c));
                    } else if (singletonKinds.contains(kind) && !kind.equals("business")) {
                        assertNotEquals(name, 0, CodeUtils.imageIdByName(c, "screen_" + name));
                    }
                    assertEquals(name, singletonKinds.contains(kind), a.isSingleton());
                    // Any price with a currency must be in add mode, and premium items must be
                    // priced in SBCurrency.G and carry a premium message.
                    if (a.getPrice().getCurrency() != null) assertEquals(name, SBMode.add, a.getPrice().getMode());
                    if (sub.isPremium()) {
                        assertEquals(name, SBCurrency.G, a.getPrice().getCurrency());
                        assertNotNull(name, a.getPremiumMessage());
                    }
                    if (kind.equals("business")) assertTrue(name, a.getParamsPositive().getMoney().getPeriod() > 0);
                    // Each dependency is looked up by name; the result is unused, because the
                    // lookup itself is the check.
                    for (String dependency : a.getDependencies()) gm.findAction(dependency);
                }
            }
        }
        for (SBEvent event : rules.getEvents()) {
            assertEquals(SBMode.add, event.getAccessLevel().getMode());
            assertNotNull(event.getParams());
            // steps must equal 100 divided by chance, truncated, so a chance of 3 gives 33;
            // daysToExecute must then fall between 0 and steps - 1.
            assertEquals((int) (100f / event.getChance()), event.getSteps());
            assertTrue(event.getDaysToExecute() >= 0 && event.getDaysToExecute() < event.getSteps());
            for (String purchase : event.getRemovedPurchases()) gm.findAction(purchase);
        }
        for (SBHint hint : rules.getHints()) {
            if (hint.getType() == SBHintType.PREMIUM) {
                // A premium hint must name an item in a premium subcategory and unlock in add
                // mode.
                assertTrue(gm.findSubCategory(gm.findAction(hint.getItem())).isPremium());
                assertEquals(SBMode.add, hint.getAccessLevel().getMode());
            }
        }
    }
}
