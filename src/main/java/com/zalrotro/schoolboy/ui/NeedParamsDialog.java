/*
 * Shows what is still needed before an item can be used, which can be a level, an amount of money
 * and a list of other items, and offers a way to get each one. newInstance puts the NeededParams
 * into the fragment arguments, and onViewCreated reads them once and shows or hides one section
 * per requirement. Purchases are not done here. The dialog dismisses itself and posts a
 * BuyItemEvent, or a ShowItemEvent for a dependency row, on the default EventBus. The level-unlock
 * item carries a callback that spends the gold and records the unlock when it is invoked.
 */
package com.zalrotro.schoolboy.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.model.GameManager;
import com.zalrotro.schoolboy.model.NeededParams;
import com.zalrotro.schoolboy.model.SBAction;
import com.zalrotro.schoolboy.model.SBCurrency;
import com.zalrotro.schoolboy.model.ShopData;
import com.zalrotro.schoolboy.ui.events.BuyItemEvent;
import com.zalrotro.schoolboy.ui.events.ShowItemEvent;
import com.zalrotro.schoolboy.utils.CodeUtils;
import com.zalrotro.schoolboy.utils.SBConstants;

import org.greenrobot.eventbus.EventBus;

public class NeedParamsDialog extends DialogFragment {
    private static final String DATA_PARAM = "DATA_PARAM";

    /**
     * This is the only way data reaches the dialog. The parcelled NeededParams lives in the
     * arguments rather than in a field, so it survives fragment re-creation.
     */
    public static NeedParamsDialog newInstance(NeededParams neededParams) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA_PARAM, neededParams);

        NeedParamsDialog dialog = new NeedParamsDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both calls act on the dialog window that already exists. The no-title feature has to be
        // requested before any content is set, and the transparent background leaves only the
        // inflated layout visible.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.need_params_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing data closes the dialog at once. The state-loss variant avoids the exception a
        // plain dismiss throws after the host's state has been saved.
        final NeededParams neededParams = getArguments().getParcelable(DATA_PARAM);
        if (neededParams == null) {
            dismissAllowingStateLoss();
        } else {
            view.findViewById(R.id.need_param_layout_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.logEvent("eAlertDependency_CLOSE");
                    dismissAllowingStateLoss();
                }
            });

            View levelLayout = view.findViewById(R.id.need_param_layout_level);
            TextView labelText = (TextView) view.findViewById(R.id.need_param_layout_text_level);

            // A level of 0 or less means there is no level requirement, so the whole level section
            // is hidden.
            if (neededParams.getLevel() > 0) {
                levelLayout.setVisibility(View.VISIBLE);
                labelText.setText(String.valueOf(neededParams.getLevel()));

                final GameManager gm = App.getInstance().getGameManager();
                final SBAction action = gm.findAction(neededParams.getItem());

                final boolean unavalaibleItem;
                // Items in the impress sub-category count as unavailable when
                // HomeFragment.heroImage returns 0 for the action name at the current age index.
                // For those items only the unlock button is hidden, and the required level stays
                // on screen.
                if(SBConstants.CATEGORY_IMPRESS.equals(gm.findSubCategory(action).getName())) {
                    unavalaibleItem = (HomeFragment.heroImage(action.getName(), gm.getAgeIndex(), getActivity()) == 0);
                } else {
                    unavalaibleItem = false;
                }

                if (!unavalaibleItem) {

                    // The unlock price is the number of missing levels times the configured gold
                    // per level. For example, needing level 7 at level 4 with 10 coins per level
                    // costs (7 - 4) * 10 = 30 coins.
                    final long coins = (neededParams.getLevel() - gm.getCurrentLevel().getLevel()) * App.getInstance().getUserDataManager().getConfig().getGoldCoinsForLevelUnlock();

                    // Builds a gold-priced shop item under the fixed OPEN_LEVEL_ID. Its callback
                    // deducts the same coins value that is displayed, so the price shown and the
                    // amount charged match.
                    final ShopData.Item item = new ShopData.Item(ShopData.OPEN_LEVEL_ID, String.format(getActivity().getString(R.string.open_item_level), action.getTitle()), "", "",
                            SBCurrency.G, String.valueOf(coins),
                            new ShopData.ItemSuccessExecutingCallback() {
                                @Override
                                public void success() {
                                    Logger.logEvent("eUnlockAction_Success", CodeUtils.paramsToMap("itemId", neededParams.getItem(), "coins", String.valueOf(coins)));
                                    App.getInstance().getUserDataManager().getGoldParam().plusValue(-coins);
                                    App.getInstance().getUserDataManager().putUnlockItem(neededParams.getItem());
                                }
                            });

                    view.findViewById(R.id.cell_action_clickable_level).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the click is logged here; the success event is logged from the
                            // item's callback.
                            Logger.logEvent("eUnlockAction_Click", CodeUtils.paramsToMap("itemId", neededParams.getItem(), "coins", String.valueOf(coins)));
                            NeedParamsDialog.this.dismiss();
                            EventBus.getDefault().post(new BuyItemEvent(item));
                        }
                    });

                    TextView coinstTv = (TextView) view.findViewById(R.id.cell_action_amount_level);
                    coinstTv.setText(String.valueOf(coins));
                } else {
                    view.findViewById(R.id.need_param_layout_level_button).setVisibility(View.GONE);
                }
            } else {
                levelLayout.setVisibility(View.GONE);
            }

            View moneyLayout = view.findViewById(R.id.need_param_layout_money);
            TextView moneyValue = (TextView) view.findViewById(R.id.need_param_layout_money_value);
            ImageView moneyCurrency = (ImageView) view.findViewById(R.id.need_param_layout_money_currency);
            // Rubles and gold are added into one displayed amount. The currency is decided
            // separately below.
            long needMoney = neededParams.getRub() + neededParams.getGold();

            if (needMoney > 0) {

                View moneyButton = view.findViewById(R.id.need_param_layout_money_button);

                // Rubles win whenever any are needed. For example, rub 0 and gold 50 gives gold
                // with the coins icon, while rub 20 gives rubles with the ruble icon.
                final SBCurrency needCurrency = neededParams.getRub() > 0 ? SBCurrency.R : SBCurrency.G;
                final int imageCurrency = needCurrency == SBCurrency.R ? R.drawable.icon_ruble_action : R.drawable.coins;

                // The money pack to offer is looked up by the missing amount and currency. The
                // action-cell holder reuses the action cell's views inside the money button to
                // display it.
                final ShopData.ItemMoney itemMoney = ShopData.findNeedMoney(needMoney, needCurrency);
                ActionCellAdapter.Holder holder = new ActionCellAdapter.Holder(moneyButton);

                holder.getTitle().setText(getActivity().getString(R.string.buy_item_title) + itemMoney.getTitle().toLowerCase());
                holder.getBusinessEarning().setText(String.format(getActivity().getString(R.string.buy_item_text), needCurrency == SBCurrency.R ? getActivity().getString(R.string.rubles) : getActivity().getString(R.string.coins)));

                CodeUtils.setImage(holder.getImageAction(), itemMoney.getImage());

                // The pack's own currency decides the price row. For a ruble pack the currency
                // icon is collapsed to zero width; otherwise it shows the icon chosen from the
                // needed currency.
                if (itemMoney.getCurrency() == SBCurrency.R) {
                    holder.getAmount().setText(itemMoney.getValue());
                    holder.getCurrency().getLayoutParams().width = 0;
                } else {
                    holder.getAmount().setText(itemMoney.getValue());
                    holder.getCurrency().setImageResource(imageCurrency);
                    holder.getCurrency().getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                }

                holder.getClickable().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NeedParamsDialog.this.dismiss();
                        EventBus.getDefault().post(new BuyItemEvent(itemMoney));
                    }
                });

                moneyLayout.setVisibility(View.VISIBLE);
                moneyValue.setText(String.valueOf(needMoney));
                moneyCurrency.setImageResource(imageCurrency);
            } else {
                moneyLayout.setVisibility(View.GONE);
            }

            ViewGroup itemLayout = (ViewGroup) view.findViewById(R.id.need_param_layout_items);

            // A null or empty dependency array hides the list. Otherwise one row is inflated for
            // each required item name.
            if (neededParams.getDependencies() != null && neededParams.getDependencies().length > 0) {
                itemLayout.setVisibility(View.VISIBLE);

                final LayoutInflater layoutInflater = LayoutInflater.from(view.getContext());
                for (final String item : neededParams.getDependencies()) {
                    // Inflated with attachToRoot false so the parent's layout params apply, then
                    // added explicitly at the end of the loop.
                    final View itemView = layoutInflater.inflate(R.layout.need_item_layout, itemLayout, false);

                    TextView itemNameText = (TextView) itemView.findViewById(R.id.need_param_layout_items_name);
                    ImageView itemImage = (ImageView) itemView.findViewById(R.id.need_param_layout_items_image);
                    itemNameText.setText(App.getInstance().getGameManager().findAction(item).getTitle());
                    // The title comes from the game's action for that name, and the picture is a
                    // drawable resource looked up by the same name.
                    itemImage.setImageResource(CodeUtils.imageIdByName(view.getContext(), item));
                    itemView.setClickable(true);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a row closes the dialog first, then asks through the event
                            // bus for that required item to be shown.
                            NeedParamsDialog.this.dismiss();
                            EventBus.getDefault().post(new ShowItemEvent(item));
                        }
                    });

                    itemLayout.addView(itemView);
                }
            } else {
                itemLayout.setVisibility(View.GONE);
            }
        }
    }
}
