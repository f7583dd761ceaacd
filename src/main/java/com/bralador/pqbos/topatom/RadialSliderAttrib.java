package com.bralador.pqbos.topatom;

/**
 * Form data of a radial (circular) slider; the same fields as a straight slider.
 */
public class RadialSliderAttrib extends SliderAttrib {
}
