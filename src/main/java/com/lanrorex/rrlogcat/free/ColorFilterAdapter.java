/*
 * Backs a list of named, colored filter entries. addEntry appends an entry and redraws, getView
 * binds each entry's name and color and animates the row from the entry's flags, and toggleChecked
 * flips selection. Removal takes two steps: markForRemoval records positions, and removeMarked
 * later deletes them, walking from the last recorded position, and redraws once.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ColorFilterAdapter extends BaseAdapter {

    List<FilterEntry> entries = new ArrayList<>();
    /**
     * Positions recorded by markForRemoval in call order; removeMarked empties it.
     */
    private List<Integer> pendingRemovals = new ArrayList<>();
    public boolean allowMultiple, showCheckboxes;

	private Context context;

    public Object getItem(int position){ return getEntry(position);}
	
	public ColorFilterAdapter(Context context) {
		this.context = context;
	}
	
	void addEntry(String name, int color) {

        entries.add(new FilterEntry(name, color));
        notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	public FilterEntry getEntry(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		FilterEntry entry = entries.get(position);
		final ColorFilterViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_color_picker_filters_list_item, parent, false);
			holder = new ColorFilterViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.fragment_color_picker_filters_list_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ColorFilterViewHolder) convertView.getTag();
		}

		// A recycled row may come back shifted left, so its horizontal offset is reset to 0 before
		// binding.
		if (convertView.getTranslationX() < 0) {
			convertView.setTranslationX(0);
		}

		holder.nameView.setText(entry.name);
		holder.nameView.setTextColor(entry.color);
		
		// An entry whose enabled flag is false is drawn once with a slide-in from 100 pixels above
		// and is then marked enabled, so later binds skip the slide.
		if (!entry.enabled) {
            entry.enabled = true;

            convertView.setTranslationY(-100);
			convertView.animate().translationY(0).setDuration(200).start();

        }
		else if(entry.selected){

            // shown records whether the raised elevation has already been animated: the first bind
            // of a selected entry animates Z to 6 over 200 ms, and later binds set it directly.
            // Deselecting animates it back to 0 over 60 ms once.
            if (!entry.shown) {
                convertView.animate().translationZ(6).setDuration(200).start();
                entry.shown = true;
            } else
                convertView.setTranslationZ(6);

        }
        else{
            if (entry.shown) {
                entry.shown = false;
                convertView.animate().translationZ(0).setDuration(60).start();
            } else
                convertView.setTranslationZ(0);
        }

		return convertView;
	}

	public void markForRemoval(int position){
        pendingRemovals.add(position);
        entries.get(position).expanded = true;
    }

    public void removeMarked(){
        // Going from the last recorded position backwards keeps earlier positions valid when they
        // were marked in ascending order; the int cast selects remove by index, not remove by
        // object.
        for(int i = pendingRemovals.size()-1; i>=0; i--)
            entries.remove((int) pendingRemovals.get(i));

        pendingRemovals.clear();
        notifyDataSetChanged();
    }

    public boolean isChecked(int position){
        return entries.get(position).selected;
    }

    public void toggleChecked(int position){
        entries.get(position).selected = !entries.get(position).selected;
        notifyDataSetChanged();
    }
}
