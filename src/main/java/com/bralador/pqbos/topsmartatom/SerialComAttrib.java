package com.bralador.pqbos.topsmartatom;

/**
 * Attributes of the serial communication atom: the serial link runs over Bluetooth SPP, so it
 * takes the Bluetooth settings (device MAC, input and output atoms) as they are read by
 * BlueToothAttrib.
 */
public class SerialComAttrib extends BlueToothAttrib {
	/**
	 * Adds nothing of its own: its fields and their stream order all come from BlueToothAttrib.
	 */
	public SerialComAttrib() {
		super();
	}
}
