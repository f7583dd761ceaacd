/*
 * Builds outgoing request pieces (form parameters, cookie header, URL, headers, text body) from a
 * StructDataObject and writes received cookie values back into the LightJDoc's atoms or script
 * variables. Values that start with '#' name a document variable; getRequestParameterValue
 * resolves them by checking the atom with that name first, then script variables, then global
 * info. setValueOfVariable is the reverse path: a dotted name addresses a column of a grid-like
 * atom, while a plain name addresses a single atom. Hooks such as executeService,
 * getSendParameterObject and bindingResponseService return null or an empty string here.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.EncodeLib;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartJSAtom;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.ReportBrowseAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.StructureGrid;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.HeaderItem;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.MapEntry;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqcore.library.ConvertLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StructDataService
{
	protected LightJDoc m_objDoc;
	protected Resources m_resR = null;
	/**
	 * Only read by getFindReceiveStructDataNode, which maps the last dotted segment of a key to a
	 * replacement segment; nothing here assigns it, so while it is null no alias lookup happens.
	 */
	protected Map<String, String> data;

	protected static String ms_strCookie = "";
	/**
	 * Caches lookups by key, including null results, so a key that was not found once is not
	 * searched again.
	 */
	protected HashMap<String, IStructDataNode> m_mapKey = new HashMap<String, IStructDataNode>();
	protected HashMap<String, ReportBrowse> m_mapBrowse = new HashMap<String, ReportBrowse>();
	protected HashMap<String, Combo> m_mapCombo = new HashMap<String, Combo>();

	/**
	 * A null document leaves m_resR null as well; the key cache is cleared here.
	 */
	public StructDataService( LightJDoc a_objDoc )
	{
		m_objDoc = a_objDoc;
		if ( null != m_objDoc )
			m_resR = m_objDoc.getActivityCtx().getResources();
		m_mapKey.clear();
	}
	public LightJDoc getDocument()
	{
		return m_objDoc;
	}
	public Object executeService(StructDataObject a_dataObj)
	{
		return null;
	}
	/**
	 * Joins the request data into "k1=v1&k2=v2", skipping entries whose value is empty. Plain
	 * values go through ConvertLib encoding, and '#' values through URLEncoder with the
	 * environment's encoding, but only when that encoding is non-empty. For example, (a," x ") and
	 * (b,"") give "a=x".
	 */
	public String getRequestParameters(StructDataObject sendDataObject)
	{
		String strParam = "";

		String strEncoding = sendDataObject.getExtEnv(m_resR).getEncoding();

		ArrayList<RequestData> requestDataList = sendDataObject.getRequestDataList();
		for (RequestData requestData : requestDataList)
		{
			String strKey = requestData.getName();
			String strValue = requestData.getValue();

			if (StringLib.isEmpty(strValue))
				continue;

			strValue = strValue.trim();

			// Both the '#' form and the escaped prefix form drop the first character to get the
			// variable name, so "#city" resolves "city".
			if (strValue.startsWith("#") || strValue.contains("\uc804\uc5ed\uc815\ubcf4") )
			{
				String varName = strValue.substring(1);

				// A name equal to the resource string sends the whole parameter object from
				// getSendParameterObject instead of a single value.
				if ( varName.equals( m_resR.getString(R.string.msg_structdataservice_1) ) )
				{
					strValue = getSendParameterObject(sendDataObject , strEncoding ) ;
				}
				else
					strValue = getRequestParameterValue(varName, strValue);

				if ( strEncoding.length() > 0 )
				{
					try { strValue = URLEncoder.encode(strValue, strEncoding); } catch (UnsupportedEncodingException e) {}
				}
			}
			else
			{
				if ( !strValue.isEmpty() && strEncoding.length() > 0 )
				{
					strValue = ConvertLib.getURLEncodedString(strValue);
				}
			}

			String strParamLine = MessageFormat.format("{0}={1}", strKey.trim(), strValue.trim());

			if (strParam.length() == 0)
				strParam = strParam + strParamLine;
			else
				strParam = strParam + "&" + strParamLine;
		}
		return strParam;
	}

	/**
	 * Builds a cookie header with every pair followed by "; ", including the last one, e.g.
	 * "sid=abc; lang=ko; ". It returns "" when there is no cookie list, and skips entries whose
	 * value is empty.
	 */
	public String getRequestCookie(StructDataObject sendStructDataObject)
	{
		ArrayList<MapEntry> mapEntryList = sendStructDataObject.getSendCookieList();
		if (mapEntryList == null)
			return "";

		String strParam = "";

		for (MapEntry mapEntry : sendStructDataObject.getSendCookieList())
		{
			String strKey = mapEntry.getKey();
			String strValue = mapEntry.getValue();

			if (StringLib.isEmpty(strValue))
				continue;

			if (strValue.charAt(0) == '#')
			{
				String varName = strValue.substring(1);
				strValue = getRequestParameterValue(varName, strValue);
			}

			strParam += MessageFormat.format("{0}={1}", strKey.trim(), strValue.trim()) + "; ";
		}
		return strParam;
	}

	/**
	 * Splits on the fixed separator marker: the text before it is returned as the cookie, and the
	 * text after it is bound into variables. For example, "A=1<marker>B=2;C=3" returns "A=1" and
	 * binds "B=2;C=3". Input without the marker is returned unchanged.
	 */
	protected String trimReceiveCookie(StructDataObject receiveStructDataObject, String a_strCookie)
	{
		String cookieResult = a_strCookie;

		if (cookieResult.contains("-----w-o-n-d-e-r-f-u-l-s-o-f-t-----"))
		{
			String[] strArrSplit = cookieResult.split("-----w-o-n-d-e-r-f-u-l-s-o-f-t-----");
			if (strArrSplit.length > 0)
			{
				cookieResult = strArrSplit[0];

				if (1 < strArrSplit.length)
					bindingReceiveCookie( receiveStructDataObject, strArrSplit[1]);
			}
		}
		return cookieResult;
	}
	/**
	 * For each "key=value" pair separated by ';', this finds the receive-cookie entries with the
	 * same key and stores the value into the variable named after that entry's '#'. Pairs that do
	 * not split into exactly two parts, such as "k=v=w", are skipped, and keys are compared
	 * without trimming.
	 */
	protected void bindingReceiveCookie( StructDataObject sendDataObject , String a_strCookie)
	{
		if (StringLib.isEmpty(a_strCookie))
			return;

		String[] strCookieArr = a_strCookie.split(";");
		for (String strCookie : strCookieArr)
		{
			String[] strItemArr = strCookie.split("=");
			if (2 != strItemArr.length)
				continue;

			String strKey   = strItemArr[0];
			String strValue = strItemArr[1];

			if (sendDataObject.getReceiveCookieList() != null)
			{
				ArrayList<MapEntry> mapEntryList = sendDataObject.getReceiveCookieList();
				for (MapEntry mapEntry : mapEntryList)
				{
					String strTemp = mapEntry.getKey();
					if (strKey.equals(strTemp))
					{
						strTemp = mapEntry.getValue();
						if (StringLib.isEmpty(strTemp))
							continue;

						if (strTemp.charAt(0) == '#')
						{
							String varName = strTemp.substring(1);
							setValueOfVariable(varName, new CVariantX(strValue), 0);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns Base64 data for Scan and PictureAtom atoms and the text of the value for other
	 * atoms. If no atom has that name, it falls back to a script variable and then to global info,
	 * and returns "" when nothing matches.
	 */
	protected String getRequestParameterValue(String varStr, String strValue)
	{
		String strResult = "";
		Atom aRefAtom = m_objDoc.getAtomByVarName(varStr);
		if ( null != aRefAtom )
		{
			if ( aRefAtom instanceof Scan )
				strResult = ((Scan) aRefAtom).getBase64Data();
			else if ( aRefAtom instanceof PictureAtom )
				strResult = ((PictureAtom) aRefAtom).getBase64Data();
			else
				strResult = TypeX.toString(aRefAtom.getValue());
		}
		else
		{
			/*
			스크립트에서 변수를 만들때 기존에 존재하지 않는 atom 의 변수를 getter setter 가 아닌 직접접근으로 설정할때
			setValueOfVariable() 에서 저장을 한다.
			 */
			if( null != strValue && strValue.contains( "\uc804\uc5ed\uc815\ubcf4." ) )
				varStr = strValue.replace( "\uc804\uc5ed\uc815\ubcf4." , "").replaceFirst( "^#" , "" );

			String strScriptVar = m_objDoc.getScriptVarValue( varStr );
			if ( null != strScriptVar )
				strResult = strScriptVar;

			/*
			'전역정보.' 접두어를 붙여서 전역정보 사용을 위한 시도
			 */
			else if ( CScriptApp.containsGlobalInfo( varStr ) )
				strResult = CScriptApp.lookupGlobalInfo( varStr );
		}
		return strResult;
	}

	/**
	 * Every '@' is treated as '.', so "grid@col" writes column "col" of atom "grid". rowIndex is
	 * zero-based, and grids are grown to rowIndex+1 rows before the write, so row 0 needs one row.
	 */
	protected void setValueOfVariable(String varName, CVariantX varX, int rowIndex)
	{
		String strValue = varX.toStringX();
		varName = varName.replace("@", ".");

		Atom atom = null;
		int nIndexOf = varName.indexOf(".");
		if (-1 < nIndexOf)
		{
			String strKey = varName.substring(nIndexOf + 1);
			String strAtomVarName = varName.substring(0, nIndexOf);

			atom = m_objDoc.getAtomByVarName(strAtomVarName);
			if (atom != null)
			{
				if (atom.isClassOf(Scrollable.class))
				{
					Scrollable m_objComp = (Scrollable) atom;
					m_objComp.checkAndMakeRowViewSize(rowIndex + 1);
					m_objComp.setValue(rowIndex, strKey, strValue);
				}
				else if (atom.isClassOf(ReportBrowse.class))
				{
					ReportBrowse report = (ReportBrowse) atom;
					final boolean bAutoWrap = ((ReportBrowseAttrib)report.getAttrib()).isAutoWrap();
					report.setAtGrowCellData(rowIndex, strKey, strValue, bAutoWrap);
				}
				else if (atom.isClassOf(StructureGrid.class))
				{
					StructureGrid grid = (StructureGrid) atom;
					grid.setAtGrowCellData(rowIndex, strKey, strValue);
				}
			}
		}
		else
		{
			atom = m_objDoc.getAtomByVarName(varName);
			if (atom != null)
			{
				// An atom bound to a scrollable parent is written as a cell of that parent, keyed
				// by its own name, rather than through its own setValue.
				Scrollable browseAtom = atom.getScrollAtom();
				if( null != browseAtom )
				{
					browseAtom.checkAndMakeRowViewSize(rowIndex + 1);
					browseAtom.setValue(rowIndex, varName, strValue);
					if( browseAtom instanceof ExtensionScrollAtom )
					{
						if( ((ExtensionScrollofAtom)browseAtom.getControl()).get_RecyclerAdapter().getItemCount() <= 1 )
						{
							((ExtensionScrollofAtom)browseAtom.getControl()).recyclerNotify();
						}
						else
							((ExtensionScrollofAtom)browseAtom.getControl()).recyclerNotify();
					}
				}
				else if (atom.isClassOf(Combo.class))
				{
					// Combo and BindPopup receive the value as a help item at rowIndex instead of
					// a selected value.
					Combo cmb = (Combo)atom;
					cmb.addMemoryHelpItem( rowIndex , strValue );
				}
				else if ( atom.isClassOf(BindPopup.class) )
				{
					BindPopup cmb = (BindPopup)atom;
					cmb.addMemoryHelpItem( rowIndex , strValue );
				}
				else if (atom.isClassOf(Scan.class) && !strValue.startsWith( "http" ) && !strValue.startsWith( "HTTP" ) )
				{
					setValueOfImage(atom, strValue);
				}
				else if (atom instanceof Input)
				{
					// The view's DB-input flag is cleared during setValue and is set to true
					// afterwards, whatever it was before.
					if (atom.getAtomView() != null)
						((EditofAtom) atom.getAtomView()).setIsDBInput(false);

					atom.setValue(strValue);

					if (atom.getAtomView() != null)
						((EditofAtom) atom.getAtomView()).setIsDBInput(true);
				}
				else
					atom.setValue(strValue);
			}
		}

		/*
		스크립트에서 변수를 만들때 기존에 존재하지 않는 atom 의 변수를 getter setter 가 아닌 직접접근으로 설정할때
		저장을 한다.
		 */
		if( null == atom )
		{
			String strScriptVar = m_objDoc.getScriptVarValue( varName );
			if ( null != strScriptVar )
				m_objDoc.setScriptVarValue( varName , strValue );
		}
	}

	/**
	 * Decodes the text as Base64 and hands the bytes to the Scan atom. Decode failures are printed
	 * and leave the atom unchanged.
	 */
	protected void setValueOfImage(Atom atom, String strValue)
	{
		try
		{
			EncodeLib encoder = new EncodeLib();
			byte[] imgBytes = encoder.decodeBase64(strValue.getBytes());
			((Scan) atom).setValue(imgBytes);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 when no row count is found. The first child whose variable starts with '#'
	 * decides the count, and the search stops there even if that count is 0. Otherwise the
	 * children are searched depth-first, and the first result other than -1 is returned.
	 */
	protected int getRequestArrayCount(IStructDataNode dataNode)
	{
		int rowSize = -1;

		CObArray childList = dataNode.getValueList();
		if (childList != null)
		{
			for (int i = 0; i < childList.size(); i++)
			{
				IStructDataNode childNode = (IStructDataNode) childList.get(i);
				String strValue = childNode.getVariable();
				if (StringLib.isEmpty(strValue))
					continue;

				if (strValue.charAt(0) == '#')
				{
					String varName = strValue.substring(1);
					rowSize = getRequestArrayCount(varName);
					break;
				}
			}

			if (-1 == rowSize)
			{
				for (int i = 0; i < childList.size(); i++)
				{
					IStructDataNode childNode = (IStructDataNode) childList.get(i);
					rowSize = getRequestArrayCount(childNode);

					if (-1 != rowSize)
						break;
				}

				return rowSize;
			}
			return rowSize;
		}
		return rowSize;
	}
	/**
	 * Defaults to 0. A dotted name counts rows only for a ReportBrowse, while a Scrollable with a
	 * dotted name stays at 0. A plain name counts the confirmed input rows of the atom's
	 * scrollable parent.
	 */
	private int getRequestArrayCount(String varName)
	{
		int rowSize = 0;

		int nIndexOf = varName.indexOf(".");
		if (-1 < nIndexOf)
		{
			String strKey = varName.substring(nIndexOf + 1);
			String strAtomVarName = varName.substring(0, nIndexOf);

			Atom atom = m_objDoc.getAtomByVarName(strAtomVarName);
			if (atom == null)
				return rowSize;

			if (atom.isClassOf(Scrollable.class))
			{
				// ignore
			}
			else if (atom.isClassOf(ReportBrowse.class))
			{
				ReportBrowse report = (ReportBrowse) atom;
				rowSize = report.getBrowseofAtom().getRowSize();
			}
		}
		else
		{
			Atom atom = m_objDoc.getAtomByVarName(varName);
			if (atom != null)
			{
				Scrollable scrollAtom = atom.getScrollAtom();
				if (null != scrollAtom)
				{
					rowSize = scrollAtom.getCountSureInputRow( false ) ;
				}
			}
		}
		return rowSize;
	}

	public String getSendParameterObject(StructDataObject m_mpRequest, String strEncoding)
	{
		return "";
	}

	/**
	 * Reads a single cell at rowIndex for ReportBrowse columns and for atoms inside a scrollable
	 * parent. Otherwise it delegates to the two-argument lookup, or returns strValue unchanged
	 * when the atom is missing or is a dotted Scrollable.
	 */
	protected String getRequestParameterValue(String varName, String strValue, int rowIndex)
	{
		Atom atom = null;
		int nIndexOf = varName.indexOf(".");
		if (-1 < nIndexOf)
		{
			String strKey = varName.substring(nIndexOf + 1);
			String strAtomVarName = varName.substring(0, nIndexOf);

			atom = m_objDoc.getAtomByVarName(strAtomVarName);
			if (atom == null)
				return strValue;

			if (atom.isClassOf(Scrollable.class))
			{
				// ignore
			}
			else if (atom.isClassOf(ReportBrowse.class))
			{
				ReportBrowse report = (ReportBrowse) atom;
				return report.getValue(rowIndex, strKey);
			}
		}
		else
		{
			atom = m_objDoc.getAtomByVarName(varName);
			if (atom != null)
			{
				Scrollable scrollAtom = atom.getScrollAtom();

				if (null != scrollAtom)
					return scrollAtom.getValue(rowIndex, varName);
				else
					return getRequestParameterValue(varName, strValue);
			}
		}
		return strValue;
	}

	/**
	 * Writes each send node as "key=value", joined with "&", with no trailing separator.
	 */
	protected String getSendParameterText(StructDataObject sendStructDataObject, String strEncoding)
	{
		StringBuilder sb = new StringBuilder();

		ArrayList<IStructDataNode> sendStructDataList = sendStructDataObject.getSendStructDataList();
		for (IStructDataNode sendDataNode : sendStructDataList)
		{
			writeTextDocument(sendDataNode, sb, strEncoding);

			if (sendStructDataList.indexOf(sendDataNode) < sendStructDataList.size() - 1)
			{
				sb.append("&");
			}
		}
		return sb.toString();
	}

	/**
	 * A service function starting with '#' is replaced by the resolved variable, which becomes ""
	 * when nothing matches; the result is then passed to the data object to build the URL.
	 */
	protected String getRequestURL(StructDataObject sendStructDataObject)
	{
		String serviceFunction = sendStructDataObject.getServiceFunction();

		if (!StringLib.isEmpty(serviceFunction))
		{
			if (serviceFunction.charAt(0) == '#')
			{
				String varName = serviceFunction.substring(1);
				serviceFunction = getRequestParameterValue(varName, varName);
			}
		}

		return sendStructDataObject.getRequestURL(serviceFunction);
	}

	/**
	 * Returns {name, value} pairs in header order and resolves '#' values. Empty values are kept
	 * as they are, and when the environment has no headers the list is empty.
	 */
	protected ArrayList<String[]> getRequestHeaders(StructDataObject sendDataObject)
	{
		ArrayList<String[]> headers = new ArrayList<>();
		if( null != sendDataObject.getExtEnv(m_resR).getHeaders() )
		{
			ArrayList<HeaderItem> originHeaders = sendDataObject.getExtEnv(m_resR).getHeaders();

			for (HeaderItem headerItem : originHeaders)
			{
				String strKey = headerItem.getName();
				String strValue = headerItem.getValue();

				if (!StringLib.isEmpty(strValue))
				{
					if (strValue.charAt(0) == '#')
					{
						String varName = strValue.substring(1);
						strValue = getRequestParameterValue(varName, varName);
					}
				}

				headers.add(new String[] { strKey, strValue });
			}
		}
		return headers;
	}

	/**
	 * An empty or null variable is appended without lookup or encoding; otherwise '#' values are
	 * resolved and, if an encoding is set, URL-encoded.
	 */
	protected void writeTextDocument(IStructDataNode sendDataNode, StringBuilder sb, String strEncoding)
	{
		String strKey   = sendDataNode.getKey();
		String strValue = sendDataNode.getVariable();

		if (strValue != null && strValue.length() > 0)
		{
			if (strValue.charAt(0) == '#')
			{
				String varName = strValue.substring(1);
				strValue = getRequestParameterValue(varName, strValue);
			}

			if (strEncoding.length() > 0)
			{
				try { strValue = URLEncoder.encode(strValue, strEncoding); } catch (UnsupportedEncodingException e) {}
			}
		}
		sb.append(String.format("%s=%s", strKey, strValue));
	}

	public Object bindingResponseService( StructDataObject receiveDataObject , String strReceiveData )
	{
		return null;
	}

	/**
	 * A missing node is retried with the last dotted segment replaced through the alias map; for
	 * example, "order.amt" with amt→total becomes "order.total". String.replace changes every
	 * occurrence of that segment, and the result is cached under the possibly rewritten key.
	 */
	public IStructDataNode getFindReceiveStructDataNode( String a_strKey , StructDataObject a_receiveDataObject )
	{
		IStructDataNode receiveDataNode = null;
		if( m_mapKey.containsKey(a_strKey) )
		{
			receiveDataNode = m_mapKey.get(a_strKey);
		}
		else
		{
			receiveDataNode = a_receiveDataObject.findReceiveStructDataNode(a_strKey);
			if( receiveDataNode == null && data != null && data.get(a_strKey.substring(a_strKey.lastIndexOf(".")+1)) != null)
			{
				if(a_strKey.contains(a_strKey.substring(a_strKey.lastIndexOf(".")+1))){
					a_strKey = a_strKey.replace(a_strKey.substring(a_strKey.lastIndexOf(".")+1),data.get(a_strKey.substring(a_strKey.lastIndexOf(".")+1)));
					receiveDataNode = a_receiveDataObject.findReceiveStructDataNode(a_strKey);
				}
			}

			m_mapKey.put(a_strKey, receiveDataNode);
		}

		return receiveDataNode;
	}

	/**
	 * Asks the action manager to show each chart and chart-JS atom of the document by its
	 * referenced variable name; nothing happens when there is no document.
	 */
	protected void BrowseAtomStartExecute()
	{
		if( null != m_objDoc && m_objDoc.getChartAtomList().size() > 0 )
		{
			for( ChartAtom aAtom : m_objDoc.getChartAtomList() )
			{
				m_objDoc.getActionManager().executeShowChart( aAtom.getRefVarName() );
			}
		}

		if( null != m_objDoc && m_objDoc.getChartJSAtomList().size() > 0 )
		{
			for( ChartJSAtom aAtom : m_objDoc.getChartJSAtomList() )
			{
				m_objDoc.getActionManager().executeShowChart( aAtom.getRefVarName() );
			}
		}
	}
}
