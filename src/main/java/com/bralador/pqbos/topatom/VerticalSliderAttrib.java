package com.bralador.pqbos.topatom;

/**
 * Form data of a vertical slider; the same fields as a straight slider.
 */
public class VerticalSliderAttrib extends SliderAttrib {
}
