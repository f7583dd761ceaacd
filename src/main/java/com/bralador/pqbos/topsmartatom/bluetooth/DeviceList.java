/*
 * Builds a plain ListView in code, lists the bonded devices first and then adds devices reported
 * by either the LE scan callback or the ACTION_FOUND broadcast, and stops that same search in
 * onDestroy. Addresses are kept in m_lstAddress in row order, so a row position indexes both the
 * adapter and that list. Leaving without a pick reports RESULT_CANCELED.
 */
package com.bralador.pqbos.topsmartatom.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Device picker of the Bluetooth atoms: lists the paired devices and the devices found by a scan
 * (a Bluetooth LE scan when ISLEBLUTOOTH is set), one "name\naddress" a row. Picking one ends the
 * activity with RESULT_OK, EXTRA_DEVICE_NAME and EXTRA_DEVICE_ADDRESS, and the caller's extras
 * (BLUETOOTH_VAR, BLUETOOTH_UUID, ISLEBLUTOOTH) handed back.
 */
public class DeviceList extends Activity {
	/**
	 * Result intent keys of the picked device.
	 */
	public static final String EXTRA_DEVICE_NAME	= "EXTRAS_DEVICE_NAME";
	public static final String EXTRA_DEVICE_ADDRESS	= "EXTRAS_DEVICE_ADDRESS";

	private BluetoothAdapter m_adapter;
	private ArrayAdapter<String> m_listAdapter;
	/**
	 * Row addresses in row order; also used to skip devices already listed.
	 */
	private final ArrayList<String> m_lstAddress = new ArrayList<String>();
	private boolean m_bLE;
	/**
	 * True only after the receiver is registered, so onDestroy unregisters it only then; in LE
	 * mode or without an adapter none is registered.
	 */
	private boolean m_bReceiverRegistered;

	private final BroadcastReceiver m_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction()))
				addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
		}
	};

	private final ScanCallback m_scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			addDevice(result.getDevice());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so backing out without picking reports a cancel.
		setResult(Activity.RESULT_CANCELED);

		m_bLE = getIntent().getBooleanExtra("ISLEBLUTOOTH", false);
		m_adapter = BluetoothAdapter.getDefaultAdapter();

		ListView listView = new ListView(this);
		m_listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(m_listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectDevice(position);
			}
		});
		setContentView(listView);

		// With no Bluetooth adapter the list stays empty.
		if (m_adapter == null)
			return;
		try {
			for (BluetoothDevice device : m_adapter.getBondedDevices())
				addDevice(device);
			if (m_bLE) {
				BluetoothLeScanner scanner = m_adapter.getBluetoothLeScanner();
				if (scanner != null) scanner.startScan(m_scanCallback);
			} else {
				registerReceiver(m_receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
				m_bReceiverRegistered = true;
				m_adapter.startDiscovery();
			}
		} catch (SecurityException e) {
			// without the Bluetooth permissions only what is listed stays
		}
	}

	private void addDevice(BluetoothDevice device) {
		// A bonded device found again by the scan is skipped, so each address shows once.
		if (device == null || m_lstAddress.contains(device.getAddress()))
			return;
		String strName;
		try {
			strName = device.getName();
		} catch (SecurityException e) {
			strName = null;
		}
		m_lstAddress.add(device.getAddress());
		// A device without a readable name shows an empty first line.
		m_listAdapter.add((strName == null ? "" : strName) + "\n" + device.getAddress());
	}

	private void selectDevice(int nPosition) {
		String strRow = m_listAdapter.getItem(nPosition);
		Intent intent = new Intent();
		if (getIntent().getExtras() != null)
			intent.putExtras(getIntent().getExtras());
		// The name is the row up to its first '\n'; the address comes from m_lstAddress at the
		// same position, not from the row text.
		intent.putExtra(EXTRA_DEVICE_NAME, strRow.substring(0, strRow.indexOf('\n')));
		intent.putExtra(EXTRA_DEVICE_ADDRESS, m_lstAddress.get(nPosition));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_adapter == null)
			return;
		try {
			// m_bLE picks the same kind of search that onCreate started.
			if (m_bLE) {
				BluetoothLeScanner scanner = m_adapter.getBluetoothLeScanner();
				if (scanner != null) scanner.stopScan(m_scanCallback);
			} else {
				m_adapter.cancelDiscovery();
			}
		} catch (SecurityException e) {
			// nothing was started
		}
		if (m_bReceiverRegistered)
			unregisterReceiver(m_receiver);
	}
}
