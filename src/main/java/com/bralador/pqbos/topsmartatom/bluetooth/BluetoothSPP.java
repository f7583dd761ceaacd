package com.bralador.pqbos.topsmartatom.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.charset.StandardCharsets;

/**
 * Bluetooth serial port profile for the Bluetooth and serial atoms: sets up a BluetoothService,
 * connects to a device by address, sends text (optionally ended by CR LF) and reports each line
 * received and each connection change to the listeners, on the main thread.
 */
public class BluetoothSPP {
	public interface OnDataReceivedListener {
		void onDataReceived(byte[] data, String message);
	}

	public interface BluetoothConnectionListener {
		void onDeviceConnected(String name, String address);
		void onDeviceDisconnected();
		void onDeviceConnectionFailed();
	}

	private final BluetoothAdapter m_adapter;
	private BluetoothService m_chatService;
	private OnDataReceivedListener m_dataListener;
	private BluetoothConnectionListener m_connectionListener;
	private boolean m_bConnected = false;

	/**
	 * On the main looper, so the listeners always run on the UI thread, whichever BluetoothService
	 * thread posted.
	 */
	private final Handler m_handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BluetoothService.MESSAGE_READ:
					byte[] arData = (byte[]) msg.obj;
					// One line without its line ending, decoded as UTF-8.
					if (m_dataListener != null)
						m_dataListener.onDataReceived(arData, new String(arData, StandardCharsets.UTF_8));
					break;
				case BluetoothService.MESSAGE_DEVICE_NAME:
					// BluetoothService posts the device name before STATE_CONNECTED, so the flag
					// is set before that state arrives.
					m_bConnected = true;
					if (m_connectionListener != null)
						m_connectionListener.onDeviceConnected(msg.getData().getString(BluetoothService.DEVICE_NAME),
								msg.getData().getString(BluetoothService.DEVICE_ADDRESS));
					break;
				case BluetoothService.MESSAGE_CONNECTION_FAILED:
					if (m_connectionListener != null)
						m_connectionListener.onDeviceConnectionFailed();
					break;
				case BluetoothService.MESSAGE_STATE_CHANGE:
					// Only a change away from a connected link reports a disconnection, once. A
					// LISTEN after a failed attempt finds the flag false and stays silent.
					if (m_bConnected && msg.arg1 != BluetoothService.STATE_CONNECTED) {
						m_bConnected = false;
						if (m_connectionListener != null)
							m_connectionListener.onDeviceDisconnected();
					}
					break;
			}
		}
	};

	public BluetoothSPP(Context context) {
		m_adapter = BluetoothAdapter.getDefaultAdapter();
	}

	public BluetoothAdapter getBluetoothAdapter() {
		return m_adapter;
	}

	public boolean isBluetoothEnabled() {
		return m_adapter != null && m_adapter.isEnabled();
	}

	/**
	 * BluetoothService state (3 connected); STATE_NONE before setupService.
	 */
	public int getServiceState() {
		return (m_chatService == null) ? BluetoothService.STATE_NONE : m_chatService.getState();
	}

	public BluetoothService getmChatService() {
		// Created on first use, so connect and startService work without calling setupService
		// first.
		if (m_chatService == null)
			setupService();
		return m_chatService;
	}

	public void setupService() {
		if (m_chatService == null)
			m_chatService = new BluetoothService(m_adapter, m_handler);
	}

	/**
	 * Starts waiting for a peer (the other side may connect to this device).
	 */
	public void startService(boolean isAndroid) {
		getmChatService().start();
	}

	public void stopService() {
		if (m_chatService != null) {
			m_chatService.stop();
			// Dropped after stopping; the next use builds a new service.
			m_chatService = null;
		}
	}

	public void connect(String strAddress) {
		// getRemoteDevice throws IllegalArgumentException for a malformed address.
		BluetoothDevice device = m_adapter.getRemoteDevice(strAddress);
		getmChatService().connect(device);
	}

	/**
	 * Sends the text as UTF-8; bCRLF ends it with "\r\n", which the peer's line framing needs.
	 */
	public void send(String strData, boolean bCRLF) {
		// While not connected the text is dropped; nothing is queued.
		if (getServiceState() != BluetoothService.STATE_CONNECTED)
			return;
		if (bCRLF)
			strData = strData + "\r\n";
		m_chatService.write(strData.getBytes(StandardCharsets.UTF_8));
	}

	public void setOnDataReceivedListener(OnDataReceivedListener listener) {
		m_dataListener = listener;
	}

	public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
		m_connectionListener = listener;
	}
}
