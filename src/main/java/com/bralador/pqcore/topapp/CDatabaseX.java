/*
 * Holds one database's connection state for script execution: its data source index, its database
 * kind and a transaction built from the DataSourceInfo. The constructor taking a DataSourceInfo
 * fills all of these through initDatabaseX. The index-only constructor leaves kind, info and both
 * transactions null. close ends whichever transaction references are still active.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.db.dbcorex.CTransactionX;
import com.bralador.pqcore.define.DB_KIND;
import com.bralador.pqcore.exception.PQApserverException;
import com.bralador.pqcore.state.DataSourceInfo;

/** Script 실행중 사용되는 Database의 연결 정보(CDataBaseX)를 갖고 있다.
 *  */
public class CDatabaseX{

    /** DataSource Index
     */
    private int m_nDBIndex = -1;
    //- Database Info Descriptor
    private DataSourceInfo m_objDataSourceInfo;
    private CTransactionX m_pTransactionX = null;

    /**
     * initDatabaseX points this at the same transaction as m_pTransactionX; close checks both
     * references.
     */
    private CTransactionX m_pOrgTransX = null;

    /** Database 종류
     */
    private DB_KIND m_dbKind = null;

    public CDatabaseX(int dbIndex, DataSourceInfo dataSourceInfo) {
        this.m_nDBIndex = -1;
        this.m_dbKind = null;
        this.m_objDataSourceInfo = dataSourceInfo;
        this.initDatabaseX();
    }

    public CDatabaseX(int dbIndex) {
        this.m_nDBIndex = dbIndex;

        this.m_dbKind = null;
        this.m_objDataSourceInfo = null;
    }

    /**
     * Index for DataSource
     * @return
     */
    public int getDBIndex() {
        return this.m_nDBIndex;
    }

    public DB_KIND getDBKind() {
        return this.m_dbKind;
    }

    public CTransactionX getTransX() {
        return m_pTransactionX;
    }

    /**
     * Each reference is ended and cleared only when it is non-null and reports an active
     * transaction; an inactive one is kept.
     */
    public void close() throws PQApserverException {
        if (this.m_pTransactionX != null && this.m_pTransactionX.isActiveTransX()) {
            this.m_pTransactionX.endTransX();
            this.m_pTransactionX = null;
        }

        if (this.m_pOrgTransX != null && this.m_pOrgTransX.isActiveTransX()) {
            this.m_pOrgTransX.endTransX();
            this.m_pOrgTransX = null;
        }
    }

    /**
     * Requires m_objDataSourceInfo to be non-null; the index and kind are both read from it.
     */
    private void initDatabaseX()
    {
        this.m_nDBIndex = this.m_objDataSourceInfo.getDBIndex();

        DB_KIND kind = new DB_KIND();
        kind.m_nKind = m_objDataSourceInfo.getDBKind();
        this.m_dbKind = kind;

        this.m_pOrgTransX = null;
        this.m_pTransactionX = new CTransactionX(this.m_objDataSourceInfo);

        this.m_pOrgTransX = this.m_pTransactionX;
    }

    public DataSourceInfo getDataSourceInfo() {
        return m_objDataSourceInfo;
    }

    public /* BOOL */ boolean isOpen() {
        return true;
    }
}
