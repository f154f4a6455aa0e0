/*
 * Shows SWifiAp entries as rows of the add_wifi_item layout, putting each entry's SSID in its
 * wifi_name text.
 */
package com.meltazo.ip116.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltazo.ip116.R;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;

/**
 * The networks a camera sees, one SSID a row.
 */
public class AddWifiListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so the caller's changes show after notifyDataSetChanged.
	 */
	private List<SWifiAp> list;

	public AddWifiListAdapter(Context context, List<SWifiAp> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is given; a recycled row just gets its text
			// replaced.
			convertView = LayoutInflater.from(context).inflate(R.layout.add_wifi_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.wifi_name)).setText(list.get(position).getSsid());
		return convertView;
	}
}
