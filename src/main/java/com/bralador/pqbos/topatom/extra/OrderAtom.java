/*
 * Holds an ordered list of Atoms that focus can step through forward or backward, and can be
 * sorted by each atom's order value. For atoms outside a scroll, getNext and getPrev wrap around
 * at both ends. getOrderAtom applies separate rules to atoms inside a scroll. getFirstAtom finds
 * the first atom of a kind, skipping input atoms that cannot take input.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Scrollable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OrderAtom extends ArrayList<Atom> {
    private static final long serialVersionUID = 0L;

    protected class OrderComparator implements Comparator<Atom>{
        @Override
        public int compare(Atom o1, Atom o2) {
            // Ascending by order value, e.g. orders 3 and 5 give -2, so 3 sorts first.
            return o1.getOrder() - o2.getOrder();
        }
    }

    public void sort()
    {
        Collections.sort(this, new OrderComparator());
    }

	public OrderAtom()
    {
    }

    public Atom getNext(Atom pCurrent) {
		int nIdx = indexOf(pCurrent);
		if(nIdx >= 0) {
			return getOrderAtom(pCurrent, nIdx, 1);
		}

        // An atom not in the list is returned unchanged.
        return pCurrent;
    }

	public Atom getPrev(Atom pCurrent) {
		int nIdx = indexOf(pCurrent);
		if(nIdx >= 0) {
			return getOrderAtom(pCurrent, nIdx, -1);
		}

		return pCurrent;
    }

	private Atom getOrderAtom(Atom pCurrent, int nIdx, int orderIdx)
	{
		int targetIdx = -1;
		int currentIdx = indexOf(pCurrent);
		if(currentIdx >= 0) {
			Scrollable sScrollAtom = get(currentIdx).getScrollAtom();

			// Outside a scroll the index wraps: with 4 atoms, moving +1 from index 3 gives 4,
			// which becomes 0; moving -1 from index 0 gives -1, which becomes 3.
			if(sScrollAtom == null) {
				targetIdx = currentIdx + orderIdx;

				if ( -1 >= targetIdx )
					targetIdx = size() - 1;

				if ( size() <= targetIdx )
					targetIdx = 0;
			}
			else {
				boolean bFind = false;
				// 현재 아톰이 마지막이면 이동하지 않는다.
				if ( currentIdx + 1 >= size() )
					return get(currentIdx);

				// 현재 아톰과 같은 스크롤 안에 있는지 체크
				if( get(currentIdx+1).getScrollAtom() != null )
					bFind = true;

				// If the next atom is also inside a scroll, step by orderIdx without wrapping;
				// stepping back from index 0 stays put.
				if ( bFind )
				{
					targetIdx = currentIdx + orderIdx;

					if ( targetIdx < 0 )
						return get(currentIdx);
				}
				else
				{
					// 스크롤 안에 있는 첫 아톰으로 이동한다.
					for ( int i = 0; i < size(); ++i )
					{
						if ( get(i).getScrollAtom() != null )
						{
							targetIdx = i;
							break;
						}
					}

					if ( targetIdx < 0 )
						return null;
				}
			}

			return get(targetIdx);
		}

		return null;
	}
    
    /**
     * Hidden, disabled or read-only atoms are skipped only when the attrib's class is exactly
     * InputAttrib, not a subclass; returns null if no atom matches pKindClass.
     */
    public Atom getFirstAtom(Class pKindClass) {
    	for(Atom dmtAtom:this) {
    		Attrib pAttrib = dmtAtom.getAttrib();
    		if(pAttrib.getClass() == InputAttrib.class)
    			if(pAttrib.isHidden() || pAttrib.isDisable() || ((InputAttrib)pAttrib).getIsReadOnly())
    				continue;
    		
    		if(dmtAtom.isKindOf(pKindClass)) {
    			return dmtAtom;
    		}
    	}
    	
    	return null;
    }

	public int getCurrentAtomIndex(Atom sCurAtom)
	{
		return indexOf(sCurAtom);
	}
    
	public int getSize()
	{
		return size();
	}

}
