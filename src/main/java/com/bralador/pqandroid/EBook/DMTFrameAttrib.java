package com.bralador.pqandroid.EBook;

import com.bralador.pqbos.toplight.FrameAttrib;

/**
 * Frame attributes of an e-book (EBookFrame): the frame every page document is shown in.
 */
public class DMTFrameAttrib extends FrameAttrib
{
}
