package com.zalrotro.schoolboy.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.zalrotro.schoolboy.model.GameManager;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeUtils {

    /**
     * A random element, or null for an empty list.
     */
    public static <T> T getRandomItem(List<T> items) {
        return items.isEmpty() ? null : items.get(rndInt(items.size()));
    }

    public static <T> T getRandomItem(T[] items) {
        return items.length == 0 ? null : items[rndInt(items.length)];
    }

    /**
     * A random int in [0, n).
     */
    public static int rndInt(int n) {
        return GameManager.RANDOM.nextInt(n);
    }

    /**
     * Pairs of key and value, e.g. ("itemId", "bag") gives {itemId=bag}.
     */
    public static Map<String, String> paramsToMap(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static String encodeParam(String param) {
        try {
            return URLEncoder.encode(param, "UTF-8");
        } catch (Exception e) {
            return param;
        }
    }

    /**
     * The drawable of that name, or 0 when there is none.
     */
    public static int imageIdByName(Context c, String name) {
        return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }

    public static void setImage(ImageView imageView, String name) {
        imageView.setImageResource(imageIdByName(imageView.getContext(), name));
    }

    /**
     * The FragmentPagerAdapter page shown at the pager's current item.
     */
    public static Fragment getCurrentPage(ViewPager viewPager, FragmentManager fm) {
        return fm.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
    }

    /**
     * Days with the Russian plural: 1 день, 2 дня, 5 дней, 21 день.
     */
    public static String daysToString(int days) {
        int n = days % 100;
        String word;
        if (n % 10 == 1 && n != 11) {
            word = "день";
        } else if (n % 10 >= 2 && n % 10 <= 4 && (n < 12 || n > 14)) {
            word = "дня";
        } else {
            word = "дней";
        }
        return days + " " + word;
    }

    /**
     * Groups thousands with spaces: 1500000 gives "1 500 000".
     */
    public static String amountToString(long amount) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        return new DecimalFormat("#,###", symbols).format(amount);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Shakes the view sideways to show that its input is wrong.
     */
    public static void wrongInputAnimation(View view) {
        TranslateAnimation shake = new TranslateAnimation(0, dpToPx(10), 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }
}
