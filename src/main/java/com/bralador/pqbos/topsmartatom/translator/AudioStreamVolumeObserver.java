/*
 * Watches one audio stream's volume by observing system settings changes and reading that stream's
 * volume from AudioManager on each change. The listener is called only when the value differs from
 * the last one seen. start replaces any earlier observer through stop, and callbacks run on the
 * main looper.
 */
package com.bralador.pqbos.topsmartatom.translator;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches the volume of one audio stream (through the system settings) and tells the listener
 * each time it changes.
 */
public class AudioStreamVolumeObserver {
	public interface OnAudioStreamVolumeChangedListener {
		void onAudioStreamVolumeChanged(int streamType, int volume);
	}

	private final Context m_context;
	private final AudioManager m_audioManager;
	private ContentObserver m_observer;

	public AudioStreamVolumeObserver(Context context) {
		m_context = context;
		m_audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void start(final int nStreamType, final OnAudioStreamVolumeChangedListener listener) {
		// Unregistering first keeps repeated start calls from leaving an earlier observer
		// registered.
		stop();
		m_observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			// Read once when start runs, so the first report is a change from this volume, not
			// from zero.
			private int m_nLastVolume = m_audioManager.getStreamVolume(nStreamType);

			@Override
			public void onChange(boolean selfChange) {
				int nVolume = m_audioManager.getStreamVolume(nStreamType);
				// Any settings change triggers onChange, so comparing with the last volume skips
				// changes that left this stream alone.
				if (nVolume != m_nLastVolume) {
					m_nLastVolume = nVolume;
					listener.onAudioStreamVolumeChanged(nStreamType, nVolume);
				}
			}
		};
		m_context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, m_observer);
	}

	public void stop() {
		if (m_observer != null) {
			m_context.getContentResolver().unregisterContentObserver(m_observer);
			m_observer = null;
		}
	}
}
