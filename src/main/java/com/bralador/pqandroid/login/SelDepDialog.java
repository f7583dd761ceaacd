/*
 * Lets the user pick up to three departments from one shared list and stores the choice as the
 * user's department array. showDialog inflates the layout, swaps its three spinners for
 * AlertSpinner instances in the same table rows, fills them from the remote or local department
 * list and preselects each from the list given to setDeptInfo. On OK that same list is cleared and
 * refilled in place with the valid selections, handed to UserInfo, and the listener, if set, gets
 * a SelectEvent. setDeptInfo must be called with a non-null, mutable list before showDialog.
 */
package com.bralador.pqandroid.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.AlertSpinner;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.MobileService;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;
import java.util.Iterator;

public class SelDepDialog  {
	private View m_entryView = null;
	/**
	 * The count of three is repeated as the loop bound in several methods and must match the three
	 * spinner ids.
	 */
	private Spinner[] m_alertSpinner = new Spinner[3];
	private Context m_objActivity = null;
	private SelectEventListener m_enventListener = null;
	/**
	 * Caller-owned list, read for preselection and cleared and refilled on OK, so the caller sees
	 * the new choice through its own reference.
	 */
	private ArrayList<DeptInfo> m_alSelDeptInfo = null;
	private EnvironmentInfo m_objEnvironmentInfo = null; 
		
	public SelDepDialog(Context objActivity, EnvironmentInfo objEnvironmentInfo) {
		m_objActivity = objActivity;
		m_objEnvironmentInfo = objEnvironmentInfo;
	}	
		
	public void setSelectEventListner(SelectEventListener listner) {
		m_enventListener = listner;
	}
	
	public void setDeptInfo(ArrayList<DeptInfo> object) {
		m_alSelDeptInfo = object;
	}
	
	private void initSelDepDialog() {
		m_entryView = LayoutInflater.from(m_objActivity.getApplicationContext()).inflate(R.layout.seldep_dialog_entry, null);
		initAttatchAlertSpinner();
		initAllDeptInfo();
	}
	
	private void createSelDepDialog() {
		AlertDialogEx.Builder builder;		
		builder = new AlertDialogEx.Builder(m_objActivity);
	    builder.setView(m_entryView);
	    builder.setIcon(R.drawable.mbiz_pop_title_icon_server);
	    builder.setTitle(R.string.login_department);					
	    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	        @Override
			public void onClick(DialogInterface dialog, int which) {
	        	updateDeptInfoList();	        	
	        	if (m_enventListener != null) {
	        		// The event's source is the click listener object, not this dialog.
	        		SelectEvent event = new SelectEvent(this);
	        		m_enventListener.selectEventOccured(event);
	        	}
	        }
	    });
	    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	    	
	        @Override
			public void onClick(DialogInterface dialog, int which) {
	        }
	    });
	    builder.show();
	}
	
	private void updateDeptInfoList() {
		m_alSelDeptInfo.clear();
		// 선택된 부서 중 코드와 이름이 모두 비어있지 않은 경우만 SelDeptInfo배열에 추가
		ArrayList<DeptInfo> alDeptInfo = getSelectDeptInfoList();
		// An entry is kept only when both code and name are non-empty; the same department picked
		// in two spinners is kept twice.
		for (DeptInfo objDeptInfo : alDeptInfo) {
			String strCode = objDeptInfo.getDeptCode();
			String strName = objDeptInfo.getDepName();
			if (!StringLib.isEmpty(strCode) && !StringLib.isEmpty(strName))
				m_alSelDeptInfo.add(objDeptInfo);
		}
		
		UserInfo.setDepInfoArray(m_alSelDeptInfo);
	}
	
	private ArrayList<DeptInfo> getSelectDeptInfoList() {
		ArrayList<DeptInfo> deptInfoList = new ArrayList<DeptInfo>();
		for (int nIndex = 0; nIndex < 3; nIndex++) {
			// Yields exactly three entries, in spinner order.
			DeptInfo objDeptInfo  = (DeptInfo) m_alertSpinner[nIndex].getSelectedItem();
			deptInfoList.add(objDeptInfo);
		}

		return deptInfoList;
	}
	
	private void initAttatchAlertSpinner() {
		TableRow tr;
		int[] spinID = {R.id.login_spinner01, R.id.login_spinner02, R.id.login_spinner03};
		for (int nIndex = 0; nIndex < 3; nIndex++) {
			// The layout spinner only marks the position: it is removed from its row and an
			// AlertSpinner is added there at full width, which requires the context to be an
			// Activity.
			Spinner spinner = (Spinner) m_entryView.findViewById(spinID[nIndex]);
			tr = (TableRow)spinner.getParent();
			tr.removeView(spinner);

			m_alertSpinner[nIndex] = new AlertSpinner(m_entryView.getContext(), (Activity) m_objActivity);
			m_alertSpinner[nIndex].setPromptId(R.string.login_department);
			TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			tr.addView(m_alertSpinner[nIndex], lp);
		}
	}
	
	private void initAllDeptInfo() {
		ArrayList<DeptInfo> deptInfoList = getDeptInfoList();

		// One adapter is shared by all three spinners, so they offer the same entries.
		ArrayAdapter<DeptInfo> adapter= new ArrayAdapter<DeptInfo>(m_objActivity.getApplicationContext(),
							android.R.layout.simple_spinner_item, deptInfoList);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int nIndex = 0; nIndex < 3; nIndex++) {
			m_alertSpinner[nIndex].setAdapter(adapter);
			m_alertSpinner[nIndex].setSelection(getSynkDeptInfo(nIndex, deptInfoList));
		}
	}
	
	private ArrayList<DeptInfo> getDeptInfoList() {
		// Index 0 is a placeholder entry with order -1, which getSynkDeptInfo falls back to.
		ArrayList<DeptInfo> objArrayList = new ArrayList<DeptInfo>();
		
		// 첫 SpinnerItem
		DeptInfo objDeptInfo = new DeptInfo(m_objActivity.getText(R.string.msg_seldepsialog_1).toString(), "", "", "",  -1);
		objArrayList.add(objDeptInfo);
		
		// 부서정보 Setting
		JBinDataTable jDataTable = null;
		// The remote service is used only when neither local mode nor multi-DB is on; a remote
		// error shows a toast and leaves only the placeholder.
		if(!m_objEnvironmentInfo.isLocalTopcomm()&&!m_objEnvironmentInfo.isUseMultiDB()) {			
			try {
				MobileService objService = new MobileService(
						m_objEnvironmentInfo.getProjectCode(), 
						m_objEnvironmentInfo.getServerUrl(), 
						m_objEnvironmentInfo.getServerPort(),
						m_objEnvironmentInfo.getSSL());
				
				jDataTable = objService.getDepList();
			} catch(PQRemoteException ex) {
				Toast.makeText(m_objActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else {
			jDataTable = DataService.getLocalService().getDeptInfo();
		}
		
		if(jDataTable != null) {
			if(jDataTable.rowCount > 0) {
				for(int nIndex = 0; nIndex < jDataTable.rowCount; nIndex++) {
					// Columns 0 and 1 hold code and name; column 2 is a comma-separated string
					// whose fields 1 to 3 are used, so it needs at least four fields, e.g.
					// "x,K,3,Z" gives data K, order 2 and strOutDate Z.
					String strDeptCode = (String)jDataTable.rowData[nIndex][0];
					String strDeptName = (String)jDataTable.rowData[nIndex][1];
					String strDeptInfo = (String)jDataTable.rowData[nIndex][2];
					String[] strData = strDeptInfo.split(",");
					int nDepOrder = TypeX.toInt(strData[2]) - 1;		// 서버상의 부서순서 값에서 1 감소
					String strOutDate = strData[3];
					
					objDeptInfo = new DeptInfo(
							strDeptCode.trim(),
							strDeptName.trim(),
							strData[1].trim(),
							strOutDate.trim(),
							nDepOrder);

					objArrayList.add(objDeptInfo);
				}
			}
		}
		
		return objArrayList;
	}	
	
	/**
	 * Returns the index of the first entry whose code equals the earlier pick at the same spinner
	 * position, else 0; e.g. earlier picks [D2] with list [placeholder, D1, D2] give 2 for spinner
	 * 0 and 0 for spinners 1 and 2.
	 */
	private int getSynkDeptInfo(int nIndex, ArrayList<DeptInfo> deptInfoList) {
		int nResult = 0;
		
		if (nIndex < m_alSelDeptInfo.size()) {
			DeptInfo objDeptInfo = m_alSelDeptInfo.get(nIndex);
			
			Iterator<DeptInfo> it = deptInfoList.iterator();
			while (it.hasNext()) {
				DeptInfo temp = it.next();
				if(temp.getDeptCode().compareTo(objDeptInfo.getDeptCode()) == 0) {
					nResult = deptInfoList.indexOf(temp);
					break;
				}
			}
		}
		
		return nResult;
	}
	
	/**
	 * Every call rebuilds the view, the spinners and the department list, repeating any remote
	 * fetch, before showing.
	 */
	public void showDialog() {
		initSelDepDialog();
		createSelDepDialog();
	}
}
