package com.lanrorex.rrlogcat.free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

/**
 * Lets the user pick a color and manage named color filters.
 * Activities that contain this fragment must implement the
 * {@link OnChangeListener} interface.
 */
public class ColorPickerFragment extends Fragment {


    View rootView;
    /**
     * The 18 swatches are the first 18 children of the root layout; the count 18 is repeated in
     * onCreateView and selectColor.
     */
    Tile[] swatches = new Tile[18];
    ListView filterList;
    TextView addFilterButton;
    View filterNameContainer;
    EditText filterNameEdit;
    int pendingSwatchIndex = 0;
    int selectedSwatchIndex = -1;

    // Root view size from TileLayoutListener; the width also slides the filter name container out
    // of view.
    int rootWidth;
    int rootHeight;

    ColorFilterAdapter filterAdapter;
    SharedPreferences colorPreferences;

    boolean isVertical;

    View.OnClickListener addClickListener = new ColorPickerAddClickListener(this);
    /**
     * White doubles as the "not chosen yet" marker that onCreate replaces with red.
     */
    int selectedColor = Color.WHITE;

    AdapterView.OnItemClickListener itemClickListener = new ColorPickerItemClickListener(this);

    boolean attached;


    View.OnTouchListener listTouchListener = new SwipeToDeleteListener(this);


    View.OnTouchListener addTouchListener = new PanelTouchListener(this);

    View.OnClickListener swatchClickListener = new ColorClickListener(this);

    OnChangeListener colorListener;
    private String argument1;
    private String argument2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
        }
        // The adapter is retained with this fragment, so it holds the application context, not an
        // activity that rotation destroys.
        filterAdapter = new ColorFilterAdapter(getActivity().getApplicationContext());
        // One int per filter: the key is the filter name and the value its colour. Every key in
        // this file is loaded as a filter.
        colorPreferences = getActivity().getSharedPreferences(getString(R.string.filter_color_preferences), 0);

        // Fall back to red if no color is selected yet.
        if (selectedColor == Color.WHITE)
            selectedColor = ColorUtils.getColor(R.color.md_red_500, getActivity());

        // Load previously saved filters
        Map<String, ?> filters = colorPreferences.getAll();
        // getAll gives keys in no set order. getInt throws ClassCastException if a non-int value
        // is stored, and its default is used only if the key vanishes after getAll.
        for (String key : filters.keySet())
            filterAdapter.addEntry(key, colorPreferences.getInt(key, ColorUtils.getColor(R.color.primary_text, getActivity())));

        // The instance is retained across configuration changes, so filters load once.
        // onCreateView reruns and rebuilds the views each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_color_picker, container, false);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new TileLayoutListener(this));

        // The first 18 children of the root view are the color swatches
        for (int i = 0; i < 18; i++) {
            swatches[i] = new Tile(this);
            swatches[i].view = ((ViewGroup) rootView).getChildAt(i);
            swatches[i].view.setOnClickListener(swatchClickListener);
        }
        filterList = (ListView) rootView.findViewById(R.id.fragment_color_picker_filters_list);
        filterList.setAdapter(filterAdapter);

        filterList.setOnItemClickListener(itemClickListener);


        filterList.setOnTouchListener(listTouchListener);
        // Paint the filter list background with the currently selected color
        filterList.getBackground().setColorFilter(ColorUtils.darken(selectedColor, 0.75f), PorterDuff.Mode.SRC_ATOP);
        // setStatusBarColor needs API 21.
        getActivity().getWindow().setStatusBarColor(ColorUtils.darken(selectedColor, 0.55f));

        addFilterButton = (TextView) rootView.findViewById(R.id.fragment_color_picker_add_filter);
        addFilterButton.setOnClickListener(addClickListener);
        // Paint the add button with the currently selected color
        addFilterButton.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
        addFilterButton.setOnTouchListener(addTouchListener);

        // This is the container which stores the filter name edit box.
        filterNameContainer = rootView.findViewById(R.id.fragment_color_picker_edit_filter_name_container);
        // The filter name edit box
        filterNameEdit = (EditText) rootView.findViewById(R.id.fragment_color_picker_edit_filter_name);
        // Paint the edit box with the currently selected color
        filterNameEdit.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.DST_ATOP);
        filterNameEdit.setTextColor(selectedColor);
        filterNameEdit.setHintTextColor(ColorUtils.lighten(selectedColor, 0.65f));

        filterNameEdit.setOnEditorActionListener(new EnterKeyListener(this));
        return rootView;

    }

    public void setAddButtonColors(int background, int text){
        addFilterButton.getBackground().setColorFilter(background, PorterDuff.Mode.SRC_ATOP);
        addFilterButton.setTextColor(text);
    }

    // Stores the typed filter name with the selected color.
    public void saveFilter() {
        // Hide the soft keyboard
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(filterNameEdit.getWindowToken(), 0);

        // Slide the filter name container out of view
        filterNameContainer.animate().translationX(-rootWidth).setDuration(200L).start();

        // Empty names are not saved, but the panel still slides away and the listener is still
        // notified.
        if (filterNameEdit.getText().length() > 0) {
            String key = filterNameEdit.getText().toString();

            // Fall back to red when no color is selected.
            int saveColor = (selectedColor != Color.TRANSPARENT) ? selectedColor : ColorUtils.getColor(R.color.md_red_500, getActivity());
            if (colorPreferences.contains(key)) {
                // An existing name keeps its row and takes the new colour.
                for (FilterEntry entry : filterAdapter.entries) {
                    if (entry.name.equals(key)) {
                        entry.color = saveColor;
                    }
                }
                filterAdapter.notifyDataSetChanged();
            } else {
                filterAdapter.addEntry(key, saveColor);
            }
            // Saving an existing name replaces its stored colour. apply writes in the background.
            colorPreferences.edit().putInt(key, saveColor).apply();
            filterNameEdit.setText("");
        }

        filterList.smoothScrollToPosition(filterAdapter.getCount());
        if (colorListener != null) {
            colorListener.onChanged();
        }

    }

    /**
     * Only a colour equal to a swatch colour takes effect; any other value still lowers raised
     * swatches. A swatch rises 50 px over 1 s and drops 50 px over 300 ms. The selected flag pairs
     * the moves, so selecting it again does not raise it further.
     */
    final void selectColor(int newColor) {

        for (int i = 0; i < 18; ++i) {
            // If two swatches share a colour, both are raised.
            if (newColor == swatches[i].color) {
                selectedColor = newColor;

                setAddButtonColors(newColor, ColorUtils.getColor(R.color.white, getActivity()));
                filterList.getBackground().setColorFilter(ColorUtils.darken(selectedColor, 0.75f), PorterDuff.Mode.SRC_ATOP);
                getActivity().getWindow().setStatusBarColor(ColorUtils.darken(selectedColor, 0.55f));
                filterNameEdit.getBackground().setColorFilter(ColorUtils.lighten(newColor, 0.35f), PorterDuff.Mode.DST_ATOP);
                filterNameEdit.setTextColor(selectedColor);
                filterNameEdit.setHintTextColor(ColorUtils.lighten(selectedColor, 0.65f));

                if (swatches[i].selected == false) {
                    swatches[i].selected = true;
                    if (isVertical)
                        swatches[i].view.animate().translationZ(16).translationYBy(-50).setDuration(1000L).start();
                    else
                        swatches[i].view.animate().translationZ(16).translationXBy(-50).setDuration(1000L).start();
                }
            } else if (swatches[i].selected == true) {
                swatches[i].selected = false;
                if (isVertical)
                    swatches[i].view.animate().translationZ(0).translationYBy(50).setDuration(300L).start();
                else
                    swatches[i].view.animate().translationZ(0).translationXBy(50).setDuration(300L).start();
            }
        }
    }


    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        // On API 23 and later this overload is called. It forwards to onAttach(Activity), which
        // sets attached again, calls super and takes the listener.
        attached = true;
        Activity activity;
        if (getContext() == null)
            activity = null;
        else
            activity = getActivity();
        if (activity != null) {
            attached = false;
            onAttach(activity);
        }
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        attached = true;
        super.onAttach(activity);
        // The host must implement OnChangeListener, or attaching throws.
        if (activity instanceof OnChangeListener) {
            colorListener = (OnChangeListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // saveFilter checks for null, so it never calls a detached host.
        colorListener = null;
    }

}
