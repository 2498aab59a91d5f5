/*
 * Holds the devices found by a Bluetooth LE scan and shows each one as a RecyclerView row with its
 * name, address and signal strength. Three parallel lists keep a device, its RSSI and its
 * advertising record at the same index, so every add, clear and remove touches all three. A row
 * click is mapped back to an adapter position through the RecyclerView captured on attach. The
 * listener then receives that row's record as a hex string.
 */
package com.welverex.smartfire;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fastble.utils.HexUtil;

import java.util.ArrayList;

public class ScanAdapter extends
		RecyclerView.Adapter<ScanAdapter.ViewHolder> implements
		View.OnClickListener {
	private Context context;

	/**
	 * Index i of mDevices, mRSSIs and mRecords describes the same device. Code that reorders or
	 * removes from one list must do the same to the other two.
	 */
	private ArrayList<BluetoothDevice> mDevices;
	private ArrayList<byte[]> mRecords;
	private ArrayList<Integer> mRSSIs;
	private LayoutInflater mInflater;
	private RecyclerView recyclerView;
	private OnRecyclerItemClickListener listener;

	public interface OnRecyclerItemClickListener {
		void OnRecyclerItemClick(RecyclerView parent, View view, int position,
								 String data);
	}

	public void setOnRecyclerItemClickListener(
			OnRecyclerItemClickListener listener) {
		this.listener = listener;
	}

	public ScanAdapter(Context c) {
		context = c;
		mDevices = new ArrayList<BluetoothDevice>();
		mRecords = new ArrayList<byte[]>();
		mRSSIs = new ArrayList<Integer>();
	}

	/**
	 * Duplicates are found with contains, which relies on BluetoothDevice equality by address, so
	 * a device seen again keeps its first RSSI and record. This method and clearList make no
	 * notify call, so the caller must refresh the view afterwards.
	 */
	public void addDevice(BluetoothDevice device, int rssi, byte[] record) {
		if (!mDevices.contains(device)) {
			mDevices.add(device);
			mRSSIs.add(rssi);
			mRecords.add(record);
		}
	}

	public BluetoothDevice getDevice(int position) {
		return mDevices.get(position);
	}

	public int getRssi(int position) {
		return mRSSIs.get(position);
	}

	public void clearList() {
		mDevices.clear();
		mRSSIs.clear();
		mRecords.clear();
	}

	// 当Adapter关联到RecyclerView上时，调用此方法
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Kept so that onClick can map a clicked row view back to its adapter position.
		this.recyclerView = recyclerView;
	}

	// 当Adapter从RecyclerView上拆解时，调用此方法
	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		this.recyclerView = null;
	}

	// 用于创建ViewHolder
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,
										 int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View itemView = inflater.inflate(R.layout.scanitem, parent, false);
		itemView.setOnClickListener(this);
		ViewHolder viewHolder = new ViewHolder(itemView);
		return viewHolder;
	}

	// 用于绑定数据到ViewHolder
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		BluetoothDevice device = mDevices.get(position);
		int rssi = mRSSIs.get(position);
		// An RSSI of 0 is shown as N/A; any other value, for example -67, becomes "-67 db".
		String rssiStr = (rssi == 0) ? "N/A" : rssi + " db";

		String deviceName = device.getName();
		String deviceAddr = device.getAddress();

		if (deviceName == null || deviceName.length() <= 0)
			deviceName = "Unknown Device";
		holder.text.setText(deviceName + "  " + deviceAddr + "  " + rssiStr);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 该方法返回需要显示的数据项的多少
	@Override
	public int getItemCount() {
		return mDevices.size();
	}

	// 实现OnClickListener接口
	@Override
	public void onClick(View v) {
		// Clicks are ignored while the adapter is detached or when no listener has been set.
		if (recyclerView != null && listener != null) {
			int position = recyclerView.getChildAdapterPosition(v);
			// NO_POSITION while the row is removed or before the next layout pass.
			if (position != RecyclerView.NO_POSITION)
				listener.OnRecyclerItemClick(recyclerView, v, position,
						HexUtil.bytesToHexString(mRecords.get(position)));
		}
	}

	public void insert(int position, String data) {
	}

	public void remove(int position) {
		mDevices.remove(position);
		mRSSIs.remove(position);
		mRecords.remove(position);
		notifyItemRemoved(position);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		private final TextView text;

		public ViewHolder(View itemView) {
			super(itemView);
			text = (TextView) itemView.findViewById(R.id.item_text);
		}
	}
	

}
