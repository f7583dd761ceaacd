/*
 * Shows a vertically scrolling list of rows, one per data record, each row holding one control per
 * bound atom. The controls are positioned relative to the scroll rectangle. Rows live in
 * m_scrollView and are built by makeRow or addScrollViewItem, which route each atom to a Look,
 * Radio or general helper. The rows are then appended, inserted or deleted, with m_nControlRow
 * counting them and m_nRemovedRow tracking the one row whose dual view is detached. setRect and
 * setLandStyle must run before any row is built, because createTableRow reads m_rcScroll and the
 * row builders read the scroll attribute's back color. Row selection, touch hit-testing and scroll
 * snapping call the document's script actions, and several methods branch when the runtime class
 * is exactly MatrixScrollofAtom.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.LabelNum;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.control.MatrixScrollofAtom;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class ScrollofAtom extends VerticalScrollLayout {
	/**
	 * Holds every row; all row indexes in this class are child positions in this container.
	 */
	protected ScrollTableLayout m_scrollView;
	/**
	 * Row last painted as selected by setRowBackground; its background is reset when another row
	 * is selected.
	 */
	protected TableRow m_focusRow;
	/**
	 * Column template from the constructor; setAlterControlValue maps a column index to its atom
	 * through this list.
	 */
	protected ArrayList<Atom> m_alBindAtom;
	/**
	 * Look atoms collected by hideScrollViewItem and drawn once per row by onDrawReport; stays
	 * null until hideScrollViewItem runs.
	 */
	protected ArrayList<Look> m_alLookAtoms;
	/**
	 * Scroll area in unscaled units; atom rects are shifted by its origin to become row-relative,
	 * and its height is the row height.
	 */
	protected Rectangle m_rcScroll;

	/**
	 * Number of rows built so far. The add, append and insert methods raise it and deleteRow
	 * lowers it; it also supplies the suffix of radio group names.
	 */
	protected int m_nControlRow = 0;
	/**
	 * Index of the row whose dual view was detached by removeDualView, or -1 when none; insertRow
	 * and deleteRow shift it so it keeps pointing at the same row.
	 */
	protected int m_nRemovedRow = -1;

	/**
	 * Screen index passed to every executeScriptAction call.
	 */
	protected int m_nScrIndex = -1;
	/**
	 * True only after setLandStyle sees a select-row attribute; it gates the row listeners and
	 * setRowBackground.
	 */
	protected boolean m_bBackgroundChange = false;
	protected LightJDoc m_objDoc;
	/**
	 * Used only by createTableRow for matrix rows, to split the scroll width evenly among columns.
	 */
	private int nMatrixColumnCount = 0;
	private int nMatrixRowCount = 0;
	private ScrollAttrib m_objScrollAttrib;
	private String m_strScrollName = "";
	/**
	 * X position of the last ACTION_DOWN on a row, read on ACTION_UP by ScrollAtomClickEvent.
	 */
	private int m_nTouchDown = 0;
	/**
	 * Outcome of the hit test in ScrollAtomClickEvent; set back to true after the script action
	 * fires.
	 */
	private boolean m_bIsOriClick = true;

	/**
	 * initScrollView runs before the fields are stored, so m_scrollView exists before any row
	 * method can be called.
	 */
	public ScrollofAtom(Context context, ArrayList<Atom> alBindAtom, LightJDoc objDoc, int nScrIndex) {
		super(context);
		initScrollView(context);
		m_objDoc = objDoc;
		m_alBindAtom = alBindAtom;
		m_nScrIndex = nScrIndex;

		setOnScrollListener(scrollHandler);
	}

	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener) {
		super.setOnTouchListener(onTouchListener);
	}

	/**
	 * The argument must be a ScrollAttrib or the cast throws. The attribute is stored in every
	 * case. The select-row path also enables row listeners and takes the scroll name sent as the
	 * third argument of script action 53. This must run before rows are created so that
	 * createTableRow attaches the listeners.
	 */
	public void setLandStyle(Attrib objAttrib) {
		ScrollAttrib objScrollAttrib = (ScrollAttrib) objAttrib;
		m_objScrollAttrib = objScrollAttrib;

		if (objScrollAttrib.getIsSelectRow()) {
			m_bBackgroundChange = true;
			m_strScrollName = objScrollAttrib.getProperVar();
			m_objScrollAttrib = objScrollAttrib;
		}
	}

	public void initScrollView(Context context) {
		this.setSmoothScrollingEnabled(true);
		setVerticalFadingEdgeEnabled(true);

		m_scrollView = new ScrollTableLayout(context);

		// This is an exact class test: the matrix class does not get m_scrollView added as a child
		// here, while any other class, including a further subclass of the matrix class, does.
		if (this.getClass() != MatrixScrollofAtom.class) {
			addView(m_scrollView);
		}
	}

	protected ScrollTableRow createTableRow(Context context) {
		ScrollTableRow objScrollTableRow = new ScrollTableRow(context);
		objScrollTableRow.setRect(m_rcScroll);
		objScrollTableRow.initLayout();

		// For example, a scroll height of 40 with s_fScale 1.5 gives a minimum row height of 60
		// px; for a matrix with width 300 and 3 columns the minimum width is 100 × 1.5 = 150 px.
		int nHeight = (int) (m_rcScroll.getHeight() * GraphicLib.s_fScale);
		if (this.getClass() == MatrixScrollofAtom.class) {
			int nWidth = (int) (((float) m_rcScroll.getWidth() / (float) nMatrixColumnCount) * GraphicLib.s_fScale);
			objScrollTableRow.setMinimumWidth(nWidth);
		}
		objScrollTableRow.setMinimumHeight(nHeight);

		if (m_bBackgroundChange) {
			addRowEventListener(objScrollTableRow);
		}

		return objScrollTableRow;
	}

	/**
	 * Returning false from the touch listener lets the event continue, so the click listener still
	 * repaints the row after ACTION_UP has run the hit test.
	 */
	private void addRowEventListener(TableRow row) {
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setRowBackground(v);
			}
		});

		row.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_nTouchDown = (int) event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ScrollAtomClickEvent(view);
				}

				return false;
			}
		});
	}

	/**
	 * v must be a TableRow, because it becomes m_focusRow. With a focus atom, the new row takes
	 * the back color of that atom's scroll atom attribute. Any exception on that chain, such as a
	 * null link, drops to the pressed drawable instead. Without a focus atom the pressed drawable
	 * is used directly.
	 */
	public void setRowBackground(View v) {
		if (null != v && m_bBackgroundChange == true) {
			if (null != m_objDoc.getFocusAtom()) {
				try {
					Atom objAtom = m_objDoc.getFocusAtom();
					Color clrBack = objAtom.getScrollAtom().getAttrib().getBackColor();
					if (null != m_focusRow) {
						GraphicLib.setBackgroundDrawable(m_focusRow, R.drawable.mbiz_select_bg, R.drawable.mbiz_select_bg);
					}

					v.setBackgroundColor(clrBack.getRGB());
				} catch (Exception e) {
					if (null != m_focusRow) {
						GraphicLib.setBackgroundDrawable(m_focusRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
					}
					v.setBackgroundResource(R.drawable.mbiz_select_bg_press);
				}

			} else {

				if (null != m_focusRow) {
					GraphicLib.setBackgroundDrawable(m_focusRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
				}
				v.setBackgroundResource(R.drawable.mbiz_select_bg_press);
			}
			m_focusRow = (TableRow) v;
		}
	}

	protected void addTableRow(TableRow objRow) {
		m_scrollView.addView(objRow);
	}

	/**
	 * Rebuilds m_alLookAtoms from scratch and hides every template atom except BindPopup, which is
	 * neither hidden nor collected.
	 */
	public void hideScrollViewItem(ArrayList<Atom> alBindAtom) {
		m_alLookAtoms = new ArrayList<Look>();
		Iterator<Atom> iterator = alBindAtom.iterator();

		while (iterator.hasNext()) {
			Atom objBindAtom = iterator.next();
			if (objBindAtom.isClassOf(BindPopup.class)) {
				continue;
			}

			if (objBindAtom instanceof Look) {
				m_alLookAtoms.add((Look) objBindAtom);
				objBindAtom.setVisibility(View.GONE);
			} else {
				objBindAtom.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds one row from the template and appends it through addTableRowItem, then counts it;
	 * makeRow is the same build without adding or counting.
	 */
	public void addScrollViewItem(ArrayList<Atom> alBindAtom, int nControlRow) {
		ScrollTableRow objRow = createTableRow(getContext());
		objRow.setBackgroundColor(m_objScrollAttrib.getBackColor().getRGB());

		int nColumn = 0;
		// 굳이 여기서 할필요가 어쨌든 없어 그렇지만..
		ArrayList<RadioofAtom> alGroup = new ArrayList<RadioofAtom>();
		ArrayList<RadioofAtom> alUnGroup = new ArrayList<RadioofAtom>();
		ArrayList<RadioofAtom> alAllRadio = new ArrayList<RadioofAtom>();

		int nCollectionNum = 1;

		Iterator<Atom> iterator = alBindAtom.iterator();
		while (iterator.hasNext()) {
			Atom objBindAtom = iterator.next();

			Attrib objAttrib = objBindAtom.getAttrib();
			
			// Each column gets its own copy of the attribute, made through a no-argument
			// constructor plus assignCopy, so rows can change attributes without touching the
			// template. Reflection failures are only printed, and that column then gets no copy.
			try {
				Attrib objAtomAttrib = objAttrib.getClass().newInstance();
				objAtomAttrib.assignCopy(objAttrib);
				
				objRow.addScrollAttrib(objAtomAttrib);
			} catch (IllegalAccessException ex) {
				ex.printStackTrace();
			} catch (InstantiationException ex) {
				ex.printStackTrace();
			}

			// A BindPopup still uses up a column index so that nColumn stays equal to the atom's
			// position in alBindAtom.
			if (objBindAtom.isClassOf(BindPopup.class)) {
				nColumn++;
				continue;
			}

			if (objBindAtom instanceof Look) {
				addScrollViewSubLook(objRow, objBindAtom, nControlRow, nColumn);
			} else if (objBindAtom.isClassOf(Radio.class)) {
				RadioofAtom objRadioControl = (RadioofAtom) addScrollViewSubVisuaR(objRow,
						objBindAtom, nControlRow, nColumn);

				// A radio whose getIsGroup is true starts a new group list, and the radios after
				// it join that latest list. The group name uses the field m_nControlRow, not the
				// nControlRow argument.
				if (objRadioControl.getIsGroup()) {
					alGroup = new ArrayList<RadioofAtom>();
					alGroup.add(objRadioControl);

					objRadioControl.setGroupName("Group" + m_nControlRow);
					objRadioControl.setGroupList(alGroup);
				} else if (null != alGroup) {
					alGroup.add(objRadioControl);

					objRadioControl.setGroupName("Group" + m_nControlRow);
					objRadioControl.setGroupList(alGroup);

				} else {
					if (null == alUnGroup)
						alUnGroup = new ArrayList<RadioofAtom>();

					alUnGroup.add(objRadioControl);
				}

				alAllRadio.add(objRadioControl);

				// Each radio control is registered with every Radio atom in the template. For
				// example, with radio atoms A and B, both receive DataSet(ctrlA, varA, 1) and
				// DataSet(ctrlB, varB, 2).
				Iterator<Atom> radioIterator = alBindAtom.iterator();
				while (radioIterator.hasNext()) {
					Atom objBindRadio = radioIterator.next();

					if (objBindRadio instanceof Radio) {
						((Radio) objBindRadio).addControlGroupList(new DataSet(objRadioControl, objBindAtom
								.getVarName(), nCollectionNum));
					}
				}

				nCollectionNum++;

			} else {
				addScrollViewSubVisual(objRow, objBindAtom, nControlRow, nColumn);
			}

			nColumn++;
		}

		objRow.appendAlterView();
		addTableRowItem(objRow, nControlRow);

		m_nControlRow++;
	}

	/**
	 * Overridable hook; the base version ignores nControlRow and appends at the end.
	 */
	protected void addTableRowItem(ScrollTableRow objRow, int nControlRow) {
		addTableRow(objRow);
	}

	// 한번에 가져올수 있는 사이즈에서 필요한 부분만 perform해서 붙인다
	public void appendControlRow(ArrayList<Atom> alBindAtom, int nPerformCount) {
		// Rows are numbered from the current count, so with 5 rows and nPerformCount 3 they get
		// indexes 5, 6 and 7. For the matrix class, a second row is built with the starting count
		// plus the loop counter and passed to its addTableRowItem; objRow is added only on the
		// other path.
		int nColumn = 0;
		int nRealColumnCount = getControlRowCount();

		for (int i = 0; i < nPerformCount; i++) {
			ScrollTableRow objRow = makeRow(alBindAtom, m_nControlRow);
			if (this.getClass() == MatrixScrollofAtom.class) {
				MatrixScrollofAtom objM = (MatrixScrollofAtom) this;
				objM.addTableRowItem(makeRow(alBindAtom, nColumn + nRealColumnCount), nColumn + nRealColumnCount);
				nColumn++;
			} else {
				m_scrollView.addView(objRow);
			}
			m_nControlRow++;
		}
	}

	/**
	 * Unlike addScrollViewItem, Look atoms have no separate branch and go through
	 * addScrollViewSubVisual, whose hidden check calls the atom-level setVisibility for Looks.
	 */
	public ScrollTableRow makeRow(ArrayList<Atom> alBindAtom, int nControlRow) {
		ScrollTableRow objRow = createTableRow(getContext());
		objRow.setBackgroundColor(m_objScrollAttrib.getBackColor().getRGB());

		int nColumn = 0;
		// 굳이 여기서 할필요가 어쨌든 없어 그렇지만..
		ArrayList<RadioofAtom> alGroup = new ArrayList<RadioofAtom>();
		ArrayList<RadioofAtom> alUnGroup = new ArrayList<RadioofAtom>();
		ArrayList<RadioofAtom> alAllRadio = new ArrayList<RadioofAtom>();
		ArrayList<DataSet> alDataSetList = new ArrayList<DataSet>();

		int nCollectionNum = 1;

		Iterator<Atom> iterator = alBindAtom.iterator();
		while (iterator.hasNext()) {
			Atom objBindAtom = iterator.next();

			Attrib objAttrib = objBindAtom.getAttrib();
			
			try {
				Attrib objAtomAttrib = objAttrib.getClass().newInstance();
				objAtomAttrib.assignCopy(objAttrib);
				
				objRow.addScrollAttrib(objAtomAttrib);
			} catch (IllegalAccessException ex) {
				ex.printStackTrace();
			} catch (InstantiationException ex) {
				ex.printStackTrace();
			}

			if (objBindAtom.isClassOf(BindPopup.class)) {
				nColumn++;
				continue;
			}

			if (objBindAtom.isClassOf(Radio.class)) {
				RadioofAtom objRadioControl = (RadioofAtom) addScrollViewSubVisuaR(objRow, objBindAtom, nControlRow, nColumn);

				if (objRadioControl.getIsGroup()) {
					alGroup = new ArrayList<RadioofAtom>();
					alGroup.add(objRadioControl);

					objRadioControl.setGroupName("Group" + m_nControlRow);
					objRadioControl.setGroupList(alGroup);
				} else if (null != alGroup) {
					alGroup.add(objRadioControl);

					objRadioControl.setGroupName("Group" + m_nControlRow);
					objRadioControl.setGroupList(alGroup);
				} else {
					if (null == alUnGroup)
						alUnGroup = new ArrayList<RadioofAtom>();

					alUnGroup.add(objRadioControl);
				}

				String strRadioVarName = objBindAtom.getVarName();

				alAllRadio.add(objRadioControl);

				Iterator<Atom> radioIterator = alBindAtom.iterator();
				while (radioIterator.hasNext()) {
					Atom objBindRadio = radioIterator.next();

					if (objBindRadio instanceof Radio) {
						((Radio) objBindRadio).addControlGroupList(new DataSet(objRadioControl, objBindAtom
								.getVarName(), nCollectionNum));
					}
				}

				nCollectionNum++;

			} else {
				addScrollViewSubVisual(objRow, objBindAtom, nControlRow, nColumn);
			}

			nColumn++;
		}

		objRow.appendAlterView();
		return objRow;
	}

	// 해당 row앞에 한줄 인서트시키고 그다음줄부터는 rowIndex를 변경한다
	// 인서트 하려면 앞으로 땡겨서 전부다 row index 바뀌어야한다
	public void insertRow(ArrayList<Atom> alBindAtom, int rowIndex) {
		// The new row already carries rowIndex from makeRow, which is why renumbering below starts
		// at rowIndex + 1.
		ScrollTableRow objRow = makeRow(alBindAtom, rowIndex);
		if (this.getClass() == MatrixScrollofAtom.class) {
			MatrixScrollofAtom objM = (MatrixScrollofAtom) this;
			// The matrix path adds getRowCount() rows; for example, rowIndex 4 with 3 rows per
			// column adds rows 4, 5 and 6, and the count grows by 3.
			for (int i = rowIndex; i <= rowIndex - 1 + objM.getRowCount(); i++) {
				objM.addTableRowItem(makeRow(alBindAtom, i), i);
			}

		} else {
			m_scrollView.addView(objRow, rowIndex);
		}
		if (this.getClass() == MatrixScrollofAtom.class) {
			MatrixScrollofAtom objM = (MatrixScrollofAtom) this;
			m_nControlRow = m_nControlRow + objM.getRowCount();
		} else {
			m_nControlRow++;
		}

		// 삭제한 dual 값을 조절해준다
		if (-1 < m_nRemovedRow && rowIndex <= m_nRemovedRow) {
			m_nRemovedRow++;
		}

		int nScrollChildCount = m_scrollView.getScrollChildCount();

		// Rows after the insertion point moved down one place, so their stored index must be reset
		// to their new child position.
		for (int i = rowIndex + 1; i < nScrollChildCount; i++) {
			((ScrollTableRow) m_scrollView.getScrollChildAt(i)).resetRowIndex(i);
		}

	}

	/**
	 * Returns true even when no row exists at the index and nothing is removed.
	 */
	public boolean deleteRow(int nRowIndex) {
		if (this.getClass() == MatrixScrollofAtom.class) {
			// 몇번째 visiblescrollatom의 몇번째내부 visivble인지 찾아줘야한다
			MatrixScrollofAtom objM = (MatrixScrollofAtom) this;

			int nIndex = nRowIndex;
			// For the matrix layout, the index is first reduced modulo getRowCount() to the line
			// that holds the row: with 3 rows per column, index 7 becomes 1. The row's place in that
			// line is the original index divided by getRowCount(), 7 / 3 = 2.
			if ((double) nIndex / (double) objM.getRowCount() >= 1.0) {
				// Strips whole lines from the index, for example 7 - 2 × 3 = 1 with 3 rows per
				// column.
				int nCount = nIndex / objM.getRowCount();
				nIndex = nIndex - (nCount * objM.getRowCount());
			}

			int nRowCount = nRowIndex / objM.getRowCount();

			LinearLayout obj = m_scrollView.getScrollTableContainerLayout();
			TableRow objDeleteRow = (TableRow) ((LinearLayout) obj.getChildAt(nIndex)).getChildAt(nRowCount);
			if (null != objDeleteRow) {
				((LinearLayout) obj.getChildAt(nIndex)).removeViewAt(nRowCount);

				objDeleteRow.removeAllViews();
				m_nControlRow--;

				// A dual row below the deleted one moves up one place; deleting the dual row
				// itself clears the tracking to -1.
				if (nRowIndex < m_nRemovedRow) {
					// 그전행의 dual컨트롤이 삭제된거라면
					m_nRemovedRow--;
				} else if (nRowIndex == m_nRemovedRow) {
					m_nRemovedRow = -1;
				}

				int nScrollChildCount = m_scrollView.getScrollChildCount();
				// After a removal, every row from the deleted position onward is renumbered so
				// that resetRowIndex matches the child position again. The count takes each line as
				// long as the first, so a place past the end of a shorter line has no row.
				for (int i = nIndex; i < nScrollChildCount; i++) {
					if (null != m_scrollView.getScrollChildAt(i))
						((ScrollTableRow) m_scrollView.getScrollChildAt(i)).resetRowIndex(i);
				}
			}
		} else {
			// The non-matrix path removes the child at the flat index directly; the rows after it
			// are renumbered below.
			TableRow objDeleteRow = (TableRow) m_scrollView.getScrollChildAt(nRowIndex);
			if (null != objDeleteRow) {
				m_scrollView.removeViewAt(nRowIndex);

				objDeleteRow.removeAllViews();
				m_nControlRow--;

				if (nRowIndex < m_nRemovedRow) {
					// 그전행의 dual컨트롤이 삭제된거라면
					m_nRemovedRow--;
				} else if (nRowIndex == m_nRemovedRow) {
					m_nRemovedRow = -1;
				}

				int nScrollChildCount = m_scrollView.getScrollChildCount();
				// 다시 로우 인덱스 리셋
				for (int i = nRowIndex; i < nScrollChildCount; i++) {
					((ScrollTableRow) m_scrollView.getScrollChildAt(i)).resetRowIndex(i);
				}
			}
		}
		return true;
	}

	public int getControlRowCount() {
		return m_nControlRow;
	}

	/**
	 * Must be set before any row is created, because createTableRow and every placement helper
	 * read it.
	 */
	public void setRect(Rectangle rc) {
		m_rcScroll = rc;
	}

	/**
	 * Creates one non-radio control, applies the LabelNum and Input special cases, places it with
	 * its optional alternate view, and applies the hidden flag.
	 */
	protected void addScrollViewSubVisual(ScrollTableRow objRow, Atom objBindAtom, int nControlRow, int nColumn) {
		View objControl = objBindAtom.createAtomControl(getContext(), nControlRow, nColumn);

		if (objBindAtom.isClassOf(LabelNum.class)) {
			// LabelNum cells show the 1-based row number and register for a context menu on the
			// static model context, which must be an Activity.
			objBindAtom.setValue(TypeX.toString(nControlRow + 1));
			((Activity) (MessageDialog.s_objModelContext)).registerForContextMenu(objControl);
		}

		if (null != objBindAtom && objBindAtom.isClassOf(Input.class)) {
			InputAttrib objAttrib = (InputAttrib) objBindAtom.getAttrib();

			if (!StringLib.isEmpty(objAttrib.getStrDispType()) && !StringLib.isEmpty(objAttrib.getStrDispType())) {
				if (!((Input) objBindAtom).isSetting()) {
					// A display type such as "YYYY-MM-DD" becomes "yyyy-MM-dd", so an Input not
					// yet set is pre-filled with today's date. Types that do not start with "yy"
					// after the Y swap are left blank.
					String strDateType = objAttrib.getStrDispType().replace("Y", "y");
					if (strDateType.startsWith("yy")) {
						CharSequence szTime = DateFormat.format(strDateType.replace("D", "d"), new Date());
						((EditofAtom) objControl).setText(szTime.toString());
					}
				}
			}
		}

		// The template rect is cloned and made row-relative; for example, an atom at (120, 250) in
		// a scroll at (20, 200) is placed at (100, 50).
		Rectangle rcAtom = objBindAtom.getRect().clone();
		rcAtom.setX(rcAtom.getX() - m_rcScroll.getX());
		rcAtom.setY(rcAtom.getY() - m_rcScroll.getY());

		objBindAtom.moveScrollControl(objControl, rcAtom);

		View objAlterControl = objBindAtom.createAlterView(rcAtom, getContext(), nControlRow);
		if (null != objAlterControl) {
			objBindAtom.moveScrollControl(objAlterControl, rcAtom);
		}

		objRow.addScrollViewItem(objControl, objAlterControl);

		// Only one of the pair stays visible. For example, with s_nEditableHeight 30, a cell 20
		// high shows the alternate view and hides the control, while a cell 40 high does the
		// reverse.
		if (null != objAlterControl) {
			if (GraphicLib.s_nEditableHeight > rcAtom.getHeight()) {
				objControl.setVisibility(View.GONE);
			} else {
				objAlterControl.setVisibility(View.GONE);
			}
		}

		// Looks are hidden through the atom itself; other atoms hide only this row's control and
		// alternate view.
		if (objBindAtom.getAttrib().isHidden()) {
			if (objBindAtom instanceof Look) {
				objBindAtom.setVisibility(false);
			} else {
				objBindAtom.setVisibility(objControl, false);
				if (null != objAlterControl) {
					objBindAtom.setVisibility(objAlterControl, false);
				}
			}
		}

	}

	/**
	 * Radio variant of addScrollViewSubVisual. It sets the display value, skips the LabelNum and
	 * Input cases, and returns the control so the caller can group it.
	 */
	protected View addScrollViewSubVisuaR(ScrollTableRow objRow, Atom objBindAtom, int nControlRow, int nColumn) {
		Radio objRadio = (Radio) objBindAtom;
		RadioofAtom objControl = (RadioofAtom) objRadio.createAtomControl(getContext(), nControlRow, nColumn);
		objControl.setValue(objRadio.getDisplay());

		Rectangle rcAtom = objBindAtom.getRect().clone();
		rcAtom.setX(rcAtom.getX() - m_rcScroll.getX());
		rcAtom.setY(rcAtom.getY() - m_rcScroll.getY());

		objBindAtom.moveScrollControl(objControl, rcAtom);

		View objAlterControl = objBindAtom.createAlterView(rcAtom, getContext(), nControlRow);
		if (null != objAlterControl) {
			objBindAtom.moveScrollControl(objAlterControl, rcAtom);
		}

		objRow.addScrollViewItem(objControl, objAlterControl);

		if (null != objAlterControl) {
			if (GraphicLib.s_nEditableHeight > rcAtom.getHeight()) {
				objControl.setVisibility(View.GONE);
			} else {
				objAlterControl.setVisibility(View.GONE);
			}
		}

		if (objBindAtom.getAttrib().isHidden()) {
			objBindAtom.setVisibility(objControl, false);
			if (null != objAlterControl) {
				objBindAtom.setVisibility(objAlterControl, false);
			}
		}

		return objControl;
	}

	/**
	 * Look cells have no alternate view, so null is passed as the second item.
	 */
	protected void addScrollViewSubLook(ScrollTableRow objRow, Atom objBindAtom, int nControlRow, int nColumn) {
		View objControl = objBindAtom.createAtomControl(getContext(), nControlRow, nColumn);

		if (objBindAtom.getAttrib().isHidden()) {
			objControl.setVisibility(View.GONE);
		}

		Rectangle rcAtom = objBindAtom.getRect().clone();
		rcAtom.setX(rcAtom.getX() - m_rcScroll.getX());
		rcAtom.setY(rcAtom.getY() - m_rcScroll.getY());

		objBindAtom.moveScrollControl(objControl, rcAtom);
		objRow.addScrollViewItem(objControl, null);

		if (!objBindAtom.getAttrib().isHidden()) {

		}
	}

	/**
	 * hideScrollViewItem runs first, which also refreshes m_alLookAtoms for onDrawReport; minimum
	 * width is applied only for the matrix class.
	 */
	public void resetLayout(ArrayList<Atom> alBindAtom, boolean bTouchSize, int nRowHeight, int nColumnWidth) {

		hideScrollViewItem(alBindAtom);

		int nScrollChildCount = m_scrollView.getScrollChildCount();
		for (int i = 0; i < nScrollChildCount; i++) {
			ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(i);
			objRow.resetLayout(alBindAtom, bTouchSize);
			objRow.setMinimumHeight(nRowHeight);

			if (this.getClass() == MatrixScrollofAtom.class) {
				objRow.setMinimumWidth(nColumnWidth);
			}
		}
	}

	public void restoreLayout(ArrayList<Atom> alBindAtom, View objParentScroll) {
		int nScrollChildCount = m_scrollView.getScrollChildCount();

		for (int i = 0; i < nScrollChildCount; i++) {
			ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(i);
			objRow.restoreLayout(alBindAtom, objParentScroll);
		}
	}

	/**
	 * Searches the inner layout, child 0, of each row for the same view instance; returns -1 when
	 * no row holds it.
	 */
	public int getItemControlRowIndex(View objContolitem) {
		int nScrollChildCount = m_scrollView.getScrollChildCount();
		for (int i = 0; i < nScrollChildCount; i++) {
			ViewGroup objRow = (ViewGroup) ((ViewGroup) (m_scrollView.getScrollChildAt(i))).getChildAt(0);

			int nChildCount = objRow.getChildCount();
			for (int j = 0; j < nChildCount; j++) {
				if (objRow.getChildAt(j) == objContolitem) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * objContolitem must be a row whose parent is a ScrollTableLayout. Rows are matched by
	 * identity and -1 is returned when none matches.
	 */
	public int getSelectControlRowIndex(View objContolitem) {
		int nScrollChildCount = m_scrollView.getScrollChildCount();

		ViewGroup objGroup = (ViewGroup) objContolitem.getParent();

		for (int i = 0; i < nScrollChildCount; i++) {
			TableRow objRow = (ScrollTableRow) ((ScrollTableLayout) objGroup).getScrollChildAt(i);

			if (objRow == objContolitem) {
				return i;
			}
		}

		return -1;
	}

	// 입력된 control cell을 return
	public View getItemControl(int nRowIndex, int nColumnIndex) {
		// edible cell이 있는경우에도 상관 없다.
		ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(nRowIndex);
		if (null != objRow) {
			// The dual view is no longer in the layout. Asking for its column returns the detached
			// view, and columns after it shift left by one; for example, with dual column 2,
			// column 4 reads layout child 3.
			int nRemovedColumn = objRow.getDualColumn();
			if (-1 != nRemovedColumn) {
				if (nRemovedColumn == nColumnIndex) {
					return objRow.getDualView();
				} else if (nRemovedColumn < nColumnIndex) {
					nColumnIndex = nColumnIndex - 1;
				}
			}
			ViewGroup objLayout = (ViewGroup) objRow.getChildAt(0);
			return objLayout.getChildAt(nColumnIndex);
		}

		return null;
	}

	/**
	 * Returns the whole row, not one cell.
	 */
	public View getItemControl(int nRowIndex) {
		return (ScrollTableRow) m_scrollView.getScrollChildAt(nRowIndex);
	}

	/**
	 * The cell is taken out of the row's layout but kept in the row as its dual view. Only one row
	 * is tracked, so a second call replaces m_nRemovedRow.
	 */
	public void removeDualView(int nRowIndex, int nColumnIndex) {
		ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(nRowIndex);
		if (null != objRow) {
			ViewGroup objLayout = (ViewGroup) objRow.getChildAt(0);
			View objView = objLayout.getChildAt(nColumnIndex);

			objLayout.removeViewAt(nColumnIndex);
			objRow.setDualView(objView);

			objRow.setDualColumn(nColumnIndex);
			m_nRemovedRow = nRowIndex;
		}
	}

	/**
	 * Clears the row's dual state after putting the view back; m_nRemovedRow is left as it is
	 * until resetRemovedRow runs.
	 */
	public void insertDualView(View objDualView, int nRowIndex, int nColumnIndex) {
		ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(nRowIndex);
		if (null != objRow) {
			ViewGroup objLayout = (ViewGroup) objRow.getChildAt(0);

			objLayout.addView(objDualView, nColumnIndex);

			objRow.setDualView(null);
			objRow.setDualColumn(-1);
		}
	}

	/**
	 * Only clears the tracked row's dual state; it does not put the detached view back into the
	 * layout.
	 */
	public void resetRemovedRow() {
		if (-1 != m_nRemovedRow) {
			ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(m_nRemovedRow);

			objRow.setDualView(null);
			objRow.setDualColumn(-1);

			m_nRemovedRow = -1;
		}
	}

	public int getRemovedRow() {
		return m_nRemovedRow;
	}

	/**
	 * Returns null when the row is missing or the cell is neither a TouchControl nor an AlterView.
	 */
	public String getControlValue(int nRowIndex, int nColumnIndex) {
		View objControl = getItemControl(nRowIndex, nColumnIndex);
		if (null != objControl && objControl instanceof TouchControl) {
			return ((TouchControl) objControl).getValue();
		}

		else if (null != objControl && objControl instanceof AlterView) {
			return ((AlterView) objControl).getValue();
		}

		return null;
	}

	public TouchControl getControlView(int nRowIndex, int nColumnIndex) {
		View objControl = getItemControl(nRowIndex, nColumnIndex);
		if (null != objControl && objControl instanceof TouchControl) {
			return (TouchControl) objControl;
		}

		return null;
	}

	public void setControlValue(int nRowIndex, int nControlColumnIndex, int nAlterColumnIndex, String strValue) {
		View objControl = getItemControl(nRowIndex, nControlColumnIndex);

		// Radio cells are skipped. For other touch controls, the value is read back after setValue
		// so that the alternate column receives the control's own formatted form.
		if (null != objControl && objControl instanceof TouchControl && !(objControl instanceof RadioofAtom)) {
			TouchControl objTouchControl = (TouchControl) objControl;
			objTouchControl.setValue(strValue);

			strValue = objTouchControl.getValue();
		}

		setAlterControlValue(nRowIndex, nAlterColumnIndex, strValue);
	}

	/**
	 * nColumnIndex indexes m_alBindAtom. An out-of-range index is only printed, which leaves
	 * objAtom null so nothing is set.
	 */
	private void setAlterControlValue(int nRowIndex, int nColumnIndex, String strValue) {
		Atom objAtom = null;
		try {
			objAtom = m_alBindAtom.get(nColumnIndex);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (null != objAtom && objAtom.isKindOf(Input.class)) {
			InputAttrib objAttrib = (InputAttrib) objAtom.getAttrib();

			switch (objAttrib.getFieldType()) {
			// numeric field
			case 1: {

				// For example, "1,234" loses its commas, becomes 1234 and comes back as "1,234"
				// only when getIsInsertComma is true.
				int nValue = TypeX.toInt(strValue.replaceAll(",", ""));
				strValue = TypeX.toString(nValue);

				if (objAttrib.getIsInsertComma()) {
					strValue = StringLib.insertComma(strValue);
				}
			}
				break;

			case 3:
			case 4:
				strValue = objAttrib.reCalcProcessPeriod(strValue);
				break;
			}

			ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(nRowIndex);
			if (null != objRow) {
				objRow.setAlterValue(nColumnIndex, strValue);
			}

		} else if (null != objAtom && objAtom.isKindOf(WebIFrame.class)) {
			((WebIFrame) objAtom).setValue(strValue, nRowIndex);
		} else if (null != objAtom && objAtom.isKindOf(Radio.class)) {
			((Radio) objAtom).setValue(strValue, nRowIndex);
		}
	}

	public void clearContents(ArrayList<Integer> alClearColumnList) {
		int nScrollChildCount = m_scrollView.getScrollChildCount();
		for (int i = 0; i < nScrollChildCount; i++) {
			ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(i);
			objRow.clearContents(alClearColumnList);
		}
	}

	public View getAlterView(int nRowIndex, int nColumnIndex) {
		ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(nRowIndex);
		if (null != objRow) {
			return objRow.getAlterView(nColumnIndex);
		}
		return null;
	}

	public Attrib getAttrib(int nRowIndex, int nColumnIndex) {
		ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(nRowIndex);
		if (null != objRow) {
			return objRow.getAttrib(nColumnIndex);
		}

		return null;
	}

	// 중간에 삭제해버릴때 control row index download및 find할때 label 컬럼에서 index를 표시해줌으로
	// 다시 그려줘야한다
	public void reArrangeControlRow(int nRemovedRowIndex) {
		for (int i = nRemovedRowIndex; i < m_nControlRow; i++) {
			View objView = getItemControl(i, 0);
			if (objView.getClass() == LabelNumofAtom.class) {
				((LabelNumofAtom) objView).setText(String.valueOf(i + 1));
			}
		}
	}

	public Attrib getLookAtomAttrib(int nRowIndex, int nColumnIndex) {
		Attrib objAttrib = null;

		ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(nRowIndex);

		// If the row lookup throws, for example because the row is missing, the attribute of the
		// same column in row 0 is returned instead.
		try {
			objAttrib = objRow.getAttrib(nColumnIndex);
		} catch (Exception ex) {
			objAttrib = ((ScrollTableRow) m_scrollView.getScrollChildAt(0)).getAttrib(nColumnIndex);
		}

		return objAttrib;
	}

	/**
	 * Each row i is drawn shifted down by nHeight × i; for example, with height 40, row 2 is drawn
	 * 80 units lower. Look atoms are made relative to the scroll origin, but control rects only
	 * get the vertical row offset. m_alLookAtoms must already be filled by hideScrollViewItem.
	 */
	public void onDrawReport(Canvas canvas, ArrayList<Atom> alBindAtom) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		int nLeft = m_rcScroll.getX();
		int nTop = m_rcScroll.getY();
		int nHeight = m_rcScroll.getHeight();
		for (int i = 0; i < m_nControlRow; i++) {
			// OPB라벨같은건 이미 ATOM단위에서 그려질거임으로 atom단위에서 그림

			Iterator<Look> lookiterator = m_alLookAtoms.iterator();
			while (lookiterator.hasNext()) {

				Look objLook = lookiterator.next();

				Rectangle rcAtom = objLook.getRect().clone();
				rcAtom.setX(rcAtom.getX() - nLeft);

				rcAtom.setY(rcAtom.getY() - nTop + nHeight * i);
				objLook.drawItem(paint, canvas, GraphicLib.getScaleRect(rcAtom));
			}

			ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(i);

			ViewGroup objViewGroup = (ViewGroup) objRow.getChildAt(0);

			// The loop runs one past the last child; getChildAt returns null there and the check
			// skips it. Child j is drawn with the rect of alBindAtom.get(j).
			for (int j = 0; j <= objViewGroup.getChildCount(); j++) {
				View objControl = objViewGroup.getChildAt(j);
				if (null != objControl) {

					if (objControl instanceof TouchControl) {
						TouchControl objTouchControl = (TouchControl) objControl;

						Atom objReportAtom = alBindAtom.get(j);
						Rectangle rcControl = objReportAtom.getRect().clone();
						rcControl.offset(0, nHeight * i);
						objTouchControl.onDrawReport(paint, canvas, GraphicLib.getScaleRect(rcControl));
					} else if (objControl.getClass() == LabelNumofAtom.class) {

						Rectangle rcControl = alBindAtom.get(j).getRect().clone();
						rcControl.offset(0, nHeight * i);

						Rect rcBound = GraphicLib.getScaleRect(rcControl);

						LabelNumofAtom objLabelNumofAtom = (LabelNumofAtom) objControl;
						objLabelNumofAtom.onDrawReport(paint, canvas, rcBound);
					}
				}
			}
		}
	}

	public void setnMatrixColumnCount(int nMatrixColumnCount) {
		this.nMatrixColumnCount = nMatrixColumnCount;
	}

	public void setnMatrixRowCount(int nMatrixRowCount) {
		this.nMatrixRowCount = nMatrixRowCount;
	}

	/**
	 * Sets the row count directly, without adding or removing any view.
	 */
	public void setControlRow(int nControlRow) {
		m_nControlRow = nControlRow;
	}

	/**
	 * Links one radio control to its atom's variable name and a 1-based collection number in row
	 * order.
	 */
	public class DataSet {
		RadioofAtom objControl;
		String atomVarName;
		int collectionNum;
		boolean isChecked = false;

		DataSet(RadioofAtom objRadio, String strRadioVarName, int nCollectionNum) {
			objControl = objRadio;
			atomVarName = strRadioVarName;
			collectionNum = nCollectionNum;
		}

		public RadioofAtom getObjControl() {
			return objControl;
		}

		public String getAtomVarName() {
			return atomVarName;
		}

		public int getCollectionNum() {
			return collectionNum;
		}
	}

	/**
	 * Each loop pass overwrites m_bIsOriClick, so only the last child's span decides the outcome.
	 * A touch x of 0 counts as inside that span. A touch outside it fires script action 53 with
	 * "6", the 1-based row and the scroll name, and the after-action runs unless the first call
	 * returns -1.
	 */
	private void ScrollAtomClickEvent(View view) {
		RelativeLayout obj = (RelativeLayout) ((ViewGroup) view).getChildAt(0);
		for (int i = 0; i < obj.getChildCount(); i++) {
			if ((m_nTouchDown < obj.getChildAt(i).getRight() && m_nTouchDown > obj.getChildAt(i).getX())
					|| (m_nTouchDown == 0)) {
				m_bIsOriClick = true;
			} else {
				m_bIsOriClick = false;
			}
		}

		if (!m_bIsOriClick) {
			String[] arMsg = new String[3];
			arMsg[0] = String.valueOf(6);
			arMsg[1] = String.valueOf(getSelectControlRowIndex(view) + 1);
			arMsg[2] = m_strScrollName;

			if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, arMsg, true)) {
				m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, arMsg);
			}
			m_bIsOriClick = true;
		}

	}

	OnScrollListener scrollHandler = new OnScrollListener() {
		int x;
		int y;

		@Override
		public void onScrollChanged(int x1, int y1, int oldl, int oldt) {
			// Saves the latest scroll position under the outer instance's lock for onScrollEnded
			// to read.
			synchronized (ScrollofAtom.this) {
				this.x = x1;
				this.y = y1;
			}
		}

		@Override
		public void onScrollEnded() {
			if (m_scrollView.getScrollChildCount() > 0) {// scroll에 어떤 아이템이
															// 있는지
				View v = m_scrollView.getScrollChildAt(0);
				int height = v.getHeight();
				// Rounds y to the nearest multiple of the first row's height; for example, with
				// height 60, y 100 snaps to 120 and y 80 snaps to 60.
				int y1 = height * (y / height + (y % height) / (height / 2));
				ScrollofAtom.this.scrollTo(x, y1);

				int nTotalTop = m_scrollView.getTop();
				int nTotalBottom = m_scrollView.getBottom();

				// Script action 47 fires when the position is at or above the container's top, and
				// action 48 when it reaches half the container's bottom.
				if (y <= nTotalTop) {
					m_objDoc.executeScriptAction(m_nScrIndex, 47, new String[] { getResources()
							.getString(R.string.msg_scrollofatom_1) }, true);
				}

				if (nTotalBottom / 2 <= y) {
					m_objDoc.executeScriptAction(m_nScrIndex, 48, new String[] { getResources()
							.getString(R.string.msg_scrollofatom_2) }, true);
				}
			}
		}
	};
	
	/**
	 * pos is not read; the result is true only when the first child plus vertical padding is
	 * taller than this view.
	 */
	public boolean canScroll(int pos) {
	    View view = getChildAt(0);
	    if (view != null) {
	        int scrollChildHeigh = view.getHeight();
	        int scrolllayoutheight = getHeight();
	        if (scrolllayoutheight < (scrollChildHeigh + getPaddingTop() + getPaddingBottom())) {
	            return true;
	        } else {
	            return false;
	        }
	    }
	    return false;
	}
	
	/**
	 * A row exists when the container has a child at that index.
	 */
	public boolean isRowExist(int nRowIndex){
		boolean isExist = false;
		View objRow = m_scrollView.getScrollChildAt(nRowIndex);
		if (null != objRow) {
			isExist = true;
		}
		return isExist;
	}
}
