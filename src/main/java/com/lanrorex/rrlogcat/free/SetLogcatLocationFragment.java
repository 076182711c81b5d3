/*
 * Shows a server card and a file card and animates them as one is chosen or released. The instance
 * is retained, so LocationState and the three LocationItem records outlive view recreation. A
 * one-shot layout listener records each item view's size, position and layout rules once layout
 * has run, then restores rules according to that state. collapseItem moves a card to the top-left
 * and fades it, reporting the item's index to the host activity; selectLocation reverses this for
 * the open card and reports -1. The host activity must implement IndexCallback.
 */
package com.lanrorex.rrlogcat.free;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

public class SetLogcatLocationFragment extends Fragment {
	
	/**
	 * One listener object is shared by both containers.
	 */
	private View.OnClickListener clickListener = new LocationClickListener(this);
	private IndexCallback listener;
	LocationState state;
	/**
	 * Indexes 0 and 1 match the cases in selectLocation; index 2 backs the hidden_name view.
	 */
	LocationItem serverItem = new LocationItem(this, 0);
	LocationItem fileItem = new LocationItem(this, 1);
	LocationItem hiddenItem = new LocationItem(this, 2);
	RelativeLayout serverContainer;
	RelativeLayout fileContainer;
	View rootView;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so state is built once here while
		// views are recreated in onCreateView.
		setRetainInstance(true);
		state = new LocationState(this);
	}

	public void slideOut(View item, int wait) {
		// Moves the view down by the root's full height, out of the visible area, after wait ms.
		item.animate().translationY(rootView.getHeight()).setStartDelay(wait).setDuration(400)
				.setInterpolator(new AccelerateInterpolator()).start();
	}

	public void slideIn(View item, int wait) {
		// Returns the view to its laid-out position; the overshoot gives a short bounce past it.
		item.animate().translationY(0f).setStartDelay(wait).setDuration(800).setInterpolator(new OvershootInterpolator())
				.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_set_logcat_location_test, container, false);
		
		// Sizes and positions are known only after layout, so item state is captured here and not
		// in onCreateView; the listener removes itself, so it runs once for each inflated view.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				saveItemState(rootView.findViewById(R.id.server_name), serverItem);
				saveItemState(rootView.findViewById(R.id.file_name), fileItem);
				saveItemState(rootView.findViewById(R.id.hidden_name), hiddenItem);
				LocationItem[] itemState;
				// animating is checked first, then serverOpen, then fileOpen; when none is set, no
				// rules are reset.
				if(state.animating) {
					itemState = state.getInitItems();
					resetItems(itemState, rootView.findViewById(R.id.right_content));
				} else if (state.serverOpen) {
					itemState = state.getServerItems();
					resetItems(itemState, rootView.findViewById(R.id.right_content));
				} else if (state.fileOpen) {
					itemState = state.getFileItems();
					resetItems(itemState, rootView.findViewById(R.id.right_content));
				}
				
				rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LocationLayoutListener(this));

		setupContainers();

		return rootView;
	}

	public void setupContainers() {
		serverContainer = (RelativeLayout) rootView.findViewById(R.id.server_location_container);
		serverContainer.setOnClickListener(clickListener);
		serverContainer.setOnTouchListener(new ElevationTouchListener());
		// Selection mirrors the retained state, so a recreated view shows the same card as open.
		serverContainer.setSelected(state.serverOpen);

		fileContainer = (RelativeLayout) rootView.findViewById(R.id.file_location_container);
		fileContainer.setOnClickListener(clickListener);
		fileContainer.setSelected(state.fileOpen);
		fileContainer.setOnTouchListener(new ElevationTouchListener());
	}

	/**
	 * Fired on layout
	 * 
	 * @param view
	 *            the location item
	 * @param item
	 *            the location state corresponding to the location item
	 */
	void saveItemState(View view, LocationItem item) {
		item.height = view.getHeight();
		item.width = view.getWidth();
		item.animStartX = view.getX();
		item.animStartY = view.getY();
		item.view = view;
		item.layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// Keeps its own copy of the rules array, so resetItems compares later changes against a
		// fixed snapshot.
		item.savedRules = Arrays.copyOf(item.layoutParams.getRules(), item.layoutParams.getRules().length);
	}

	/**
	 * Fired on click
	 * 
	 * @param view
	 *            the location item
	 * @param item
	 *            according location state
	 */
	public void collapseItem(View view, LocationItem item) {
		view.setSelected(true);
		// Moves the view to the parent's top-left, drops its elevation to 0 and fades it out over
		// 500 ms after a 50 ms delay.
		view.animate().x(0).y(0).z(0).alpha(0f).setStartDelay(50).setDuration(500).start();

		if (listener != null) {
			listener.onIndexChanged(item.index);
		}
	}

	public void selectLocation(int index) {
		LocationItem item = null;
		switch (index) {
		case 0:
			// Acts only on the card that is open; index 0 while serverOpen is false, or any index
			// other than 0 or 1, leaves item null and nothing happens.
			if (state.serverOpen) {
				state.serverOpen = !state.serverOpen;
				item = serverItem;
				// The other card slides back in: the file card after 350 ms here, the server card
				// after 550 ms below.
				slideIn(fileContainer,350);
			}
			break;
		case 1:
			if (state.fileOpen) {
				state.fileOpen = !state.fileOpen;
				item = fileItem;
				slideIn(serverContainer, 550);
			}
			break;
		}

		if (item != null) {

			// Returns the card to the position saved at layout time, fully opaque at elevation 2.
			item.view.animate().x(item.animStartX).y(item.animStartY).alpha(1f).z(2).setDuration(500).start();
			View locName = ((ViewGroup) item.view).getChildAt(0);
			TypewriterAnimator.animate((TextView) locName, -1, ColorUtils.getColor(R.color.color_primary, getActivity()));

			if (listener != null) {
				// Reports -1 in place of an item index.
				listener.onIndexChanged(-1);
			}
		}
	}

	private void resetItems(LocationItem[] items, View content) {
		for (LocationItem item : items) {
			int[] rules = item.layoutParams.getRules();
			for (int j = 0; j < rules.length; j++) {
				// Only rules that differ are rewritten; for example, a verb saved as
				// RelativeLayout.TRUE (-1) but now 0 is set back to -1.
				if (item.savedRules[j] != rules[j]) {
					item.layoutParams.removeRule(j);
					item.layoutParams.addRule(j, item.savedRules[j]);
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Attaching fails with a ClassCastException when the activity does not implement
			// IndexCallback.
			listener = (IndexCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach so that no callback reaches a detached activity.
		listener = null;
	}

}
