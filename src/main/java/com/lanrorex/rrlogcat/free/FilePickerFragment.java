/*
 * Shows a picker for the files in the logcats folder of external storage. onCreate loads them into
 * a retained FileListAdapter. onCreateView inflates the layout and binds the views and listeners,
 * then leaves attaching the adapter to a one-shot layout listener that restores visibility from
 * showContainer and showList. Taps go to the item, open and overflow listeners, which report to
 * the FilePickerCallbacks host set in onAttach. reloadFiles rescans the folder, sorts it and
 * reapplies visibility.
 */
package com.lanrorex.rrlogcat.free;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class FilePickerFragment extends Fragment {

    private final String logTag = "DEBUG.FilePickerFrag";

	/**
	 * Set in onAttach and cleared in onDetach; the listeners check it for null before use.
	 */
	FilePickerCallbacks callbacks;

    GridView listView;
    FileListAdapter fileAdapter;
    TextView emptyView;
    RelativeLayout containerView;
    TextView locationLabel;

    /**
     * Name of the last chosen file, written back to the label after a layout pass.
     */
    String selectedPath;
    /**
     * Visibility flags that survive view recreation on the retained instance; the layout listener
     * and reloadFiles apply them.
     */
    boolean showContainer, showList;
    int rootWidth, rootHeight, listWidth, listHeight, labelWidth, labelHeight;

    View rootView;
    private FrameLayout openButton, overflowButton;

    View.OnClickListener overflowListener, openListener;
    private AdapterView.OnItemClickListener itemListener;

    public FilePickerFragment() {
        overflowListener = new FilePickerOverflowListener(this);
        openListener = new FilePickerOpenListener(this);
        itemListener = new FilePickerItemClickListener(this);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Retaining the instance keeps fileAdapter and the flags across configuration changes, so
        // this scan runs once for the fragment rather than on every rotation.
        setRetainInstance(true);

        fileAdapter = new FileListAdapter(getActivity().getApplicationContext());
        File[] externalFiles = null;
        File path = Environment.getExternalStorageDirectory();
        if(path != null){
            // listFiles returns null when the folder is missing or cannot be read; in that case
            // only a toast is shown and the adapter stays empty.
            externalFiles = new File(path.getAbsolutePath(), "logcats").listFiles();
            if(externalFiles != null)
                fileAdapter.loadFiles(externalFiles);
            else
                Toast.makeText(getActivity(), "Error getting External Storage Files List", Toast.LENGTH_LONG).show();
        }
        else{
            Toast.makeText(getActivity(), "Error getting External Storage location.", Toast.LENGTH_LONG).show();
        }

        this.showContainer = true;
        this.showList = true;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_file_picker, container, false);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new FilePickerLayoutListener(this));  //Use temp layout listener to initialize views Height and Width dimensions
		bindViews();

		return rootView;
	}

	public void bindViews(){
        containerView = (RelativeLayout) rootView.findViewById(R.id.file_picker_container);

        listView = (GridView) rootView.findViewById(R.id.fragment_file_picker_listview_files);
        listView.setOnItemClickListener(itemListener);

        locationLabel = (TextView) rootView.findViewById(R.id.fragment_file_picker_sdcard_location_label);

        openButton = (FrameLayout) rootView.findViewById(R.id.fragment_file_picker_open_file_fab);
        openButton.setOnClickListener(openListener);

        overflowButton = (FrameLayout) rootView.findViewById(R.id.fragment_file_picker_overflow);
        overflowButton.setOnClickListener(overflowListener);

        emptyView = (TextView) rootView.findViewById(R.id.emptyElement);

	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FilePickerCallbacks; any other host makes attach
            // fail with a ClassCastException.
            callbacks = (FilePickerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    public void hideList(){
        listView.setVisibility(View.GONE);
        showList = false;
    }

    public void hideContainer(){
        // Only the first call hides the container; showContainer stays false until reloadFiles
        // sets it again.
        if(showContainer){
            showContainer = false;
            containerView.setVisibility(View.GONE);
        }
    }

    public void reloadFiles(){
        File[] externalFiles = null;
        showContainer = true;

        File path = Environment.getExternalStorageDirectory();
        if(path != null){
            externalFiles = new File(path.getAbsolutePath(), "logcats").listFiles();
            if(externalFiles != null){
                fileAdapter.loadFiles(externalFiles);
                // Unlike onCreate, a reload sorts the entries, and sorting also redraws through
                // notifyDataSetChanged.
                fileAdapter.sortByName();
            }
            else
                Toast.makeText(getActivity(), "Error getting External Storage Files List", Toast.LENGTH_LONG).show();
        }
        else
            Toast.makeText(getActivity(), "Error getting External Storage location.", Toast.LENGTH_LONG).show();

        if(containerView != null)
            containerView.setVisibility(View.VISIBLE);
        // The list follows showList, so a list hidden by a file choice stays hidden after a
        // reload.
        if(showList)
            listView.setVisibility(View.VISIBLE);
        else
            listView.setVisibility(View.GONE);
    }
}
