package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topwebatom.WebMediaAttrib;

/**
 * E-book media attributes: the same as a web media atom's (file, player, control bar, auto and
 * repeat play, explanation, link and emphasis).
 */
public class EBookMediaAttrib extends WebMediaAttrib
{
}
