package com.bralador.pqbos.topsmartatom.aduino;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Handler;

/**
 * USB serial connection of the Arduino controller: looks for the USB devices attached to this
 * device and tells the controller's listener how many it found (message 1), or that USB host is
 * not available (message -1).
 */
public class SerialConnector {
	private final ArduinoController.SerialListener m_listener;
	private final Handler m_handler;

	public SerialConnector(Context context, ArduinoController.SerialListener listener, Handler handler) {
		m_listener = listener;
		m_handler = handler;

		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		// Without a USB service the listener hears nothing; only the handler gets message -1.
		if (manager == null) {
			m_handler.obtainMessage(-1, "USB host is not available").sendToTarget();
			return;
		}
		int nCount = manager.getDeviceList().size();
		// The count is reported even when it is zero; the other arguments are fixed at 0 and null.
		m_listener.onReceive(1, nCount, 0, null, null);
	}
}
