/*
 * Runs the turn logic of a life-simulation game: it checks whether an action can be paid for and
 * is unlocked, applies its price and random effects to the player's stored parameters, and then
 * rolls random events, hints, level-ups and a death check. All player state lives in the user data
 * manager, and the game content (actions, events, hints, levels) lives in the rules object; this
 * class reads both and writes only to the user data and to the event objects in the rules. The UI
 * is told about outcomes only through events posted on the default EventBus. Level-ups and
 * purchases are also sent to a remote API on short-lived background threads.
 */
package com.zalrotro.schoolboy.model;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.api.ApiZalroTroTask;
import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.ui.events.AlertDieEvent;
import com.zalrotro.schoolboy.ui.events.DieEvent;
import com.zalrotro.schoolboy.ui.events.FinishEvent;
import com.zalrotro.schoolboy.ui.events.NeedStepsEvent;
import com.zalrotro.schoolboy.ui.events.NeededParamsEvent;
import com.zalrotro.schoolboy.ui.events.NewLevelEvent;
import com.zalrotro.schoolboy.ui.events.ShowEvent;
import com.zalrotro.schoolboy.ui.events.ShowHint;
import com.zalrotro.schoolboy.ui.events.UpdateUiEvent;
import com.zalrotro.schoolboy.utils.CodeUtils;
import com.zalrotro.schoolboy.utils.SBConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class GameManager {
    /**
     * Compared against the gap in game days since the last ads hint, not against a step count.
     */
    private static final int STEP_ADS_HINT = 100;
    /**
     * A hint can be chosen only once the step counter is above this value, so 81 hint-free steps
     * in a row are needed first.
     */
    private static final int MAX_STEPS_FROM_LAST_HINT = 80;

    /**
     * Shared by every instance and by the static calcValue, so all random rolls in the game come
     * from this one generator.
     */
    public static final Random RANDOM = new Random();

    private final UserDataManager mUserDataManager;
    private final SBRules mRules;
    /**
     * Game day on which the last ads hint was chosen. It is held only in memory, starts at 0, and
     * is reset on restart.
     */
    private long mLastAdsHintDay;
    /**
     * Counts steps since the last hint was shown. selectHint raises it on steps with no hint, and
     * executeHint zeroes it.
     */
    private long mStepsFromLastHint;

    public GameManager(UserDataManager userDataManager, SBRules rules) {
        mUserDataManager = userDataManager;
        mRules = rules;

        // Gives each event in the shared rules its period and a random starting countdown before
        // any step is run.
        initEvents();
    }

    /**
     * Проверка, можно ли совершить действие
     *
     * @param action
     * @return доступно или нет
     */
    public boolean available(SBAction action) {
        // Posts at most one explanatory event, either NeedStepsEvent or NeededParamsEvent, and
        // returns false whenever it posts one.
        boolean doAction = false;

        long steps = mUserDataManager.getStepsParam().getValue();
        if (steps == 0) {
            EventBus.getDefault().post(new NeedStepsEvent());
        } else {
            // Computed only when steps remain, so a player with no steps is told about the steps
            // and not about the other shortages.
            NeededParams neededParams = calcNeededParams(action);
            // The item name is set so the UI can say which action the shortfall belongs to.
            neededParams.setItem(action.getName());

            if (neededParams.hasRequirements()) {
                EventBus.getDefault().post(new NeededParamsEvent(neededParams));
            } else {
                doAction = true;
            }
        }

        return doAction;
    }

    /**
     * Выполнение шага
     *
     * @param action
     * @return выполнено или нет
     */
    public boolean step(SBAction action) {
        if (!available(action)) {
            return false;
        }

        // The level object is captured before the action because executeAction may change XP. If
        // the level is read only afterwards, a level-up can no longer be detected.
        SBLevel currentLevel = getCurrentLevel(); //получим текущий уровень до выполнения действия, чтобы потом сравнить

        executeAction(action);

        // Order matters: events and hints run after the action's own effects, the level comparison
        // sees XP changed by both the action and any event, and the death check sees the final
        // parameter values.
        handleEvent();
        handleHint();

        // Levels are compared by number, so any change triggers handleNewLevel, including a drop
        // if XP went down.
        if (getCurrentLevel().getLevel() != currentLevel.getLevel()) {
            handleNewLevel();
        }

        checkDie();

        EventBus.getDefault().post(new UpdateUiEvent());
        return true;
    }

    public void checkDie() {
        // Takes the lowest of health, study and mood. For example, health 5, study -3 and mood 10
        // give -3, which is at least -6 and so posts AlertDieEvent(-3); a -7 anywhere posts
        // DieEvent instead.
        long value = Math.min(mUserDataManager.getHealthParam().getValue(),
                Math.min(mUserDataManager.getStudyParam().getValue(),
                        mUserDataManager.getMoodParam().getValue()));
        if (value < 0) {
            if (value < -6) {
                EventBus.getDefault().post(new DieEvent());
            } else {
                EventBus.getDefault().post(new AlertDieEvent(value));
            }
        }
    }

    private void handleNewLevel() {
        // Reaching the last level in the rules array ends the game with FinishEvent. In that case
        // no rewards, refills or score upload happen.
        if (getCurrentLevel().getLevel() == mRules.getLevels()[mRules.getLevels().length - 1].getLevel()) {
            EventBus.getDefault().post(new FinishEvent());
        } else {
            // получим список новых записей и добавим в new_items
            Set<String> newActions = findNewActions();
            // Actions and subcategories whose access level equals the new level are marked as new
            // for the UI.
            for (String newAction : newActions) {
                mUserDataManager.getNewActions().addParam(newAction);
            }

            Set<String> newSubcategories = findNewSubCategories();
            for (String newCategory : newSubcategories) {
                mUserDataManager.getNewSubCategories().addParam(newCategory);
            }

            // восстановим здоровье плюс будет дополнительно бонус за новый уровень
            mUserDataManager.getHealthParam().recoveryToFull();
            mUserDataManager.getMoodParam().recoveryToFull();
            mUserDataManager.getStudyParam().recoveryToFull();

            //награда золотом за новый уровень в пределах из конфига
            SBConfig config = mUserDataManager.getConfig();
            // The gold reward is min plus nextInt(max - min), so it lies in [min, max - 1]. For
            // example, min 10 and max 20 gives 10 to 19 gold.
            mUserDataManager.getGoldParam().plusValue(
                    config.getGoldCoinsRewardForNewLevelMin() + RANDOM.nextInt((int) (config.getGoldCoinsRewardForNewLevelMax()
                            - config.getGoldCoinsRewardForNewLevelMin())));

            // The score is sent after the refill and the gold reward, so the uploaded gold already
            // includes this level's bonus.
            updateScore();
            EventBus.getDefault().post(new NewLevelEvent());
        }
    }

    /**
     * Подсчитываем сумму всех денег на текущих активах
     *
     * @return сумму денег на текущих активах
     */
    public long calcSummaryActives() {
        //исключим дублирование покупок
        HashSet<String> allGoods = new HashSet<>();
        // Collected into one HashSet so an item name owned in two collections is valued only once.
        allGoods.addAll(mUserDataManager.getClothe().getSet());
        allGoods.addAll(mUserDataManager.getGirl().getSet());
        allGoods.addAll(mUserDataManager.getCar().getSet());
        allGoods.addAll(mUserDataManager.getGadget().getSet());

        long sum = 0;
        for (String item : allGoods) {
            // Each item is valued through calcValue on its price, so a price given as a range
            // gives a random amount within it on each call, with the sign taken from the price's
            // mode. findAction throws IllegalStateException for an owned name that is not in the
            // rules.
            sum += calcValue(findAction(item).getPrice());
        }

        return sum;
    }

    /**
     * Возвращает сумму за игру
     *
     * @return сумму за игру
     */
    public long calcPlayGamesScore() {
        // Sums the asset value and the current rubles. Gold is not part of this score.
        return calcSummaryActives() + mUserDataManager.getRubParam().getValue();
    }

    /**
     * Расчитать каких и сколько параметров не достает для совершения действия
     *
     * @param action
     * @return какие и сколько параметров не достает для совершения действия
     */
    public NeededParams calcNeededParams(SBAction action) {
        NeededParams neededParams = new NeededParams();
        // Only the action's own currency is checked. For example, a gold price starting at 50 with
        // 30 gold held records a shortfall of 20 gold, and rubles are not looked at.
        if (action.getPrice().getCurrency() == SBCurrency.G) {
            long diffGold = mUserDataManager.getGoldParam().getValue() - action.getPrice().getStart();
            if (diffGold < 0) {
                neededParams.setGold(Math.abs(diffGold));
            }
        } else if (action.getPrice().getCurrency() == SBCurrency.R) {
            long diffRub = mUserDataManager.getRubParam().getValue() - action.getPrice().getStart();
            if (diffRub < 0) {
                neededParams.setRub(Math.abs(diffRub));
            }
        }

        //проверка уровня, если предмет не разблокирован через mUserDataManager.isUnlockItem()
        if (!mUserDataManager.isUnlockItem(action.getName()) && getCurrentLevel().getLevel() < action.getAccessLevel()) {
            neededParams.setLevel(action.getAccessLevel());
        }

        //проверка наличие shop items
        Set<String> leaveDependencies = checkDependencies(action.getDependencies());
        if (!leaveDependencies.isEmpty()) {
            neededParams.setDependencies(leaveDependencies.toArray(new String[leaveDependencies.size()]));
        }

        return neededParams;
    }

    /**
     * При шаге также может появится подсказка
     */
    private void handleHint() {
        // Returns null on most steps. Only a non-null hint resets the hint counter.
        SBHint sbHint = selectHint();
        if (sbHint != null) {
            executeHint(sbHint);
        }
    }

    /**
     * Выборка подсказок по типу
     *
     * @param sbHintType
     * @return список подсказок
     */
    private ArrayList<SBHint> getHintsByType(SBHintType sbHintType) {
        ArrayList<SBHint> typesHint = new ArrayList<>();

        // Keeps the order used in the rules, so a random pick over the result is uniform over
        // hints of that type.
        for (SBHint hint : mRules.getHints()) {
            if (hint.getType() == sbHintType) {
                typesHint.add(hint);
            }
        }
        return typesHint;
    }

    /**
     * Выборка премиум подсказок
     *
     * @return список доступных подсказок для текущего уровня
     */
    private ArrayList<SBHint> getAvailablePremiumHints() {
        ArrayList<SBHint> premiumHints = getHintsByType(SBHintType.PREMIUM);
        ArrayList<SBHint> avaliableHints = new ArrayList<>();
        for (SBHint hint : premiumHints) {
            // The second condition drops hints whose item the player already owns.
            if (calcValue(hint.getAccessLevel()) >= getCurrentLevel().getLevel()//доступна для текущего уровня
                    && !mUserDataManager.contains(hint.getItem())) {//если еще не купили
                avaliableHints.add(hint);
            }
        }
        return avaliableHints;
    }

    /**
     * Подготовим список подсказок для данной итерации
     *
     * @return null если подсказок нет
     */
    private SBHint selectHint() {
        //подсказки показываются не чаще, чем раз в MAX_STEPS_FROM_LAST_HINT шагов
        if (mStepsFromLastHint > MAX_STEPS_FROM_LAST_HINT) {
            //если подошел рекламный интервал и баннер не отключен, то выводим рекламу
            if (mUserDataManager.getDayParam().getValue() - mLastAdsHintDay >= STEP_ADS_HINT && !mUserDataManager.isAdsBannerSleep()) {
                // The ads day is recorded as soon as the ads branch is taken. The next ads hint
                // then needs another STEP_ADS_HINT days to pass.
                mLastAdsHintDay = mUserDataManager.getDayParam().getValue();
                ArrayList<SBHint> hints = getHintsByType(SBHintType.ADS);
                return CodeUtils.getRandomItem(hints);
            } else {
                ArrayList<SBHint> availablePremiumHints = getAvailablePremiumHints();
                // nextInt(100) <= 5 is true for 6 of the 100 values, so about 6% of eligible
                // steps. The premium branch is tried only when premium hints are available.
                if (availablePremiumHints.size() > 0 && RANDOM.nextInt(100) <= 5) {//небольшой шанс показать премиум хинт
                    return CodeUtils.getRandomItem(availablePremiumHints);
                } else if (RANDOM.nextInt(100) <= 1) {//еще меньший шанс показать шуточную подсказку
                    ArrayList<SBHint> jokeHints = getHintsByType(SBHintType.JOKE);
                    return CodeUtils.getRandomItem(jokeHints);
                }
            }
        }
        // Reached on every step with no hint, including steps past the threshold where neither
        // random roll succeeded. The counter therefore keeps growing until a hint fires.
        mStepsFromLastHint++;
        return null;
    }

    /**
     * Выполнение подсказки
     *
     * @param sbHint
     */
    private void executeHint(SBHint sbHint) {
        mStepsFromLastHint = 0;
        EventBus.getDefault().post(new ShowHint(sbHint));
    }

    private void initEvents() {
        for (SBEvent event : mRules.getEvents()) {
            // The period is 100 divided by the event's chance, cast to int. For example, a chance
            // of 25 gives a period of 4 steps, and the starting countdown is then a random 0 to 3.
            event.setSteps((int) (100.0f / event.getChance()));
            event.setDaysToExecute(RANDOM.nextInt(event.getSteps()));
        }
    }

    private void handleEvent() {
        // At most one event runs per step, even when several are due on the same day.
        SBEvent event = selectTodaysEvents();
        if (event != null) {
            // The dependency check is repeated here before the event's effects are applied.
            if (!canExecute(event)) {
                return;
            }

            executeEvent(event);
            // Posted after executeEvent, so the UI shows the event once its purchases are removed
            // and its parameters applied.
            EventBus.getDefault().post(new ShowEvent(event));
        }
    }

    private SBEvent selectTodaysEvents() {
        int level = getCurrentLevel().getLevel();

        ArrayList<SBEvent> todayEvents = new ArrayList<>();

        for (SBEvent event : mRules.getEvents()) {
            // An event qualifies if the current level is inside its access range, or if calcValue
            // of that range is 0, which lets a zero range mean any level.
            boolean fitInLevel = (event.getAccessLevel().getStart() <= level && level <= event.getAccessLevel().getEnd()) || calcValue(event.getAccessLevel()) == 0;
            // Countdowns move only for events that qualify on both level and purchases. An event
            // that is blocked keeps its remaining count.
            boolean fitForDays = fitInLevel && canExecute(event);

            if (fitForDays) {
                // An event counts down once per qualifying step. An event already at zero is
                // collected instead of being decremented.
                if (event.getDaysToExecute() != 0) {
                    event.setDaysToExecute(event.getDaysToExecute() - 1);
                } else if (event.getDaysToExecute() == 0) {
                    todayEvents.add(event);
                }
            }
        }

        SBEvent event = null;
        if (todayEvents.size() > 0) {
            // The countdown of a due event that is not picked stays at zero, so it is a candidate
            // again on the next step.
            event = todayEvents.get(RANDOM.nextInt(todayEvents.size()));
        }
        return event;
    }

    private boolean canExecute(SBEvent sbEvent) {
        boolean fitForShop = true;
        // Each purchase the event would remove must be owned, or the event is blocked. An event
        // with no removed purchases always passes.
        for (String purchaces : sbEvent.getRemovedPurchases()) {
            if (mUserDataManager.contains(purchaces)) {
                SBAction action = findAction(purchaces);
                SBSubCategory subCategory = findSubCategory(action);
                // An owned business purchase is protected while the business totem item is owned,
                // which blocks the event.
                if (subCategory.getName().equals(SBConstants.CATEGORY_BUSINESS) && mUserDataManager.contains(SBConstants.ITEM_BUSINESS_TOTEM)) {
                    //todo хардкоде
                    fitForShop = false;
                }
            } else {
                fitForShop = false;
            }
        }
        return fitForShop;
    }

    private void executeEvent(SBEvent sbEvent) {
        // Restarts the countdown at the full period, so a fired event waits that many qualifying
        // steps before it is due again.
        sbEvent.setDaysToExecute(sbEvent.getSteps());

        for (String purchaces : sbEvent.getRemovedPurchases()) {
            mUserDataManager.remove(purchaces);
        }

        executeParams(sbEvent.getParams());
    }

    /**
     * Выполнение действия
     *
     * @param action
     */
    private void executeAction(SBAction action) {
        //увеличить день
        mUserDataManager.getDayParam().plusValue(1);
        if (action.getPrice().getCurrency() == SBCurrency.R) {
            // The price is charged at its start value. The check in available has already made
            // sure the balance covers it.
            mUserDataManager.getRubParam().plusValue(-action.getPrice().getStart());
        } else if (action.getPrice().getCurrency() == SBCurrency.G) {
            mUserDataManager.getGoldParam().plusValue(-action.getPrice().getStart());
        }
        //уменьшить шаги
        mUserDataManager.getStepsParam().plusValue(-1);
        //уменьшить дни до отключения сейфа
        mUserDataManager.plusDaysToSafe(-1);

        SBParams params;

        // nextFloat() * 100 lies in [0, 100). A chance of 70 picks the positive outcome when the
        // roll is below 70, and a chance of 0 always picks the positive outcome.
        float calcChance = RANDOM.nextFloat() * 100;
        if (action.getChance() > calcChance || action.getChance() == 0) {
            params = action.getParamsPositive();
        } else {
            params = action.getParamsNegative();
        }

        executeParams(params);
        // Runs after the day was advanced, so the periodic effects of owned singletons are checked
        // against the new day.
        handlePeriodSingleton();

        //если действие синглтоновое, то добавляем в список пользователя
        if (action.isSingleton()) {
            // Recorded after handlePeriodSingleton, with the day already advanced for this step.
            addSingleton(action, mUserDataManager.getDayParam().getValue());
        }
    }

    private void executeParams(SBParams params) {
        // XP is optional in params. A null value leaves XP unchanged, while health, study, mood
        // and money are read without a null check.
        if (params.getXp() != null) {
            mUserDataManager.getXpParam().plusValue(calcValue(params.getXp()));
        }

        //здоровье
        int calcHealth = (int) calcValue(params.getHealth());
        // Infinity makes the parameter unlimited. A percent value raises the maximum. Any other
        // value changes the current amount directly, with a negative sign coming from the value's
        // mode.
        if (params.getHealth().isInfinity()) {
            mUserDataManager.getHealthParam().setInfinity();
        } else if (params.getHealth().isPercent()) {
            mUserDataManager.getHealthParam().plusMaxValue(calcHealth);
        } else {
            mUserDataManager.getHealthParam().plusValue(calcHealth);
        }

        //учеба
        int calcStudy = (int) calcValue(params.getStudy());
        if (params.getStudy().isInfinity()) {
            mUserDataManager.getStudyParam().setInfinity();
        } else
        if (params.getStudy().isPercent()) {
            mUserDataManager.getStudyParam().plusMaxValue(calcStudy);
        } else {
            mUserDataManager.getStudyParam().plusValue(calcStudy);
        }

        //настроение
        int calcMood = (int) calcValue(params.getMood());
        if (params.getMood().isInfinity()) {
            mUserDataManager.getMoodParam().setInfinity();
        } else
        if (params.getMood().isPercent()) {
            mUserDataManager.getMoodParam().plusMaxValue(calcMood);
        } else {
            mUserDataManager.getMoodParam().plusValue(calcMood);
        }

        //деньги
        executeMoneyValue(params.getMoney());
    }

    public void executeMoneyValue(SBValue sbvalue) {
        // The amount is signed: positive adds and negative takes away.
        long calcCurrencyValue = calcValue(sbvalue);
        if (sbvalue.getCurrency() == SBCurrency.R) {
            // While the safe is enabled, ruble losses are skipped and only gains are applied.
            if (calcCurrencyValue > 0 || !mUserDataManager.isSafeEnable()) {
                PreferenceParam rubParam = mUserDataManager.getRubParam();
                long value;

                if (sbvalue.isPercent()) {
                    // A percent value scales the balance by (100 + amount) / 100 and truncates the
                    // result. For example, 1000 rubles with a -20 amount gives 1000 * 80 / 100 =
                    // 800.
                    value = (long) (rubParam.getValue() * (calcCurrencyValue + 100.0) / 100.0);
                } else {
                    value = rubParam.getValue() + calcCurrencyValue;
                }
                rubParam.setValue(value);
            }
        } else if (sbvalue.getCurrency() == SBCurrency.G) {
            mUserDataManager.getGoldParam().plusValue(calcCurrencyValue);
        }
    }

    /**
     * Добавить shop item в userdata
     *
     * @param action
     * @param day
     */
    private void addSingleton(SBAction action, long day) {
        // Owned items go into their subcategory's collection before the action date is recorded,
        // which is what later periodic effects read.
        updateSingletonUserData(action);

        //добавить действие в общий список действий пользователя
        mUserDataManager.addActionDate(action.getName(), day);
    }

    /**
     * Сохранить покупку в соответствующий список userdata по subcategory
     *
     * @param action
     */
    public void updateSingletonUserData(SBAction action) {
        SBSubCategory subCategory = findSubCategory(action);
        // The plain impress, transport, classmate and gadget cases fall through into their premium
        // case on purpose. This way they record the item as the last non-premium one and then
        // share the add-and-report code. Any other subcategory name throws IllegalStateException.
        switch (subCategory.getName()) {
            case SBConstants.CATEGORY_BUSINESS:
                mUserDataManager.getBusiness().addParam(action.getName());
                break;
            case SBConstants.CATEGORY_IMPRESS:
                mUserDataManager.getClothe().setLastNotPremium(action.getName());
            case SBConstants.CATEGORY_IMPRESS_PREMIUM:
                mUserDataManager.getClothe().addParam(action.getName());
                updateState(SBConstants.CATEGORY_IMPRESS, action.getName());
                break;
            case SBConstants.CATEGORY_TRANSPORT:
                mUserDataManager.getCar().setLastNotPremium(action.getName());
            case SBConstants.CATEGORY_TRANSPORT_PREMIUM:
                mUserDataManager.getCar().addParam(action.getName());
                updateState(SBConstants.CATEGORY_TRANSPORT, action.getName());
                break;
            case SBConstants.CATEGORY_CLASSMATE:
                mUserDataManager.getGirl().setLastNotPremium(action.getName());
            case SBConstants.CATEGORY_CLASSMATE_PREMIUM:
                mUserDataManager.getGirl().addParam(action.getName());
                // Classmate purchases are reported to the server under the type "girl".
                updateState("girl", action.getName());
                break;
            case SBConstants.CATEGORY_GADGET:
                mUserDataManager.getGadget().setLastNotPremium(action.getName());
            case SBConstants.CATEGORY_GADGET_PREMIUM:
                mUserDataManager.getGadget().addParam(action.getName());
                updateState(SBConstants.CATEGORY_GADGET, action.getName());
                break;
            default:
                throw new IllegalStateException();
        }
    }

    private void handlePeriodSingleton() {
        Set<String> singletons = mUserDataManager.getAllSingleton();
        for (String singleton : singletons) {
            // Periodic effects always come from the positive params of each owned singleton
            // action.
            SBAction action = findAction(singleton);
            SBParams param = action.getParamsPositive();

            long activationDay = mUserDataManager.getActionDate(singleton);
            long currentDay = mUserDataManager.getDayParam().getValue();

            // An effect with a period fires on days where the days owned is a multiple of that
            // period. For example, activation on day 10 and a period of 3 fires on day 16, since 6
            // % 3 == 0. It also fires on the activation day itself, when the difference is 0.
            long daysExist = currentDay - activationDay;

            if (param.getMoney().getPeriod() > 0 && daysExist % param.getMoney().getPeriod() == 0) {
                // Periodic money is added to rubles whatever its currency, and it is not held back
                // by the safe.
                mUserDataManager.getRubParam().plusValue(calcValue(param.getMoney()));
            }

            if (param.getHealth().getPeriod() > 0 && daysExist % param.getHealth().getPeriod() == 0) {
                mUserDataManager.getHealthParam().plusValue(calcValue(param.getHealth()));
            }

            if (param.getStudy().getPeriod() > 0 && daysExist % param.getStudy().getPeriod() == 0) {
                mUserDataManager.getStudyParam().plusValue(calcValue(param.getStudy()));
            }

            if (param.getMood().getPeriod() > 0 && daysExist % param.getMood().getPeriod() == 0) {
                mUserDataManager.getMoodParam().plusValue(calcValue(param.getMood()));
            }
        }
    }

    public boolean isHealthPeriod() {
        // Returns true as soon as one owned singleton has a health period. With no singletons it
        // returns false.
        Set<String> singletons = mUserDataManager.getAllSingleton();
        for (String singleton : singletons) {
            SBAction action = findAction(singleton);
            SBParams param = action.getParamsPositive();
            if (param.getHealth().getPeriod() > 0) return true;
        }
        return false;
    }

    public boolean isMoodPeriod() {
        // Same scan as isHealthPeriod, for mood.
        Set<String> singletons = mUserDataManager.getAllSingleton();
        for (String singleton : singletons) {
            SBAction action = findAction(singleton);
            SBParams param = action.getParamsPositive();
            if (param.getMood().getPeriod() > 0) return true;
        }
        return false;
    }

    public boolean isStudyPeriod() {
        // Same scan as isHealthPeriod, for study.
        Set<String> singletons = mUserDataManager.getAllSingleton();
        for (String singleton : singletons) {
            SBAction action = findAction(singleton);
            SBParams param = action.getParamsPositive();
            if (param.getStudy().getPeriod() > 0) return true;
        }
        return false;
    }

    public boolean isHealthPercent() {
        PreferenceParam preferenceParam = mUserDataManager.getHealthParam();
        // True once the maximum has been raised above its initial value, which happens when
        // percent values are applied in executeParams.
        return preferenceParam.getMaxValue() > preferenceParam.getInitMaxValue();
    }

    public boolean isMoodPercent() {
        // Same test as isHealthPercent, for mood.
        PreferenceParam preferenceParam = mUserDataManager.getMoodParam();
        return preferenceParam.getMaxValue() > preferenceParam.getInitMaxValue();
    }

    public boolean isStudyPercent() {
        // Same test as isHealthPercent, for study.
        PreferenceParam preferenceParam = mUserDataManager.getStudyParam();
        return preferenceParam.getMaxValue() > preferenceParam.getInitMaxValue();
    }

    /**
     * Список все новых actions для данного уровня
     *
     * @return список все новых actions
     */
    public Set<String> findNewActions() {
        int currentLevel = getCurrentLevel().getLevel();//получим текущий уровень для сравнения
        Set<String> newActions = new HashSet<>();
        for (SBCategory category : mRules.getCategories()) {
            for (SBSubCategory subCategory : category.getSubCategories()) {
                for (SBAction action : subCategory.getActions()) {
                    // Needs an exact match with the level, so actions unlocked at earlier levels
                    // are not included.
                    if (action.getAccessLevel() == currentLevel) {
                        newActions.add(action.getName());
                    }
                }
            }
        }

        return newActions;
    }

    /**
     * Список все новых subCategory для данного уровня
     *
     * @return список все новых subCategory
     */
    public Set<String> findNewSubCategories() {
        int currentLevel = getCurrentLevel().getLevel();//получим текущий уровень для сравнения
        Set<String> newSubcategories = new HashSet<>();
        for (SBCategory category : mRules.getCategories()) {
            for (SBSubCategory subCategory : category.getSubCategories()) {
                for (SBAction action : subCategory.getActions()) {
                    // A subcategory is included if at least one of its actions unlocks at exactly
                    // this level. The set removes repeated names.
                    if (action.getAccessLevel() == currentLevel) {
                        newSubcategories.add(subCategory.getName());
                    }
                }
            }
        }

        return newSubcategories;
    }

    /**
     * Получение действия
     *
     * @param name, имя действия
     * @return action, SBAction
     */
    public SBAction findAction(String name) {
        // Searches every category and returns the first action whose name matches. No match throws
        // IllegalStateException, so callers must pass names taken from the rules.
        for (SBCategory category : mRules.getCategories()) {
            for (SBSubCategory subCategory : category.getSubCategories()) {
                for (SBAction action : subCategory.getActions()) {
                    if (action.getName().equals(name)) {
                        return action;
                    }
                }
            }
        }
        throw new IllegalStateException();
    }

    /**
     * Найти subcategory, в которой находится action
     *
     * @param targetAction
     * @return SBSubCategory
     */
    public SBSubCategory findSubCategory(SBAction targetAction) {
        for (SBCategory category : mRules.getCategories()) {
            for (SBSubCategory subCategory : category.getSubCategories()) {
                for (SBAction action : subCategory.getActions()) {
                    // Matches by reference, so the action must be the very instance held in the
                    // rules, such as one returned by findAction.
                    if (targetAction == action) {
                        return subCategory;
                    }
                }
            }
        }
        throw new IllegalStateException();
    }

    private Set<String> checkDependencies(Set<String> needed) {
        Set<String> leaveDependencies = new HashSet<>();
        // Returns the names from the given set that the user does not own. An empty input gives an
        // empty result.
        for (String dep : needed) {
            if (!mUserDataManager.contains(dep)) {//если не найдено
                leaveDependencies.add(dep);
            }
        }
        return leaveDependencies;
    }

    /**
     * Расчитать значение по входным данным
     *
     * @param value
     * @return итоговое значение со знаком
     */
    public static long calcValue(SBValue value) {
        long start = value.getStart();
        long end = value.getEnd();

        // Any mode other than add gives a negative result.
        int sign = (value.getMode() == SBMode.add) ? 1 : -1;

        long resultValue;
        // When the end is not above the start, the start is returned as a fixed value. Otherwise
        // nextInt gives start up to end - 1. For example, start 5, end 10 and a subtract mode give
        // -5 to -9.
        if (start >= end) {
            resultValue = start;
        } else {
            resultValue = start + RANDOM.nextInt((int) (end - start));
        }

        return sign * resultValue;
    }

    /**
     * Рассчитать текущий уровень
     *
     * @return level
     */
    public SBLevel getCurrentLevel() {
        // The level is worked out again from XP on every call, so it changes as soon as XP does.
        return getCurrentLevel(mRules.getLevels(), mUserDataManager.getXpParam().getValue());
    }

    public int getLevelXp(int level) {
        // Returns 0 when no level in the rules has the given number.
        int xp = 0;
        for (SBLevel sbLevel : mRules.getLevels()) {
            if (level == sbLevel.getLevel()) {
                xp = sbLevel.getXp();
                break;
            }
        }
        return xp;
    }

    public String getClassName() {
        return calcClass(getCurrentLevel().getLevel());
    }

    public String calcClass(int level) {
        // Maps a level onto 11 classes by rounding up. Level 1 gives ceil(0.1375) = 1, level 40
        // gives ceil(5.5) = 6, and level 80 gives 11.
        return String.valueOf((int) Math.ceil(level / 80.0 * 11));
    }

    public int getAgeIndex() {
        return calcAgeIndex(getCurrentLevel().getLevel());
    }

    public int calcAgeIndex(int level) {
        int[] ages = new int[]{16, 40, 60};//этапы
        // Levels below 16 give index 1, below 40 give 2, below 60 give 3, and any higher level
        // gives 4. For example, level 45 gives 3.
        for (int i = 1; i < 4; i++) {
            if (level < ages[i - 1]) {
                return i;
            }
        }
        return 4;
    }

    public static SBLevel getCurrentLevel(SBLevel[] levels, long currentXp) {
        // Returns the level just before the first threshold that the XP does not exceed. With
        // thresholds 0, 100 and 250, an XP of 100 gives the first level, 101 gives the second, and
        // 300 gives the last. The loop starts at 1, so a one-level array always returns levels[0].
        for (int i = 1; i < levels.length; i++) {
            SBLevel level = levels[i];
            if (currentXp <= level.getXp()) {//опыт не больше порога следующего уровня
                return levels[i - 1];
            }
        }
        return levels[levels.length - 1];
    }

    public void bottomBannerClick() {
        // Gold is granted on every click, and the click time is stored so that the banner is
        // hidden for a while.
        mUserDataManager.getGoldParam().plusValue(mUserDataManager.getConfig().getAdSettings().getAndroid().getC());
        mUserDataManager.setLastBottomBannerLastClick(System.currentTimeMillis());
    }

    public boolean isBottomBannerVisible() {
        long timeClosed = mUserDataManager.getConfig().getAdSettings().getAndroid().getT();
        // Uses whole minutes since the last click, rounded down. With T at 60, the banner shows
        // again once 61 full minutes have passed.
        return (System.currentTimeMillis() - mUserDataManager.getLastBottomBannerLastClick()) / 1000 / 60 > timeClosed;
    }

    public void restartGame() {
        //сохраним все премиум покупки
        List<SBAction> containsPremium = new ArrayList<>();
        // Owned premium items are collected before the user data is cleared, because clear() would
        // otherwise lose the record that they were bought.
        for (SBCategory sbCategory : mRules.getCategories()) {
            for (SBSubCategory sbSubCategory : sbCategory.getSubCategories()) {
                if (sbSubCategory.isPremium()) {
                    for (SBAction action : sbSubCategory.getActions()) {
                        if (mUserDataManager.contains(action.getName())) {
                            containsPremium.add(action);
                        }
                    }
                }
            }
        }

        // Infinite steps and the ads block are read before clearing and applied again afterwards,
        // so they survive a restart.
        boolean isInfinitySteps = mUserDataManager.getStepsParam().isInfinity();
        boolean isBlockAds = mUserDataManager.isAdsBloc();

        mUserDataManager.clear();
        mLastAdsHintDay = 0; // the day starts over at 0; a stale value would hold back the ads hint

        // Each kept premium item gets its positive effects applied again and is recorded as owned
        // from the reset day.
        for (SBAction premium : containsPremium) {
            executeParams(premium.getParamsPositive());
            addSingleton(premium, mUserDataManager.getDayParam().getValue());
        }

        //перезатираем first item
        mUserDataManager.getGadget().setLast("");
        mUserDataManager.getGirl().setLast("");
        mUserDataManager.getCar().setLast("");
        // After the last items are blanked, the starting outfit is registered again through the
        // normal purchase path, which also reports it to the server.
        updateSingletonUserData(findAction(UserDataManager.GRANDMA_STYLE));

        if (isInfinitySteps) {
            mUserDataManager.getStepsParam().setInfinity();
        }

        if (isBlockAds) {
            mUserDataManager.blockAds();
        }
    }

    private void updateState(String type, String value) {
        // The gadget category name is sent as "gadget", and any other type is sent unchanged.
        type = type.equals(SBConstants.CATEGORY_GADGET) ? "gadget" : type;
        // The level is read on the calling thread so that the background request sends the values
        // from the moment of purchase.
        final String currentLevelParam = String.valueOf(getCurrentLevel().getLevel());
        final String finalType = type;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request ID is built from the fixed salt string together with the same
                    // values that are sent.
                    String uId = ApiZalroTroTask.generateUID(
                            "STATE_UID_SALT_PLACEHOLDER", currentLevelParam, finalType, value);
                    App.getInstance().getApi().state(
                            currentLevelParam, finalType, value, uId);
                } catch (Exception e) {
                    Logger.logError("ERROR_SAVE_STATE", e);
                }
            }
        }).start();
    }

    private void updateScore() {
        // Every value is converted to a string on the calling thread before the thread starts, so
        // later steps cannot change what is uploaded.
        final String currentLevelParam = String.valueOf(getCurrentLevel().getLevel());
        final String currentXp = String.valueOf(mUserDataManager.getXpParam().getValue());
        final String summaryActives = String.valueOf(calcSummaryActives());
        final String rub = String.valueOf(mUserDataManager.getRubParam().getValue());
        final String gold = String.valueOf(mUserDataManager.getGoldParam().getValue());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uId = ApiZalroTroTask.generateUID(
                            "SCORE_UID_SALT_PLACEHOLDER",
                            currentLevelParam, currentXp, summaryActives, rub, gold);
                    App.getInstance().getApi().score(
                            currentLevelParam, currentXp, summaryActives, rub, gold, uId);
                } catch (Exception e) {
                    // Upload errors are logged and dropped, and no retry is made.
                    Logger.logError("SCORE_SAVE_FAIL", e);
                }
            }
        }).start();
    }
}
