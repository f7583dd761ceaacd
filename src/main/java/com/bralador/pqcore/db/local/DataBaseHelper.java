package com.bralador.pqcore.db.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 프로젝트와 함께 배포된 로컬 DB 파일(전체 경로)을 여는 Helper.
 *  표는 배포된 DB 파일에 이미 있으므로 새로 만들거나 고치지 않는다.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final int s_DB_VERSION = 1;

	public DataBaseHelper(Context objContext, String strDBPath) {
		super(objContext, strDBPath, null, s_DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 배포된 DB 파일의 표를 그대로 쓴다.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int nOldVersion, int nNewVersion) {
		// 배포된 DB 파일의 표를 그대로 쓴다.
	}

	/** 배포된 DB 파일의 버전이 더 높아도 (기본 동작처럼 열기를 거부하지 않고) 그대로 쓴다. */
	@Override
	public void onDowngrade(SQLiteDatabase db, int nOldVersion, int nNewVersion) {
		// 배포된 DB 파일의 표를 그대로 쓴다.
	}
}
