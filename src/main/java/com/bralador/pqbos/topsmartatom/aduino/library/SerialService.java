package com.bralador.pqbos.topsmartatom.aduino.library;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started beside the bound BlueToothServiceBLE while a serial (BLE) link is open, so that the
 * link's process is kept, and restarted by the system, while no activity is in front.
 */
public class SerialService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY has the system recreate the service after killing it; on that restart the
		// intent is null.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound: returning null refuses binding.
		return null;
	}
}
