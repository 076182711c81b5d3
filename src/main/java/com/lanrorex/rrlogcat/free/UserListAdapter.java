/*
 * List adapter over the ClientInfo objects of clients, showing each one's device name and address
 * in a recycled row. The fragment adds, clears and prunes entries through it, and every change
 * calls notifyDataSetChanged so the list redraws.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserListAdapter extends BaseAdapter {

    private Context context;
    private List users = new ArrayList<ClientInfo>();

    public UserListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ClientInfo; getView reads the list directly
        // instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final UserViewHolder holder;
        // A row is inflated once and its two text views are cached in a UserViewHolder tag, which
        // recycled rows reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_p2p_server_user_list_item, parent, false);
            holder = new UserViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.fragment_p2p_server_user_list_item_user_device_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.fragment_p2p_server_user_list_item_user_device_address);
            convertView.setTag(holder);

        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        holder.nameView.setText(((ClientInfo) users.get(position)).deviceName);
        holder.addressView.setText(((ClientInfo) users.get(position)).address);

        return convertView;
    }

    public void addUser(ClientInfo user) {
        users.add(user);
        notifyDataSetChanged();
    }

    public void clearUsers() {
        users.clear();
        notifyDataSetChanged();
    }

    /**
     * Uses the iterator's own remove so entries can be deleted while walking the list. For
     * example, [A connected, B disconnected, C connected] becomes [A, C].
     */
    public void removeDisconnected() {
        Iterator<ClientInfo> iterator = users.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().connected) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

}
