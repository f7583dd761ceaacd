/*
 * Enumerates the kinds of model events, each pairing a display text, returned by toString, with an
 * order number read through getOrder.
 */
package com.bralador.pqbos.model;

public enum ModelEventType {
	MODEL_OPEN("Model open", 0),
	PROGRESS_ON("Progress On", 1),
	PROGRESS_OFF("Progress Off", 2),
	WAIT_ON("Wait On", 3),
	WAIT_OFF("Wait Off", 4),
	INVALIDATE_RECT("Invalidate Rect", 5),
	OPEN_CHART("Open Chart", 6),
	CAPTURE_SCREEN("Capture Screen", 7),
	FOCUS_ATOM("Focus Atom", 8),
	LINK_ACTION("Link Action", 9),
	MENU_LINK_ACTION("Menu Link Action", 10),
	QRCODE_ACTION("QRCode Action", 11),
	MODELVIEW_INVALIDATE("Model View Invalidate", 12),
	PROGRAM_EXECUTE("Program Execute", 13),
	LOGIN_AGAIN("Login Again", 14),
	OPEN_STORE("Open Store", 15),
	INPUT_DOUBLETAP_ACTION("Input DoubleTap Action", 16),
	JSCRIPT_ACTION("Jscript Action", 17),
	ENGINE_EXIT("Engine Exit", 18),
	ENGINE_EXECUTE("Engine Execute", 19),
	GPS_EXECUTE("GPS Execute", 20),
	CHANGE_SERVER("Change Server", 21),
	MOVE_PAGE("Move Page", 22),
	FORM_CLOSE("Form close", 23),
	SENSOR_ENABLE("Sensor Enable", 24),
	SENSOR_DISABLE("Sensor Disable", 25),
	NFC_NDEFPUSH_INIT("Nfc ndefpush init", 26),
	NFC_ANDROIDBEAM_INIT("Nfc androidbeam init", 27),
	BLUETOOTH("Bluetooth", 28),
	CHANGESCALE("ChangeScale", 29),
	// --> QR Code Atom
	QRCODE_ACTION_ATOM("QRCodeAtom", 30)
	;
	
	private String strDescription;
	/**
	 * The order numbers run 0 to 30 in declaration order, so each one equals the constant's
	 * ordinal(); getOrder returns these literals, not the position, so a constant inserted
	 * mid-list keeps whatever number it is given.
	 */
	private int nOrder;
	
	ModelEventType(String strDesc, int order){
		strDescription = strDesc;
		nOrder = order;
	}
	
	public int getOrder(){
		return nOrder;
	}
	@Override
	public String toString(){
		return strDescription;
	}
}
