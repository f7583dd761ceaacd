/*
 * Applies one binary or unary script operator, chosen by the item's symbol id, to operand symbols
 * and returns the result in a temp symbol. evaluate first seeds the result when either operand has
 * type 0. It then dispatches to arithmetic, comparison or logical methods on the temp symbol. When
 * either operand has type 10, 11 or 12, only addition, subtraction and comparisons are dispatched.
 * Both operands are released after use, so the caller passes ownership in and owns the returned
 * symbol.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.symbol.CTempSymbol;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * The operator ids 0 through 15 are final fields with constant initializers, which makes them
 * constant variables usable as case labels; they have to match the symbol ids the item is loaded
 * with.
 */
public class COpItem extends CExprItem implements ISerializeX
{
			// 연산자에 대한 id값
	private final int s_PLUS = 0;
	private final int s_MINUS = 1;
	private final int s_MULTIPLY = 2;
	private final int s_DIVISION = 3;
	private final int s_MODULUS = 4;
	private final int s_CONCAT = 5;
	private final int s_EQUAL = 6;
	private final int s_LESS_THAN = 7;
	private final int s_GREATER_THAN = 8;
	private final int s_LESS_EQUAL = 9;
	private final int s_GREATER_EQUAL = 10;
	private final int s_NOT_EQUAL = 11;
	private final int s_AND = 12;
	private final int s_OR = 13;
	private final int s_NEGATE = 14;
	private final int s_OPSQUARE = 15;
	
	public COpItem()
	{
		super();
	}
	
	@Override
	public void serialize(CArchiveX arIn) throws PQSerializeException
	{
		super.serialize(arIn);	
	}
	
	/**
	 * Returns true without calling the superclass initialize.
	 */
	@Override
	public boolean initialize(CObjectX objIn)
	{
		return (true);
	}
	
	public boolean isUnary()
	{
		// Only negation takes a single operand, and in that case evaluate receives a null right
		// operand.
		return (s_NEGATE == getSymbolId());
	}

// Operation
	public CSymbol evaluate(CSymbol objLeft, CSymbol objRight)
	{
		// A null right operand is allowed and every type check guards against it, but a null left
		// operand yields null at once.
		if (objLeft == null)
			return (null);
		
		CTempSymbol objTempSymbol = (CTempSymbol) getTempSymbol();
		if (objTempSymbol == null)
			return (null);
		
		int nOpID = getSymbolId();
		if (objLeft.getType() == 0 || (objRight != null && objRight.getType() == 0))
		{
			// For example, left type 1, right type 0 and operator 7 set the result to 0, and the
			// switch below still calls lessThan afterwards.
			if (s_EQUAL == nOpID || s_LESS_THAN == nOpID || 
				s_GREATER_THAN == nOpID || s_LESS_EQUAL == nOpID ||
				s_GREATER_EQUAL == nOpID || s_NOT_EQUAL == nOpID ||
				s_AND == nOpID || s_OR == nOpID) 
				objTempSymbol.setValue(0);
			else {
				// For the other operators, the result starts as a copy of the operand that is not
				// type 0.
				if (objLeft.getType() == 0) 
					objTempSymbol.copy(objRight);
				else if (objRight != null && objRight.getType() == 0) 
					objTempSymbol.copy(objLeft);
			}
		}

		// An operand of type 10, 11 or 12 on either side selects the restricted switch in the else
		// branch.
		if (10 != objLeft.getType() && (objRight == null || 10 != objRight.getType()) &&
			12 != objLeft.getType() && (objRight == null || 12 != objRight.getType()) &&
			11 != objLeft.getType() && (objRight == null || 11 != objRight.getType()))
		{
			switch (nOpID)
			{
			case s_PLUS:
				objTempSymbol.plus(objLeft, objRight);
				break;

			case s_MINUS:
				objTempSymbol.minus(objLeft, objRight);
				break;

			case s_MULTIPLY:
				objTempSymbol.multiply(objLeft, objRight);
				break;

			case s_DIVISION:
				objTempSymbol.division(objLeft, objRight);
				break;

			case s_MODULUS:
				objTempSymbol.modulus(objLeft, objRight);
				break;

			case s_CONCAT:
				objTempSymbol.concat(objLeft, objRight);
				break;

			case s_EQUAL:
				objTempSymbol.equal( objLeft, objRight);
				break;

			case s_LESS_THAN:
				objTempSymbol.lessThan(objLeft, objRight);
				break;
			
			case s_GREATER_THAN:
				objTempSymbol.greaterThan(objLeft, objRight);
				break;
				
			case s_LESS_EQUAL:
				objTempSymbol.lessEqual(objLeft, objRight);
				break;

			case s_GREATER_EQUAL:
				objTempSymbol.greaterEqual(objLeft, objRight);
				break;

			case s_NOT_EQUAL:
				objTempSymbol.notEqual(objLeft, objRight);
				break;

			case s_AND:
				objTempSymbol.and(objLeft, objRight);
				break;
				
			case s_OR:
				objTempSymbol.or(objLeft, objRight);
				break;

			case s_NEGATE:
				objTempSymbol.negate(objLeft);
				break;
				
			case s_OPSQUARE:
				objTempSymbol.Op_Square(objLeft, objRight);
				break;
			}
		}
		else
		{
			// 타입 10, 11, 12 인 경우 덧셈, 뺄셈, 비교 연산만 처리
			switch (nOpID)
			{
			// Multiply, divide, modulus, concat, and, or, negate and square have no case here, so
			// they leave the temp symbol as it was before the switch.
			case s_PLUS :
				objTempSymbol.Op_Plus( objLeft, objRight);
				break;

			case s_MINUS :
				objTempSymbol.Op_Minus( objLeft, objRight);
				break;

			case s_EQUAL :
				objTempSymbol.equal( objLeft, objRight);
				break;

			case s_LESS_THAN :
				objTempSymbol.lessThan(objLeft, objRight);
				break;

			case s_GREATER_THAN :
				objTempSymbol.greaterThan(objLeft, objRight);
				break;
				
			case s_LESS_EQUAL :
				objTempSymbol.lessEqual(objLeft, objRight);
				break;

			case s_GREATER_EQUAL :
				objTempSymbol.greaterEqual(objLeft, objRight);
				break;

			case s_NOT_EQUAL :
				objTempSymbol.notEqual(objLeft, objRight);
				break;
			}
		}

		// Operands are released only after the result is computed; with a unary operator objRight
		// is null.
		releaseTempSymbol(objLeft);
		
		releaseTempSymbol(objRight);
		
		return (CSymbol)(objTempSymbol);

	}
}
