/*
 * Each test seeds UserDataManager so that GameManager.step succeeds, then waits for the one server
 * call that step triggers. The call is matched as text, so the expected fragments follow the
 * server's printed form of device and body.
 */
package com.zalrotro.schoolboy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.model.GameManager;
import com.zalrotro.schoolboy.model.UserDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * GameManager reports purchases (state) and new levels (score) to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerReportsTest extends ServerTestBase {

    @Test
    public void boughtGadgetIsReportedAsGadget() throws Exception {
        GameManager gm = App.getInstance().getGameManager();
        // Gives enough rubles for old_phone, so step below can return true.
        App.getInstance().getUserDataManager().getRubParam().setValue(500);
        assertTrue(gm.step(gm.findAction("old_phone")));

        waitFor(() -> calls("/state").size() == 1);
        String state = calls("/state").get(0);
        assertTrue(state, state.contains("device=" + DEVICE + " {level=1, type=gadget, value=old_phone, uid="));
    }

    @Test
    public void levelUpReportsTheScore() throws Exception {
        GameManager gm = App.getInstance().getGameManager();
        UserDataManager um = App.getInstance().getUserDataManager();
        // the top of level 1; homework's 2 xp lead to level 2
        um.getXpParam().setValue(App.getInstance().getRules().getLevels()[1].getXp());
        // Homework's xp pushes the player over the level 1 top set above, so this single step
        // crosses to level 2.
        assertTrue(gm.step(gm.findAction("do_homework")));
        assertEquals(2, gm.getCurrentLevel().getLevel());

        waitFor(() -> calls("/score").size() == 1);
        String score = calls("/score").get(0);
        // Expected xp, rubles and gold are read after the step, so the check holds whatever the
        // step added or spent.
        assertTrue(score, score.contains("{level=2, xp=" + um.getXpParam().getValue() + ", actives="));
        assertTrue(score, score.contains(", rub=" + um.getRubParam().getValue()
                + ", gold=" + um.getGoldParam().getValue() + ", uid="));
    }
}
