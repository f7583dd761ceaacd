package com.bralador.pqbos.topatom.extra;

/**
 * The input atoms that the dual view (input bar) steps through, in tab order: an OrderAtom of
 * the form's inputs, with its first/next/previous lookups.
 */
public class DualAtom extends OrderAtom {
}
