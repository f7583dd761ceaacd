package com.bralador.pqbos.model.event;

/**
 * Events that media and device helpers send back to their document.
 */
public enum LightDocEventType {
	/**
	 * Text-to-speech events; BLUETOOTH_SPP_DATA_WRITE is for Bluetooth serial (SPP) writes.
	 */
	TEXTTOSPEECH_PLAY_EVENT,
	TEXTTOSPEECH_DOEN_EVENT,
	BLUETOOTH_SPP_DATA_WRITE,
}
