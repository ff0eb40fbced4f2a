/*
 * Page for one premium action of a sub-category. It shows the picture, an owned mark, the health,
 * mood and study effects, a description, and one button whose label and action depend on ownership
 * and current use. Ownership is checked with UserDataManager.contains and current use with
 * containsLast. The invisibility cloak is the only item the button can take off again. Buying goes
 * through GameManager.step, while switching an owned item posts an UpdateUiEvent.
 */
package com.zalrotro.schoolboy.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.model.SBAction;
import com.zalrotro.schoolboy.model.SBValue;
import com.zalrotro.schoolboy.model.UserDataManager;
import com.zalrotro.schoolboy.ui.events.UpdateUiEvent;
import com.zalrotro.schoolboy.utils.CodeUtils;

import java.text.DecimalFormatSymbols;

import org.greenrobot.eventbus.EventBus;

public class PremiumActionFragment extends Fragment {
    private static final String ITEM_KEY = "ITEM_KEY";

    public static PremiumActionFragment newInstance(Bundle subCatgory, int item) {
        PremiumActionFragment premiumActionFragment = new PremiumActionFragment();
        // The caller's bundle is modified in place: ITEM_KEY is added to it before it becomes this
        // fragment's arguments. The sub-category data and the item index therefore travel
        // together.
        subCatgory.putInt(ITEM_KEY, item);
        premiumActionFragment.setArguments(subCatgory);
        return premiumActionFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.premium_action_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = (TextView) view.findViewById(R.id.premium_action_fragment_title);
        ImageView image = (ImageView) view.findViewById(R.id.premium_action_fragment_image);
        ImageView paid = (ImageView) view.findViewById(R.id.premium_action_fragment_paid);
        LinearLayout healthLayout = (LinearLayout) view.findViewById(R.id.premium_action_fragment_health_layout);
        LinearLayout moodLayout = (LinearLayout) view.findViewById(R.id.premium_action_fragment_mood_layout);
        LinearLayout studyLayout = (LinearLayout) view.findViewById(R.id.premium_action_fragment_study_layout);
        TextView healthText = (TextView) view.findViewById(R.id.premium_action_fragment_health_text);
        TextView moodText = (TextView) view.findViewById(R.id.premium_action_fragment_mood_text);
        TextView studyText = (TextView) view.findViewById(R.id.premium_action_fragment_study_text);
        TextView descriptionText = (TextView) view.findViewById(R.id.premium_action_fragment_description_text);
        final Button buyButton = (Button) view.findViewById(R.id.premium_action_fragment_buy);

        final int item = getArguments().getInt(ITEM_KEY);

        // The index selects an entry of the sub-category's action array, so it must lie within
        // that array's bounds.
        final SBAction action = ActionFragment.getSubCategory(this).getActions()[item];
        final UserDataManager userDataManager = App.getInstance().getUserDataManager();
        final boolean isPaid =  userDataManager.contains(action.getName());
        paid.setVisibility(isPaid ? View.VISIBLE : View.INVISIBLE);
        title.setText(action.getTitle());
        image.setImageResource(CodeUtils.imageIdByName(getActivity(), action.getName()));

        // Each effect gets a label or null, and a null label hides its row below.
        String healthString = stringForParam(action.getParamsPositive().getHealth());
        String moodString = stringForParam(action.getParamsPositive().getMood());
        String studyString = stringForParam(action.getParamsPositive().getStudy());

        if (healthString != null) {
            healthText.setText(healthString);
            healthLayout.setVisibility(View.VISIBLE);
        } else {
            healthLayout.setVisibility(View.GONE);
        }

        if (moodString != null) {
            moodText.setText(moodString);
            moodLayout.setVisibility(View.VISIBLE);
        } else {
            moodLayout.setVisibility(View.GONE);
        }

        if (studyString != null) {
            studyText.setText(studyString);
            studyLayout.setVisibility(View.VISIBLE);
        } else {
            studyLayout.setVisibility(View.GONE);
        }

        descriptionText.setText(action.getPremiumMessage());

        final boolean isInvisibleCloak = UserDataManager.INVISIBILITY_CLOAK_NAME.equals(action.getName());

        // Button states: an item not owned shows its start price. The owned cloak toggles between
        // remove and wear, depending on whether it is the last one worn. Any other owned item
        // hides the button when it is already in use, and otherwise offers to set it.
        if (!isPaid) {
            buyButton.setText(String.format(getActivity().getString(R.string.premium_buy), action.getPrice().getStart()));
        } else {
            if (isInvisibleCloak) {
                if (userDataManager.containsLast(action.getName())) {
                    buyButton.setText(R.string.premium_remove);
                } else {
                    buyButton.setText(R.string.premium_wear);
                }
            } else {
                if (userDataManager.containsLast(action.getName())) {
                    buyButton.setVisibility(View.GONE);
                } else {
                    buyButton.setText(R.string.premium_set);
                }
            }
        }

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPaid was captured when the view was built, so the branch taken reflects
                // ownership at that moment.
                if (isPaid) {
                    if (isInvisibleCloak && userDataManager.containsLast(action.getName())) {
                        // Clearing the gadget's last value takes the cloak off. Every other owned
                        // case makes this action the current one through updateSingletonUserData.
                        userDataManager.getGadget().setLast("");
                    } else {
                        App.getInstance().getGameManager().updateSingletonUserData(action);
                    }

                    EventBus.getDefault().post(new UpdateUiEvent());
                } else {
                    Logger.logEvent("ePREMIUM_STORE_CLICK", CodeUtils.paramsToMap("item", action.getName()));
                    // step reports whether the purchase went through. A false result is logged
                    // under the not-enough-money event.
                    boolean success = App.getInstance().getGameManager().step(action);

                    if (success) {
                        Logger.logEvent("ePREMIUM_STORE_SUCCESS", CodeUtils.paramsToMap("item", action.getName()));
                    } else {
                        Logger.logEvent("ePREMIUM_STORE_FAILED_NOT_ENOUGH_MONEY", CodeUtils.paramsToMap("item", action.getName()));
                    }
                }
            }
        });
    }

    /**
     * The first matching form wins. Infinite values get the locale's infinity symbol. Percentages
     * print from start, e.g. 15 gives "15 %". Values with a positive period use the per-period
     * string, with the period passed through daysToString. Anything else gives null, which hides
     * the row.
     */
    private String stringForParam(SBValue value) {
        return value.isInfinity() ? DecimalFormatSymbols.getInstance().getInfinity() :
                (value.isPercent() ? String.format("%d %%", value.getStart()) :
                        (value.getPeriod() > 0 ? String.format(getActivity().getString(R.string.premium_unit_per), value.getStart(), CodeUtils.daysToString(value.getPeriod())) : null));
    }
}
