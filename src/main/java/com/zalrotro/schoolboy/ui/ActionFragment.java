/*
 * Shows one rules category as a ViewPager with one page per subcategory: ActionFragmentPager for
 * premium ones, ActionFragmentList otherwise. With more than one subcategory a RadioGroup of tabs
 * is built whose ids equal page positions, so a checked id picks both the page and the tab child.
 * The category index travels in the arguments from newInstance, and each page gets category and
 * subcategory indices through setupArgsSubFrament and reads them back with getSubCategory.
 * openAction jumps to a subcategory and asks its page, through ShowAction, to highlight one
 * action.
 */
package com.zalrotro.schoolboy.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.model.SBAction;
import com.zalrotro.schoolboy.model.SBCategory;
import com.zalrotro.schoolboy.model.SBSubCategory;
import com.zalrotro.schoolboy.utils.CodeUtils;

import java.util.Arrays;

public class ActionFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

	private static final String CATEGORY_INDEX = "CATEGORY_INDEX";
	private static final String SUB_CATEGORY_INDEX = "SUB_CATEGORY_INDEX";

	/**
	 * The keys written here are the ones getSubCategory reads; a missing key reads back as 0.
	 */
	public static void setupArgsSubFrament(int category, int subCategory, Fragment fragment) {
		Bundle bundle = new Bundle();
		bundle.putInt(ActionFragment.CATEGORY_INDEX, category);
		bundle.putInt(ActionFragment.SUB_CATEGORY_INDEX, subCategory);
		fragment.setArguments(bundle);
	}

	public static SBSubCategory getSubCategory(Fragment fragment) {
		Bundle args = fragment.getArguments();
		int category = args.getInt(ActionFragment.CATEGORY_INDEX);
		int subCategory = args.getInt(ActionFragment.SUB_CATEGORY_INDEX);
		// Both indices select into the rules arrays directly, so they must be in range.
		return App.getInstance().getRules().getCategories()[category].getSubCategories()[subCategory];
	}

	public static ActionFragment newInstance(int category) {
		Bundle bundle = new Bundle();
		bundle.putInt(ActionFragment.CATEGORY_INDEX, category);
		ActionFragment actionFragment = new ActionFragment();
		actionFragment.setArguments(bundle);
		return actionFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.actions_layout, container, false);
		mTitle = (TextView) v.findViewById(R.id.action_layout_title);
		mTabs = (RadioGroup) v.findViewById(R.id.action_layout_tabs);
		mTabs.setOnCheckedChangeListener(this);
		mViewPager = (ViewPager) v.findViewById(R.id.subcategory_pager);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCategoryIndex = getArguments().getInt(CATEGORY_INDEX);
		mSBCategory = App.getInstance().getRules().getCategories()[mCategoryIndex];
		adapter = new Adapter(getChildFragmentManager(), mSBCategory);
		mViewPager.setAdapter(adapter);
		// A limit of 100 keeps every subcategory page alive, so changing tabs does not rebuild
		// lists.
		mViewPager.setOffscreenPageLimit(100);
		SBSubCategory currentSubCategory = mSBCategory.getSubCategories()[0];
		// The title comes from the first subcategory and is not changed by onCheckedChanged.
		mTitle.setText(currentSubCategory.getTitle().toUpperCase());
		// With a single subcategory the tab group is left as inflated and no tabs are built.
		if (mSBCategory.getSubCategories().length > 1) {
			mTabs.removeAllViews();
			int id = 0;
			for (SBSubCategory sbSubCategory : mSBCategory.getSubCategories()) {
				RadioButton radioButton;
				if (sbSubCategory.isPremium()) {
					// Any premium subcategory reveals the premium marker; premium tabs get no
					// text.
					view.findViewById(R.id.action_layout_tab_premium).setVisibility(View.VISIBLE);
					radioButton = (RadioButton) LayoutInflater.from(getActivity()).
							inflate(R.layout.tab_view_premium, mTabs, false);
				} else {
					radioButton = (RadioButton) LayoutInflater.from(getActivity()).
							inflate(R.layout.tab_view, mTabs, false);
					radioButton.setText(sbSubCategory.getTitle().toUpperCase());
				}
				radioButton.setTag(sbSubCategory);
				// Ids run 0, 1, 2… in subcategory order, matching page positions, which
				// onCheckedChanged relies on.
				radioButton.setId(id);
				if (id == 0) {
					radioButton.setChecked(true);
				}
				mTabs.addView(radioButton);
				id++;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mViewPager.setCurrentItem(checkedId);
		// The child is read only when several tabs exist, using the checked id as the child index.
		if (group.getChildCount() > 1) {
			SBSubCategory sbSubCategory = (SBSubCategory) group.getChildAt(checkedId).getTag();
			if (sbSubCategory.isPremium()) {
				Logger.logEvent("ePREMIUM_STORE_OPEN", CodeUtils.paramsToMap("category", sbSubCategory.getName()));
			}
		}
	}

	public void openAction(SBSubCategory sbSubCategory, SBAction sbAction) {
		// indexOf matches by equals and gives -1 when the item is absent.
		int subCategoryPosition = Arrays.asList(mSBCategory.getSubCategories()).indexOf(sbSubCategory);
		int actionPosition = Arrays.asList(sbSubCategory.getActions()).indexOf(sbAction);
		// Switching without smooth scrolling makes the target page current at once, before
		// getCurrentPage looks for it.
		mViewPager.setCurrentItem(subCategoryPosition, false);
		Fragment fragment = CodeUtils.getCurrentPage(mViewPager, getChildFragmentManager());
		if (fragment != null && fragment instanceof ShowAction) {
			ShowAction showAction = (ShowAction) fragment;
			showAction.showAction(actionPosition);
		}
	}

	class Adapter extends FragmentPagerAdapter {

		private final SBCategory mSBCategory;

		public Adapter(FragmentManager fm, SBCategory sbCategory) {
			super(fm);
			mSBCategory = sbCategory;
		}

		@Override
		public Fragment getItem(int position) {
			SBSubCategory subCategory = mSBCategory.getSubCategories()[position];
			Fragment fragment;
			if (subCategory.isPremium()) {
				fragment = new ActionFragmentPager();
			} else {
				fragment = new ActionFragmentList();
			}
			// The inner class reads the outer mCategoryIndex, set in onViewCreated before the
			// adapter is made.
			setupArgsSubFrament(mCategoryIndex, position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return mSBCategory.getSubCategories().length;
		}
	}

	private TextView mTitle;
	private RadioGroup mTabs;
	private SBCategory mSBCategory;
	private ViewPager mViewPager;
	Adapter adapter;
	private int mCategoryIndex;

	public interface ShowAction {
		void showAction(int position);
	}
}
