/*
 * Shows the shop as one scrolling list built from the static ShopData.CATEGORIES, with each
 * category flattened into a header row followed by one row per item. The adapter counts rows once
 * when it is created, and looks up each row's data from ShopData again on every bind. Tapping an
 * item row posts a BuyItemEvent on the default EventBus. While the fragment is started, an
 * UpdateUiEvent rebinds every row, so changes such as an item becoming paid are shown.
 */
package com.zalrotro.schoolboy.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.model.SBCurrency;
import com.zalrotro.schoolboy.model.ShopData;
import com.zalrotro.schoolboy.ui.events.BuyItemEvent;
import com.zalrotro.schoolboy.ui.events.UpdateUiEvent;
import com.zalrotro.schoolboy.utils.CodeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopFragment extends Fragment {
    /**
     * Created in onViewCreated, which runs before onStart registers for events, so onEvent always
     * finds it set.
     */
    private Adapter mAdapter;

    public static Fragment newInstance() {
        return new ShopFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_shop_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop, so a stopped fragment never rebinds its
        // rows.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * MAIN thread mode is needed because notifyDataSetChanged touches views, which is only allowed
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUiEvent updateUiEvent) {
        mAdapter.notifyDataSetChanged();
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        /**
         * Header rows plus item rows, fixed at construction; getData walks the same categories to
         * resolve each position.
         */
        private int mItemsCount;

        public Adapter() {
            // Each category adds its item count plus one for its header, so categories of 3 and 2
            // items give 4 + 3 = 7 rows.
            for (ShopData.Category category : ShopData.CATEGORIES)
                mItemsCount += category.getItems().size() + 1;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            Holder holder;

            // View type 0 comes from getItemViewType for category headers; every other value gets
            // an item row.
            if (viewType == 0) {
                View v = layoutInflater.inflate(R.layout.shop_header_layout, parent, false);
                holder = new HeaderHolder(v);
            } else {
                View v = layoutInflater.inflate(R.layout.shop_item_layout, parent, false);
                holder = new ItemHolder(v);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.bindData(getData(position));
        }

        @Override
        public int getItemCount() {
            return mItemsCount;
        }

        @Override
        public int getItemViewType(int position) {
            // The type is chosen by resolving the row's data, so header and item positions always
            // agree with getData.
            Object item = getData(position);
            return item instanceof ShopData.Category ? 0 : 1;
        }

        // Each category occupies one header row followed by its items.
        private Object getData(int position) {
            // seek holds the position of the current category's header; ps is the offset from it.
            // With categories of 3 and 2 items, position 5 gives ps 5 in the first, which is past
            // its 3 items, so seek becomes 4; in the second ps is 1, which returns that category's
            // item 0.
            int seek = 0;

            for (ShopData.Category category : ShopData.CATEGORIES) {
                int ps = position - seek;
                if (ps == 0) return category;
                if (ps - 1 < category.getItems().size()) {
                    return category.getItems().get(ps - 1);
                }
                seek += category.getItems().size() + 1;
            }

            // Only reached for a position at or beyond the total row count.
            throw new IllegalStateException();
        }
    }

    private class ItemHolder extends Holder implements View.OnClickListener {
        private final TextView mTitle;
        private final TextView mDesc;
        private final TextView mAmount;
        private final ImageView mCurrency;
        private final ImageView mIcon;
        private final View mInactive;
        private final View mClickable;
        /**
         * Reassigned on each bind because holders are recycled, so a click always buys the item
         * currently shown.
         */
        private ShopData.Item mItem;

        public ItemHolder(View itemView) {
            super(itemView);
            mClickable = itemView.findViewById(R.id.shop_cell_action_clickable);
            mClickable.setOnClickListener(this);
            mIcon = (ImageView) itemView.findViewById(R.id.shop_cell_action_image_action);
            mTitle = (TextView) itemView.findViewById(R.id.shop_cell_action_title);
            mDesc = (TextView) itemView.findViewById(R.id.shop_cell_action_desc);
            mCurrency = (ImageView) itemView.findViewById(R.id.shop_cell_action_currency);
            mAmount = (TextView) itemView.findViewById(R.id.shop_cell_action_amount);
            mInactive = itemView.findViewById(R.id.shop_cell_inactive);
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new BuyItemEvent(mItem));
        }

        @Override
        void bindData(Object data) {
            mItem = (ShopData.Item) data;

            // Both branches set the overlay and the enabled state, because a recycled holder may
            // keep the state of an earlier item; paid items cannot post a BuyItemEvent.
            if (mItem.isPaid()) {
                mInactive.setVisibility(View.VISIBLE);
                mClickable.setEnabled(false);
            } else {
                mInactive.setVisibility(View.GONE);
                mClickable.setEnabled(true);
            }

            CodeUtils.setImage(mIcon, mItem.getImage());
            mTitle.setText(mItem.getTitle());
            mDesc.setText(mItem.getBonus());
            // For SBCurrency.R the currency icon's width is set to 0, which hides it while it
            // keeps its place in the layout; other currencies restore WRAP_CONTENT. The amount
            // text is set the same way in both cases.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCurrency.getLayoutParams();
            if (mItem.getCurrency() == SBCurrency.R) {
                lp.width = 0;
                mAmount.setText(mItem.getValue());
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                mAmount.setText(mItem.getValue());
            }
            // Changed layout params take effect only once they are set back on the view.
            mCurrency.setLayoutParams(lp);
        }
    }

    private static class HeaderHolder extends Holder {
        private final TextView mTitle;

        public HeaderHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.shop_header_layout_title);
        }

        @Override
        void bindData(Object data) {
            ShopData.Category category = (ShopData.Category) data;

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();

            // A header with an empty title gets height 0, so the row is hidden but still counts as
            // a position; otherwise it is 30dp. Both branches set the height because header views
            // are recycled.
            if (TextUtils.isEmpty(category.getTitle())) {
                layoutParams.height = 0;
            } else {
                mTitle.setText(category.getTitle());
                layoutParams.height = CodeUtils.dpToPx(30);
            }

            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Gives the adapter one bindData call for both row kinds; each subclass casts data to the type
     * its view type implies.
     */
    private static abstract class Holder extends RecyclerView.ViewHolder {

        abstract void bindData(Object data);

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
