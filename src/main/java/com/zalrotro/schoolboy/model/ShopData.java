/*
 * Defines the in-game shop catalog as static data: categories of items, each with a product ID,
 * display text, image name, price currency, price string and a success callback that applies the
 * purchase to the user's data. CATEGORIES is built once at class load from the ad-removal item and
 * the three builder methods. getPurchases, gpPurchases and getItem read it by position or by
 * product ID, so their results depend on its order. Items priced in SBCurrency.G subtract their
 * price from the gold parameter inside their own callback, and some callbacks also post EventBus
 * events.
 */
package com.zalrotro.schoolboy.model;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.ui.events.HideBannerEvent;
import com.zalrotro.schoolboy.ui.events.LiveEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ShopData {

    /**
     * Google Play Billing's reserved test product ID, for which the store reports a successful
     * purchase without charging.
     */
    public static final String STATIC_PURCHASE_ID = "android.test.purchased";

    public static final String OPEN_LEVEL_ID = "OPEN_LEVEL_ID";
    /**
     * These IDs are also the productId values of the feature items built in characters(), so
     * getItem can find those items by them.
     */
    public static final String BUY_SAFE_ID = "buy_safe_id";
    public static final String RECOVERY_STEPS_ID = "recovery_steps_id";
    public static final String INFINTY_STEPS_ID = "infinty_steps_id";
    public static final String RECOVERY_CHARACTERISTIC_ID = "recovery_characteristic_id";

    /**
     * Has an empty product ID and is not part of CATEGORIES, so getItem never returns it. Its
     * success runs the callback of the catalog item with RECOVERY_CHARACTERISTIC_ID, which deducts
     * 100 gold and refills health, mood and study, then posts LiveEvent. The lookup runs when
     * success is called, not at class load, so it finds that item even though CATEGORIES is
     * initialised after this field.
     */
    public static final Item RECOVER_CHARACTERISTIC = new Item("",
            App.getInstance().getString(R.string.purchase_magicwater_title),
            App.getInstance().getString(R.string.purchase_magicwater_text), "seduce_teacher", SBCurrency.G, "100", new ItemSuccessExecutingCallback() {
        @Override
        public void success() {
            ShopData.getItem(RECOVERY_CHARACTERISTIC_ID).getCallback().success();
            EventBus.getDefault().post(new LiveEvent());
        }
    });
    /**
     * Must stay above CATEGORIES: static fields initialise top to bottom, so below it the list
     * would receive null.
     */
    public static final Item DISABLE_ADS = new Item("disable_ads",
            App.getInstance().getString(R.string.purchase_disable_ads), "", "ads_disable", SBCurrency.R, "59 руб.", new ItemSuccessExecutingCallback() {
        @Override
        public void success() {
            App.getInstance().getUserDataManager().blockAds();
            EventBus.getDefault().post(new HideBannerEvent());
        }
    });

    /**
     * Position matters: index 0 is an untitled category holding only DISABLE_ADS, 1 the coin
     * packs, 2 the gold-priced features and 3 the SBCurrency.R packs bought with gold.
     */
    public static final ArrayList<Category> CATEGORIES = new ArrayList<Category>() {{
        add(new Category("", new ArrayList<Item>() {{
            add(DISABLE_ADS);
        }}));
        add(purchases());
        add(characters());
        add(gameMoney());
    }};

    public static Category getPurchases() {
        // Relies on purchases() being the second entry added to CATEGORIES.
        return CATEGORIES.get(1);
    }

    public static ArrayList<Item> gpPurchases() {
        // Copies the list because getItems returns the category's own list, and appending to that
        // would put DISABLE_ADS into the coin category for every caller. The result is the coin
        // packs followed by DISABLE_ADS, all priced in SBCurrency.R.
        ArrayList<Item> res = new ArrayList<>(getPurchases().getItems());
        res.add(DISABLE_ADS);
        return res;
    }

    /**
     * Scans in category order and returns the first item whose productId matches, or null when
     * none does. Because equals is called on the stored ID, a null argument simply finds nothing.
     */
    public static Item getItem(String productID) {
        for (Category category : CATEGORIES) {
            for (Item item : category.getItems()) {
                if (item.productId.equals(productID)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static ItemMoney findNeedMoney(long needValue, SBCurrency currency) {
        // Gold needs use the coin packs in CATEGORIES. Any other currency uses gameMoney(), which
        // builds new objects on each call, so that item is not the instance stored in CATEGORIES.
        Category category = currency == SBCurrency.G ? getPurchases() : gameMoney();
        ItemMoney last = null;
        // Items are listed in ascending addMoney. The loop therefore returns the smallest pack
        // covering needValue, or the largest one when none does, and null only when the category
        // has no ItemMoney. Example for 2000 gold: 500 and 1200 are too small, the 2500 pack is a
        // plain Item and is skipped, so MONEY_7500 is returned.
        for (Item item : category.getItems()) {
            if (!(item instanceof ItemMoney)) {
                continue;
            }
            last = (ItemMoney) item;
            if (last.addMoney >= needValue) {
                break;
            }
        }
        return last;
    }

    private static Category purchases() {
        // Coin packs are sold for real money: SBCurrency.R with a display price. Each success adds
        // the gold amount that the pack's addMoney states, for example 500 for money_500.
        final Item MONEY_500 = new ItemMoney("money_500", App.getInstance().getString(R.string.purchase_coins500_title), "", "bag", SBCurrency.R, "59 руб.", new ItemSuccessExecutingCallback() {
            @Override
            public void success() {
                App.getInstance().getUserDataManager().getGoldParam().plusValue(500);
            }
        }, 500, SBCurrency.G);
        final Item MONEY_1200 = new ItemMoney("money_1200", App.getInstance().getString(R.string.purchase_coins1200_title), "", "pot", SBCurrency.R, "119 руб.", new ItemSuccessExecutingCallback() {
            @Override
            public void success() {
                App.getInstance().getUserDataManager().getGoldParam().plusValue(1200);
            }
        }, 1200, SBCurrency.G);
        // Built as a plain Item, so it carries no addMoney and findNeedMoney passes over it.
        final Item MONEY_2500 = new Item("money_2500", App.getInstance().getString(R.string.purchase_coins2500_title), "", "purse", SBCurrency.R, "219 руб.", new ItemSuccessExecutingCallback() {
            @Override
            public void success() {
                App.getInstance().getUserDataManager().getGoldParam().plusValue(2500);
            }
        });
        final Item MONEY_7500 = new ItemMoney("money_7500", App.getInstance().getString(R.string.purchase_coins7500_title), "", "backpack", SBCurrency.R, "479 руб.", new ItemSuccessExecutingCallback() {
            @Override
            public void success() {
                App.getInstance().getUserDataManager().getGoldParam().plusValue(7500);
            }
        }, 7500, SBCurrency.G);
        final Item MONEY_18000 = new ItemMoney("money_18000", App.getInstance().getString(R.string.purchase_coins18000_title), "", "casee", SBCurrency.R, "799 руб.", new ItemSuccessExecutingCallback() {
            @Override
            public void success() {
                App.getInstance().getUserDataManager().getGoldParam().plusValue(18000);
            }
        }, 18000, SBCurrency.G);
        return new Category(App.getInstance().getString(R.string.purchase_coins_category), new ArrayList<Item>() {{
            add(MONEY_500);
            add(MONEY_1200);
            add(MONEY_2500);
            add(MONEY_7500);
            add(MONEY_18000);
        }});
    }

    private static Category characters() {
        // Feature items priced in gold. Each callback subtracts its own price, matching its value
        // string, so the code calling success must not deduct it again.
        final Item RECOVERY_STEPS = new Item(RECOVERY_STEPS_ID,
                App.getInstance().getString(R.string.purchase_feature_stepsrecover_title),
                App.getInstance().getString(R.string.purchase_feature_stepsrecover_text), "steps", SBCurrency.G, "200", new ItemSuccessExecutingCallback() {
            @Override
            public void success() {

                App.getInstance().getUserDataManager().getGoldParam().plusValue(-200);
                // Sets steps to 300 outright instead of adding, so leftover steps are not kept on
                // top.
                App.getInstance().getUserDataManager().getStepsParam().setValue(300);

                Logger.logEvent("eShowAlertMoveEnded_REFILL_COMPLETE");
            }
        });
        final Item INFINTY_STEPS = new Item(INFINTY_STEPS_ID,
                App.getInstance().getString(R.string.purchase_feature_infinitystep_title), "", "steps_stepsinfinity", SBCurrency.G, "700", new ItemSuccessExecutingCallback() {
            @Override
            public void success() {
                App.getInstance().getUserDataManager().getStepsParam().setInfinity();
                App.getInstance().getUserDataManager().getGoldParam().plusValue(-700);
                Logger.logEvent("eShowAlertMoveEnded_INFINITY_COMPLETE");
            }
        });
        final Item RECOVERY_CHARACTERISTIC = new Item(RECOVERY_CHARACTERISTIC_ID,
                App.getInstance().getString(R.string.purchase_feature_recovercharacter_title), "", "characteristics", SBCurrency.G, "100", new ItemSuccessExecutingCallback() {
            @Override
            public void success() {
                App.getInstance().getUserDataManager().getGoldParam().plusValue(-100);
                App.getInstance().getUserDataManager().getHealthParam().recoveryToFull();
                App.getInstance().getUserDataManager().getMoodParam().recoveryToFull();
                App.getInstance().getUserDataManager().getStudyParam().recoveryToFull();
            }
        });
        final Item BUY_SAFE = new Item(BUY_SAFE_ID, App.getInstance().getString(R.string.purchase_feature_safe), "", "safe_shop", SBCurrency.G, "150", new ItemSuccessExecutingCallback() {
            @Override
            public void success() {
                App.getInstance().getUserDataManager().getGoldParam().plusValue(-150);
                // Adds 60 * 6 = 360 to the safe, the same amount the 150000000 pack in gameMoney()
                // adds.
                App.getInstance().getUserDataManager().plusDaysToSafe(60 * 6);
            }
        });
        return new Category(App.getInstance().getString(R.string.purchase_feature_category), new ArrayList<Item>() {{
            add(RECOVERY_STEPS);
            add(INFINTY_STEPS);
            add(RECOVERY_CHARACTERISTIC);
            add(BUY_SAFE);
        }});
    }

    private static Category gameMoney() {
        // Packs bought with gold that raise the rubles parameter and extend the safe by 90, 180,
        // 360, 720 and 1440 in order. Each addMoney repeats the amount its callback adds, so
        // findNeedMoney can compare it with the need.
        final Item RUB_15_000_000 = new ItemMoney("rub_15000000", App.getInstance().getString(R.string.purchase_rub15_title), App.getInstance().getString(R.string.purchase_rub15_text), "money1", SBCurrency.G, "400", new ItemSuccessExecutingCallback() {
            @Override
            public void success() {
                App.getInstance().getUserDataManager().getGoldParam().plusValue(-400);
                App.getInstance().getUserDataManager().getRubParam().plusValue(15000000);
                App.getInstance().getUserDataManager().plusDaysToSafe(90);
            }
        }, 15_000_000, SBCurrency.R);
        final Item RUB_50_000_000 = new ItemMoney("rub_50000000", App.getInstance().getString(R.string.purchase_rub50_title), App.getInstance().getString(R.string.purchase_rub50_text), "money2", SBCurrency.G, "750", new ItemSuccessExecutingCallback() {
            @Override
            public void success() {
                App.getInstance().getUserDataManager().getGoldParam().plusValue(-750);
                App.getInstance().getUserDataManager().getRubParam().plusValue(50000000);
                App.getInstance().getUserDataManager().plusDaysToSafe(60 * 3);
            }
        }, 50_000_000, SBCurrency.R);
        final Item RUB_150_000_000 = new ItemMoney("rub_150000000", App.getInstance().getString(R.string.purchase_rub150_title), App.getInstance().getString(R.string.purchase_rub150_text), "money3", SBCurrency.G, "1300", new ItemSuccessExecutingCallback() {
            @Override
            public void success() {
                App.getInstance().getUserDataManager().getGoldParam().plusValue(-1300);
                App.getInstance().getUserDataManager().getRubParam().plusValue(150000000);
                App.getInstance().getUserDataManager().plusDaysToSafe(60 * 6);
            }
        }, 150_000_000, SBCurrency.R);
        final Item RUB_500_000_000 = new ItemMoney("rub_500000000", App.getInstance().getString(R.string.purchase_rub500_title), App.getInstance().getString(R.string.purchase_rub500_text), "money4", SBCurrency.G, "2500", new ItemSuccessExecutingCallback() {
            @Override
            public void success() {
                App.getInstance().getUserDataManager().getGoldParam().plusValue(-2500);
                App.getInstance().getUserDataManager().getRubParam().plusValue(500000000);
                App.getInstance().getUserDataManager().plusDaysToSafe(60 * 12);
            }
        }, 500_000_000, SBCurrency.R);
        final Item RUB_1_500_000_000 = new ItemMoney("rub_1500000000", App.getInstance().getString(R.string.purchase_rub1500_title), App.getInstance().getString(R.string.purchase_rub1500_text), "money5", SBCurrency.G, "7600", new ItemSuccessExecutingCallback() {
            @Override
            public void success() {
                App.getInstance().getUserDataManager().getGoldParam().plusValue(-7600);
                App.getInstance().getUserDataManager().getRubParam().plusValue(1500000000l);
                App.getInstance().getUserDataManager().plusDaysToSafe(60 * 24);
            }
        }, 1_500_000_000l, SBCurrency.R);
        // Ascending addMoney order, which lets findNeedMoney stop at the smallest pack that is
        // enough.
        return new Category(App.getInstance().getString(R.string.purchase_rub_category), new ArrayList<Item>() {{
            add(RUB_15_000_000);
            add(RUB_50_000_000);
            add(RUB_150_000_000);
            add(RUB_500_000_000);
            add(RUB_1_500_000_000);
        }});
    }

    /**
     * getItems hands out the stored list itself, so changes a caller makes show up in CATEGORIES.
     */
    public static class Category {
        private String title;
        private ArrayList<Item> items;

        public Category(String title, ArrayList<Item> items) {
            this.title = title;
            this.items = items;
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<Item> getItems() {
            return items;
        }
    }

    /**
     * value is the display price as text and is not parsed here, for example "59 руб." for
     * SBCurrency.R or "100" for gold. mIsPaid and the setters change an entry that is shared
     * through CATEGORIES.
     */
    public static class Item {
        private String productId;
        private String title;
        private String bonus;
        private String image;
        private SBCurrency currency;
        private String value;
        private ItemSuccessExecutingCallback mCallback;
        private boolean mIsPaid;

        public Item(String productId, String title, String bonus, String image, SBCurrency currency, String value, ItemSuccessExecutingCallback callback) {
            this.productId = productId;
            this.title = title;
            this.bonus = bonus;
            this.image = image;
            this.currency = currency;
            this.value = value;
            mCallback = callback;
        }

        public boolean isPaid() {
            return mIsPaid;
        }

        public void setIsPaid(boolean isPaid) {
            mIsPaid = isPaid;
        }

        public String getProductId() {
            return productId;
        }

        public String getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        public String getBonus() {
            return bonus;
        }

        public String getImage() {
            return image;
        }

        public SBCurrency getCurrency() {
            return currency;
        }

        public ItemSuccessExecutingCallback getCallback() {
            return mCallback;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * addMoney in addCurrency is what findNeedMoney compares against, while the callback performs
     * the actual grant, so the two numbers must agree.
     */
    public static class ItemMoney extends Item {
        private long addMoney;
        private SBCurrency addCurrency;

        public ItemMoney(String productId, String title, String bonus, String image, SBCurrency currency, String value, ItemSuccessExecutingCallback callback, long addMoney, SBCurrency addCurrency) {
            super(productId, title, bonus, image, currency, value, callback);
            this.addMoney = addMoney;
            this.addCurrency = addCurrency;
        }

        public long getAddMoney() {
            return addMoney;
        }

        public SBCurrency getAddCurrency() {
            return addCurrency;
        }
    }

    /**
     * Applies an item's effect. It returns nothing and has no failure path, so any check on funds
     * or payment has to happen before it is called.
     */
    public interface ItemSuccessExecutingCallback {
        void success();
    }
}
