/*
 * Turns the major and sub type numbers of an animation into names through one shared instance,
 * created on the first call. Unknown numbers still produce a name, so every animation gets one.
 */
package com.bralador.pqbos.topanimation.animation.Helper;

/**
 * Names of the kinds of animation, by which a script starts them: the kind's name and the name
 * with its major type (e.g. "Fly" and "InFly").
 */
public class AnimationHelper
{
	private static AnimationHelper s_objInstance = null;

	public static AnimationHelper getInstance()
	{
		if (s_objInstance == null)
			s_objInstance = new AnimationHelper();
		return s_objInstance;
	}

	public String getSubTypeName(int nSubType)
	{
		switch (nSubType)
		{
			case 0: return "Diamond";
			case 1: return "Flicker";
			case 2: return "Fly";
			case 3: return "Rectangle";
			case 4: return "Size";
			case 5: return "Rotate";
			case 6: return "TextWave";
			case 8: return "TextTyping";
			case 9: return "Spread";
			case 10: return "Flip";
			// Types 11 and 12 share one name, so both are started by the same script name.
			case 11:
			case 12: return "FadeInOut";
			case 15: return "Metronome";
			case 16: return "AtomExecute";
			case 101: return "StraightPath";
			case 102: return "CustomPath";
			case 1000: return "Sound";
			case 1001: return "TTS";
		}
		// A number without a case, such as 7, falls back to a generated name, "Animation7".
		return "Animation" + nSubType;
	}

	public String getMajorTypeName(int nMajorType)
	{
		switch (nMajorType)
		{
			case 0: return "In";
			case 1: return "Emphasis";
			case 2: return "Out";
		}
		// An unknown major type adds no prefix, so major 5 with sub 2 gives "Fly" and "Fly".
		return "";
	}

	public String[] GetAnimationString(int nMajorType, int nSubType)
	{
		String strName = getSubTypeName(nSubType);
		return new String[] { strName, getMajorTypeName(nMajorType) + strName };
	}
}
