/*
 * Holds the result of one script operator. Each method reads one or two operand symbols,
 * overwrites this symbol's type code and value, and returns true; division and modulus instead
 * return false on a zero divisor. Type code 1 gets int arithmetic, 2 double and 3 string.
 * Comparisons group codes 10, 11 and 12 with 3 as string-like and always yield type 1 holding 1 or
 * 0, so the result can feed and/or through toBoolean.
 */
package com.bralador.pqbos.script.symbol;

import com.bralador.pqcore.library.TypeX;

public class CTempSymbol extends CSymbol implements com.bralador.pqcore.topapp.ISerializeX
{

    public CTempSymbol()
    {
    }
    public int getSymbolKind()
    {
        return 3;
    }
    public void serialize( com.bralador.pqcore.topapp.CArchiveX ar ) throws com.bralador.pqcore.exception.PQSerializeException
    {
        super.serialize( ar );
    }

    public boolean plus( CSymbol psFirSymbol, CSymbol psSecSymbol )
    {
        // A string on either side wins, so text plus a number concatenates the two toStringX
        // forms; two ints add as int, with Java wraparound on overflow; any other mix adds as
        // doubles, e.g. 3 (type 1) + 1.5 (type 2) gives 4.5 of type 2.
        if( 3 == psFirSymbol.getType() || 3 == psSecSymbol.getType() )
        {
            setType(3);
            setValue( psFirSymbol.toStringX() + psSecSymbol.toStringX() );
        }
        else if ( 1 == psFirSymbol.getType() && 1 == psSecSymbol.getType() )
        {
            setType(1);
            setValue( psFirSymbol.toInt() + psSecSymbol.toInt() );
        }
        else
        {
            setType(2);
            setValue( psFirSymbol.toDouble() + psSecSymbol.toDouble() );
        }

        return true;
    }
    public boolean minus( CSymbol psFirSymbol, CSymbol psSecSymbol )
    {
        if ( 1 == psFirSymbol.getType() && 1 == psSecSymbol.getType() )
        {
            setType(1);
            setValue( psFirSymbol.toInt() -psSecSymbol.toInt() );
        }
        else
        {
            setType(2);
            setValue( psFirSymbol.toDouble() - psSecSymbol.toDouble() );
        }

        return true;
    }
    public boolean multiply( CSymbol psFirSymbol, CSymbol psSecSymbol )
    {
        if ( 1 == psFirSymbol.getType() && 1 == psSecSymbol.getType() )
        {
            setType(1);
            setValue( psFirSymbol.toInt() * psSecSymbol.toInt() );
        }
        else
        {
            setType(2);
            setValue( psFirSymbol.toDouble() * psSecSymbol.toDouble() );
        }
        return true;
    }
    public boolean division( CSymbol psFirSymbol, CSymbol psSecSymbol )
    {
        // The result is always type 2, even for ints: 7 / 2 gives 3.5. On a zero divisor the type
        // is already set, but the value keeps its old content.
        setType( 2 );
        double db = psSecSymbol.toDouble();
        if(0 == db)return false;
        else
        {
            setValue( psFirSymbol.toDouble() / db );
            return true;
        }
    }
    public boolean modulus( CSymbol psFirSymbol, CSymbol psSecSymbol )
    {
        setType( 1 );
        // The divisor is read with toInt but held as a double, so % runs in floating point: 7 %
        // 3.0 gives 1.0, which TypeX.toInt turns back into the stored value. A zero divisor
        // returns false with the old value kept.
        double db = psSecSymbol.toInt();
        if(0 == db)return false;

        setValue(TypeX.toInt( psFirSymbol.toInt() % db ));
        return true;
    }
    public boolean concat( CSymbol psFirSymbol, CSymbol psSecSymbol )
    {
        setType( 3 );
        setValue( psFirSymbol.toStringX() + psSecSymbol.toStringX() );
        return true;
    }
    public boolean equal( CSymbol psFirSymbol, CSymbol psSecSymbol )
    {
        setType( 1 );

        // Both sides string-like means exact text equality. Neither side string-like means
        // comparing as doubles, so int 2 equals double 2.0. In a mix, only a type 3 side is
        // parsed: "3" against 3 gives 1, while "abc" against 3 throws NumberFormatException, which
        // is caught and gives 0.
        if ( ( 3 == psFirSymbol.getType() || 10 == psFirSymbol.getType() ||12 == psFirSymbol.getType() || 11 == psFirSymbol.getType() )
                &&( (10 == psSecSymbol.getType() || 12 == psSecSymbol.getType() || 11 == psSecSymbol.getType()) || 3 == psSecSymbol.getType() ) )
        {
            setValue( psFirSymbol.toStringX().equals( psSecSymbol.toStringX() ) ? 1:0 );
        }
        else if ( !( 3 == psFirSymbol.getType() || 10 == psFirSymbol.getType() ||12 == psFirSymbol.getType() || 11 == psFirSymbol.getType() )
                && !( 3 == psSecSymbol.getType() || 10 == psSecSymbol.getType() ||12 == psSecSymbol.getType() || 11 == psSecSymbol.getType() ) )
        {
            setValue( psFirSymbol.toDouble() == psSecSymbol.toDouble() ? 1:0 );
        }
        else
        {
            try
            {
                double dbFirData = ( 3 == psFirSymbol.getType() ) ? Double.parseDouble( psFirSymbol.toStringX() ): psFirSymbol.toDouble();
                double dbSecData = ( 3 == psSecSymbol.getType() ) ? Double.parseDouble( psSecSymbol.toStringX() ): psSecSymbol.toDouble();
                setValue( dbFirData == dbSecData ? 1:0 );
            }catch( NumberFormatException e )
            {
                setValue( 0 );
            }
        }
        return true;
    }
    public boolean lessThan( CSymbol psFirSymbol, CSymbol psSecSymbol )
    {
        setType( 1 );

        // Both sides string-like compare lexicographically, so "10" < "9" gives 1.
        if ( ( 3 == psFirSymbol.getType() || 10 == psFirSymbol.getType() ||12 == psFirSymbol.getType() || 11 == psFirSymbol.getType() )
                &&( (10 == psSecSymbol.getType() || 12 == psSecSymbol.getType() || 11 == psSecSymbol.getType()) || 3 == psSecSymbol.getType() ) )
        {
            setValue( psFirSymbol.toStringX().compareTo( psSecSymbol.toStringX() ) < 0 ? 1:0 );
        }
        else
        {
            if ( ( 3 == psFirSymbol.getType() || 10 == psFirSymbol.getType() ||12 == psFirSymbol.getType() || 11 == psFirSymbol.getType() ))
            {
                // A string-like left side against a number counts an empty string as 0 and
                // otherwise parses it with Double.valueOf; a non-numeric string makes that throw
                // NumberFormatException out of this method.
                if( psFirSymbol.toStringX().equals("") || psFirSymbol.toStringX() == null )
                    setValue( new Double(0).doubleValue() < psSecSymbol.toDouble() ? 1:0 );
                else
                    setValue( Double.valueOf( psFirSymbol.toStringX() ).doubleValue() < psSecSymbol.toDouble() ? 1:0 );
                return  true;
            }
            else if ( ( 3 == psSecSymbol.getType() || 10 == psSecSymbol.getType() ||12 == psSecSymbol.getType() || 11 == psSecSymbol.getType() ))
            {
                setValue( psFirSymbol.toDouble() < Double.valueOf( psSecSymbol.toDouble() ).doubleValue()  ? 1:0 );
                return  true;
            }
            setValue( psFirSymbol.toDouble() < psSecSymbol.toDouble() ? 1:0 );
        }

        return true;
    }
    public boolean greaterThan( CSymbol psFirSymbol, CSymbol psSecSymbol )
    {
        setType( 1 );

        // Mirrors lessThan with > in each branch, including treating an empty left string as 0.
        if ( ( 3 == psFirSymbol.getType() || 10 == psFirSymbol.getType() ||12 == psFirSymbol.getType() || 11 == psFirSymbol.getType() )
                &&( (10 == psSecSymbol.getType() || 12 == psSecSymbol.getType() || 11 == psSecSymbol.getType()) || 3 == psSecSymbol.getType() ) )
        {
            setValue( psFirSymbol.toStringX().compareTo( psSecSymbol.toStringX() ) > 0 ? 1:0 );
        }
        else
        {
            if ( ( 3 == psFirSymbol.getType() || 10 == psFirSymbol.getType() ||12 == psFirSymbol.getType() || 11 == psFirSymbol.getType() ))
            {
                if( psFirSymbol.toStringX().equals("") || psFirSymbol.toStringX() == null )
                    setValue( new Double(0).doubleValue() > psSecSymbol.toDouble() ? 1:0 );
                else
                    setValue( Double.valueOf( psFirSymbol.toStringX() ).doubleValue() > psSecSymbol.toDouble() ? 1:0 );
                return  true;
            }
            else if ( ( 3 == psSecSymbol.getType() || 10 == psSecSymbol.getType() ||12 == psSecSymbol.getType() || 11 == psSecSymbol.getType() ))
            {
                setValue( psFirSymbol.toDouble() > Double.valueOf( psSecSymbol.toDouble() ).doubleValue()  ? 1:0 );
                return  true;
            }
            setValue( psFirSymbol.toDouble() > psSecSymbol.toDouble() ? 1:0 );
        }

        return true;
    }
    public boolean lessEqual( CSymbol psFirSymbol, CSymbol psSecSymbol )
    {
        setType( 1 );

        if ( ( 3 == psFirSymbol.getType() || 10 == psFirSymbol.getType() ||12 == psFirSymbol.getType() || 11 == psFirSymbol.getType() )
                &&( (10 == psSecSymbol.getType() || 12 == psSecSymbol.getType() || 11 == psSecSymbol.getType()) || 3 == psSecSymbol.getType() ) )
        {
            setValue( psFirSymbol.toStringX().compareTo( psSecSymbol.toStringX() ) <= 0 ? 1:0 );
        }
        else
        {
            // Unlike lessThan, an empty or non-numeric left string goes straight to
            // Double.valueOf, which throws NumberFormatException; the same holds in greaterEqual.
            if ( ( 3 == psFirSymbol.getType() || 10 == psFirSymbol.getType() ||12 == psFirSymbol.getType() || 11 == psFirSymbol.getType() ))
            {
                setValue( Double.valueOf( psFirSymbol.toStringX() ).doubleValue() <= psSecSymbol.toDouble()  ? 1:0 );
                return  true;
            }
            else if ( ( 3 == psSecSymbol.getType() || 10 == psSecSymbol.getType() ||12 == psSecSymbol.getType() || 11 == psSecSymbol.getType() ))
            {
                setValue( psFirSymbol.toDouble() <= Double.valueOf( psSecSymbol.toDouble() ).doubleValue()  ? 1:0 );
                return  true;
            }
            setValue( psFirSymbol.toDouble() <= psSecSymbol.toDouble() ? 1:0 );
        }
        return true;
    }
    public boolean greaterEqual( CSymbol psFirSymbol, CSymbol psSecSymbol )
    {
        setType( 1 );

        if ( ( 3 == psFirSymbol.getType() || 10 == psFirSymbol.getType() ||12 == psFirSymbol.getType() || 11 == psFirSymbol.getType() )
                &&( (10 == psSecSymbol.getType() || 12 == psSecSymbol.getType() || 11 == psSecSymbol.getType()) || 3 == psSecSymbol.getType() ) )
        {
            setValue( psFirSymbol.toStringX().compareTo( psSecSymbol.toStringX() ) >= 0 ? 1:0 );
        }
        else
        {
            if ( ( 3 == psFirSymbol.getType() || 10 == psFirSymbol.getType() ||12 == psFirSymbol.getType() || 11 == psFirSymbol.getType() ))
            {
                setValue( Double.valueOf( psFirSymbol.toStringX() ).doubleValue() >= psSecSymbol.toDouble()  ? 1:0 );
                return  true;
            }
            else if ( ( 3 == psSecSymbol.getType() || 10 == psSecSymbol.getType() ||12 == psSecSymbol.getType() || 11 == psSecSymbol.getType() ))
            {
                setValue( psFirSymbol.toDouble() >= Double.valueOf( psSecSymbol.toDouble() ).doubleValue()  ? 1:0 );
                return  true;
            }

            setValue( psFirSymbol.toDouble() >= psSecSymbol.toDouble() ? 1:0 );
        }
        return true;
    }
    public boolean notEqual( CSymbol psFirSymbol, CSymbol psSecSymbol )
    {
        setType( 1 );

        if ( ( 3 == psFirSymbol.getType() || 10 == psFirSymbol.getType() ||12 == psFirSymbol.getType() || 11 == psFirSymbol.getType() )
                &&( (10 == psSecSymbol.getType() || 12 == psSecSymbol.getType() || 11 == psSecSymbol.getType()) || 3 == psSecSymbol.getType() ) )
        {
            // In the mixed case, any exception while parsing a type 3 side counts as unequal and
            // yields 1, the opposite of equal's 0.
            setValue( !psFirSymbol.toStringX().equals( psSecSymbol.toStringX() ) ? 1:0 );
        }
        else
        {
            try
            {
                double dbFirData = ( 3 == psFirSymbol.getType() ) ? Double.parseDouble( psFirSymbol.toStringX() ): psFirSymbol.toDouble();
                double dbSecData = ( 3 == psSecSymbol.getType() ) ? Double.parseDouble( psSecSymbol.toStringX() ): psSecSymbol.toDouble();
                setValue( dbFirData != dbSecData ? 1:0 );
            }catch( Exception e )
            {
                setValue( 1 );
            }
        }

        return true;
    }
    public boolean and( CSymbol psFirSymbol, CSymbol psSecSymbol )
    {
        setType( 1 );
        // && evaluates the second operand's toBoolean only when the first is true; or likewise
        // skips it when the first is true.
        setValue( ( psFirSymbol.toBoolean() && psSecSymbol.toBoolean() )? 1:0 );
        return true;
    }
    public boolean or( CSymbol psFirSymbol, CSymbol psSecSymbol )
    {
        setType( 1 );
        setValue( ( psFirSymbol.toBoolean() || psSecSymbol.toBoolean() )? 1:0 );
        return true;
    }
    public boolean negate( CSymbol psFirSymbol )
    {
        setType( psFirSymbol.getType() );

        switch( psFirSymbol.getType() )
        {
            case 1: 	setValue( psFirSymbol.toInt() * (-1) ); 		break;
            case 2: 	setValue( psFirSymbol.toDouble() * -1.0 ); 	break;
            case 3: 		setValue( psFirSymbol.toDouble() * -1.0 ); 	break;
        }
        return true;
    }
    public  boolean Op_Square( CSymbol psFirSymbol, CSymbol psSecSymbol )
    {
        // Two ints use Math.pow and then narrow the result to int, so 2 and 10 give 1024, 2 and -1
        // give 0 (0.5 truncated), and results beyond int range narrow to Integer.MAX_VALUE or
        // MIN_VALUE; any other mix stays double.
        if( 1 == psFirSymbol .getType() && 1 == psSecSymbol.getType() )
        {
            setType( 1 );
            setValue( ( int )Math.pow( psFirSymbol.toInt(), psSecSymbol.toInt() ) );
        }
        else
        {
            setType( 2 );
            setValue( Math.pow( psFirSymbol.toDouble(), psSecSymbol.toDouble() ));
        }

        return true;
    }
}
