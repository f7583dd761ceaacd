package com.bralador.pqbos.script;

import com.bralador.pqbos.script.symbol.CSymbol;

import java.util.ArrayList;

/**
 * Operand stack of the postfix expression evaluator.
 */
public class CObStack {

	private ArrayList<CSymbol> m_alStack = new ArrayList<CSymbol>();

	public void push(CSymbol objSymbol) {
		m_alStack.add(objSymbol);
	}

	/**
	 * Returns null when the stack is empty.
	 */
	public CSymbol pop() {
		// Popping an empty stack never throws, so callers must treat null as underflow.
		if (m_alStack.isEmpty()) return null;
		return m_alStack.remove(m_alStack.size() - 1);
	}
}
