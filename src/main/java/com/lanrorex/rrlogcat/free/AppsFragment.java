/*
 * Shows the app list as a grid, with a bottom bar that names the current app filter and is tinted
 * from the chosen app's icon. A selection goes through showAppSelection. It updates the grid check
 * state, the adapter's selected index, the label and the icon, then hands the filter string and
 * the extracted palette to the hosting activity through ResultCallback. The adapter, title, icon
 * and selected position survive configuration changes because the instance is retained, and
 * initViews replays the stored selection onto the newly inflated views. filterApps passes a model
 * snapshot to the adapter.
 */
package com.lanrorex.rrlogcat.free;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppsFragment extends Fragment {
    ImageView filterTabIcon;
    LinearLayout bottomContainer;
    String title;
    Drawable icon;
    /**
     * Grid position of the selected app, or -1 when none is selected; initViews uses it to decide
     * which state to replay.
     */
    int selectedPosition;
    /**
     * Text color filterLabel had when inflated; extractPalette restores it when there is no usable
     * icon.
     */
    int labelColor;
    String selectedFilter;
    DragTouchListener touchListener = new DragTouchListener();
    View.OnClickListener clickListener = new NoOpClickListener(this);

    RelativeLayout listContainer;

    AppsListAdapter appsAdapter;

    private View rootView;
    private GridView appsGrid;
    private ImageView filterIcon;
    private TextView filterLabel;

    public AppsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining keeps the adapter and the selection fields when the activity is recreated, so
        // onCreate runs once and only the views are rebuilt.
        setRetainInstance(true);

        // Built with the application context because the retained adapter can outlive the
        // activity.
        appsAdapter = new AppsListAdapter(getActivity().getApplicationContext());
        title = "Applications";
        icon = ColorUtils.getDrawable(R.drawable.ic_apps, getActivity());
        selectedPosition = -1;
    }

    private ResultCallback listener;

    /**
     * Needs the views from onCreateView. The selecting branch also needs an attached activity,
     * since listener is set in onAttach and cleared in onDetach. An index of -1 resets the title,
     * icon and bar colors without notifying the activity. Any other index updates the grid,
     * adapter and views, then calls onResult.
     */
    public void showAppSelection(int index, boolean selected, String title, Drawable icon, String filterString) {

        Palette palette;

        if (index == -1) {
            this.icon = ColorUtils.getDrawable(R.drawable.ic_apps, getActivity());
            this.title = title;

            palette = extractPalette(null);
        } else {
            selectedPosition = index;
            // Deselecting clears both the grid check and the adapter index and resets
            // selectedPosition, so a later initViews replays the -1 state.
            appsGrid.setItemChecked(selectedPosition, selected);
            if (!selected) {
                appsAdapter.setSelectedIndex(-1);
                selectedPosition = -1;
            } else {
                appsAdapter.setSelectedIndex(selectedPosition);
            }
            this.title = title;
            // Only a real icon yields a palette; otherwise the default icon is used and the
            // palette stays null, so onResult can receive null.
            if (icon != null) {

                this.icon = icon;
                palette = extractPalette(ColorUtils.drawableToBitmap(this.icon));
            } else {
                this.icon = ColorUtils.getDrawable(R.drawable.ic_apps, getActivity());
                palette = extractPalette(null);
            }
            filterLabel.setText(this.title);
            filterIcon.setImageDrawable(this.icon);

            listener.onResult(filterString, palette);
        }
    }

    /**
     * Returns null for a null or recycled bitmap, after restoring the label color and the
     * primary_dark background. Otherwise the bar takes the vibrant color, falling back to
     * primary_dark. The label takes the vibrant swatch's title text color only when that swatch
     * exists.
     */
    public Palette extractPalette(Bitmap icon) {
        Palette palette = null;
        if (icon != null && !icon.isRecycled()) {
            // Up to 24 colors are sampled from the icon.
            palette = new Palette.Builder(icon).maximumColorCount(24).generate();

            Palette.Swatch swatch = palette.getVibrantSwatch();

            if (swatch != null) {

                filterLabel.setTextColor(swatch.getTitleTextColor());
            }

            //opaque primary dark
            int maskingColor = ColorUtils.getColor(R.color.primary_dark, getActivity());
            int bgColor = palette.getVibrantColor(maskingColor);

            bottomContainer.setBackgroundColor(bgColor);

        } else {
            filterLabel.setTextColor(labelColor);
            bottomContainer.setBackgroundColor(ColorUtils.getColor(R.color.primary_dark, getActivity()));
        }

        return palette;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_apps_list, container, false);

        initViews();
        return rootView;
    }

    private void initViews() {

        listContainer = (RelativeLayout) rootView.findViewById(R.id.fragment_apps_list_list_container);

        bottomContainer = (LinearLayout) rootView.findViewById(R.id.fragment_apps_list_bottom_container);

        listContainer.setOnTouchListener(touchListener);
        listContainer.setOnClickListener(clickListener);

        appsGrid = (GridView) rootView.findViewById(R.id.fragment_apps_list_listview_apps);
        appsGrid.setAdapter(appsAdapter);

        // A non-empty adapter here means apps loaded before the views were rebuilt, as on a
        // retained instance; AdapterRefresher is posted to run 500 ms later.
        if (appsAdapter.getCount() > 0) {
            appsGrid.postDelayed(new AdapterRefresher(this), 500);
        }

        appsGrid.setOnItemClickListener(itemListener);

        filterLabel = (TextView) rootView.findViewById(R.id.fragment_apps_list_textview_filter_label);
        filterIcon = (ImageView) rootView.findViewById(R.id.fragment_apps_list_imageview_filter_icon);
        filterTabIcon = (ImageView) rootView.findViewById(R.id.fragment_apps_list_textview_tab_filter_label);

        // Captured before showAppSelection, whose reset path reads labelColor through
        // extractPalette.
        labelColor = filterLabel.getCurrentTextColor();

        // Replays the stored state: -1 resets to the default title and icon. Any other position
        // reselects it with the saved title, icon and filter and notifies the activity again.
        if (selectedPosition == -1) {
            filterIcon.setImageDrawable(icon);
            showAppSelection(selectedPosition, false, "Applications", null, "");
        } else {
            filterIcon.setImageDrawable(icon);
            showAppSelection(selectedPosition, true, title, icon, selectedFilter);

        }

        // Needed because the -1 branch of showAppSelection never writes the label text.
        filterLabel.setText(title);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement ResultCallback; otherwise attaching throws
            // ClassCastException with the activity's name in the message.
            listener = (ResultCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the adapter's background work when the retained fragment is finally destroyed, not
        // on each recreation.
        appsAdapter.stopWorker();
    }

    public void filterApps(LogcatModel model, int mode) {
        appsAdapter.loadSnapshot(model, mode);
    }

    private AdapterView.OnItemClickListener itemListener = new AppItemClickListener(this);
}
