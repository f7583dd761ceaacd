package com.bralador.pqbos.topanimation.define;

import java.util.Locale;

/**
 * Speech settings shared by every TTS manager.
 */
public class RECSETTING
{
	// language of the last speech locale set
	public static Locale TTS_LANGUAGE = Locale.getDefault();
}
