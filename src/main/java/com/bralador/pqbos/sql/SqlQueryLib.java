/*
 * Helpers that rewrite SQL text before it runs: they swap empty values for NULL, hand queries to
 * QueryStart for DBMS-specific rewriting, check identifiers, build SELECT strings, put atom values
 * into placeholders and apply table aliases. In placeholder substitution, replaceAtomVarName scans
 * the text and calls replaceRealValueToBuffer for each placeholder. That method gets the value
 * from getAtomValue, which may call getSelectedAtomValue, and then adjusts the comparison around
 * an empty value. treatEmptyString post-processes the result last. For aliasing, modifyTableAlias
 * builds an alias map and runs tableAliasingByKeyword before tableAliasingByMap. Everything here
 * is static and keeps no state between calls.
 */
package com.bralador.pqbos.sql;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DateAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.control.CheckofAtom;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqbos.topatom.control.DateofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.RadioofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.WebDHtmlEdit;
import com.bralador.pqcore.commonquery.QueryStart;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlQueryLib {
	/**
	 * Numeric types get the quoted "'$NULL$'" so that getConvertQueryEmptyValue can later turn it
	 * into a bare NULL; other types get the unquoted "$NULL$", which that method leaves alone. For
	 * example ("int", "") gives "'$NULL$'" and ("char", "") gives "$NULL$". The type comparison is
	 * case-sensitive, and varType is dereferenced whenever curValue is empty.
	 */
	public static String getConvertedEmptyValue(String varType, String curValue){
		if(StringLib.isEmpty(curValue)){
			if(varType.equals("int") || varType.equals("float") || varType.equals("double")){
				curValue = "'$NULL$'";
				}
			else {
				curValue = "$NULL$";
			}
		}
		return curValue;
	}
	
	public static String getConvertQueryEmptyValue(String sql){
		// Every quoted placeholder and every literal 'null' becomes the NULL keyword, so "A =
		// '$NULL$'" becomes "A = NULL".
		if(-1 < sql.indexOf("'$NULL$'")) sql = sql.replace("'$NULL$'", "NULL");
		if(-1 < sql.indexOf("'null'")) sql = sql.replace("'null'", "NULL");
		
		return sql;
	}
	
	/**
	 * With a null model or null module keys, the SQL comes back unchanged. Otherwise the owner of
	 * each module key fills QueryStart's owner list, and the key field is the owner of nComID
	 * followed by '.'.
	 */
	public static String getDBMSQuery(String sql, SQLModel model, int nComID){
		
		if(model != null){
			String[] modulekeys = model.getModulekeys();
			if (modulekeys != null) {
				StateManager statemanager = model.getStateManager(nComID);
				QueryStart queryStart = new QueryStart();
				for (int i = 0; i < modulekeys.length; i++) {
					queryStart.getOwnerList().add(statemanager.getOwnerWithDBName(modulekeys[i]));
				}
				
				String keyfield = statemanager.getOwnerWithDBName(nComID) + ".";
				sql = queryStart.doMakeQuery(sql, false, statemanager.getDBKind(), false, keyfield);
			}
			
		}
		

		return sql;
	}
	
	/**
	 * Unlike the model-based overload, modulekeys must be non-null here, and the key field is
	 * taken from login info entry 9.
	 */
	public static String getDBMSQuery(String queryst, String[] modulekeys, boolean bNeedKeyfield, StateManager statemanager){
		String sql = null;
		QueryStart queryStart = new QueryStart();
		 for(int i = 0 ; i < modulekeys.length ; i++){
			 queryStart.getOwnerList().add(statemanager.getOwnerWithDBName(modulekeys[i]));
		 }
	 
		 sql = queryStart.doMakeQuery(queryst, bNeedKeyfield, statemanager.getDBKind(), 
				 false, statemanager.getLoginInfo(9));
		
		return sql;
	}
	
	/**
	 * A '[' or the text "_OWNER_" marks SQL that still needs owner or placeholder rewriting.
	 */
	public static boolean isCommonSQL(String sql){
		return (-1 < sql.indexOf("[")) || (-1 < sql.indexOf("_OWNER_"));
	}
	
	/**
	 * Case-insensitive, unlike the check in getConvertedEmptyValue.
	 */
	public static boolean isNumericType(String fieldType){
		return (fieldType.equalsIgnoreCase("int") || fieldType.equalsIgnoreCase("float") 
				|| fieldType.equalsIgnoreCase("double"));
	}
	
	public static boolean isStringType(String fieldType){
		return (fieldType.equalsIgnoreCase("char") || fieldType.equalsIgnoreCase("text"));
	}
	
	// 한글을 제외한 나머지가 영문/숫자/'_'/'#'/'$'로만 구성
	public static boolean isValidIdentifier(String keyword)
	{
		// Korean characters are removed first, so only the remaining text is matched against the
		// pattern. A keyword made only of Korean characters is valid, and "고객_ID1" is checked as
		// "_ID1".
		if(StringLib.isEmpty(keyword)) return false;
		String deleteKorean = StringLib.removeKorean(keyword);
		if(deleteKorean.length() == 0) return true;
			
		String pattern = "[A-Za-z0-9_#$]+";
		Pattern pt = Pattern.compile(pattern);
		Matcher m = pt.matcher(deleteKorean);
		return m.matches();
	}
	
	public static boolean isValidQuotedIdentifier(String keyword){
		if(StringLib.isEmpty(keyword)) return false;
		// The keyword must begin and end with a double quote. Anything, even nothing, may sit
		// between them, so "" matches, but a newline in between does not, because '.' does not
		// match line breaks by default.
		String pattern = "^\"(.*)\"$";
		Pattern pt = Pattern.compile(pattern);
		Matcher m = pt.matcher(keyword);
		return m.matches();
	}
	
	public static String makeSQLStatement(String fieldList, String fromList, String whereCond) {
		return makeSQLStatement(fieldList, fromList, whereCond, "", "");
	}
	
	public static String makeSQLStatement(String fieldList, String fromList, String andWhereCond, String groupCond, String orderCond) {
		// A '$' in fieldList works as a column separator. For example ("A$B", "T", "X=1") gives "
		// SELECT A,B FROM T WHERE X=1", with a leading space. A null or empty clause is left out.
		String statement =  " SELECT " + fieldList.replace('$', ',') + " FROM " + fromList;
		
		if (andWhereCond != null && andWhereCond.length() > 0) {
			statement += " WHERE " + andWhereCond;
		}
		
		if (groupCond != null && groupCond.length() > 0)
			statement += " GROUP BY " + groupCond;
		
		
		if (orderCond != null && orderCond.length() > 0)
			statement += " ORDER BY " + orderCond;
		
		return statement;
	}
	
	/**
	 * Placeholders have four forms: ?name?, [name], #name ended by a space, quote, comma, tab,
	 * newline or ')', and $%name%$. While a placeholder is open, its characters collect in
	 * replaceBuffer instead of buffer, and substitution writes the value into buffer in their
	 * place.
	 */
	public static String replaceAtomVarName(String sql, LightJDoc lightDoc, boolean bUseValue) {
		
		if(StringLib.isEmpty(sql)) return sql;
		
		final char QUESTION_MARK = '?', SHARP = '#', DOLLOR = '$',
				PERSENT = '%', SPACE = ' ', SQUOTE = '\'', DQUOTE = '"', COMMA = ',', 
				TAB = '\t', ENDL = '\n', RPAREN = ')',
				OPENBRACKET = '[', CLOSEBRACKET = ']';
		
			// WHERE 구문 여부를 파악하기 위해
		sql = sql.replace("#" + ContextApplication.getInstance().getResources().getString(R.string.msg_defaultaction_1), "#");
		// Both positions are found once in the whole text. A placeholder is treated as inside a
		// WHERE clause, or after a BETWEEN, only if that keyword with its surrounding spaces
		// appears earlier.
		int wherePos = sql.indexOf(" WHERE "), betweenPos = sql.indexOf(" BETWEEN ");
		final int DEFAULT_STATE = 0, QUESTION_MARK_STATE = 1, OPENBRACKET_STATE = 2, SHARP_STATE = 3,
				DOLLOR_STATE = 4, PERSENT_STATE = 5, DOLLOR_PERSENT_STATE = 6;
		int     state = DEFAULT_STATE;
		StringBuilder buffer = new StringBuilder(); // 치환 결과를 담는 버퍼
		StringBuilder replaceBuffer = new StringBuilder();
		
		for(int index = 0; index  < sql.length(); index++) {
			char c = sql.charAt(index);
			
			if(QUESTION_MARK == c) {	// '?' 물음표 출현
				if(state == DEFAULT_STATE) {
					// 상태 : './?/'
					state = QUESTION_MARK_STATE;
				} else if(QUESTION_MARK_STATE == state) {
					// 상태 : './?/?
					String atomName = replaceBuffer.toString().substring(1);
					boolean betweenCond = (wherePos > 0 && wherePos < index),
							betweenPluralCond = (betweenPos >0 && betweenPos < index);
					replaceRealValueToBuffer(buffer, atomName, lightDoc, bUseValue, betweenCond, betweenPluralCond);
					replaceBuffer.setLength(0);
					state = DEFAULT_STATE;
					continue; // 버퍼에 추가 안함
				}
				
			} else if(OPENBRACKET == c && ':' != sql.charAt(index-1)) {	// '['
				if(state == DEFAULT_STATE) {
					// 상태 : './[/'
					state = OPENBRACKET_STATE;
				}
				
			} else if(CLOSEBRACKET == c && (sql.length() <= index+1 || '}' != sql.charAt(index + 1))) {	// ']'
				if(OPENBRACKET_STATE == state) {
					// 상태 : './[/?/]'
					String atomName = replaceBuffer.toString().substring(1);
					boolean betweenCond = (wherePos > 0 && wherePos < index),
							betweenPluralCond = (betweenPos >0 && betweenPos < index);
					replaceRealValueToBuffer(buffer, atomName, lightDoc, bUseValue, betweenCond, betweenPluralCond);
					replaceBuffer.setLength(0);
					state = DEFAULT_STATE;
					continue; // 버퍼에 추가 안함
				}
			} else if(SHARP == c) {	// '#'
				if(state == DEFAULT_STATE) {
					// 상태 : './#/'
					state = SHARP_STATE;
				}
			} else if(DOLLOR == c) {	// '$'
				if(state == DEFAULT_STATE) {
					// '$' opens a placeholder only when '%' follows. A lone '$' stays as text.
					if(index + 1 < sql.length() && PERSENT == sql.charAt(index+1)){
						state = DOLLOR_STATE;
				  }
				} else if(DOLLOR_PERSENT_STATE == state) {
					// 상태 : './$/?%/$'
					// ... '$'로 시작하고, '%'로 끝나는 문자열을 버퍼에서 가져옴.
					String atomName = replaceBuffer.toString();
					// replaceBuffer holds "$%name%" at this point, so cutting from 2 to the last
					// '%' leaves name. An inner ?name? is also unwrapped, so "$%?A?%$" looks up A.
					atomName = atomName.substring(2, atomName.lastIndexOf("%"));
					if(atomName.charAt(0) == QUESTION_MARK && atomName.charAt(atomName.length()-1) == QUESTION_MARK) {
						atomName = atomName.substring(1, atomName.length()-1);
					}
					boolean betweenCond = (wherePos > 0 && wherePos < index),
							betweenPluralCond = (betweenPos >0 && betweenPos < index);
					replaceRealValueToBuffer(buffer, atomName, lightDoc, bUseValue, betweenCond, betweenPluralCond);
					replaceBuffer.setLength(0);
					state = DEFAULT_STATE;
					continue; // 버퍼에 추가 안함
				}
			} else if('%' == c) {	// '%' 퍼센트 기호
				// A '?' met here changes no state, because only DEFAULT and QUESTION_MARK states
				// react to it, so it simply collects as part of the name.
				if(DOLLOR_STATE == state) {
					// 상태 : '$/?%
					// 버퍼에 추가, 다음 심벌 기대
					state = PERSENT_STATE;
				} else if(PERSENT_STATE == state) {
					// 상태 : './?/?$%
					if(index + 1 < sql.length() && DOLLOR == sql.charAt(index+1)){
						state = DOLLOR_PERSENT_STATE;
				  }
				}
			} else if(SPACE == c || SQUOTE == c || DQUOTE == c || COMMA == c || TAB == c || ENDL == c || RPAREN == c) {
				if(SHARP_STATE == state) {
					// 상태 : './?/?/'
					String atomName = replaceBuffer.toString().substring(1);
					boolean betweenCond = (wherePos > 0 && wherePos < index),
							betweenPluralCond = (betweenPos >0 && betweenPos < index);
					boolean bContinue = replaceRealValueToBuffer(buffer, atomName, lightDoc, bUseValue, betweenCond, betweenPluralCond);
					replaceBuffer.setLength(0);
					// A true result means the buffer before the placeholder was edited, for
					// example an opening quote removed. The terminating character is then dropped
					// too, so "WHERE X = '#A'" with A empty becomes "WHERE X  IS NULL " and leaves
					// no stray quote.
					if(bContinue) {
						state = DEFAULT_STATE;
						continue; // 버퍼에 추가 안함
					}
					state = DEFAULT_STATE;
				}
			}

			if(state != DEFAULT_STATE) {
				replaceBuffer.append(c);
			} else {
				buffer.append(c); // append buffer.
			}
		}
		
		// An unfinished ?, [ or $%...% placeholder at the end is copied back as literal text. A
		// trailing #name is substituted, since the end of text ends it.
		if(QUESTION_MARK_STATE == state || OPENBRACKET_STATE == state || PERSENT_STATE == state) {
			buffer.append(replaceBuffer.toString()); // append buffer.
		} else if(SHARP_STATE == state) {
			String atomName = replaceBuffer.toString().substring(1);
			boolean betweenCond = (wherePos > 0),
					  betweenPluralCond = (betweenPos >0);
			replaceRealValueToBuffer(buffer, atomName, lightDoc, bUseValue, betweenCond, betweenPluralCond);
		}
		
		// The text given as original has only the resource replacement applied, so
		// treatEmptyString can tell "= ''" written in the SQL from "= ''" produced by
		// substitution.
		return treatEmptyString(buffer.toString(), sql);
	}



	/**
	 * Each pass handles the first "__ISNULL_START"/"__ISNULL_END" pair. The first "= ''" past both
	 * markers becomes "IS NULL", and then one pair of markers is removed. The loop ends when no
	 * start marker is left.
	 */
	private static String treatEmptyString(String sql, String originalSql) {
		String ISNULL_START = "__ISNULL_START", ISNULL_END = "__ISNULL_END",
				EMPTY_CONDITION = "= ''";
		
		int  startPos = sql.indexOf(ISNULL_START), endPos = sql.indexOf(ISNULL_END);
		while(-1 < startPos) {
			int emptyConditionPos = sql.indexOf(EMPTY_CONDITION), orgPos = originalSql.indexOf(EMPTY_CONDITION);
			if(-1 == orgPos) {
				if(startPos < emptyConditionPos && emptyConditionPos > endPos) {
					sql = sql.replaceFirst(EMPTY_CONDITION, "IS NULL");
				}
			} else {
				int orgStartPos = originalSql.indexOf(ISNULL_START), orgEndPos = originalSql.indexOf(ISNULL_END);
				// If the original SQL already had "= ''" past its markers, that condition was
				// written by hand. It is masked as "#REMAIN#" in both strings, so it is not
				// converted, and it is restored at the end.
				if(orgStartPos < orgPos && orgPos > orgEndPos) {
					sql = sql.replaceFirst(EMPTY_CONDITION, "#REMAIN#");
					originalSql = originalSql.replaceFirst(EMPTY_CONDITION, "#REMAIN#").replaceFirst(ISNULL_START, "").replaceFirst(ISNULL_END, "");
				} else {
					// Markers are looked up again before testing this pass's "= ''" against them.
					startPos = sql.indexOf(ISNULL_START); endPos = sql.indexOf(ISNULL_END);
					if(startPos < emptyConditionPos && emptyConditionPos > endPos) {
						sql = sql.replaceFirst(EMPTY_CONDITION, "IS NULL");
					}
				}
			}
			sql = sql.replaceFirst(ISNULL_START, "");
			sql = sql.replaceFirst(ISNULL_END, "");
			
			startPos = sql.indexOf(ISNULL_START); endPos = sql.indexOf(ISNULL_END);
		}
		
		// A quote left after a converted condition is removed, so "IS NULL'" becomes "IS NULL".
		if(sql.contains("IS NULL'"))
			sql = sql.replaceAll("IS NULL'", "IS NULL");
		
		if(sql.contains("#REMAIN#"))
			sql = sql.replaceAll("#REMAIN#", EMPTY_CONDITION);
		
		return sql;
	}

	
	/**
	 * Replaces each "#A[key]" with the key's alias when the map holds more than one table. With a
	 * single table it removes the token, with its trailing '.' if present. For example {EMP: e,
	 * DEPT: d} turns "#A[EMP].NAME" into "e.NAME", while {EMP: e} alone turns it into "NAME".
	 */
	public static String tableAliasingByKeyword(String sql, HashMap<String, String> joinConditionMap) {
		final String ALIASING_KEYWORD_BEGIN = "#A[", ALIASING_KEYWORD_END = "]";
		
		int pos = sql.indexOf(ALIASING_KEYWORD_BEGIN);
		boolean bAliasing = (1 < joinConditionMap.size());
		
		while(-1 < pos) {
			int startKeywordPos = pos, startKeywordEndPos = sql.indexOf(ALIASING_KEYWORD_END, startKeywordPos);
			// Without a closing ']' the scan stops, and later tokens stay untouched.
			if(-1 == startKeywordEndPos) break; // SQL 구문 오류(ALIASING_KEYWORD 정의가 유효하지 않음)
			pos = startKeywordEndPos;
			
			String aliasingKey = sql.substring(startKeywordPos, startKeywordEndPos+1),
					 arg = aliasingKey.substring(ALIASING_KEYWORD_BEGIN.length(), aliasingKey.length()-ALIASING_KEYWORD_END.length());
			String tableAlias = joinConditionMap.get(arg);
			// Falls back to the upper-case key, so "#A[emp]" finds an EMP entry.
			if(tableAlias == null || tableAlias.length() == 0)  {
				// 존재하지 않으면 대문자 key 로써 찾음
				tableAlias = joinConditionMap.get(arg.toUpperCase());
			}
			
			if(bAliasing) {
				while(-1 < sql.indexOf(aliasingKey)) {
					sql = sql.replace(aliasingKey, tableAlias);
				}
			} else { // ALIASING_KEYWORD 만 삭제
				while(-1 < sql.indexOf(aliasingKey)) {
					sql = sql.replace(aliasingKey+".", "");
					sql = sql.replace(aliasingKey, "");
				}
			}
			
			// The search resumes at the token's old start, because the text there has just been
			// replaced or shortened.
			pos = sql.indexOf(ALIASING_KEYWORD_BEGIN, startKeywordPos);
		}
		return sql;
	}

	/**
	 * Rewrites "table." prefixes to "alias." without regard to case. With a single map entry it
	 * drops the prefix. For example {EMP: e, DEPT: d} turns "emp.name = dept.id" into "e.name =
	 * d.id". Tables are handled in the map's own iteration order.
	 */
	public static String tableAliasingByMap(String sqlAll, HashMap<String, String> joinConditionMap) {

		if(null == joinConditionMap || joinConditionMap.isEmpty()) return sqlAll;
		
		if(StringLib.isEmpty(sqlAll)) return "";

		// An upper-case shadow copy is used for searching and is edited in step with sqlAll, so
		// one index serves both. This holds only while upper-casing keeps every character's
		// length.
		String condition = sqlAll.toUpperCase();

		int tableAliasCount = joinConditionMap.size();
		boolean buseTableAlias = (1 < tableAliasCount);
		Set<String> keys = joinConditionMap.keySet();	
		for( String tableId : keys )
		{
			String alias = joinConditionMap.get(tableId),
				tobeAppliedCondition = tableId + ".",
				aliasAll = (buseTableAlias) ? alias + "." : "";
			int index = condition.indexOf(tobeAppliedCondition.toUpperCase());

			while(-1 != index) { // 조건 문자열 탐색
				// 문자 좌측이 영문 알파벳 또는 한글인지 체크.. 동일 이름인 컬럼을 처리하려면..
				if(index > 0) {
					char leftChar = condition.charAt(index-1);
					if(StringLib.isAlphabet(leftChar) || 
							StringLib.isKorean(leftChar)) {
						index = condition.indexOf(tobeAppliedCondition.toUpperCase(), index+1);
						continue;
					}
				}
				String lsubCond = sqlAll.substring(0, index), usubCond = condition.substring(0, index);
				String rsubCond = sqlAll.substring(index + tobeAppliedCondition.length()), 
						rusubCond = condition.substring(index + tobeAppliedCondition.length());
				sqlAll = lsubCond + aliasAll + rsubCond;
				condition = usubCond + aliasAll + rusubCond;
				
				index = condition.indexOf(tobeAppliedCondition.toUpperCase(), index+1);
			}
		}

		return sqlAll;
	}

	private static String getAtomValue(String atomName, LightJDoc lightDoc, boolean andComboValue,
			boolean bUseValue) {
		String value = "";
		// 전역정보 참조가 아니면 '.'을 '@'로 바꿔 소유 아톰의 선택 값 참조로 처리
		String name = !atomName.contains("전역정보.") ? atomName.replace('.', '@') : "";
		int separator = name.indexOf('@');
		if(0 < separator){
			name = getSelectedAtomValue(name, lightDoc, separator).replace("'", "''");
		} else {
			// '%' wildcards are removed for the lookup and put back at the end, when the value
			// replaces the name inside atomName.
			name = name.replace("%", "");
			Atom atom = lightDoc.getAtomByVarName(name);
			Scrollable scrollAtom = null;
			if(atom != null && atom.getScrollAtom() != null)
			{
				scrollAtom = atom.getScrollAtom();
				//이 스크롤이아톰에 포함되고있는 경우라면 
				if( atom instanceof Input 
					&& scrollAtom != null  ){
					if(scrollAtom.getAtomView(atom, scrollAtom.getSelectedRow()) != null)
						atom = ((EditofAtom)scrollAtom.getAtomView(atom, scrollAtom.getSelectedRow())).getobjAtom();
					else 
					{
						atom = null;
					}
				}
			}
		  // When the atom's field is save-tied, the value is an object text with one "var":"value"
		  // entry per save-tied atom, in document order, and not just this atom's value.
		  if (atom != null && InputScndAttrib.class.isAssignableFrom(atom.getAttrib().getClass()) 
		  		&& ((InputScndAttrib)atom.getAttrib()).is_SaveFieldTie()) {
		  	String valueJson = "{";
		  	boolean bAppend = false;
		  	for (Atom findAtom : lightDoc.getAtomByOrder()) {
		  		if (findAtom != null && findAtom.getAttrib() instanceof InputScndAttrib
	  				&& ((InputScndAttrib)findAtom.getAttrib()).is_SaveFieldTie()) {
		  			if (bAppend) valueJson += ",";
		  			String obj = findAtom.getValue(); 
		  			String sValue = "";
		  			if((obj == null || obj.equals(""))&& scrollAtom != null 
		  					&& atom instanceof Input)
		  				obj = ((EditofAtom)scrollAtom.getAtomView(atom, scrollAtom.getSelectedRow())).getText().toString();
		  			sValue = obj instanceof String ? obj : "";
		  			if (findAtom.isClassOf(Input.class)) {
		  				sValue = sValue.replace("'", "''");
		  				InputAttrib attrib = (InputAttrib) findAtom.getAttrib();
  						// Bracket form prefix[<display>] is used when combo values are requested,
  						// or when bUseValue is set and the field auto-increases. Otherwise the
  						// prefix is followed by the display value with its quotes doubled.
  						boolean fieldComboValue = andComboValue || (bUseValue && attrib.getAutoIncrease());
  						if(!StringLib.isEmpty(sValue)) {
	  						String prefixValue = ((Input)findAtom).getPrefix();
	  						String displayValue = ((Input)findAtom).getDisplayValue();
	  						sValue = (fieldComboValue) ? prefixValue+"[<"+ displayValue + ">]" : prefixValue + displayValue.replace("'", "''");
  						}
		  			}
		  			else if (findAtom.isClassOf(DateAtom.class)) {
		  				// Date values are cut to the field's declared length.
		  				int fieldLength = ((DateAttrib) findAtom.getAttrib()).getFieldLength();
		  				if (findAtom.getValue().length() > fieldLength)
		  					sValue = sValue.substring(0, fieldLength);
		  			}
		  			valueJson += "\"" + findAtom.getAttrib().getProperVar() + "\":\""+sValue+"\"";
		  			bAppend = true;
		  		}
		  	}
				valueJson += "}";
				value = valueJson;
			} 
		  else if(null != atom) {
			  value = null;
			  
			  // Values in scrollable rows come from the control of the selected row, which matches
			  // the atom's type.
			  if(scrollAtom!=null && atom instanceof Touch){
				  if( atom instanceof Input){
					  value = ((EditofAtom)scrollAtom.getAtomView(atom, scrollAtom.getSelectedRow())).getValue();
				  }
				  else if( atom instanceof DateAtom){
					  value = ((DateofAtom)scrollAtom.getAtomView(atom, scrollAtom.getSelectedRow())).getValue();
				  }
				  else if(atom instanceof Radio){
					  value = ((RadioofAtom)scrollAtom.getAtomView(atom, scrollAtom.getSelectedRow())).getValue();					 
				  }
				  else if(atom instanceof Combo){
					  value = ((ComboofAtom)scrollAtom.getAtomView(atom, scrollAtom.getSelectedRow())).getValue();					 
				  }
				  else if(atom instanceof Check){
					  value = ((CheckofAtom)scrollAtom.getAtomView(atom, scrollAtom.getSelectedRow())).getValue();
				  }
				  else {
					  value = atom.getValue();
				  }
			  } else {
				  value = atom.getValue();
			  }
  			// If the row has no value, the Input's edit text is used.
  			if((value == null || value.equals(""))&& scrollAtom != null && atom instanceof Input)
  				value = ((EditofAtom)scrollAtom.getAtomView(atom, scrollAtom.getSelectedRow())).getText().toString();
  		  value = (value instanceof String) ? value : "";
  		  if (atom.isClassOf(Input.class)) {
  			  value = value.replace("'", "''");
  			  InputAttrib attrib = (InputAttrib) atom.getAttrib();
  			  // An auto-increase field that also loads forces bracket form when bUseValue is set.
  			  if(bUseValue && attrib.getAutoIncrease() && attrib.isLoadField()) andComboValue = true;  			  
  			  if(!StringLib.isEmpty(value)) {
	  				String prefixValue = ((Input)atom).getPrefix();
	  				String displayValue = "";
	  				// 스크롤 아톰의 값이 있으면 그 값을, 없으면 표시 값을 사용
	  				if(scrollAtom != null && !value.isEmpty()){
	  					displayValue = value;
	  				}
	  				else
	  					displayValue = ((Input)atom).getDisplayValue();
	  				value = (andComboValue) ? prefixValue+"[<"+ displayValue + ">]" : prefixValue + displayValue.replace("'", "''");
  			  }
  		  }
  		  else if (atom.isClassOf(DateAtom.class)) {
  			  int fieldLength = ((DateAttrib) atom.getAttrib()).getFieldLength();
  			  if (atom.getAttrib() != null) {
  				  // Field type 5 dates are kept at full length. All other dates are cut to the
  				  // field length.
  				  if (atom.getAttrib().getFieldType() != 5) {
    				  if(atom.getValue() != null && atom.getValue().length() > fieldLength)
    					  value = value.substring(0, fieldLength);
    				  }
  		  		  }
  		  }
  		  else if(atom instanceof WebDHtmlEdit) {
  				value = ((WebDHtmlEdit)atom).uploadFile(value);
  		  }
		  }
		  	else {
					// With no atom found, script variables come next, then global info. A
					// global-info name ("전역정보." prefix, dots removed) returns its value directly.
					value = lightDoc.getScriptVarValue(name);
					if (value != null) {
						value = value.replace("'", "''");
					} 
					else if (atomName.contains("전역정보.")) {
						name = atomName.replace(".", "");
						name = name.substring(name.indexOf("전역정보")+4);
						if(CScriptApp.containsGlobalInfo(name)){
							return CScriptApp.lookupGlobalInfo(name);
						}
					} 
					else {
						if(!CScriptApp.containsGlobalInfo(name)){
							// An unknown name comes back as "#name", so the placeholder stays in
							// the SQL.
							return "#" + atomName;
						}
						value = CScriptApp.lookupGlobalInfo(name);
	  				}
				}
		  // The value replaces the bare name inside the original text, so "%A%" with A = x becomes
		  // "%x%" and the wildcards survive.
		  name = atomName.replace(name, (value == null) ? "" : value);
		  }

		  value = (name!=null) ? name : "";
		return value;
	}

	/**
	 * Splits "owner@col" at the separator. A Browse or ReportBrowse owner returns the selected
	 * value of the column. A Scrollable owner needs the column atom to exist. In every other case,
	 * the result is empty.
	 */
	private static String getSelectedAtomValue(final String atomName,
			LightJDoc lightDoc, int separator) {
		String name;
		String owner = atomName.substring(0, separator);
		String atom = atomName.substring(separator + 1);
		
		Atom oatom = lightDoc.getAtomByVarName(owner);
		Atom aatom = lightDoc.getAtomByVarName(atom);
		
		if(oatom == null) 
			return "";
		name = "";
		if (oatom.isKindOf(Browse.class) || oatom.isKindOf(ReportBrowse.class)) {
			name = ((Browse)oatom).getSelectValue(atom);
		} else if(oatom.isKindOf(Scrollable.class)){
			if(aatom == null) return "";
			name = ((Scrollable)oatom).getSeletedAtomValue(atom);
		}
		return name;
	}
	
	/**
	 * Appends the value for one placeholder and returns true if text already in the buffer was
	 * removed. For a "<...>" name, the inner name is looked up with combo values on, and only that
	 * name inside the kept text is replaced by the value.
	 */
	private static boolean replaceRealValueToBuffer(StringBuilder buffer, String atomName, LightJDoc lightDoc,
			boolean bUseValue, boolean betweenCond, boolean betweenPluralCond) {
		
		String backupAtomName = atomName;
		final char LPAREN = '(', EQUAL = '=', QUOTE='\'',
				GREATER = '>', LESS = '<';
		int leftPos = atomName.indexOf(LESS), rightPos = atomName.indexOf(GREATER);
		boolean ignoreColumnName = false;
		if(0 == leftPos && -1 != rightPos) {
			// backupAtomName keeps '%' and quotes so that they surround the value afterwards. The
			// second pattern also removes them, which leaves the bare lookup name.
			backupAtomName = atomName.substring(1, rightPos).replaceAll("#|$|[?]|[|]","");
			atomName = backupAtomName.replaceAll("#|$|[?]|[|]|%|'","");
			ignoreColumnName = true;
		}	
		String atomValue = SqlQueryLib.getAtomValue(atomName, lightDoc, ignoreColumnName, bUseValue);
		
		boolean  modifyBuffer = false;
		// The last four buffer characters are read here, so the buffer must already hold at least
		// four.
		if(StringLib.isEmpty(atomValue)) {
			int len = buffer.length();
			char operator1 = buffer.charAt(len-1);
			char operator2 = buffer.charAt(len - 2);
			char openParen = buffer.charAt(len - 4);
			// An empty value in a WHERE clause, outside a BETWEEN and not just after '(', turns
			// the comparison into a NULL test. For example "X = " loses "= " and gets " IS NULL ".
			// After '>' or '<' it gets " NULL " instead.
			if(LPAREN != operator1 && LPAREN != operator2 &&
					betweenCond && !betweenPluralCond) {
				if(EQUAL == openParen) {
					buffer.delete(len-4, len);
				} else if(QUOTE == operator1) {
					buffer.delete(len-3, len);
				} else {
					buffer.delete(len - 2, len);
				}
				
				if(GREATER == openParen || LESS== openParen) {
					atomValue = " NULL ";
				} else {
					if(buffer.length() > len - 3) {
						char prevOperator = buffer.charAt(len-3);
						if(GREATER == prevOperator || LESS == prevOperator) {
							atomValue = " NULL ";
						} else {
							atomValue = " IS NULL ";
						}
					} else {
						atomValue = " IS NULL ";
					}
				}
				modifyBuffer = true;
			} else {
				// Elsewhere an empty value becomes NULL, and an opening quote before it is
				// removed.
				if(QUOTE == operator1) {
					modifyBuffer = true;
					buffer.delete(len-1, len);
				}
				atomValue = "NULL";
			}
		}
		buffer.append((ignoreColumnName) ? backupAtomName.replace(atomName, atomValue) : atomValue);
		
		return modifyBuffer;
	}
	
	/**
	 * When the condition holds a join marker ("$LEFT", "$ LEFT", "$[J_", "$ [J_", in any case),
	 * everything from "#ROOT:" onward is cut off. For example "A=1 $LEFT B #ROOT:X" becomes "A=1
	 * $LEFT B ".
	 */
	public static String modifyDefaultCond(String condition) {
		final String LEFT = "LEFT", JOINPREFIX = "J_", ROOT = "#ROOT:";
		String upperCondition = condition.toUpperCase();
		if(-1 < upperCondition.indexOf("$" + LEFT) || (-1 < upperCondition.indexOf("$ " + LEFT))
				|| (-1 < upperCondition.indexOf("$[" + JOINPREFIX)) || (-1 < upperCondition.indexOf("$ [" + JOINPREFIX))) {
			int rootInfoBeginPos = condition.indexOf(ROOT);
			if(-1 < rootInfoBeginPos) {
				condition = condition.substring(0, rootInfoBeginPos);
			}
		}
		
		return condition;
	}
	
	public static String modifyTableAlias(String sql, String aliasTables) { // 문자열 기반의 modify..
		final String COMMA = ",", SPACE = " ";
		// aliasTables is a comma list of "table alias" pairs. For example "S.EMP e, DEPT d" gives
		// {EMP: e, DEPT: d}, because any schema before the last '.' is dropped. An entry with no
		// space is skipped.
		String[] aliasardy = StringLib.split(aliasTables, new String[]{COMMA});
		
		if (aliasardy.length > 0) {
			try {						
				CMapStringToString joinConditionMap = new CMapStringToString();
				for(String aliasTableInfo : aliasardy){
					aliasTableInfo = aliasTableInfo.trim();
					int actualTableNameEnd = aliasTableInfo.indexOf(SPACE);
					if(-1 < actualTableNameEnd){
						String actualTableName = aliasTableInfo.substring(0, actualTableNameEnd).trim(),
								tableAlias = aliasTableInfo.substring(aliasTableInfo.indexOf(SPACE)).trim();
						actualTableName = actualTableName.substring(actualTableName.lastIndexOf(".")+1);
						joinConditionMap.setAt(actualTableName, tableAlias);
					}
				}
				// Keyword tokens are resolved before plain prefixes.
				sql = tableAliasingByKeyword(sql, joinConditionMap);
				sql = tableAliasingByMap(sql, joinConditionMap);
			}  catch (Exception ex) {
				// An exception in either pass makes the whole result empty.
				sql = "";
			}			
		}
		
		return sql;
	}
	
	public static String convertSqliteCustomQuery(String sql) {
		
		// The null row ends the table. Each pair replaces every case-sensitive occurrence of the
		// first text with the second, so SUBSTRING( becomes SUBSTR(.
		String[][] changeArr = { { "SUBSTRING", "SUBSTR" },
				{ null, null }};
		
		int index = 0;
		while(changeArr[index][0] != null) {
			sql = sql.replace(changeArr[index][0], changeArr[index][1]);
			++index;
		}
        
        return sql;
    }
}
