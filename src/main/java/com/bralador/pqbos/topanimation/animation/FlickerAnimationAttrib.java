package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;

/**
 * A flicker has only the common settings (speed is one blink, play count the blinks).
 */
public class FlickerAnimationAttrib extends AnimationBaseAttrib
{
}
