package com.bralador.pqbos.topsmartatom.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Audio routing of the translator: when a Bluetooth headset is connected, the microphone and the
 * speech output go through it (Bluetooth SCO); else the phone's own are used.
 */
public class BlueToothManager {
	public BlueToothManager(Context context, Handler handler) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		try {
			// SCO is switched on only when the adapter is on and a headset is already connected. A
			// headset attached later is not picked up here.
			if (adapter != null && adapter.isEnabled() && audioManager != null
					&& adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
				// startBluetoothSco opens the audio link, and setBluetoothScoOn routes the audio
				// over it.
				audioManager.startBluetoothSco();
				audioManager.setBluetoothScoOn(true);
			}
		} catch (SecurityException e) {
			// no Bluetooth permission: the phone's microphone and speaker stay in use
		}
	}
}
