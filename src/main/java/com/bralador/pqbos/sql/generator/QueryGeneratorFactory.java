/*
 * Chooses the SQL generator for the current database kind, read either from data source slot 2 or
 * from the state manager. Kinds 0, 1, 4, 5 or 9, and 8 map to the MS SQL, Oracle, DB2, MySQL and
 * SQLite generators, and any other kind yields null.
 */
package com.bralador.pqbos.sql.generator;

import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;

public class QueryGeneratorFactory {
    public static QueryGeneratorState createQueryGeneratorState( StateManager stateManager, boolean useReportCondition )
    {
        QueryGeneratorState instance = null;
        int kind;

        // With useReportCondition, data source 2's kind wins, and the state manager must be
        // non-null. Otherwise a null state manager defaults to kind 0.
        if ( useReportCondition )
        {
            DataSourceInfo dataSourceInfo = stateManager.getDataSourceInfo( 2 );
            if ( dataSourceInfo != null )
            {
                kind = dataSourceInfo.getDBKind();
            }
            else
            {
                kind = stateManager.getDBKind();
            }
        }
        else
        {
            if( null != stateManager )
            {
                kind = stateManager.getDBKind();
            }
            else
            {
                kind = 0;
            }

        }

        // Kinds 5 and 9 share MySqlGenerator. An unlisted kind leaves instance null, so callers
        // must check the result.
        switch (kind)
        {
            case 0:
                instance = new MsSqlGenerator(stateManager);
                break;

            case 1:
                instance = new OracleSqlGenerator(stateManager);
                break;

            case 4:
                instance = new DB2SqlGenerator(stateManager);
                break;

            case 5:
            case 9:
                instance = new MySqlGenerator(stateManager);
                break;
            case 8:
                instance = new SqliteGenerator(stateManager);
                break;

        }

        return instance;
    }
}
