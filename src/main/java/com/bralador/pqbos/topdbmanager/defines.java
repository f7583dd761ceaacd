/*
 * Holds integer code tables as nested classes of public static final ints, so other code can refer
 * to a value as, for example, defines.SqlMode._Select. The tables cover node kinds, SQL statement
 * modes, table and field kinds, data types, logical joins of conditions, comparison operators,
 * join kinds and stored-procedure parameter directions. Most tables use -1 for an undefined or
 * missing value, with the real codes counting up from 0. The tables ending in _ATT, and TableTag,
 * are bit masks whose NoAttrib or _None entry is 0, meaning no flag is set.
 */
package com.bralador.pqbos.topdbmanager;

public class defines {
	
	//#region DBField
		public class NodeType
		{
		    public static  final int _DBManager=0;
		    public static  final int _Table=1;
			public static  final int _SubSqlTable=2;  
		    public static  final int _Field=3;
		    public static  final int _Expression=4;
		    public static  final int _JoinExpression=5;
		    public static  final int _ConditionExpression=6;
		    public static  final int _OrderByExpression=7;
		    public static  final int _Procedure=8;
		    public static  final int _Parameter=9;
		    public static  final int _TieField=10;
		    public static  final int _Undefined=-1;
		};
			
		/**
		 * _None (-1) stands for no statement mode, while _Text (5) is a mode of its own.
		 */
		public class SqlMode
		{
		    public static  final int _Select=0;
		    public static  final int _Insert=1;
		    public static  final int _Update=2;
		    public static  final int _Delete=3;
		    public static  final int _Procedure=4;
		    public static  final int _Text=5;
		    public static  final int _None=-1;
		};
			
		public class TableKind
		{
		    public static  final int _DbTable=0;
		    public static  final int _SubSQL=1;
		    public static  final int _User=2;
		    public static  final int _Procedure=3;
		    public static  final int _Undefined=-1;
		};
			
		/**
		 * Code 0 is a plain column, 1 to 5 are aggregate functions, 6 and 7 are functions applied
		 * to a value, and 8 is a field defined by the user.
		 */
		public class FieldKind
		{
		    public static  final int _DBField=0;
		    public static  final int _Avg=1;
		    public static  final int _Cnt=2;
		    public static  final int _Sum=3;
		    public static  final int _Min=4;
		    public static  final int _Max=5;
		    public static  final int _SubString=6;
		    public static  final int _IsNull=7;
			public static  final int _UserField=8;
		    public static  final int _Undefined=-1;
		};
			
		/**
		 * The codes are not in declaration order: _VarChar is 14, above _Field at 13, so a new
		 * type code must not reuse any value from 0 to 14.
		 */
		public class DataType
		{
		    public static  final int _Char=0;
		    public static  final int _VarChar=14 ;
		    public static  final int _Int=1;
		    public static  final int _Long=2;
		    public static  final int _Float=3;
		    public static  final int _Double=4;
		    public static  final int _DateTime=5;
		    public static  final int _Image=6;
		    public static  final int _Scroll=7;
		    public static  final int _String=8;
		    public static  final int _Cursor=9;
		    public static  final int _SPValue=10;
		    public static  final int _Bool=11;
		    public static  final int _CDATA=12;
		    public static  final int _Field=13;
		    public static  final int _Undefined=-1;
		};
		
			
		
		public class AndOr
		{
		    public static  final int _And=0;
		    public static  final int _Or=1;
		    public static  final int _Undefined=-1;
		};
			
		/**
		 * _IsNull (11) is the only test that does not name a second value; _Between (6) is the
		 * only one that needs a range.
		 */
		public class Operator
		{
		    public static  final int _Equal=0;
		    public static  final int _MoreThan=1;
			public static  final int _LessThan=2;
		    public static  final int _Above=3;
		    public static  final int _Below=4;
		    public static  final int _NotEqual=5;
		    public static  final int _Between=6;
		    public static  final int _Contain=7;
		    public static  final int _NotContain=8;
		    public static  final int _StartWith=9;
		    public static  final int _EndWith=10;
			public static  final int _IsNull=11; 
		    public static  final int _Undefined=-1;
		};
		
			
			
		public class JoinKind
		{
		    public static  final int _Equal=0;
		    public static  final int _Left=1;
		    public static  final int _Full=2;
		    public static  final int _Undefined=-1;
		};
			
			
		/**
		 * Flags are single bits meant to be combined with bitwise OR and tested with AND; for
		 * example, SelfJoin set alone gives the value 0x0001.
		 */
		public class Table_ATT
		{
		    public static  final int NoAttrib=0x0000;
		    public static  final int SelfJoin=0x0001;
		};
			
		public class TableTag
		{
		    public static  final int _None=0x0000;
		};
			
		
		public class ParameterType
		{
		    public static  final int _Input=0;
		    public static  final int _InputOutput=1;
		    public static  final int _Output=2;
		    public static  final int _ReturnValue=3;
		    public static  final int _Undefined=-1;
		};
			
		/**
		 * AUTOINC is bit 0x0001, so a mask holding it can be tested with (mask & AUTOINC) != 0.
		 */
		public class Library_ATT
		{
		    public static  final int NoAttrib=0x0000;
		    public static  final int AUTOINC=0x0001;
		};
			
		public class Tie_ATT
		{
		    public static  final int NoAttrib=0x0000;
		    public static  final int isScriptVariable=0x0001;
		};
		

	//#endregion
}
