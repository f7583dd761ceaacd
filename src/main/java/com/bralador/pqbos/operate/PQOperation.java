/*
 * Keeps dependency maps between document atoms and evaluates their operate expressions.
 * makeOperateMap is called once per atom with its tokenized expression. It resolves the variable
 * tokens to atoms and records the calling atom as a dependent of each one. executeOperation
 * evaluates expressions through PQOPCalculate for either the document value (row -1) or one scroll
 * row, writes the result, and cascades through executeNextOperation. That step follows either the
 * trigger's operate targets or its recorded dependents. calculateAllAtom runs this for the whole
 * document, and executeScrollInquiryOperation runs it for every row of a scroll.
 */
package com.bralador.pqbos.operate;

import android.os.Handler;

import com.bralador.pqbos.operate.calculate.PQOPCalculate;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.dbmanager.FieldMaster;
import com.bralador.pqbos.topatom.dbmanager.TableMaster;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class PQOperation {
	private LightJDoc m_objDoc;

	/**
	 * [CODE] <BR>
	 * 연산처리기생성  PQOperation()  
	 * @param objDoc 본문 <LightJDoc></LightJDoc>
	 */
	public PQOperation(LightJDoc objDoc){
		m_objDoc = objDoc;
		m_objCalculate = new PQOPCalculate(objDoc);
	}

	/**
	 * Maps an atom's var name to the atoms its expression references; each makeOperateMap call for
	 * that name replaces the earlier entry.
	 */
	private HashMap<String, ArrayList<Atom>> m_hmOpVarList = new HashMap<String, ArrayList<Atom>>();
	/**
	 * Reverse map from a referenced var name to the atoms whose expressions use it; entries are
	 * only appended, so a reference seen twice lists its dependent twice.
	 */
	private HashMap<String, ArrayList<Atom>> m_hmOpAtomList = new HashMap<String, ArrayList<Atom>>();

	private PQOPCalculate m_objCalculate;

	/**
	 * [CODE] <BR>
	 * 연산사실관리  makeOperateMap()  
	 * @param arrToken 토큰배렬[Token]
	 * @param objAtom Atom
	 */
	public void makeOperateMap(CObArray arrToken, Atom objAtom){
		// The atom's own var name keys the forward map and is dropped from its own reference list.
		String strVarName = objAtom.getVarName();

		ArrayList<Atom> arrAtom = new ArrayList<Atom>();

		// 1.연산범위에 대한 성원화면들을 얻는다.
		makeVarListToAtom(arrToken, arrAtom, strVarName);
		// 2.성원화면들에 연산변화면을 설정한다.
		makeAtomListToVar(arrAtom, objAtom);
	}

	/**
	 * [CODE] <BR>
	 * 연산범위성원화면얻기  makeVarListToAtom()  
	 * @param arrToken 토큰배렬[Token]
	 * @param arrAtom Atom배렬
	 * @param strVarName 축약명문자렬
	 */
	private void makeVarListToAtom(CObArray arrToken, ArrayList<Atom> arrAtom, String strVarName){
		for (int nIndex = 0; nIndex < arrToken.getCount(); nIndex++){
			Token objToken = (Token)arrToken.get(nIndex);

			int nTokenKind = objToken.getTokenKind();
			String strTokenString = objToken.getTokenString();

			if (50 == nTokenKind) {	// Variable
				Atom objAtom = null;
				// For a table.field token the atom is looked up by its table name.
				if (strTokenString.contains(".")) {
					// Everything before the first dot is used, so a token a.b.c looks up the atom
					// named a.
					String strDbTableName = strTokenString.substring(0, strTokenString.indexOf("."));
					objAtom = m_objDoc.getAtomByVarName(strDbTableName);
				}
				else {
					if (null != strTokenString && 0 != strTokenString.length()) {
						// A purely numeric token is read as a packed table/field code rather than
						// as a name.
						if (true == StringLib.isNumber(strTokenString))
							objAtom = getAtomByCode(strTokenString);
						else
							objAtom = m_objDoc.getAtomByVarName(strTokenString);
					}
				}

				// Self-references are dropped, and every match, duplicates included, is flagged as
				// taking part in an operation.
				if (null != objAtom && false == objAtom.getVarName().equals(strVarName)){
					objAtom.setIsRelatedOperation(true);
					arrAtom.add(objAtom);
				}
			}
		}
		// Stored even when the list is empty, replacing any earlier list for the same name.
		m_hmOpVarList.put(strVarName, arrAtom);
	}

	/**
	 * [CODE] <BR>
	 * Atom얻기  getAtomByCode()  
	 * @param strCode 코드문자렬
	 * @return Atom값 Atom
	 */
	private Atom getAtomByCode(String strCode) {
		// table.field code
		int nCode = Integer.parseInt(strCode);
		// Example: code 131077 is 0x00020005, giving table index 2 and field index 5.
		int nTableIndex = getTableIndex(nCode);
		int nFieldIndex = getFieldIndex(nCode);

		TableMaster tableMaster = (TableMaster)m_objDoc.getDBMaster().get(nTableIndex);
		FieldMaster fieldMaster = (FieldMaster)tableMaster.get(nFieldIndex);

		// The field attribute supplies the atom bound to that column.
		return fieldMaster.getAttrib().getTargetAtom();
	}

	/**
	 * [CODE] <BR>
	 * 필드번호얻기  getFieldIndex()  
	 * @param nCode 코드수값 int
	 * @return 결과수값 int
	 */
	private int getFieldIndex(int nCode) {
		return LOWORD(nCode);
	}

	/**
	 * [CODE] <BR>
	 * 테블번호얻기  getTableIndex()  
	 * @param nCode 코드수값 int
	 * @return 결과수값 int
	 */
	private int getTableIndex(int nCode) {
		return HIWORD(nCode);
	}

	/**
	 * [CODE] <BR>
	 * 연산대역처리  makeAtomListToVar()  
	 * @param arrAtom Atom배렬
	 * @param objAtom Atom
	 */
	private void makeAtomListToVar(ArrayList<Atom> arrAtom, Atom objAtom){
		int nCount = arrAtom.size();
		for (int index = 0; index < nCount; index++){
			String strVarName = arrAtom.get(index).getVarName();

			// Appends the owning atom under each referenced name and creates the list the first
			// time a name is seen.
			if (m_hmOpAtomList.containsKey(strVarName) == false){
				ArrayList<Atom> arrTempAtom = new ArrayList<Atom>();
				arrTempAtom.add(objAtom);

				m_hmOpAtomList.put(strVarName, arrTempAtom);
			}
			else{
				ArrayList<Atom> arrTempAtom = m_hmOpAtomList.get(strVarName);
				arrTempAtom.add(objAtom);
			}
		}
	}

	/**
	 * [CODE] <BR>
	 * 대역된모든화면에 대해 연산처리  calculateAllAtom()  
	 */
	@SuppressWarnings("ConstantConditions")
	public  void calculateAllAtom(){
		if (m_hmOpAtomList.size() > 0){
			Set<String> setKeyValue = m_hmOpAtomList.keySet();

			for (String str : setKeyValue){
				Atom objAtom = m_objDoc.getAtomByVarName(str); 
				if (null == objAtom)		continue;

				// Recomputes an atom only when its value is DB-driven, empty or "0" and it carries
				// an operate expression or operate targets; each run uses row -1 and cascades.
				if ((objAtom.isDBIO() || (objAtom.getValue() != null && objAtom.getValue().length() == 0) || (objAtom.getValue() != null && objAtom.getValue().equals("0"))) && (false == StringLib.isEmpty(objAtom.getAttrib().getOperate()) || objAtom.getAttrib().getOperateTarget().size() != 0))
					executeOperation(objAtom, -1, true);
			}
		}
	}

	/**
	 * [CODE] <BR>
	 * 연산처리  executeOperation()  
	 * @param objTriggerAtom Atom
	 * @param nRow 행수 int
	 * @param bIsExecuteNext 다음실행값 boolean
	 */
	public void executeOperation(Atom objTriggerAtom, int nRow, boolean bIsExecuteNext){
		if (null == objTriggerAtom)		return;

		// Three cases follow: the trigger lists operate targets; it has neither targets nor an
		// expression; or it has its own expression.
		ArrayList<String> arrOperationTarget = objTriggerAtom.getAttrib().getOperateTarget();

		if (arrOperationTarget.size() != 0){
			int nOpTCount = arrOperationTarget.size();

			for (int nIndex = 0; nIndex < nOpTCount; nIndex++){
				Atom objAtom = m_objDoc.getAtomByVarName(arrOperationTarget.get(nIndex));

				final String strVarName = objAtom.getVarName();

				// 연산문자렬 Tokenizing
				CObArray arrToken = objAtom.getAttrib().getOperateArray();
				// Targets without a tokenized expression are skipped, and later targets still run.
				if (arrToken == null || arrToken.size() == 0){
					continue;
				}
				// A null result leaves the target unchanged.
				final String strValue = m_objCalculate.execute(arrToken, nRow);
				if (strValue != null){
					// For Input atoms, the view's DB-input flag is cleared for the write and set
					// again afterwards.
					if (objAtom.isClassOf(Input.class) && objAtom.getAtomView() != null) ((EditofAtom)objAtom.getAtomView()).setIsDBInput(false);

					if (null != objAtom.getScrollAtom()){
						// Row -1 writes the document-level value, even when the atom belongs to a
						// scroll.
						if (-1 == nRow)
							objAtom.setValue(strValue);
						else{
							// 성원조회화면
							final Scrollable objScrollAtom = objAtom.getScrollAtom();
							if (null != objScrollAtom){
								if (objScrollAtom instanceof ExtensionScrollAtom){
									objScrollAtom.setValue(nRow, strVarName, strValue);

									// The list refresh is posted to a Handler on the calling
									// thread's Looper, so it runs after this call returns rather
									// than inline.
									new Handler().post(new Runnable(){
										@Override
										public void run() {
											((ExtensionScrollAtom)objScrollAtom).getControl().recyclerNotify();
										}
									});
								}
								else
									objScrollAtom.setValue(nRow, strVarName, strValue);
							}
						}
					}
					else
						objAtom.setValue(strValue);

					if (objAtom.isClassOf(Input.class) && objAtom.getAtomView() != null) ((EditofAtom)objAtom.getAtomView()).setIsDBInput(true);
				}
			}
		}
		else{
			// With no targets and no expression, an Input trigger can still carry targets on its
			// input attribute.
			if (null == objTriggerAtom.getAttrib() || null == objTriggerAtom.getAttrib().getOperate() || objTriggerAtom.getAttrib().getOperate().equals("")){
				if (objTriggerAtom.isClassOf(Input.class)){
					Input objInput = (Input)objTriggerAtom;
					// This reassigned list is also the one the cascade check at the end of the
					// method tests.
					arrOperationTarget = objInput.get_InputAttrib().getOperateTarget();

					if (arrOperationTarget.size() != 0){
						int nOpTCount = arrOperationTarget.size();

						for (int nIndex = 0; nIndex < nOpTCount; nIndex++){
							Atom objAtom = m_objDoc.getAtomByVarName(arrOperationTarget.get(nIndex));
							final String strVarName = objAtom.getVarName();

							// The first non-Input target ends the loop, so targets after it are
							// not evaluated.
							if (objAtom.isClassOf(Input.class) == false)
								break;

							objInput = (Input)objAtom;

							//  Tokenizing
							CObArray arrToken = objInput.get_InputAttrib().getOperateArray();
							if (arrToken == null || arrToken.size() == 0)
								continue;

							final String strValue = m_objCalculate.execute(arrToken, nRow);
							if (strValue != null){
								if (-1 == nRow){
									if (objAtom.getAtomView() != null)
										((EditofAtom)objAtom.getAtomView()).setIsDBInput(false);

									objInput.setValue(strValue);

									if (objAtom.getAtomView() != null)
										((EditofAtom)objAtom.getAtomView()).setIsDBInput(true);
								}
								else{
									// 조회문제로부터 테블,화면의 성원화면현시
									Scrollable objScrollAtom = objAtom.getScrollAtom();
									if (null != objScrollAtom)
										objScrollAtom.setValue(nRow, strVarName, strValue);
								}
							}
						}
					}
				}
			}
			else{
				// 일반연산들에 대한 처리
				CObArray arrToken = objTriggerAtom.getAttrib().getOperateArray();
				// The trigger's own expression is evaluated and written back to the trigger
				// itself.
				if (arrToken != null && arrToken.size() != 0){
					String strValue = m_objCalculate.execute(arrToken, nRow);

					if ( strValue != null){
						if (-1 == nRow){
							if (objTriggerAtom.isClassOf(Input.class) && objTriggerAtom.getAtomView() != null) ((EditofAtom)objTriggerAtom.getAtomView()).setIsDBInput(false);

							objTriggerAtom.setValue(strValue);

							if (objTriggerAtom.isClassOf(Input.class) && objTriggerAtom.getAtomView() != null) ((EditofAtom)objTriggerAtom.getAtomView()).setIsDBInput(true);
						}
						else{
							// 조회문제로부터 테블,화면의 성원화면현시
							Scrollable objScrollAtom = objTriggerAtom.getScrollAtom();
							if (objScrollAtom != null)
								objScrollAtom.setValue(nRow, objTriggerAtom.getVarName(), strValue);
						}
					}
				}
			}
		}

		// Cascading is skipped when bIsExecuteNext is false or when the trigger's proper var is
		// among the targets just handled.
		if (arrOperationTarget.contains(objTriggerAtom.getAttrib().getProperVar()) == false && bIsExecuteNext)
			executeNextOperation(objTriggerAtom, nRow);
	}

	/**
	 * [CODE] <BR>
	 * 다음연산처리  executeNextOperation()  
	 * @param objTriggerAtom Atom
	 * @param nRow 행수 int
	 */
	public void executeNextOperation(Atom objTriggerAtom, int nRow){
		ArrayList<String> arrOperationTarget = objTriggerAtom.getAttrib().getOperateTarget();

		// When the trigger has targets, each one runs in turn with cascading on, and the recorded
		// dependents are not consulted.
		if (arrOperationTarget != null && arrOperationTarget.size() != 0){
			// objTriggerAtom의 연산대역화면들에 대한 처리
			int nCount = arrOperationTarget.size();
			for (int index = 0; index < nCount; index++){
				Atom objAtom = m_objDoc.getAtomByVarName(arrOperationTarget.get(index));
				executeOperation(objAtom, nRow, true);	
			}
			return;
		}

		if (objTriggerAtom == null) 
			return;	

		String strVarName = objTriggerAtom.getVarName();
		// Otherwise the dependents recorded by makeOperateMap are recomputed; for example, if C's
		// expression uses B, a change to B runs C.
		ArrayList<Atom> arrAtom = m_hmOpAtomList.get(strVarName);

		if (arrAtom != null && arrAtom.size() > 0){
			int nCount = arrAtom.size();
			for (int index = 0; index < nCount; index++){
				Atom objAtom = arrAtom.get(index);
				executeOperation(objAtom, nRow, true);
			}
		}
	}

	/**
	 * [CODE] <BR>
	 * 성원조회화면들에 대한 연산처리  executeScrollInquiryOperation()  
	 * @param objScrollAtom 성원조회화면 <Scrollable></Scrollable>
	 */
	public void executeScrollInquiryOperation(Scrollable objScrollAtom){
		ArrayList<Atom> arrAtom = objScrollAtom.getBindedAtoms();
		for (Atom atom : arrAtom){
			// Bound atoms that are DB-driven and already hold a value are left unchanged.
			if (atom.isDBIO() && false == StringLib.isEmpty(atom.getValue()))	
				continue;

			// 연면처리하지 않은 화면들에 대한 처리
			CObArray arrToken = atom.getAttrib().getOperateArray();
			if (arrToken != null && arrToken.size() > 0){
				int nCount = objScrollAtom.getDataRowCount();

				for (int nIndex = 0; nIndex < nCount; nIndex++){
					// The first token's string is taken as the trigger var name, and the trigger
					// runs once per data row without cascading; for example, 5 rows give rows 0
					// through 4.
					Atom objTriggerAtom = m_objDoc.getAtomByVarName(((Token)arrToken.get(0)).getTokenString());
					executeOperation(objTriggerAtom, nIndex, false);
				}
			}
		}
	}

	/**
	 * [CODE] <BR>
	 * 수한정값처리  HIWORD()  
	 * @param i 수int
	 * @return 결과수값 int
	 */
	private int HIWORD(int i){
		// Shifts out the low 16 bits; the mask clears the top four bits, which only affects
		// negative codes.
		return (i >> 16 ) & 0x0fffffff;
	}

	/**
	 * [CODE] <BR>
	 * 수한정값처리  LOWORD()  
	 * @param i 수int
	 * @return 결과수값 int
	 */
	private int LOWORD(int i){
		// Keeps the low 16 bits, which hold the field index.
		return i & 0x0000ffff;
	}
}
