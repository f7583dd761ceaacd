package com.bralador.pqbos.topsmartatom.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Bound service holding the Bluetooth LE (GATT) link of the BLE atoms and BLEService: connects by
 * address, discovers services, reads characteristics and switches notifications. Every event is
 * broadcast inside the app ("com.example.bluetooth.le.ACTION_..."); a value read (DATA) or
 * notified (NOTI) comes as a string extra keyed by the characteristic's UUID, a failed read brings
 * DATA with no value, and the end of a write (DATA_WRITTEN, whether or not it succeeded) carries
 * nothing.
 */
public class BlueToothServiceBLE extends Service {
	public static final String ACTION_GATT_CONNECTED			= "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED			= "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED	= "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE			= "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String ACTION_NOTI_AVAILABLE			= "com.example.bluetooth.le.ACTION_NOTI_AVAILABLE";
	public static final String ACTION_DATA_WRITTEN				= "com.example.bluetooth.le.ACTION_DATA_WRITTEN";

	/** Client characteristic configuration descriptor (turns notifications on and off). */
	private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public class LocalBinder extends Binder {
		public BlueToothServiceBLE getService() {
			return BlueToothServiceBLE.this;
		}
	}

	private final IBinder m_binder = new LocalBinder();
	private BluetoothAdapter m_adapter;
	private BluetoothGatt m_gatt;
	private ArrayList<UUID> m_lstCharacteristicUUID = new ArrayList<UUID>();

	private final BluetoothGattCallback m_gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcast(new Intent(ACTION_GATT_CONNECTED));
				try {
					gatt.discoverServices();
				} catch (SecurityException e) {
					// no permission: the services are not discovered
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcast(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS)
				broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS)
				broadcastValue(ACTION_DATA_AVAILABLE, characteristic);
			else
				broadcast(new Intent(ACTION_DATA_AVAILABLE));	// no value, but the read has ended
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			broadcast(new Intent(ACTION_DATA_WRITTEN));
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastValue(ACTION_NOTI_AVAILABLE, characteristic);
		}
	};

	private void broadcast(Intent intent) {
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void broadcastValue(String strAction, BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(strAction);
		byte[] arValue = characteristic.getValue();
		intent.putExtra(characteristic.getUuid().toString(),
				arValue == null ? "" : new String(arValue, StandardCharsets.UTF_8));
		broadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return m_binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		disconnect();
		return super.onUnbind(intent);
	}

	/**
	 * Takes the Bluetooth adapter; false when the device has none.
	 */
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		m_adapter = (manager == null) ? null : manager.getAdapter();
		return m_adapter != null;
	}

	public boolean connect(String strAddress) {
		if (m_adapter == null || strAddress == null || strAddress.isEmpty())
			return false;
		try {
			BluetoothDevice device = m_adapter.getRemoteDevice(strAddress);
			if (m_gatt != null)
				m_gatt.close();
			m_gatt = device.connectGatt(this, false, m_gattCallback);
		} catch (IllegalArgumentException | SecurityException e) {
			return false;
		}
		return m_gatt != null;
	}

	/**
	 * Asks the peer to disconnect; the link stays open until the DISCONNECTED event.
	 */
	public void senddisconnect() {
		try {
			if (m_gatt != null) m_gatt.disconnect();
		} catch (SecurityException e) {
			// no permission: nothing was connected through this app
		}
	}

	/**
	 * Drops the link and frees it.
	 */
	public void disconnect() {
		if (m_gatt == null) return;
		try {
			m_gatt.disconnect();
			m_gatt.close();
		} catch (SecurityException e) {
			// no permission: nothing was connected through this app
		}
		m_gatt = null;
	}

	public BluetoothGatt getConnectedGatt() {
		return m_gatt;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		return (m_gatt == null) ? null : m_gatt.getServices();
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		try {
			if (m_gatt != null) m_gatt.readCharacteristic(characteristic);
		} catch (SecurityException e) {
			// no permission: nothing is read
		}
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean bEnabled) {
		if (m_gatt == null) return;
		try {
			m_gatt.setCharacteristicNotification(characteristic, bEnabled);
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD_UUID);
			if (descriptor != null) {
				descriptor.setValue(bEnabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
						: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				m_gatt.writeDescriptor(descriptor);
			}
		} catch (SecurityException e) {
			// no permission: notifications stay as they were
		}
	}

	public ArrayList<UUID> getCharahteristicUUID() {
		return m_lstCharacteristicUUID;
	}

	public void setCharahteristicUUID(ArrayList<UUID> lstUUID) {
		m_lstCharacteristicUUID = new ArrayList<UUID>(lstUUID);
	}

	public void addCharahteristicUUID(ArrayList<UUID> lstUUID) {
		for (UUID uuid : lstUUID) {
			if (!m_lstCharacteristicUUID.contains(uuid))
				m_lstCharacteristicUUID.add(uuid);
		}
	}
}
