/*
 * Applies a numeric change from a source atom to one bound (height, top, width or left) of a
 * target atom found by name in the document. setBoundStatus resolves the target and calls
 * changeBoundStatus for it, or for each non-null member if the target is an animation group.
 * changeBoundStatus records a rectangle for the row index, reads back the rectangle stored at that
 * index, and adds its fields to the target's origin rectangle. It then either sizes the row's view
 * inside the enclosing scroll canvas, or moves the atom itself and shifts the atoms bound to it.
 * Finally it starts the view's animation; m_stackList only stops the same atom from animating
 * twice in one call and is emptied at the end.
 */
package com.bralador.pqbos.topwebatom.data;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.VHLine;
import com.bralador.pqbos.topatom.control.BoundsStatusControl;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.PictureAttrib;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.util.ArrayList;

public class BoundsStatus extends CObjectX {
    protected Rectangle m_objBounds         = null;
    protected String    m_strProperVar      = "";       //대상아톰명(이름)
    /**
     * Only values 0 to 3 record a rectangle; any other value skips that step and changeBoundStatus
     * applies whatever is already stored for the index.
     */
    protected int       m_nBoundStatus      = 0;        //분류와 적용 프로퍼티 정의 0=height 1=top 2=width 3=left
    /**
     * Holds the atoms already animated during the current changeBoundStatus call; it is cleared
     * before that call returns.
     */
    protected ArrayList<Atom> m_stackList         = new ArrayList<Atom>();

    ///////////////////////////////////////////////////////////////////
    // Serialize
    @Override
    public void serialize(CArchiveX objArchive) throws PQSerializeException {
        // Reads the name and then the status without checking isStored, so this object is filled
        // only by this read order.
        super.serialize(objArchive);

        m_strProperVar  = objArchive.toStringX();
        m_nBoundStatus  = objArchive.toInt();
    }

    ///////////////////////////////////////////////////////////////////
    // Operation
    public int getBoundStatus() {
        return m_nBoundStatus;
    }

    public Rectangle getBounds() {
        return m_objBounds;
    }

    public String getProperVar() {
        return m_strProperVar;
    }

    public void setBoundStatus(LightJDoc objDoc, Atom objSourceAtom, int nChgValue, int nTargetIndex) {
        // A null name falls back to an empty string so the document lookup always receives a
        // non-null key.
        String strVarName = (getProperVar() != null) ? getProperVar() : "";

        //타겟 아톰 찾기
        Atom objAtom = objDoc.getAtomByVarName(strVarName);
        // An unknown target name makes the whole change a no-op.
        if (objAtom == null) return;

        // 애니메이션 그룹 아톰이면??
        if (objAtom instanceof  EBookAnimationGroupAtom) {
            EBookAnimationGroupAtom animAtom = (EBookAnimationGroupAtom) objAtom;
            ArrayList<Atom> arrList = animAtom.getlstGroupAtomList();

            // Each member of the group receives the same change value and row index as a plain
            // target would; null entries are skipped.
            for(Atom objGroupAtom: arrList) {
                if(objGroupAtom == null) {
                    continue;
                }
                changeBoundStatus(objGroupAtom, objSourceAtom, nChgValue, nTargetIndex);
            }
        } else {
            changeBoundStatus(objAtom, objSourceAtom, nChgValue, nTargetIndex);
        }
    }

    /**
     * nStatus chooses the bound, nChgValue is the amount and nTargetIndex is the row whose stored
     * rectangle is written and read back.
     */
    public void changeBoundStatus(Atom objAtom, Atom objSourceAtom, int nChgValue, int nTargetIndex) {

        //Status
        int nStatus = getBoundStatus();

        //Source Bounds
        int nSourceTop = 0;
        int nSourceLeft = 0;

        //Source Bounds
        Rectangle pSourceBounds = objSourceAtom.getBoundsRect().get(nTargetIndex);
        // Only an Input source with a stored rectangle at this index contributes its own top and
        // left. For example, an Input at Y 20 with change 15 gives a top of 35; any other source
        // gives 15.
        if(pSourceBounds != null && objSourceAtom instanceof Input) {
            nSourceTop = pSourceBounds.getY();
            nSourceLeft = pSourceBounds.getX();
        }

        // Starts from the target's origin rectangle; the additions below are made to this clone,
        // not to getOriginRect directly.
        Rectangle sourceOrginRect = objAtom.getOriginRect().clone();
        //     1. 현재 PictureType = 5 인 경우 BoundsStatus 연동시 박스_Origin[L-T-W-H]저장값 가져오지 않아야 함.
        //     2. LetterBox저장값이 없는 경우 top ~ heigth값 비교하여 상이한 경우 표출된 박스값을 Origin값으로 셋팅하여 사용함.
        if(((objAtom instanceof PictureAtom && ((PictureAttrib) objAtom.getAttrib()).getPictureType() == 5)
                || (objSourceAtom instanceof PictureAtom && ((PictureAttrib) objSourceAtom.getAttrib()).getPictureType() == 5))
                && (sourceOrginRect.getHeight() != objAtom.getRect().getHeight()
                || sourceOrginRect.getWidth() != objAtom.getRect().getWidth()
                || sourceOrginRect.getX() != objAtom.getRect().getX()
                || sourceOrginRect.getY() != objAtom.getRect().getY())) {
            // When either atom is a picture of type 5 and the shown rectangle differs from the
            // origin in any of X, Y, width or height, the shown rectangle becomes the base
            // instead.
            sourceOrginRect = objAtom.getRect().clone();
        }

        //프로퍼티 바인딩
        if (nStatus == 0) {
            // For height, width and left, the new rectangle carries only that one field, and the
            // status is passed to addBoundsRect with it.
            Rectangle rtBounds = new Rectangle();
            rtBounds.setHeight(nChgValue);
            objAtom.addBoundsRect(nTargetIndex, rtBounds, nStatus);
        } else if (nStatus == 1) {
            Rectangle rtBounds = new Rectangle();

            // 넓이 또는 너비가 0인 라인은 펜 넓이로 보정한다.
            int nLineWidth = -1;
            // A VHLine with zero width or height would vanish once placed, so the zero side takes
            // the pen width times GraphicLib.s_fScale. For example, pen 2 at scale 1.5 gives 3. If
            // both sides are zero, only the height is fixed.
            if((sourceOrginRect.getWidth() == 0 || sourceOrginRect.getHeight() == 0)
                    && objAtom instanceof VHLine) {
                nLineWidth = objAtom.getAttrib().getPen( objAtom.getAttrib().getPenKey() ).getWidth();

                if(sourceOrginRect.getHeight() == 0) {
                    sourceOrginRect.setHeight((int) (nLineWidth * GraphicLib.s_fScale));
                } else if(sourceOrginRect.getWidth() == 0) {
                    sourceOrginRect.setWidth((int) (nLineWidth * GraphicLib.s_fScale));
                }
            }

            // Top is the source's own top plus the change; a non-Input source adds nothing.
            rtBounds.setY(nSourceTop + nChgValue);
            objAtom.addBoundsRect(nTargetIndex, rtBounds, nStatus);
        } else if (nStatus == 2) {
            Rectangle rtBounds = new Rectangle();
            rtBounds.setWidth(nChgValue);
            objAtom.addBoundsRect(nTargetIndex, rtBounds, nStatus);
        } else if (nStatus == 3) {
            Rectangle rtBounds = new Rectangle();
            // Left follows the same rule as top, using the source's X.
            rtBounds.setX(nSourceLeft + nChgValue);
            objAtom.addBoundsRect(nTargetIndex, rtBounds, nStatus);
        }

        // These stay 0 when no rectangle is stored at the index, which leaves the base rectangle
        // unchanged.
        int nFutureTop = 0;
        int nFutureLeft = 0;
        int nFutureWidth = 0;
        int nFutureHeight = 0;

        //Change Bounds
        Rectangle pBounds = objAtom.getBoundsRect().get(nTargetIndex);
        if(pBounds != null) {
            nFutureLeft     = pBounds.getX();
            nFutureTop      = pBounds.getY();
            nFutureWidth    = pBounds.getWidth();
            nFutureHeight   = pBounds.getHeight();
        }

        // 아톰의 켄버서 여부에 따라 처리가 변경된다. start...
        if(objAtom != null && objAtom.getScrollAtom() != null && nTargetIndex >=0) {
            // Inside a scroll canvas with a non-negative index, the change goes to that row's view
            // rather than to the atom. The cast requires the scroll atom to be an
            // ExtensionScrollAtom.
            ExtensionScrollAtom extScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();

            // 캔버스 바인딩일 때는 Atom의 실제 xPos, yPos 좌표가 아닌 Canvas 내의 절대 위치 값을
            // rect값으로 넣어 준다.
            sourceOrginRect.setX(sourceOrginRect.getX() - extScrollAtom.getOriginRect().getX() + nFutureLeft);
            sourceOrginRect.setY(sourceOrginRect.getY() - extScrollAtom.getOriginRect().getY() + nFutureTop);
            sourceOrginRect.setWidth(sourceOrginRect.getWidth() + nFutureWidth);
            sourceOrginRect.setHeight(sourceOrginRect.getHeight() + nFutureHeight);

            // The base was made canvas-relative above by subtracting the canvas origin before
            // adding the deltas. For example, atom X 120, canvas X 100 and left delta 10 give 30.
            // That rectangle is then scaled and applied as the view's margins and size.
            Rect rect = GraphicLib.getScaleRect(sourceOrginRect);
            View view = extScrollAtom.getAtomView(objAtom, nTargetIndex, false);
            if(view != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(rect.width(), rect.height()));
                params.setMargins(rect.left, rect.top, 0, 0);
                view.setLayoutParams(params);

                if(view instanceof ShapeControl) {
                    ((ShapeControl) view).setScrollRect(GraphicLib.getRect(sourceOrginRect));
                }

                view.invalidate();
            }

            // 컨트롤 리스트에 등록 한다.(최상위 켄버스 아톰에서...)
            extScrollAtom.addChangedNEffectPropertyView(nTargetIndex, objAtom.getVarName(), view);
        }
        // 아톰의 켄버서 여부에 따라 처리가 변경된다. end...
        else if (objAtom != null) {
            // Outside a canvas the deltas are added to the absolute origin rectangle. The result
            // becomes the atom's rect, and the control is moved to it if one exists.
            sourceOrginRect.setX(sourceOrginRect.getX() + nFutureLeft);
            sourceOrginRect.setY(sourceOrginRect.getY() + nFutureTop);
            sourceOrginRect.setWidth(sourceOrginRect.getWidth() + nFutureWidth);
            sourceOrginRect.setHeight(sourceOrginRect.getHeight() + nFutureHeight);

            objAtom.setRect(sourceOrginRect);
            // 코트롤 이동한다.
            if (objAtom.getAtomView() != null) {
                objAtom.moveControl(objAtom.getAtomView(), sourceOrginRect);
            }

            //켄버스류이면
            if(objAtom instanceof ExtensionScrollAtom) {
                // For a canvas atom, every bound atom gets the same four deltas added to its own
                // origin rectangle. Look atoms also have their shape views clipped to the canvas's
                // new rectangle: a non-negative index updates that one row, otherwise every row of
                // the canvas control is updated.
                ExtensionScrollAtom extScrollAtom = (ExtensionScrollAtom) objAtom;

                // 자신에 바인디드되어 있는 아톰들의 정보를 가져 온다.
                ArrayList<Atom> lstAtom = extScrollAtom.getBindedAtoms();
                for(Atom atom : lstAtom) {
                    Rectangle rect = atom.getOriginRect().clone();

                    // xPos,yPos를 상대적으로 얻어 리스트에 컨테이너 시작 위치에 대해 상대적으로 변화되는 바운스 값을 적용한다.
                    // 바운스 리스트의 변화 값이 양수이며면 음수 이면 감소한다.
                    rect.setX(rect.getX() + nFutureLeft);
                    rect.setY(rect.getY() + nFutureTop);
                    rect.setWidth(rect.getWidth() + nFutureWidth);
                    rect.setHeight(rect.getHeight() + nFutureHeight);

                    atom.setRect(rect);

                    boolean bIsLook = (atom instanceof Look);
                    if(bIsLook && nTargetIndex >=0) {
                        View view = extScrollAtom.getAtomView(atom, nTargetIndex, false);
                        if(view != null) {
                            // view 바운스 리스트 변화 값에 따라 변화 된다.
                            ((ShapeControl) view).setScrollRect(GraphicLib.getRect(sourceOrginRect));
                        }
                    } else if(bIsLook && objAtom.getAtomView() != null) {
                        // Assumes the canvas's own view is an ExtensionScrollofAtom so its row
                        // count can be read.
                        int nRowCount = ((ExtensionScrollofAtom)objAtom.getAtomView()).getControlRowCount();
                        for(int i=0; i<nRowCount; i++) {
                            View view = extScrollAtom.getAtomView(atom, i, false);
                            if(view != null) {
                                // view 바운스 리스트 변화 값에 따라 변화 된다.
                                ((ShapeControl) view).setScrollRect(GraphicLib.getRect(sourceOrginRect));
                            }
                        }
                    }
                }
            }
        }

        //컨트롤 이동
        if (objAtom.getAtomView() instanceof BoundsStatusControl) {
            // Animation runs only when the atom's view is a BoundsStatusControl. A row view inside
            // a canvas animates for its row. A picture view recomputes its line spacing from the
            // raw change value. Any other view animates directly. m_stackList prevents a repeat
            // within this call.
            if(objAtom.getScrollAtom() != null && nTargetIndex >=0 && objAtom.getScrollAtom().getAtomView(objAtom, nTargetIndex) != null) {
                ((BoundsStatusControl)objAtom.getScrollAtom().getAtomView(objAtom, nTargetIndex)).animateTheAtoms(nTargetIndex);
            } else if (objAtom.getAtomView() instanceof PictureofAtom) {
                if( !m_stackList.contains(objAtom) ) {
                    m_stackList.add(objAtom);

                    //그림같은 경우 줄갯수의 값에따라 행간값을 다시 계산하여야함.
                    PictureofAtom pictureofCtrl = (PictureofAtom)objAtom.getAtomView();
                    pictureofCtrl.reCalandAnimate(nChgValue, nTargetIndex);
                }
            } else if(objAtom.getAtomView() != null) {
                if( !m_stackList.contains(objAtom) ) {
                    m_stackList.add(objAtom);

                    BoundsStatusControl pPropCtrl = (BoundsStatusControl)objAtom.getAtomView();
                    pPropCtrl.animateTheAtoms(nTargetIndex);
                }
            }
        }

        //Clear
        m_stackList.clear();
    }
}
