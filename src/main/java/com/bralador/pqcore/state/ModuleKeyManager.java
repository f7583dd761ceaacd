package com.bralador.pqcore.state;

/**
 * Process-wide static state shared by all users of the class; slot 0 holds the table module key
 * and slot 1 the login key.
 */
public class ModuleKeyManager {

	private static String[] m_ModuleKeyTable = new String[2];
	private static boolean m_bIsChangeModuleKey;
	
	// key[0] : table module key
	// key[1] : login key
	
	public static void changeModuleKey(String strChangeKey, String strChangeedValue){
		if (strChangeKey == null || strChangeKey.isEmpty())
			return;
		
		// Slot 1 must be set before this call; the new value is upper-cased and the key is
		// compared upper-cased.
		if (m_ModuleKeyTable[1].equals(strChangeKey.toUpperCase()))
			m_ModuleKeyTable[1] = strChangeedValue.toUpperCase();
	}
	
	/** module key 가져오기 */
	public static String[] getModuleKey(){
		return m_ModuleKeyTable;
	}
	
	/** module key 설정하기 */
	public static void setModuleKey(String strModuleKey[]){
		m_ModuleKeyTable = strModuleKey;
	}
	
	/** module key가 바뀌는지 여부 리턴. */
	public static boolean isChangeModuleKey(){
		return m_bIsChangeModuleKey;
	}
	
	/**  module key가 바뀌는지 여부 설정 */
	public static void setIsChangeModuleKey(boolean bIsChangeModuleKey){
		m_bIsChangeModuleKey = bIsChangeModuleKey;
	}
	
	/**active owner를 리턴 (table module key . , login key . )*/
	public static String[] getActiveOwner(){
		// The login key is lower-cased here even though it is stored upper-cased.
		return new String[]{m_ModuleKeyTable[0] + ".", m_ModuleKeyTable[1].toLowerCase() + "."};
	}
}
