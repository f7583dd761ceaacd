/*
 * Draws a five-slot document indicator for a Signal and keeps the document items attached to each
 * slot. setValue turns a string into five on/off flags in m_arState, and onDraw paints from them.
 * Collapsed, it shows one image when any slot is on and another when none is; expanded, it shows a
 * background plus one sub-image per slot. The first click expands the view, and later clicks load
 * the items through the document manager action (at most once per setValue) and open a
 * SignalDialog. A touch-down near the right edge collapses the view, and addItem and addUrl append
 * new items whose serials are above every existing or deleted one.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.atom.DocumentManagerAction;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.control.signal.DocumentDataItem;
import com.bralador.pqbos.topatom.control.signal.SignalDialog;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

public class SignalofAtom extends View {
    /**
     * Number of document slots; it sizes the state, item and bitmap arrays, and the value string
     * is read for only this many characters.
     */
    private static final int DOC_COUNT = 5;

    /**
     * One flag per slot, set from the value string and by added items; true means the slot is
     * drawn with its "exist" image.
     */
    private boolean[] m_arState = new boolean[DOC_COUNT];
    /**
     * Whether the expanded per-slot view is shown; the click listener sets it and the touch
     * listener clears it.
     */
    private boolean m_bDataExpand = false;
    /**
     * Set once the item lists are filled for the current value, so that repeated clicks reuse
     * them; setValue clears it so the next click loads them again.
     */
    private boolean m_bInquiry = false;
    /**
     * Holds one ArrayList<DocumentDataItem> per slot, typed as Object[], so getItemArray casts on
     * each read.
     */
    private Object[] m_arDataItem;
    /**
     * Removed items, kept so that getHighestSerial still counts their serials; initItemArray
     * empties it on each reload.
     */
    private ArrayList<DocumentDataItem> m_alDeleteItem;
    private DocumentManagerAction m_objAction;
    /**
     * Cached vertical start for the slots on the devices GraphicLib flags; 0.0 means not yet
     * computed, so it is worked out on the first layout only.
     */
    private double m_dFirstTermHeight = 0.0;

    private Bitmap m_imageSignalBack, m_imageSignalExist, m_imageSignalEmpty;
    private Bitmap[] m_arImageSubEmpty, m_arImageSubExist;

    private Signal m_objSignal;
    /**
     * Divisor applied to bitmap sizes; drawSignalImage sets it and getItemRect reads it, so slot
     * rectangles rely on a draw having happened first.
     */
    private float m_fAtomScale;
    private Context m_objActivity;

    /**
     * m_objActivity must be assigned before initBitmap, which reads its locale to choose the slot
     * images.
     */
    public SignalofAtom(Context context, Signal objSignal) {
        super(context);

        m_objSignal = objSignal;
        m_objActivity = m_objSignal.getDocument().getActivityCtx();

        setEventListner();
        initBitmap();

        m_arDataItem = new Object[DOC_COUNT];
        for(int i=0; i < DOC_COUNT; i++)
            m_arDataItem[i] = new ArrayList<DocumentDataItem>();

        m_alDeleteItem = new ArrayList<>();

        m_objAction = objSignal.getDocument().getActionManager().getDocumentManagerAction();
    }

    /**
     * Recycles every decoded bitmap and nulls the fields, so the view must not draw again after
     * this call.
     */
    public void onDestroyProc() {
        for(int i=0; i < m_arImageSubEmpty.length; i++) {
            m_arImageSubEmpty[i].recycle();
            m_arImageSubEmpty[i] = null;
        }

        for(int i=0; i < m_arImageSubExist.length; i++) {
            m_arImageSubExist[i].recycle();
            m_arImageSubExist[i] = null;
        }

        m_arImageSubEmpty = null;
        m_arImageSubExist = null;

        m_imageSignalBack.recycle();
        m_imageSignalBack = null;

        m_imageSignalExist.recycle();
        m_imageSignalExist = null;

        m_imageSignalEmpty.recycle();
        m_imageSignalEmpty = null;
    }

    /**
     * A click on a collapsed view only expands it. On an expanded view, the items are queried if
     * any slot is on and they are not loaded yet; with no slot on, the lists are just cleared and
     * marked loaded, since there is nothing to fetch. The dialog then opens on every expanded
     * click.
     */
    protected void setEventListner() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_bDataExpand) {
                    if(hasDocument()) {
                        if(m_bInquiry == false) {
                            initItemArray();
                            executeInquiry();
                            m_bInquiry = true;
                        }
                    } else {
                        initItemArray();
                        m_bInquiry = true;
                    }

                    showDialog();

                } else {
                    m_bDataExpand = true;
                    SignalofAtom.this.invalidate();
                }
            }
        });

        // Returning true on ACTION_DOWN consumes the gesture, so collapsing does not also fire the
        // click handler. The hit strip is the last 40 pixels of the scaled width; for a width of
        // 200, x must be between 160 and 200.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect rectScale = GraphicLib.getScaleRect(m_objSignal.getRect());
                    if (motionEvent.getX() < rectScale.width() && motionEvent.getX() > rectScale.width() - 40) {
                        if(m_bDataExpand) {
                            m_bDataExpand = false;
                            SignalofAtom.this.invalidate();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }


    /**
     * Slot images are indexed like the slots. Unless the locale's display language is reported as
     * Korean (in English or in Korean), the slot images decoded first are replaced by the _en
     * variants.
     */
    private void initBitmap() {
        m_imageSignalBack = BitmapFactory.decodeResource(getResources(), R.drawable.signal_back);
        m_imageSignalExist = BitmapFactory.decodeResource(getResources(), R.drawable.signal_exist);
        m_imageSignalEmpty = BitmapFactory.decodeResource(getResources(), R.drawable.signal_empty);

        m_arImageSubEmpty = new Bitmap[DOC_COUNT];
        m_arImageSubEmpty[0] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subempty0);
        m_arImageSubEmpty[1] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subempty1);
        m_arImageSubEmpty[2] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subempty2);
        m_arImageSubEmpty[3] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subempty3);
        m_arImageSubEmpty[4] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subempty4);

        m_arImageSubExist = new Bitmap[DOC_COUNT];
        m_arImageSubExist[0] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subexist0);
        m_arImageSubExist[1] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subexist1);
        m_arImageSubExist[2] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subexist2);
        m_arImageSubExist[3] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subexist3);
        m_arImageSubExist[4] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subexist4);

        String strCurLangName = m_objActivity.getResources().getConfiguration().locale.getDisplayLanguage();

        if(!strCurLangName.equals("Korean") && !strCurLangName.equals("한국어")) {
            m_arImageSubEmpty[0] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subempty0_en);
            m_arImageSubEmpty[1] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subempty1_en);
            m_arImageSubEmpty[2] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subempty2_en);
            m_arImageSubEmpty[3] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subempty3_en);
            m_arImageSubEmpty[4] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subempty4_en);

            m_arImageSubExist[0] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subexist0_en);
            m_arImageSubExist[1] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subexist1_en);
            m_arImageSubExist[2] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subexist2_en);
            m_arImageSubExist[3] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subexist3en);
            m_arImageSubExist[4] = BitmapFactory.decodeResource(getResources(), R.drawable.signal_subexist4_en);

        }

    }

    /**
     * Character i of strValue drives slot i: 'S' or 's' turns it on, and any other or missing
     * character turns it off. For example, "S S" turns on slots 0 and 2 and turns off 1, 3 and 4.
     * Clearing m_bInquiry makes the next expanded click query the items again.
     */
    public void setValue(String strValue, String strMessage) {
        m_bInquiry = false;

        for(int i=0; i < DOC_COUNT; i++) {
            if(i < strValue.length()) {
                char cValue = strValue.charAt(i);
                if(cValue == 'S' || cValue == 's')
                    m_arState[i] = true;
                else
                    m_arState[i] = false;
            } else {
                m_arState[i] = false;
            }
        }

        invalidate();
    }

    /**
     * Reverse of setValue, always five characters long: 'S' for each slot that is on and a space
     * otherwise. With slots 0 and 2 on, the result is "S S  ".
     */
    public String getValue() {
        String strTemp = "";
        for(int i=0; i < DOC_COUNT; i++) {
            if(m_arState[i])
                strTemp += "S";
            else
                strTemp += " ";
        }
        return strTemp;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
    }

    /**
     * Expanded shows the background and the slots; collapsed picks the "exist" image when any slot
     * is on, and the "empty" image otherwise.
     */
    private void drawBackground(Canvas canvas) {
        if(m_bDataExpand) {
            drawSignalImage(canvas, m_imageSignalBack);
            drawSubSignal(canvas);
        } else {
            if(hasDocument())
                drawSignalImage(canvas, m_imageSignalExist);
            else
                drawSignalImage(canvas, m_imageSignalEmpty);
        }
    }

    /**
     * Sets m_fAtomScale, then draws the image centred in the scaled atom rect. On flagged devices
     * the scale is the back image width times s_fScale divided by the canvas width. Otherwise,
     * with r being the atom width over the back width, r < 1 becomes 2 - r, so this branch never
     * yields less than 1. For example, an atom 150 wide with a back image 200 wide gives r = 0.75
     * and a scale of 1.25, so a 200-pixel image is sized 160 before GraphicLib scaling.
     */
    private void drawSignalImage(Canvas canvas, Bitmap imageSignal) {
        Paint paint = new Paint();

        Rect rectScale = GraphicLib.getScaleRect(m_objSignal.getRect());

        if(true == GraphicLib.isGalLte() || true == GraphicLib.isGalNote() || true == GraphicLib.isGalFHD()) {
            m_fAtomScale = m_imageSignalBack.getWidth() * GraphicLib.s_fScale / canvas.getWidth();
        } else {
            float fImageScale = (float) m_objSignal.getRect().getWidth() / m_imageSignalBack.getWidth();
            if(fImageScale < 1) {
                fImageScale = 1 - fImageScale;
                fImageScale += 1;
                m_fAtomScale = fImageScale;
            } else {
                m_fAtomScale = fImageScale;
            }
        }

        Rect rect = new Rect(0, 0, (int) (imageSignal.getWidth() / m_fAtomScale), (int) (imageSignal.getHeight() / m_fAtomScale));
        rect = GraphicLib.getScaleRect(rect);

        // Shifts the rect by half the leftover width and height so that it sits in the middle of
        // the atom.
        rect.offset((rectScale.width() - rect.width()) / 2, (rectScale.height() - rect.height()) / 2);

        GraphicLib.drawImageRect(paint, canvas, imageSignal, rect);
    }

    /**
     * Each slot's rect from getItemRect is scaled, then filled with that slot's "exist" or "empty"
     * image.
     */
    private void drawSubSignal(Canvas canvas){
        Paint paint = new Paint();

        Rect rectBounds;
        for(int i=0; i < DOC_COUNT; i++) {
            rectBounds = GraphicLib.getScaleRect(getItemRect(i));

            if(m_arState[i])
                GraphicLib.drawImageRect(paint, canvas, m_arImageSubExist[i], rectBounds);
            else
                GraphicLib.drawImageRect(paint, canvas, m_arImageSubEmpty[i], rectBounds);

        }
    }

    /**
     * Builds the unscaled rect for slot nIndex. Its size is the empty slot image divided by
     * m_fAtomScale, x is nIndex * (width + xStep) + xStartPoint, and y is yStartPoint. When the
     * atom is narrower than the back image, xStartPoint grows; an atom 150 wide against a back
     * image 200 wide gives 10 + 25 - 10 = 25. On flagged devices the step and start become 5 and y
     * becomes the cached start plus 4. Otherwise, with a step of 3 and a start of 10, slot 2 of a
     * 40-wide image at scale 1 lands at x = 80 + 6 + 10 = 96 before centring.
     */
    private Rect getItemRect(int nIndex) {
        Rect rectScale = GraphicLib.getRect(m_objSignal.getRect());

        Bitmap imageEmpty = m_arImageSubEmpty[nIndex];
        float fItemScaleFactor = m_fAtomScale;

        // Position setting for compare (Don't position change)
        int xStep = 3;
        int xStartPoint = 10;
        int yStartPoint = 15;
        int widthFactor = 2;
        int heightFactor = 2;

        // Width check start point
        if(((rectScale.width() - m_imageSignalBack.getWidth()) / 2) < 0) {
            xStartPoint -= ((rectScale.width() - m_imageSignalBack.getWidth()) / 2);
            xStartPoint -= 10;
        }

        if(true == GraphicLib.isGalLte() || true == GraphicLib.isGalNote() || true == GraphicLib.isGalFHD()) {
            fItemScaleFactor = m_fAtomScale;
            xStep = 5;
            xStartPoint = 5;
            widthFactor = 10;
            heightFactor = 10;
            // Half of the leftover vertical space, converted back to unscaled units by dividing by
            // s_fScale; it is computed only while the cache is 0.0.
            if(m_dFirstTermHeight == 0.0)
                m_dFirstTermHeight = (GraphicLib.getScaleRect(m_objSignal.getRect()).height() - imageEmpty.getHeight()) / GraphicLib.s_fScale / 2.0F;
            yStartPoint = (int) Math.ceil(m_dFirstTermHeight);
        }

        Rect itemRect = new Rect(0, 0, (int) (imageEmpty.getWidth() / fItemScaleFactor), (int) (imageEmpty.getHeight() / fItemScaleFactor));

        // Position setting
        if(true == GraphicLib.isGalLte() || true == GraphicLib.isGalNote() || true == GraphicLib.isGalFHD()) {
            itemRect.offset((nIndex) * itemRect.width(), 0);
            yStartPoint += 4;
            itemRect.offset(xStep * (nIndex) + xStartPoint, yStartPoint);
        } else {
            itemRect.offset((nIndex) * itemRect.width(), 0);
            itemRect.offset(xStep * (nIndex) + xStartPoint, yStartPoint);

            // Horizontal centring is applied only when the atom is wider than the back image; the
            // vertical shift is always applied.
            if(((rectScale.width() - m_imageSignalBack.getWidth()) / widthFactor) > 0) {
                itemRect.offset(((rectScale.width() - m_imageSignalBack.getWidth()) / widthFactor), ((rectScale.height() - m_imageSignalBack.getHeight()) / heightFactor));
            } else {
                itemRect.offset(0, ((rectScale.height() - m_imageSignalBack.getHeight()) / heightFactor));
            }
        }

        return itemRect;
    }

    /**
     * Returns true as soon as any slot is on, and false only when all five are off.
     */
    private boolean hasDocument() {
        for(int i=0; i < DOC_COUNT; i++) {
            if(m_arState[i])
                return true;
        }

        return false;
    }

    /**
     * The dialog receives this view so that it can reach the item lists and the delete list.
     */
    private void showDialog() {
        SignalDialog dialog = new SignalDialog(m_objActivity, this, m_objSignal.getVarName());
        dialog.showDialog(m_objActivity);
    }

    /**
     * Unchecked cast; nIndex must be 0 to 4, or the array access throws.
     */
    public ArrayList<DocumentDataItem> getItemArray(int nIndex) {
        return (ArrayList<DocumentDataItem>) m_arDataItem[nIndex];
    }

    public ArrayList<DocumentDataItem> getDeleteItems(){
        return m_alDeleteItem;
    }


    /**
     * Empties every slot list and the delete list before a reload.
     */
    private void initItemArray() {
        for(int i=0; i < DOC_COUNT; i++) {
            getItemArray(i).clear();
        }
        m_alDeleteItem.clear();
    }

    /**
     * Queries with the document's SQL model, the reference value and the DB index. Row columns are
     * read as reference value, serial, kind, slot index and data, and each row is appended to the
     * list of its slot, so column 3 must be 0 to 4. A null or empty table leaves the lists empty
     * and the flags unchanged.
     */
    private void executeInquiry() {
        JBinDataTable objDataTable = m_objAction.executeInquiry(
                        m_objSignal.getDocument().getSQLModel(), m_objSignal.getRefAtomValue(), m_objSignal.getDBIndex());

        if((objDataTable != null) && (objDataTable.rowCount > 0)) {
            DocumentDataItem objItem;
            for(int i=0; i < objDataTable.rowCount; i++) {
                Object[] arData = objDataTable.rowData[i];

                String strRefAtomValue = (String) arData[0];
                int nSerial = TypeX.toInt(arData[1]);
                int nKind = TypeX.toInt(arData[2]);
                int nIndex = TypeX.toInt(arData[3]);
                String strData = (String) arData[4];

                // Loaded rows get 0 in the last argument, where items added here get 1.
                objItem = new DocumentDataItem(strRefAtomValue, nSerial, nKind, nIndex, strData, 0);

                getItemArray(nIndex).add(objItem);
            }

            syncSignalValue();
        }
    }

    /**
     * Only switches off slots whose lists are empty after loading; it never switches a slot on.
     * For example, with value "SS" and rows for slot 0 only, slot 1 goes off.
     */
    private void syncSignalValue() {
        for(int i=0; i < DOC_COUNT; i++) {
            ArrayList<DocumentDataItem> alItem = getItemArray(i);
            if(alItem.size() < 1)
                m_arState[i] = false;
        }

        invalidate();
    }


    public DocumentManagerAction getAction() {
        return m_objAction;
    }

    /**
     * strSubject is split on '$' and needs at least four parts: part 1 is the slot, part 2 the
     * title, and part 3 a flag where 0 gives kind 2 and anything else gives kind 1. For example,
     * "x$3$Report$0" adds to slot 3 with title "Report" and kind 2. An empty title asks for a
     * subject first; otherwise the SignalDialog is reopened.
     */
    public void addItem(String strFilePath, String strSubject) {
        String strRefAtomValue = m_objSignal.getRefAtomValue();

        String[] arStr = strSubject.split("[$]");

        int nIndex = TypeX.toInt(arStr[1]);
        String strTitle = arStr[2];
        int nKind;
        if(TypeX.toInt(arStr[3]) == 0) {
            nKind = 2;
        } else {
            nKind = 1;
        }

        int nMaxSerial = getHighestSerial();

        DocumentDataItem objItem = new DocumentDataItem(strRefAtomValue, ++nMaxSerial, nKind, nIndex, strTitle, 1);
        objItem.setFilePath(strFilePath);
        getItemArray(nIndex).add(objItem);

        m_arState[nIndex] = true;
        invalidate();
        if (StringLib.isEmpty(strTitle)) setSubjectDialog(objItem);
        else showDialog();
    }
    /**
     * OK stores the typed text and reopens the SignalDialog. Cancel stores a fixed resource string
     * as the subject and does not reopen it.
     */
    public void setSubjectDialog(DocumentDataItem objItem){
        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(MessageDialog.s_objModelContext);
        builder.setTitle(m_objActivity.getText(com.bralador.pqandroid.R.string.msg_signalofatom_1).toString());
        final EditText objEditSubject = new EditText(getContext());
        LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(objEditSubject);
        objEditSubject.setText(objItem.getSubject());
        builder.setView(objEditSubject);
        builder.setPositiveButton(com.bralador.pqandroid.R.string.login_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                objItem.setSubject(objEditSubject.getText().toString());
                dialog.dismiss();
                showDialog();
            }
        });
        builder.setNegativeButton(com.bralador.pqandroid.R.string.login_cancel,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                objItem.setSubject(m_objActivity.getText(com.bralador.pqandroid.R.string.msg_signalofatom_2).toString());
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Same as addItem but with kind 3 and a web URL, and no dialog is opened; nIndex must be 0 to
     * 4.
     */
    public void addUrl(String strUrl, String strTitle, int nIndex) {
        String strRefAtomValue = m_objSignal.getRefAtomValue();

        int nMaxSerial = getHighestSerial();

        DocumentDataItem objItem = new DocumentDataItem(strRefAtomValue, ++nMaxSerial, 3, nIndex, strTitle, 1);
        objItem.setWebUrl(strUrl);
        getItemArray(nIndex).add(objItem);

        m_arState[nIndex] = true;
        invalidate();
    }

    /**
     * Returns the largest serial across all slot lists and the delete list, or 0 if there are
     * none. Counting deleted items stops new items from reusing their serials: with slots holding
     * 2 and 5 and a deleted 7, the result is 7 and the next item gets 8.
     */
    private int getHighestSerial() {
        int nMaxSerial = 0;
        for(int i=0; i < DOC_COUNT; i++) {
            ArrayList<DocumentDataItem> alItem = getItemArray(i);
            for(int k=0; k < alItem.size(); k++) {
                DocumentDataItem objItem = alItem.get(k);
                int nTempSerial = objItem.getSerial();
                if(nMaxSerial < nTempSerial)
                    nMaxSerial = nTempSerial;
            }
        }

        for(int i=0; i < m_alDeleteItem.size(); i++) {
            DocumentDataItem objItem = m_alDeleteItem.get(i);
            int nTempSerial = objItem.getSerial();
            if(nMaxSerial < nTempSerial)
                nMaxSerial = nTempSerial;
        }

        return nMaxSerial;
    }

    public void setAddEventInfo(int nReportIndex, int nParamIndex) {
        // 파라미터 정보 구성 : sig_atom14$Report Index$Report or URL$Parameter Index
        String strInfo = m_objSignal.getVarName() + "$" + nReportIndex + "$" + "" + "$" + nParamIndex;
        m_objSignal.getDocument().setActivityEventInfo(strInfo);
    }
}
