/*
 * Holds one image as a byte array and exposes it to scripts as a value with a few read-only
 * properties. raw_Image loads that array from a file or writes it to one, resolving "@PATH:" names
 * against the project folder. action, getProperty and setProperty map script ids onto these
 * operations or onto fixed result codes: 13 and 14 reject control-specific ids, and 3 marks
 * anything unsupported.
 */
package com.bralador.pqbos.script.server;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.io.IOException;

/**
 * - read
 * FILE_MODE_READ 1010
 *
 * - write
 * FILE_MODE_WRITE 1011
 */
public class CImageServer extends CExeServer {

	final protected int _READ                 = 1010;
	final protected int _WRITE                = 1011;

	/**
	 * The image bytes, shared by reference with whatever setLongBinary or set_Value received. Null
	 * means no image is held.
	 */
	protected byte[] m_arData;
	protected long m_lSize;

	public CImageServer(CScriptDoc objParent){
		super(objParent);
		m_arData = null;
	}

	@Override
	protected void dropServer(){
		// Only the array is released; m_lSize keeps its last value.
		if(m_arData != null)
			m_arData  = null;
	}

	public boolean setLongBinary(Object arLongBin) {
		if(arLongBin == null)
			return false;

		// Any non-null value that is not a byte[] throws ClassCastException here. A null argument
		// leaves the current data in place.
		m_arData = (byte[]) arLongBin;
		return true;
	}

	public byte[] getLongBinary() {
		return m_arData;
	}

	public long getImagesize() {
		return m_lSize;
	}

	public boolean loadFormFile(String strFile) throws PQScriptException {
		// An empty name returns false before the current data is dropped, so the old image
		// survives.
		if (strFile.length() == 0)
			return false;

		dropServer();

		boolean res = true;
		try {
			File fFiles = new File(strFile);
			//bitmap file로 부터 binary 값을 얻고, 저장할 클래스 멤버변수에 저장한다.
			//다만, binary 값을 사용하기 위해서 Byte Array 형태로 변형하여 저장한다.
			m_arData   =  FileLib.getByteArray(fFiles);
			// The size is taken from the loaded array. On any exception res becomes false and the
			// data is cleared.
			m_lSize = m_arData.length;

		} catch(Exception e){
			e.printStackTrace();
			res = false;

			dropServer();
			String strMsg = "CImageServer_loadFormFile " + strFile;
			PQExceptionMessage excMsg = new PQExceptionMessage();
			PQScriptException.create(this , excMsg.s_PQScript_FailExecuteScript, strMsg);
		}

		return res;
	}

	@Override
	public int get_Value(CVariantX[] arParam, CVariantX ret_value) throws PQScriptException {
		int nExeResult = 0;

		try {
			ret_value.setValue(getLongBinary());
		}catch (Exception e){
			String strMsg = "CImageServer get_Value " + ContextApplication.getInstance().getResources().getString(R.string.msg_cimgserver_1);
			e.printStackTrace();
			throw PQScriptException.create(this , new PQExceptionMessage().s_PQScript_FailExecuteScript, strMsg);
		}

		return nExeResult;
	}

	@Override
	public int set_Value(CVariantX[] arParam, CVariantX ret_value) throws PQScriptException {
		int nExeResult = 0;

		try {
			CImageServer fgServer;

			// get value from image server
			if(4 == ret_value.getType()){
				fgServer = (CImageServer)ret_value.toExeServer();

				if(fgServer != null)
					setLongBinary(fgServer.getLongBinary());
			}
			else
				setLongBinary(ret_value.getValue());//byte[]

		}catch (Exception e){
			e.printStackTrace();
			String strMsg = "CImageServer set_Value " + ContextApplication.getInstance().getResources().getString(R.string.msg_cimgserver_2);
			throw PQScriptException.create(this , new PQExceptionMessage().s_PQScript_FailExecuteScript, strMsg);
		}

		return nExeResult;
	}

	@Override
	public int get_Property(int lDomidx, CVariantX[] arParam, CVariantX ret_value) throws PQScriptException {
		int nExeResult = 0;
		try {
			ret_value.setValue(0);
			// Case 202 gives the byte count (0 when empty), 221 gives 1 only when data is held,
			// and 204 always gives 1004. Any other id, including 201 forwarded by getProperty,
			// returns 3 with the value left at 0.
			switch(lDomidx){
			case 202:
				if(m_arData != null)
					ret_value.setValue(m_arData.length);
				break;

			case 221:
				if(m_arData != null)
					ret_value.setValue(1) ;// LONGBINARY
				break;
			case 204:
				ret_value.setValue(0x3EC);// vtypeImage:1004
				break;
			default:
				nExeResult = 3;
				break;
			}
		}catch (Exception e){
			e.printStackTrace();
			String strMsg = "CImageServer get_Property " + ContextApplication.getInstance().getResources().getString(R.string.msg_cimgserver_3) + lDomidx;
			throw PQScriptException.create(this , new PQExceptionMessage().s_PQScript_FailExecuteScript, strMsg);
		}

		return nExeResult;
	}

	@Override
	public int raw_Close(CVariantX[] arParam, CVariantX ret_value) throws PQScriptException {
		int nExeResult = 0;

		try{
			dropServer();
		}catch(Exception e ){
			e.printStackTrace();
			String strMsg = "CImageServer raw_Close " + ContextApplication.getInstance().getResources().getString(R.string.msg_cimgserver_4);
			throw PQScriptException.create(this , new PQExceptionMessage().s_PQScript_FailExecuteScript, strMsg);
		}

		return nExeResult;
	}

	@Override
	public int raw_Image(CVariantX[] arParam, CVariantX ret_value) throws PQScriptException {
		int nExeResult = 0;

		// arParam[1] is the access mode, arParam[2] the file path
		if (arParam == null || 3 > arParam.length) {
			nExeResult = 9; //MEX_TOOFEWPARAM
			return nExeResult;
		}

		try {
			boolean bSuccess = false;
			ret_value.setValue(0);
			String strFilePath = arParam[2].toStringX().trim();
			if (strFilePath.length() == 0)
				return 0;

			// Paths starting "@PATH:" or "@path" are rebuilt relative to the current project's
			// folder.
			if(strFilePath.indexOf("@PATH:") == 0 ||  strFilePath.indexOf("@path") == 0 ){
				// eliminate "@PATH:" parameter as "@PATH:" is just keyword to recognize project files.
				if(StringLib.isEmpty(strFilePath) == false)
					strFilePath = StringLib.getPathString(StringLib.removePQPath(strFilePath));
				else  strFilePath = "";

				strFilePath = FileLib.getProjectPath(m_objDoc.getProjectName()) + "/" + strFilePath;
			}

			File objFile = null;

			// Mode 1010 loads the file into m_arData, and 1011 writes the current array out. Any
			// other mode reports failure with result 0 and code 0.
			int nAccessMode = arParam[1].toInt();
			switch(nAccessMode)
				{
					case 1010 :			// read image file.
					{
						bSuccess = loadFormFile(strFilePath);
					}
					break;

					case 1011 :
					{
						objFile = new File(strFilePath);
						try {
							// bSuccess is set once the write returns without an exception.
							FileLib.writeFile(objFile, m_arData);
							bSuccess = true;
						} catch (IOException e) {
							e.printStackTrace();
							String strMsg = "CImageServer raw_Image " + ContextApplication.getInstance().getResources().getString(R.string.msg_cimgserver_5);
							throw PQScriptException.create(this , new PQExceptionMessage().s_PQScript_FailExecuteScript, strMsg);
						}
					}
					break;

				default:
					bSuccess = false;
					break;
				}

				// The script sees 1 on success and 0 on failure, while the return code stays 0.
				ret_value.setValue(bSuccess ? 1 : 0);

		} catch(PQScriptException pqEx){
			pqEx.printStackTrace();
			throw pqEx;
		}
	    return nExeResult;
	}

	@Override
	public int set_NULL_EX(int lDomidx, CVariantX[] arParam, CVariantX ret_value){
		return super.set_NULL_EX(lDomidx, arParam, ret_value);
	}

	@Override
	public int action(int lDomidx, CVariantX[] arParam, CVariantX ret_value) throws PQScriptException {
		int nExeResult = 0;

		// Ids of actions this image server rejects return 14. Ids 16/223 close and 33/245 run
		// raw_Image. Everything else is treated as a property read, so 223 closes here even though
		// getProperty would answer 13.
		switch(lDomidx)
		{
			case 0:
			case 2:
			case 3:
			case 4:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 17:
			case 20:
			case 23:
			case 24:
			case 25:
			case 26:
			case 29:
			case 30:
			case 31:
			case 216:
			case 217:
			case 218:
			case 224:
			case 225:
			case 226:
			case 227:
			case 228:
			case 229:
			case 230:
			case 236:
			case 237:
			case 238:
			case 239:
			case 242:
			case 243:
			case 244:
			{
				nExeResult = 14; // invalid control type
			}break;

			case 16:
			case 223:
			{
				nExeResult = raw_Close(arParam, ret_value);
			}break;

			case 33:
			case 245:
			{
				nExeResult = raw_Image(arParam, ret_value);
			}break;

			default :
				nExeResult = getProperty(lDomidx, arParam, ret_value);
				break;
		}

		return nExeResult;
	}

	@Override
	public int getProperty(int lDomidx, CVariantX[] arParam, CVariantX ret_value) throws PQScriptException {
		int nExeResult = 0;

		// Each pair maps a short id onto its 2xx equivalent, so 1 and 202 both return the byte
		// count.
		switch(lDomidx)
		{
			case 0:
			case 203:
				nExeResult = this.get_Value(arParam, ret_value);
				break;
			case 1:
			case 202:
				nExeResult = this.get_Property(202, arParam, ret_value);
				break;
			case 6:
			case 204:
				nExeResult = this.get_Property(204, arParam, ret_value);
				break;
			case 7:
			case 221:
				nExeResult = this.get_Property(221, arParam, ret_value);
				break;
			case 32:
			case 201:
				nExeResult = this.get_Property(201, arParam, ret_value);
				break;
			case 5:
			case 8:
			case 9:
			case 18:
			case 19:
			case 21:
			case 22:
			case 27:
			case 28:
			case 220:
			case 222:
			case 223:
			case 231:
			case 232:
			case 234:
			case 235:
			case 240:
			case 241:
				nExeResult = 13;
				break;
			default:
				nExeResult = 3; //MEX_NOTSUPPORT;
				break;
		}
		return nExeResult;
	}

	@Override
	public int setProperty(int lDomidx, CVariantX[] arParam, CVariantX ret_value) throws PQScriptException {
		int nExeResult = 0;

		// Only the value itself (0 or 203) can be assigned. The readable properties go to
		// set_NULL_EX, which this class leaves to its base.
		switch(lDomidx)
		{
			case 0:
			case 203:
				nExeResult = this.set_Value(arParam, ret_value);
				break;
			case 1:
			case 202:
				nExeResult = this.set_NULL_EX(202, arParam, ret_value);
				break;
			case 6:
			case 204:
				nExeResult = this.set_NULL_EX(204, arParam, ret_value);
				break;
			case 7:
			case 221:
				nExeResult = this.set_NULL_EX(221, arParam, ret_value);
				break;
			case 32:
			case 201:
				nExeResult = this.set_NULL_EX(201, arParam, ret_value);
				break;
			case 5:
			case 8:
			case 9:
			case 18:
			case 19:
			case 21:
			case 22:
			case 27:
			case 28:
			case 220:
			case 222:
			case 223:
			case 231:
			case 232:
			case 234:
			case 235:
			case 240:
			case 241:
				nExeResult = 13;
				break;
			default:
				nExeResult = 3; //MEX_NOTSUPPORT;
				break;
		}
		return nExeResult;
	}

	@Override
	public boolean isValidServer() {
		return true;
	}
}
