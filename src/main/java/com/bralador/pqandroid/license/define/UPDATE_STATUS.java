/*
 * Update outcome carried by UpdateEvent; only the no-update value exists.
 */
package com.bralador.pqandroid.license.define;

public enum UPDATE_STATUS
{
	UPDATE_NONE
}
