/*
 * Checks that a CacheTask result is stored and handed, parsed back into SBRate, to a later task.
 * The nested RateTask returns a fixed object from onNetworkRun and records what loadFromCache
 * receives. Its onSuccess and onFail do nothing, because only onRun's return value and the cache
 * callback are checked.
 */
package com.zalrotro.schoolboy.api.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zalrotro.schoolboy.model.SBRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTaskTest {

    /**
     * Keeps the tag in a field of its own, because the test overrides both setTag and getTag.
     */
    private static class RateTask extends CacheTask<SBRate> {
        private final SBRate mNetwork;
        private SBRate mCached;
        private String mTag;

        RateTask(SBRate network) {
            // The Robolectric application serves as the task's context.
            super(RuntimeEnvironment.getApplication());
            mNetwork = network;
            setTag("rate");
        }

        @Override
        public SBRate onNetworkRun() {
            return mNetwork;
        }

        @Override
        public void loadFromCache(SBRate data) {
            mCached = data;
        }

        @Override
        public void onSuccess(SBRate result) {
        }

        @Override
        public void onFail(Exception ex) {
        }

        @Override
        public void setTag(String tag) {
            mTag = tag;
        }

        @Override
        public String getTag() {
            return mTag;
        }
    }

    @Test
    public void theNextRunLoadsTheCachedResultAsItsType() throws Exception {
        RateTask first = new RateTask(new Gson().fromJson("{'status':true,'delay':3}", SBRate.class));
        // The first run has no earlier result for the task; its network value is what a later run
        // should find.
        first.onRun();
        assertNull(first.mCached);

        // With a null network result, onRun returns null and data can only come through
        // loadFromCache.
        RateTask next = new RateTask(null);
        assertNull(next.onRun());
        assertTrue(next.mCached.isStatus());
        // isStatus and getDelay work on the cached value and give true and 3, so it came back as
        // an SBRate with its fields intact.
        assertEquals(3, next.mCached.getDelay());
    }
}
