package com.bralador.pqbos.topebookatom.components;

/**
 * A link of one image of an image atom: the same data as an atom's link (EBookLinkinfo).
 */
public class EBookImageHyperLinkInfo extends EBookLinkinfo
{
}
