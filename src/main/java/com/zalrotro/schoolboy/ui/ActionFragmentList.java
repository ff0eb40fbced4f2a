/*
 * One subcategory page: a RecyclerView over an ActionCellAdapter for the subcategory named by this
 * fragment's arguments. Between onStart and onStop it is registered on EventBus and rebinds every
 * row on each UpdateUiEvent, such as the one a row tap posts. showAction scrolls to a row and
 * blinks it once it is laid out.
 */
package com.zalrotro.schoolboy.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.ui.events.UpdateUiEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActionFragmentList extends Fragment implements ActionFragment.ShowAction {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.action_fragment_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = (RecyclerView) view.findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
		actionCellAdapter = new ActionCellAdapter();
		actionCellAdapter.setSBActions(ActionFragment.getSubCategory(this));
		recyclerView.setAdapter(actionCellAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Events are not received while stopped, so rows are rebound on each start to catch up.
		actionCellAdapter.notifyDataSetChanged();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void showAction(final int position) {
		recyclerView.scrollToPosition(position);
		// The 200 ms delay lets the scroll lay the row out; if it is still not found, nothing
		// blinks.
		recyclerView.postDelayed(new Runnable() {

			@Override
			public void run() {
				RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
				if (viewHolder != null) {
					Animation animation = AnimationUtils.loadAnimation(getActivity(),
							R.anim.blink);
					viewHolder.itemView.startAnimation(animation);
				}
			}
		}, 200);
	}

	/**
	 * Delivered on the main thread, as the adapter refresh touches views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpdateUiEvent event) {
		actionCellAdapter.notifyDataSetChanged();
	}

	private RecyclerView recyclerView;
	private ActionCellAdapter actionCellAdapter;
}
