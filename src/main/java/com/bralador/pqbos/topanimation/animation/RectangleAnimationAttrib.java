package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;

/**
 * A rectangle reveal has only the common settings; the major type picks appear or disappear.
 */
public class RectangleAnimationAttrib extends AnimationBaseAttrib
{
}
