/*
 * Lists the .lc log files of a directory for a picker grid. loadFiles builds LogFileInfo entries
 * and keeps existing entries whose names still appear. sortByName orders the entries ignoring case
 * and then redraws. getView shows each file's name and formatted size.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	public List<LogFileInfo> files = new ArrayList<>();
    private float listHeight = 0;
	private Context context;

	@Override
	public Object getItem(int position){
		return getFile(position);
	}
	
	public FileListAdapter(Context context) {
		this.context = context;
	}

    public void loadFiles(File[] files){
        List<LogFileInfo> loadedFiles = new ArrayList<>();
        boolean fileLoaded = false;

        // On an empty list, every regular file whose name contains .lc is added; containment means
        // a name like a.lc.bak matches too.
        if(this.files.isEmpty()){
            for(File file : files){
                if (file.isFile() && file.getName().contains(".lc"))
                    this.files.add(new LogFileInfo(file));
            }
        }
        else{
            for(File file : files){
                fileLoaded = false;
                // An entry already loaded under the exact same name is kept as it is, so its size
                // and path stay as first read; other names go through the same file and .lc test.
                for(int i=0; i<this.files.size(); i++){
                    if(this.files.get(i).name.compareTo(file.getName()) == 0){
                        loadedFiles.add(this.files.get(i));
                        fileLoaded = true;
                        break;
                    }
                }
                if(!fileLoaded && file.isFile() && file.getName().contains(".lc"))
                        loadedFiles.add(new LogFileInfo(file));
            }
            // The list is replaced, so entries whose files are no longer in the array are dropped;
            // loadFiles itself does not call notifyDataSetChanged.
            this.files.clear();
            this.files = new ArrayList<>(loadedFiles);
        }
    }

    public void setListHeight(float height){
        listHeight = height;
    }

    public void sortByName(){
        Collections.sort(files, new FileNameComparator(this));
        notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return files.size();
	}

	public LogFileInfo getFile(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		FileViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_file_picker_list_item, parent, false);
			holder = new FileViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.fragment_file_picker_list_item_textview_file);
			holder.sizeView = (TextView) convertView.findViewById(R.id.fragment_file_picker_list_item_textview_file_size);
			convertView.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}

        LogFileInfo file = files.get(position);

        holder.nameView.setText(file.name);
        // The size text comes from LogExporter.formatByteSize, called with false as its second
        // argument.
        holder.sizeView.setText(LogExporter.formatByteSize(file.size, false));

        return convertView;
	}
}
