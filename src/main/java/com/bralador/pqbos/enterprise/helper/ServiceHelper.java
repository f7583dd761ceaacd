/*
 * Converts service and service-event enums to and from the names used in request XML, and writes
 * the service header children of a request node. MakeRequest resolves both names through the
 * instance lookups and appends them together with the model name and event variable name. The
 * static overloads parse names back into enums, or pick a service and event from a select flag and
 * a handler code. No state is kept between calls.
 */
package com.bralador.pqbos.enterprise.helper;

import com.bralador.pqbos.enterprise.define.SERVICE_DEFINE;
import com.bralador.pqbos.enterprise.define.SERVICE_EVENT_DEFINE;
import com.bralador.lib.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqcore.library.StringLib;

import org.w3c.dom.Node;

public class ServiceHelper {

	public void ResponseResult(ServiceParameter parameter, Node node) {

	}

	/**
	 * ModelName and ServiceName are always appended, ServiceName even when it is empty for an
	 * unlisted service. ServiceEventName and EventVarName are appended only when non-empty.
	 */
	public void MakeRequest(ServiceParameter param, Node node) {

		// set text

		String strServiceName = GetServiceName(param.getServiceName());
		String strServiceEventName = GetServiceEventName(param
				.getServiceEventName());
		//
		// set parameter
		//
		XmlLib.createChildWithValue(node, "ModelName", param.getModelName());
		XmlLib.createChildWithValue(node, "ServiceName", strServiceName);
		if (!StringLib.isEmpty(strServiceEventName))
			XmlLib.createChildWithValue(node, "ServiceEventName",
					strServiceEventName);

		if (!StringLib.isEmpty(param.getEventVarName())) {
			XmlLib.createChildWithValue(node, "EventVarName", param
					.getEventVarName());
		}

	}

	/**
	 * Unlisted values, NONE included, give an empty string.
	 */
	public String GetServiceName(SERVICE_DEFINE serviceDefine) {
		String strServiceName = "";
		if (serviceDefine == SERVICE_DEFINE.MODEL)
			strServiceName = "ModelAction";
		else if (serviceDefine == SERVICE_DEFINE.INQUIRY)
			strServiceName = "InquiryAction";
		else if (serviceDefine == SERVICE_DEFINE.SAVE)
			strServiceName = "SaveAction";
		else if (serviceDefine == SERVICE_DEFINE.DELETE)
			strServiceName = "DeleteAction";
		else if (serviceDefine == SERVICE_DEFINE.SEARCH)
			strServiceName = "SearchAction";
		else if (serviceDefine == SERVICE_DEFINE.SCRIPT)
			strServiceName = "ScriptAction";
		return strServiceName;
	}

	/**
	 * INSERT and UPDATE come out in upper case, BROWSE maps to ReportBrowse and POPUP to
	 * BindPopup. Unlisted values such as DELETE give an empty string, which makes MakeRequest
	 * leave out ServiceEventName.
	 */
	public String GetServiceEventName(SERVICE_EVENT_DEFINE serviceEventDefine) {
		String strServiceEventName = "";
		if (serviceEventDefine == SERVICE_EVENT_DEFINE.NORMAL)
			strServiceEventName = "Normal";
		else if (serviceEventDefine == SERVICE_EVENT_DEFINE.MAX)
			strServiceEventName = "Max";
		else if (serviceEventDefine == SERVICE_EVENT_DEFINE.PREV)
			strServiceEventName = "Prev";
		else if (serviceEventDefine == SERVICE_EVENT_DEFINE.NEXT)
			strServiceEventName = "Next";
		else if (serviceEventDefine == SERVICE_EVENT_DEFINE.REFRESH)
			strServiceEventName = "Refresh";
		else if (serviceEventDefine == SERVICE_EVENT_DEFINE.INSERT)
			strServiceEventName = "INSERT";
		else if (serviceEventDefine == SERVICE_EVENT_DEFINE.UPDATE)
			strServiceEventName = "UPDATE";
		else if (serviceEventDefine == SERVICE_EVENT_DEFINE.BROWSE)
			strServiceEventName = "ReportBrowse";
		else if (serviceEventDefine == SERVICE_EVENT_DEFINE.COMBO)
			strServiceEventName = "Combo";
		else if (serviceEventDefine == SERVICE_EVENT_DEFINE.POPUP)
			strServiceEventName = "BindPopup";
		else if (serviceEventDefine == SERVICE_EVENT_DEFINE.IMAGE)
			strServiceEventName = "Image";
		return strServiceEventName;
	}

	/**
	 * Inverse of the instance overload for the six action names. Matching is case-sensitive,
	 * anything else gives NONE, and null throws NullPointerException.
	 */
	public static SERVICE_DEFINE GetServiceName(String serviceName)
	{
		SERVICE_DEFINE serviceDefine = SERVICE_DEFINE.NONE;
		if (serviceName.equals("ModelAction"))
			serviceDefine = SERVICE_DEFINE.MODEL;
		else if (serviceName.equals("InquiryAction"))
			serviceDefine = SERVICE_DEFINE.INQUIRY;
		else if (serviceName.equals("SaveAction"))
			serviceDefine = SERVICE_DEFINE.SAVE;
		else if (serviceName.equals("DeleteAction"))
			serviceDefine = SERVICE_DEFINE.DELETE;
		else if (serviceName.equals("SearchAction"))
			serviceDefine = SERVICE_DEFINE.SEARCH;
		else if (serviceName.equals("ScriptAction"))
			serviceDefine = SERVICE_DEFINE.SCRIPT;
		return serviceDefine;
	}
	
	/**
	 * Defaults to NORMAL rather than a none value, so an unknown name, and "Max", which has no
	 * branch here, parse as NORMAL.
	 */
	public static SERVICE_EVENT_DEFINE GetServiceEventName(String serviceEventName)
	{
		SERVICE_EVENT_DEFINE serviceEventDefine = SERVICE_EVENT_DEFINE.NORMAL;
		if (serviceEventName.equals("Normal"))
			serviceEventDefine = SERVICE_EVENT_DEFINE.NORMAL;
		else if (serviceEventName.equals("Prev"))
			serviceEventDefine = SERVICE_EVENT_DEFINE.PREV;
		else if (serviceEventName.equals("Next"))
			serviceEventDefine = SERVICE_EVENT_DEFINE.NEXT;
		else if (serviceEventName.equals("Refresh"))
			serviceEventDefine = SERVICE_EVENT_DEFINE.REFRESH;
		else if (serviceEventName.equals("INSERT"))
			serviceEventDefine = SERVICE_EVENT_DEFINE.INSERT;
		else if (serviceEventName.equals("UPDATE"))
			serviceEventDefine = SERVICE_EVENT_DEFINE.UPDATE;
		else if (serviceEventName.equals("ReportBrowse"))
			serviceEventDefine = SERVICE_EVENT_DEFINE.BROWSE;
		else if (serviceEventName.equals("Combo"))
			serviceEventDefine = SERVICE_EVENT_DEFINE.COMBO;
		else if (serviceEventName.equals("BindPopup"))
			serviceEventDefine = SERVICE_EVENT_DEFINE.POPUP;
		else if (serviceEventName.equals("Image"))
			serviceEventDefine = SERVICE_EVENT_DEFINE.IMAGE;
		return serviceEventDefine;
	}
	
	/**
	 * With bSelect, code 0 gives MODEL and 1 or 2 give INQUIRY; without it, 3 gives DELETE and 4
	 * gives SAVE. Any other pairing, such as bSelect with 3, gives NONE.
	 */
	public static SERVICE_DEFINE GetServiceName(boolean bSelect,
			int typeHandler) {
		SERVICE_DEFINE serviceName = SERVICE_DEFINE.NONE;

		if (bSelect) {
			switch (typeHandler) {
			case 0:
				serviceName = SERVICE_DEFINE.MODEL;
				break;
			case 1:
			case 2:
				serviceName = SERVICE_DEFINE.INQUIRY;
				break;
			}
		} else {
			switch (typeHandler) {
			case 3:
				serviceName = SERVICE_DEFINE.DELETE;
				break;
			case 4:
				serviceName = SERVICE_DEFINE.SAVE;
				break;
			}
		}
		return serviceName;
	}

	/**
	 * Uses the same codes as the service overload: when selecting, 0 gives NORMAL, 1 PREV and 2
	 * NEXT; otherwise 3 gives DELETE and 4 UPDATE. Unmatched pairs give NORMAL, so bSelect with 3
	 * yields service NONE with event NORMAL, and code 4 pairs SAVE with UPDATE.
	 */
	public static SERVICE_EVENT_DEFINE GetServiceEventName(boolean bSelect,
			int typeHandler) {
		SERVICE_EVENT_DEFINE serviceEventName = SERVICE_EVENT_DEFINE.NORMAL;
		if (bSelect) {
			switch (typeHandler) {
			case 0:
				serviceEventName = SERVICE_EVENT_DEFINE.NORMAL;
				break;
			case 2:
				serviceEventName = SERVICE_EVENT_DEFINE.NEXT;
				break;
			case 1:
				serviceEventName = SERVICE_EVENT_DEFINE.PREV;
				break;
			}
		} else {
			switch (typeHandler) {
			case 3:
				serviceEventName = SERVICE_EVENT_DEFINE.DELETE;
				break;
			case 4:
				serviceEventName = SERVICE_EVENT_DEFINE.UPDATE;
				break;
			}
		}
		return serviceEventName;
	}

}
