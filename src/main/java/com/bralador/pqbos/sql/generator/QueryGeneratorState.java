package com.bralador.pqbos.sql.generator;

/**
 * Rewrites designer SQL for one database kind: owner placeholders become the owners of the given
 * databases (module keys), and global markers become global values.
 */
public interface QueryGeneratorState {

    /**
     * Implementations may ignore the databases and the index, as SqliteGenerator does.
     */
    public String convertProcedureName(String strSP, String[] strDbNames, int index);

    public String convertSQL(String strSql, String[] strDbNames);

    public String convertSQL(String strSql, String[] strDbNames, int index);
}
