package com.bralador.pqbos.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.state.UserInfo;

/**
 * Login against the local TOP_COMM database. TOP_USER holds the users (S01 id, S02 name,
 * S03 password, S04 group code, S05 group name, S06 sanction level, S07 doc level, S08 job
 * level); TOP_DEP the departments (S01 code, S02 name, S08 "db kind,db name,order,out date"),
 * each with its own database, which becomes a data source after TOP_COMM (index 0).
 */
public class LocalDBLogin {

	private static final String TOP_COMM = "TOP_COMM";
	/**
	 * Database kind given to TOP_COMM, and to departments whose S08 names no kind.
	 */
	private static final int LOCAL_DB_KIND = 8;

	/**
	 * The user row with the name of the chosen department; its arguments are the department code
	 * and the user id, in that order.
	 */
	public String getLoginQuery(String strDeptCode, String strUserId) {
		// The join ties D to the argument, not to the user's row. D.S02 is the chosen department's
		// name, or null when that code is not in TOP_DEP.
		return "SELECT U.S01, U.S02, U.S03, U.S04, U.S05, U.S06, U.S07, U.S08, D.S02"
				+ " FROM TOP_USER U LEFT JOIN TOP_DEP D ON D.S01 = ? WHERE U.S01 = ?";
	}

	/**
	 * The state of the logged-in user when the password of the row matches; null otherwise.
	 */
	public StateManager checkQueryResult(String[] arResult, String strUserId, String strPassword, String[] arDeptCode, SQLiteDatabase objDB) {
		// All nine columns are needed. A null stored password never matches, and the comparison is
		// exact, so case and spaces count.
		if (arResult == null || arResult.length < 9 || arResult[2] == null || !arResult[2].equals(strPassword)) {
			return null;
		}

		// Built only after the password check, so TOP_DEP is not read for a wrong password.
		StateManager objStateManager = makeStateManager(arDeptCode, objDB);
		if (objStateManager == null) {
			return null;
		}

		DataSourceInfo objLogin = objStateManager.getLoginDataSourceInfo();
		// The joined department name is preferred; the TOP_DEP name of the login source is used
		// only when the join found none.
		objStateManager.setUserInfo(new UserInfo(strUserId, arResult[1], strUserId, strPassword,
				objLogin.getDepCode(), arResult[8] == null ? objLogin.getDepName() : arResult[8],
				arResult[3], arResult[4], arResult[5], arResult[6], arResult[7],
				objLogin.getLoginKey(), ""));
		return objStateManager;
	}

	/**
	 * The state for the service account (no user row): the departments' data sources with the
	 * first department as login source.
	 */
	public StateManager checkSALogin(String[] arDeptCode, SQLiteDatabase objDB) throws PQLocalDBException {
		StateManager objStateManager = makeStateManager(arDeptCode, objDB);
		if (objStateManager == null) {
			// Finding no department is an error here, while checkQueryResult returns null for it.
			throw PQLocalDBException.create(this, TOP_COMM, "TOP_DEP", "SELECT S01, S02, S08 FROM TOP_DEP WHERE S01 = ?");
		}

		DataSourceInfo objLogin = objStateManager.getLoginDataSourceInfo();
		objStateManager.setUserInfo(new UserInfo("SA", "SA", "SA", "", objLogin.getDepCode(), objLogin.getDepName(),
				"", "", "", "", "", objLogin.getLoginKey(), ""));
		return objStateManager;
	}

	/**
	 * TOP_COMM and one data source for each department found, in the given order; null when none
	 * is found.
	 */
	private StateManager makeStateManager(String[] arDeptCode, SQLiteDatabase objDB) {
		StateManager objStateManager = new StateManager();
		objStateManager.getDataSourceManager().addDataSourceInfo(TOP_COMM, new DataSourceInfo("", "", TOP_COMM, TOP_COMM,
				DataSourceInfo.s_TOP_COMM_DB_INDEX, LOCAL_DB_KIND, "", TOP_COMM, "", "", ""));

		// Department sources are numbered upward from the login index, in the order of arDeptCode.
		// Blank or unknown codes take no index.
		int nIndex = DataSourceInfo.s_LOGIN_DB_INDEX;
		for (int i = 0; arDeptCode != null && i < arDeptCode.length; i++) {
			// Elements must not be null; blanks around a code are dropped.
			String strDeptCode = arDeptCode[i].trim();
			if (strDeptCode.length() == 0) {
				continue;
			}
			Cursor objCursor = objDB.rawQuery("SELECT S01, S02, S08 FROM TOP_DEP WHERE S01 = ?", new String[] { strDeptCode });
			try {
				if (!objCursor.moveToFirst()) {
					continue;
				}
				String strInfo = objCursor.getString(2);
				// S08 "4,D01DB,2,..." gives kind 4 and database D01DB. An empty or null S08 splits
				// to one empty part, which gives LOCAL_DB_KIND and the code as database name. The
				// order and out date are not read.
				String[] arInfo = (strInfo == null ? "" : strInfo).split(",");
				int nDBKind = arInfo.length > 0 && arInfo[0].trim().length() > 0 ? TypeX.toInt(arInfo[0].trim()) : LOCAL_DB_KIND;
				String strDBName = arInfo.length > 1 ? arInfo[1].trim() : strDeptCode;

				objStateManager.getDataSourceManager().addDataSourceInfo(strDeptCode, new DataSourceInfo(strDeptCode, objCursor.getString(1),
						strDeptCode, strDBName, nIndex++, nDBKind, "", strDBName, "", "", ""));
			} finally {
				objCursor.close();
			}
		}

		// Null when no department was added, since there is then no login source.
		return nIndex == DataSourceInfo.s_LOGIN_DB_INDEX ? null : objStateManager;
	}
}
