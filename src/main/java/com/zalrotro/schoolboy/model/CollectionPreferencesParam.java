package com.zalrotro.schoolboy.model;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Параметр из преференций, хранящий набор ссылок в формате HashSet<String>.
 */

public class CollectionPreferencesParam {
    /**
     * Ссылка для дефолтного значения.
     */
    private String mDefaultValue = "";
    /**
     * Общий SharedPreference.
     */
    private final SharedPreferences mSP;
    /**
     * Параметр, хранящий последние введенное значение.
     */
    private String mParamNameLastItem;
    /**
     * Параметр, хранящий последние введенное значение НЕ в premium режиме.
     */
    private String mParamNameLastItemNotPremium;
    /**
     * Параметр, хранящий коллекцию значений.
     * Используемый для поиска дубликатов.
     */
    private String mParamNameCollection;

    /**
     * Конструктор параметра с коллекцией.
     *
     * @param sharedPreferences - Общий SharedPreference
     * @param paramName - Имя параметра
     */
    public CollectionPreferencesParam(SharedPreferences sharedPreferences, String paramName) {
        mSP = sharedPreferences;
        // Keys derive from paramName by suffix, e.g. "link" gives "link_last",
        // "link_last_not_premium" and "link_collection", so each name keeps its own three entries.
        mParamNameLastItem = paramName + "_last";
        mParamNameLastItemNotPremium = paramName + "_last_not_premium";
        mParamNameCollection = paramName + "_collection";
    }

    /**
     * Установка ссылки по умолчанию.
     *
     * @param defaultValue - Сыылка по умолчанию.
     */
    public void setDefaultValue(String defaultValue) {
        // The default is returned by both last getters while their key is absent, and contains()
        // always matches it.
        mDefaultValue = defaultValue;
    }

    /**
     * Добавляет занчение и делает его последним.
     *
     * @param paramValue - Значение.
     */
    public void addParam(String paramValue) {
        // getSet() hands back a copy, so editing it here and saving it with putStringSet() never
        // modifies the set held by SharedPreferences.
        Set<String> set = getSet();//выбираем из настроек то, что сохранили раньше в коллекции
        // A duplicate leaves the set unchanged, but it still becomes the last value below.
        set.add(paramValue);//добавили новое значение

        SharedPreferences.Editor editor = mSP.edit();
        editor.putString(mParamNameLastItem, paramValue);
        editor.putStringSet(mParamNameCollection, set);
        //save
        editor.apply();
    }

    /**
     * Получение последней ссылки.
     *
     * @return - последняя ссылка.
     */
    public String getLast() {
        return mSP.getString(mParamNameLastItem, mDefaultValue);
    }

    /**
     * Задает ссылку последней.
     *
     * @param value - Значение последней ссылки.
     */
    public void setLast(String value) {
        mSP.edit()
                .putString(mParamNameLastItem, value)
                .apply();
    }

    /**
     * Получение последней ссылки НЕ в premium режиме.
     *
     * @return - последняя ссылка НЕ в premium режиме.
     */
    public String getLastNotPremium() {
        return mSP.getString(mParamNameLastItemNotPremium, mDefaultValue);
    }

    /**
     * Задает ссылки НЕ в premium режиме последней.
     *
     * @param value - Значение последней ссылки НЕ в premium режиме.
     */
    public void setLastNotPremium(String value) {
        mSP.edit()
                .putString(mParamNameLastItemNotPremium, value)
                .apply();
    }

    public boolean contains(String s) {
        // This is true for the last and default values even when they were never added to the
        // collection.
        return getSet().contains(s) ||
                getLast().equals(s) ||
                mDefaultValue.equals(s);
    }

    public boolean containsLast(String s) {
        return getLast().equals(s);
    }

    public boolean containsLastNotPremium(String s) {
        return getLastNotPremium().equals(s);
    }

    public Set<String> getSet() {
        // Android requires the set from getStringSet() to stay unmodified, hence the copy; an
        // absent key yields an empty set.
        return new HashSet<>(mSP.getStringSet(mParamNameCollection, new HashSet<>()));
    }

    public void remove(String paramValue) {
        Set<String> set = getSet();
        set.remove(paramValue);

        SharedPreferences.Editor editor = mSP.edit();
        editor.putStringSet(mParamNameCollection, set);
        // paramValue must not be null here. The last value is read before apply(), so it is the
        // stored one. It is cleared to "" rather than removed, so getLast() then returns "" and
        // not the default.
        if (paramValue.equals(getLast())) {
            editor.putString(mParamNameLastItem, "");
        }
        editor.apply();

    }

    public String getDefault() {
        return mDefaultValue;
    }
}
