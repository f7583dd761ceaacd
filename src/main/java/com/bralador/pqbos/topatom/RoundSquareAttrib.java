package com.bralador.pqbos.topatom;

/**
 * Attributes of a round square shape: the same title, font and align data as a square.
 */
public class RoundSquareAttrib extends SquareAttrib {
}
