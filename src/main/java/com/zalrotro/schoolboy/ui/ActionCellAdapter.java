/*
 * Binds the actions of one SBSubCategory into action_cell rows and handles taps on them.
 * setSBActions must be called first; until then the list is empty. Binding reads UserDataManager
 * and GameManager from App to choose between business earnings and attribute icons, show the
 * price, mark owned singletons, lay the locked overlay and show the "new" badge, which is used up
 * once shown. A tap on an owned action updates it and posts UpdateUiEvent. A tap on an available
 * singleton runs GameManager.step at once, while other actions run step only when their animation
 * ends.
 */
package com.zalrotro.schoolboy.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.model.GameManager;
import com.zalrotro.schoolboy.model.SBAction;
import com.zalrotro.schoolboy.model.SBParams;
import com.zalrotro.schoolboy.model.SBSubCategory;
import com.zalrotro.schoolboy.model.SBValue;
import com.zalrotro.schoolboy.model.UserDataManager;
import com.zalrotro.schoolboy.ui.events.UpdateUiEvent;
import com.zalrotro.schoolboy.utils.CodeUtils;
import com.zalrotro.schoolboy.utils.SBConstants;

import org.greenrobot.eventbus.EventBus;

public class ActionCellAdapter extends RecyclerView.Adapter<ActionCellAdapter.Holder> {

	public void setSBActions(SBSubCategory sbSubCategory) {
		mSBSubCategory = sbSubCategory;
		// Both flags are found once per subcategory by name, not per row, and choose the branches
		// below.
		isBusinessCategory = mSBSubCategory.getName().equals(SBConstants.CATEGORY_BUSINESS);
		isImpressCategory = mSBSubCategory.getName().equals(SBConstants.CATEGORY_IMPRESS);
		notifyDataSetChanged();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).
				inflate(R.layout.action_cell, parent, false);
		return new Holder(v);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		SBAction action = mSBSubCategory.getActions()[position];
		holder.setAction(action);
		holder.getTitle().setText(action.getTitle());
		Context c = holder.itemView.getContext();
		// The picture is looked up by the lowercased action name, so each action needs a drawable
		// named that way.
		int imageId = CodeUtils.imageIdByName(c, action.getName().toLowerCase());
		holder.getImageAction().setImageResource(imageId);
		SBParams pParams = action.getParamsPositive();
		if (isBusinessCategory) {
			holder.getAttributeLayout().setVisibility(View.GONE);
			holder.getBusinessEarning().setVisibility(View.VISIBLE);
			SBValue money = pParams.getMoney();
			// Average earning: when start is at least end, start is used, else the integer mean,
			// e.g. start 100 and end 301 give 200, while start 500 and end 300 give 500.
			long averageEarning = money.getStart() >= money.getEnd() ? money.getStart() :
					(money.getEnd() + money.getStart()) / 2;
			holder.getBusinessEarning().setText(String.format(holder.earningString, CodeUtils.amountToString(averageEarning),
					CodeUtils.daysToString(money.getPeriod())));
		} else {
			holder.getBusinessEarning().setVisibility(View.GONE);
			// An attribute icon shows only when GameManager.calcValue of that positive param is
			// above zero; when none is, the layout is hidden.
			boolean isHealthParam = GameManager.calcValue(pParams.getHealth()) > 0;
			boolean isMoodParam = GameManager.calcValue(pParams.getMood()) > 0;
			boolean isStudyParam = GameManager.calcValue(pParams.getStudy()) > 0;
			if (!(isHealthParam || isMoodParam || isStudyParam)) {
				holder.getAttributeLayout().setVisibility(View.GONE);
			} else {
				holder.getAttributeLayout().setVisibility(View.VISIBLE);
				// Recycled holders still hold the icons of an earlier row, so they are cleared
				// before new ones are added.
				holder.getAttributeLayout().removeAllViews();
				if (isHealthParam) {
					holder.getAttributeLayout().addView(buildAttributeImageView(R.drawable.icon_health, c));
				}
				if (isMoodParam) {
					holder.getAttributeLayout().addView(buildAttributeImageView(R.drawable.icon_smile, c));
				}
				if (isStudyParam) {
					holder.getAttributeLayout().addView(buildAttributeImageView(R.drawable.icon_diary, c));
				}
			}
		}
		// Only the price's start value counts; zero or less hides amount and currency as
		// INVISIBLE, so the row keeps its layout.
		long amount = action.getPrice().getStart();
		if (amount > 0) {
			holder.getAmount().setVisibility(View.VISIBLE);
			holder.getCurrency().setVisibility(View.VISIBLE);
			holder.getAmount().setText(CodeUtils.amountToString(amount));
		} else {
			holder.getAmount().setVisibility(View.INVISIBLE);
			holder.getCurrency().setVisibility(View.INVISIBLE);
		}
		UserDataManager um = App.getInstance().getUserDataManager();
		boolean incativeSingleton = false;
		// An owned singleton always shows as done in business. Elsewhere it shows as done only
		// when containsLast holds. In the impress category it also stays disabled when
		// containsLastNotPremium is false, which is applied after showSingleton(false) has enabled
		// it.
		if (action.isSingleton() && um.contains(action.getName())) {
			if (isBusinessCategory) {
				holder.showSingleton(true);
			} else if (um.containsLast(action.getName())) {
				holder.showSingleton(true);
			} else {
				holder.showSingleton(false);
				if (!um.containsLastNotPremium(action.getName()) && isImpressCategory) {
					holder.getClickable().setEnabled(false);
					incativeSingleton = true;
				}
			}
		} else {
			holder.showSingleton(false);
		}
		// A row is locked when it is an inactive singleton, or when it is not unlocked and the
		// current level is below its access level, e.g. level 3 with access level 5.
		boolean isInactive = incativeSingleton || !(um.isUnlockItem(action.getName()) ||
				App.getInstance().getGameManager().getCurrentLevel().getLevel() >= action.getAccessLevel());
		// The overlay is hidden for rows shown as done; the impress-inactive case is disabled but
		// not selected, so it does get the overlay.
		if (isInactive && !holder.isSingletonShowed()) {
			holder.getInactive().setVisibility(View.VISIBLE);
			holder.getImageNew().setVisibility(View.INVISIBLE);
		} else {
			holder.getInactive().setVisibility(View.INVISIBLE);
			boolean isNew = um.getNewActions().contains(action.getName());
			if (isNew) {
				holder.getImageNew().setVisibility(View.VISIBLE);
				// The name is taken out of the new set, so the badge appears only on the first
				// binding after it was added.
				um.getNewActions().remove(action.getName());
			} else {
				holder.getImageNew().setVisibility(View.INVISIBLE);
			}
		}
	}

	private ImageView buildAttributeImageView(int image, Context c) {
		ImageView imageView = new ImageView(c);
		imageView.setImageResource(image);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		imageView.setLayoutParams(layoutParams);
		int padding = CodeUtils.dpToPx(1);
		imageView.setPadding(padding, padding, padding, padding);
		return imageView;
	}

	@Override
	public int getItemCount() {
		return mSBSubCategory != null ? mSBSubCategory.getActions().length : 0;
	}

	/**
	 * Holds one row's views and the action bound last, and listens to its own animation to finish
	 * the action's step.
	 */
	public static class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, Animation.AnimationListener {
		private SBAction mAction;
		private String earningString;
		private final View clickable;
		private final View inactive;
		private final TextView title;
		private final ImageView imageAction;
		private final ImageView imageNew;
		private final LinearLayout attributeLayout;
		private final ImageView attributePeriod;
		private final TextView amount;
		private final ImageView currency;
		private Animation doingAnimation;
		/**
		 * Static, so the 400 ms gap in onClick is measured from the last animation started by any
		 * row.
		 */
		private static long ANIMATION_START;
		private final TextView businessEarning;

		public Holder(View itemView) {
			super(itemView);
			Context context = itemView.getContext();
			earningString = context.getString(R.string.cell_earninig);
			doingAnimation = AnimationUtils.loadAnimation(context, R.anim.cell_doing_action);
			doingAnimation.setAnimationListener(this);
			clickable = itemView.findViewById(R.id.cell_action_clickable);
			clickable.setOnClickListener(this);
			inactive = itemView.findViewById(R.id.cell_action_inactive);
			title = (TextView) itemView.findViewById(R.id.cell_action_title);
			imageAction = (ImageView) itemView.findViewById(R.id.cell_action_image_action);
			imageNew = (ImageView) itemView.findViewById(R.id.cell_action_image_action_new);
			attributeLayout = (LinearLayout) itemView.findViewById(R.id.cell_action_attribute_layout);
			attributePeriod = (ImageView) itemView.findViewById(R.id.cell_action_clock);
			amount = (TextView) itemView.findViewById(R.id.cell_action_amount);
			currency = (ImageView) itemView.findViewById(R.id.cell_action_currency);
			businessEarning = (TextView) itemView.findViewById(R.id.cell_action_business_earning);
		}

		@Override
		public void onClick(View v) {
			// An action already in user data goes to updateSingletonUserData, and the posted
			// UpdateUiEvent makes the list rebind.
			if (App.getInstance().getUserDataManager().contains(mAction.getName())) {
				App.getInstance().getGameManager().updateSingletonUserData(mAction);
				EventBus.getDefault().post(new UpdateUiEvent());
			} else {
				if (App.getInstance().getGameManager().available(mAction)) {
					if (mAction.isSingleton()) {
						// The row is marked done only when step reports success.
						if (App.getInstance().getGameManager().step(mAction)) {
							showSingleton(true);
						}
					} else {
						// Taps less than 400 ms after any row's animation started are dropped.
						if (System.currentTimeMillis() - ANIMATION_START > 400) {
							playDoingAnimation();
						}
					}
				}
			}
		}

		public void showSingleton(boolean show) {
			if (show) {
				clickable.setSelected(true);
				clickable.setEnabled(false);
			} else {
				clickable.setSelected(false);
				clickable.setEnabled(true);
			}
		}

		public boolean isSingletonShowed() {
			// The done state is stored as selected plus disabled; disabled alone, as during an
			// animation, does not count.
			return clickable.isSelected() && !clickable.isEnabled();
		}

		private void playDoingAnimation() {
			inactive.startAnimation(doingAnimation);
		}

		@Override
		public void onAnimationStart(Animation animation) {
			ANIMATION_START = System.currentTimeMillis();
			// The row stays disabled while animating, so further taps cannot start another step.
			clickable.setEnabled(false);
			inactive.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			inactive.setVisibility(View.GONE);
			clickable.setEnabled(true);
			// The step for a non-singleton action runs here, once the animation ends, not when the
			// row is tapped.
			App.getInstance().getGameManager().step(mAction);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		public void setAction(SBAction action) {
			mAction = action;
		}

		public View getClickable() {
			return clickable;
		}

		public View getInactive() {
			return inactive;
		}

		public TextView getTitle() {
			return title;
		}

		public ImageView getImageAction() {
			return imageAction;
		}

		public ImageView getImageNew() {
			return imageNew;
		}

		public LinearLayout getAttributeLayout() {
			return attributeLayout;
		}

		public ImageView getAttributePeriod() {
			return attributePeriod;
		}

		public TextView getAmount() {
			return amount;
		}

		public ImageView getCurrency() {
			return currency;
		}

		public TextView getBusinessEarning() {
			return businessEarning;
		}

		public Animation getDoingAnimation() {
			return doingAnimation;
		}

		public SBAction getAction() {
			return mAction;
		}
	}

	private SBSubCategory mSBSubCategory;
	private boolean isBusinessCategory;
	private boolean isImpressCategory;
}
