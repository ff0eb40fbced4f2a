package com.zalrotro.schoolboy.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.ui.events.UpdateUiEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Premium subcategory page: one PremiumActionFragment page per action. Its arguments are the ones
 * ActionFragment.setupArgsSubFrament gave it.
 */
public class ActionFragmentPager extends Fragment implements ActionFragment.ShowAction {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.action_fragment_pager, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mViewPager = (ViewPager) view.findViewById(R.id.action_fragment_pager_vp);
		mAdapter = new Adapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Purchases may have changed while stopped.
		mAdapter.notifyDataSetChanged();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void showAction(int position) {
		mViewPager.setCurrentItem(position, false);
	}

	/**
	 * A premium page reads what is bought only when its view is built, so every page is built
	 * again.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpdateUiEvent event) {
		mAdapter.notifyDataSetChanged();
	}

	class Adapter extends FragmentStatePagerAdapter {

		public Adapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// newInstance writes the item index into the bundle it is given, so each page gets its
			// own copy.
			return PremiumActionFragment.newInstance(new Bundle(getArguments()), position);
		}

		@Override
		public int getCount() {
			return ActionFragment.getSubCategory(ActionFragmentPager.this).getActions().length;
		}

		@Override
		public int getItemPosition(Object object) {
			// Drops every page on notifyDataSetChanged, so the shown ones are created anew.
			return PagerAdapter.POSITION_NONE;
		}
	}

	private ViewPager mViewPager;
	private Adapter mAdapter;
}
