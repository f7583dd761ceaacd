package com.bralador.pqbos.topatom;

/**
 * Attributes of an oval shape: the same title, font and align data as a square.
 */
public class OvalAttrib extends SquareAttrib {
}
