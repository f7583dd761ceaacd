package com.bralador.pqbos.topwebatom.data;

/**
 * Parameter of the web board column that is selected (WebBoard.m_pSelectColumnParameter); the
 * board keeps only the reference, so the class carries no members of its own.
 */
public class ColumnParameter {
}
