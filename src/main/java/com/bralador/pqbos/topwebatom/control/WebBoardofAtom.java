/*
 * Builds an Android board widget: a frame holding a vertical stack of an optional column header, a
 * data grid (BrowseListView), an optional row of numbered page labels with first/prev/next/last
 * buttons, and an optional search row with a column spinner, a text field and a button. The
 * constructor creates every child view and fills the spinner from the board's search-item column
 * indexes; initLayout then sizes and stacks them, and setEventListener wires the buttons, labels
 * and spinner to the WebBoard atom, which reloads the grid. Paging state is shared through
 * currentPage (1-based), lastSelected (0-based index into textView) and pageViewlist, the
 * inclusive 1-based range of page labels on screen. The pager handlers index into textView, so
 * createTextView must have filled it before any pager click. The auto-wrap methods move header
 * items and cell views between the sub-row layouts of each MultiTableRow to fit the columns into
 * one or several lines.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.control.BrowseListView;
import com.bralador.pqbos.topatom.control.BrowseTextView;
import com.bralador.pqbos.topatom.control.ColumnHeader;
import com.bralador.pqbos.topatom.control.ColumnItemView;
import com.bralador.pqbos.topatom.control.MultiTableRow;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqbos.topwebatom.WebBoardAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.carrayx.CUIntArray;

import java.io.File;
import java.util.ArrayList;

public class WebBoardofAtom extends FrameLayout {

    /**
     * Cached header of the grid, refreshed from browseListView on every getColumnItemView call.
     */
    protected ColumnHeader m_columnHeader;
    /**
     * Browse variable name of the spinner's current choice; it is "" when nothing is selected or
     * the position is past the end of data, and null until the first selection event.
     */
    private String spin_val;
    /**
     * 0-based index into textView of the highlighted (bold, black) page label; after the pager
     * handlers run it is normally currentPage - 1.
     */
    private int lastSelected = 0;
    public int selectedIndex = 0;
    /**
     * 1-based number of the page shown in the grid; search and initPagerControl both reset it to
     * 1.
     */
    private int currentPage = 1;
    /**
     * Stays -1 until setTotalPage is called, which makes initPagerControl disable all four pager
     * buttons for a positive page unit.
     */
    private int totalPage = -1;
    /**
     * Two entries: [0] is the first and [1] the last page number (both 1-based, inclusive) whose
     * labels are on screen; addTextView and moveTextView read labels textView[[0]-1] up to
     * textView[[1]-1].
     */
    private int[] pageViewlist;
    private Context mContext;
    private WebBoard objAtom;
    private WebBoardAttrib objAttrib;
    private LinearLayout fullSet;
    private LinearLayout textViewLayout;
    private BrowseListView browseListView;
    private TableLayout searchpage;
    private TableLayout searchdata;
    private RelativeLayout columnHeader;
    private EditText searchText;
    /**
     * One label per page; the label at index i shows page i + 1, so a page number n maps to index
     * n - 1.
     */
    private ArrayList<TextView> textView;
    private Button search;
    private Button lastPage;
    private Button next;
    private Button prev;
    private Button firstpage;
    private Spinner spinner;
    /**
     * Grid column indexes offered for searching, read from the board's search settings.
     */
    private CUIntArray cuIntArray;
    /**
     * Browse variable names of the searchable columns, backing the spinner adapter; entries whose
     * column lookup fails are left out, so a spinner position need not match the same position in
     * cuIntArray.
     */
    private ArrayList<String> data;
    private ArrayAdapter<String> spinAdapterData;

    /**
     * Only creates child views and loads the spinner data; nothing is laid out or clickable until
     * initLayout and setEventListener are called.
     */
    public WebBoardofAtom(Context context, WebBoard atom) {
        super(context);
        pageViewlist = new int[2];
        mContext = context;
        objAtom = atom;
        objAttrib = (WebBoardAttrib) objAtom.getAttrib();
        fullSet = new LinearLayout(mContext);                     //모든 layout을 포함
        textViewLayout = new LinearLayout(mContext);            //text View layout
        browseListView = new BrowseListView(mContext, objAtom); // rowLayout, rowLayout's Item

        //data pager control
        searchpage = new TableLayout(mContext);
        searchdata = new TableLayout(mContext);
        columnHeader = new RelativeLayout(mContext);

        //search control
        searchText = new EditText(mContext);
        textView = new ArrayList<>();
        search = new Button(mContext);

        //image buttons
        lastPage = new Button(mContext);
        next = new Button(mContext);
        prev = new Button(mContext);
        firstpage = new Button(mContext);

        //spinner drop down list
        spinner = new Spinner(mContext);
        // Read before the loop below, which walks it to build the spinner entries.
        cuIntArray = objAttrib.getBoardSearchInfo().getSearchItem();
        data = new ArrayList<>();

        //Set Atom
        browseListView.setLandStyle(objAttrib);
        // Column 0 is passed as the fixed column of the grid.
        browseListView.setFixedColumn(0);

        //BrowseListView에 JDoc 설정
        browseListView.setLightJDoc(objAtom.getDocument(), objAtom.getScriptIndex());

        //Loading [CUIntArray] -> [Type: int]
        for (int i = 0; i < cuIntArray.getSize(); i++) {
            // Elements come back boxed and are unboxed to a column index of the grid.
            int index = (Integer) cuIntArray.get(i);
            // A bad index or a column that is not a BrowseAtom only logs and skips this entry, so
            // the spinner simply shows fewer items.
            try {
                BrowseAtom item = (BrowseAtom) browseListView.getColumnData().get(index);
                data.add(item.getBrowseVar());
            } catch (Exception e) {
                Log.e("WebBoard", "Error on WebBoard Index : Settings on Search Index Data");
            }
        }

        //browseListView Loading
        if (!(cuIntArray == null) && cuIntArray.getSize() > 0) {
            if (!(browseListView.getColumnData() == null)) {
                browseListView.getColumnData().getCount();
            }
        }

        //Spinner Atom Setting, dropdown resource -> 선택
        int rectHeight = objAtom.getRect().getHeight();
        int[] array = getDropdownResource(rectHeight, objAttrib.isDisable());
        // The three ids are passed in the order getDropdownResource returns them: on, normal,
        // enable.
        GraphicLib.setBackgroundDrawable(spinner, array[0], array[1], array[2]);

        //Adapter Setting
        spinAdapterData = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, data);
        spinner.setAdapter(spinAdapterData);
    }

    /*
     * Search Spinner Dropdown Resource -> ( Size : s, m, b ) Tab : b
     */
    private int[] getDropdownResource(int rectHeight, boolean isDisable) {
        // Slot 0 holds the pressed ("on") image, slot 1 the normal image and slot 2 the "enable"
        // variant.
        int[] resArray = new int[3];
        if (rectHeight > 50 || GraphicLib.isGalTab()) {
            resArray[0] = R.drawable.combo_dropdown_b_on;
            resArray[1] = R.drawable.combo_dropdown_b;
            resArray[2] = R.drawable.combo_dropdown_b_enable;
        } else if (rectHeight > 32) {
            resArray[0] = R.drawable.combo_dropdown_m_on;
            resArray[1] = R.drawable.combo_dropdown_m;
            resArray[2] = R.drawable.combo_dropdown_m_enable;
        } else {
            resArray[0] = R.drawable.combo_dropdown_s_on;
            resArray[1] = R.drawable.combo_dropdown_s;
            resArray[2] = R.drawable.combo_dropdown_s_enable;
        }
        return resArray;
    }

    //Layout을 등록하고 PagerImage를 설정한 뒤 WebBoardofAtom에 EntireLayout을 추가
    public void initLayout() {

        fullSet.setOrientation(LinearLayout.VERTICAL);     // Layoyt Vertical
        setNestedScrollingEnabled(true);                                       // 줄이 넘치면 scroll
        fullSet.setNestedScrollingEnabled(true);                               // 줄이 넘치면 scroll
        browseListView.setVerticalScrollBarEnabled(true);             //세로 scroll 생성
        browseListView.setHorizontalScrollBarEnabled(true);           //가로 scroll 생성
        searchpage.setOrientation(LinearLayout.HORIZONTAL);                 // TableLayout Hori
        searchpage.setGravity(Gravity.CENTER_VERTICAL);                    //Y축 중앙 정렬
        textViewLayout.setOrientation(LinearLayout.HORIZONTAL);             //Layout Hori
        textViewLayout.setGravity(Gravity.CENTER_VERTICAL);                //Y축 중앙 정렬
        textViewLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));         //크기를 width

        //크기를 Fill parent
        browseListView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //PagerImage Control
        //1. FirstPage : Button->image Check
        if (!(new File(this.objAttrib.getPagerImageInfo().getFileFirst()).exists())) {
            Drawable draw1 = new BitmapDrawable(getResources(), this.objAttrib.getPagerImageInfo().getimageFirst());
            this.firstpage.setBackground(draw1);
        } else {
            try {
                Drawable img1 = Drawable.createFromPath(this.objAttrib.getPagerImageInfo().getFileFirst());
                this.firstpage.setBackground(img1);
            } catch (Exception e) {
                Drawable draw1 = new BitmapDrawable(getResources(), this.objAttrib.getPagerImageInfo().getimageFirst());
                this.firstpage.setBackground(draw1);
            }
        }
        //2.PrevPage
        if (!(new File(this.objAttrib.getPagerImageInfo().getFilePrev()).exists())) {
            Drawable draw = new BitmapDrawable(getResources(), this.objAttrib.getPagerImageInfo().getimagePrev());
            this.prev.setBackground(draw);
        } else {
            try {
                Drawable img1 = Drawable.createFromPath(this.objAttrib.getPagerImageInfo().getFilePrev());
                this.prev.setBackground(img1);
            } catch (Exception e) {
                Drawable draw = new BitmapDrawable(getResources(), this.objAttrib.getPagerImageInfo().getimagePrev());
                this.prev.setBackground(draw);
            }
        }
        //3. NextPage
        if (!(new File(this.objAttrib.getPagerImageInfo().getFileNext()).exists())) {
            Drawable draw1 = new BitmapDrawable(getResources(), this.objAttrib.getPagerImageInfo().getimageNext());
            this.next.setBackground(draw1);
        } else {
            try {
                Drawable img1 = Drawable.createFromPath(this.objAttrib.getPagerImageInfo().getFileNext());
                this.next.setBackground(img1);
            } catch (Exception e) {
                Drawable draw1 = new BitmapDrawable(getResources(), this.objAttrib.getPagerImageInfo().getimageNext());
                this.next.setBackground(draw1);
            }
        }
        //4. LastPage
        if (!(new File(this.objAttrib.getPagerImageInfo().getFileLast()).exists())) {
            Drawable draw3 = new BitmapDrawable(getResources(), this.objAttrib.getPagerImageInfo().getmageLast());
            this.lastPage.setBackground(draw3);
        } else {
            try {
                Drawable img1 = Drawable.createFromPath(this.objAttrib.getPagerImageInfo().getFileLast());
                this.lastPage.setBackground(img1);
            } catch (Exception e) {
                Drawable draw3 = new BitmapDrawable(getResources(), this.objAttrib.getPagerImageInfo().getmageLast());
                this.lastPage.setBackground(draw3);
            }
        }
        //Search Button Setting
        if (!(new File(this.objAttrib.getBoardSearchInfo().getButtonFile()).exists())) {
            Drawable draw3 = new BitmapDrawable(getResources(), this.objAttrib.getBoardSearchInfo().getimageButton());
            this.search.setBackground(draw3);
        } else {
            try {
                Drawable img1 = Drawable.createFromPath(this.objAttrib.getBoardSearchInfo().getButtonFile());
                this.search.setBackground(img1);
            } catch (Exception e) {
                Drawable draw3 = new BitmapDrawable(getResources(), this.objAttrib.getBoardSearchInfo().getimageButton());
                this.search.setBackground(draw3);
            }
        }

        //Layout Setting
        LinearLayout.LayoutParams fullLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams searhParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams searchParam2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Zero height here, but when the header is shown the addView call with searchParam2
        // replaces these params with a wrap-content height.
        RelativeLayout.LayoutParams headerColumnParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);

        columnHeader.setLayoutParams(headerColumnParam);
        fullSet.setLayoutParams(fullLayout);

        // Scaled sizes: text height from the page font, row height 27, search button width 47 and
        // prev/next width 27 units; with s_fScale 2.0 that is a 54 px row, a 94 px search button
        // and 54 px prev/next buttons.
        double size = objAttrib.getpageFont().getSize() * GraphicLib.s_fScaleY;
        double rowHeight = GraphicLib.s_fScale * 27.0F;
        int searchWidth = (int) (47.0 * GraphicLib.s_fScale);
        int pageerWidth = (int) (27.0 * GraphicLib.s_fScale);

        // Width of 10 ems and a text size of 10 sp, because setTextSize(float) takes scaled
        // pixels.
        searchText.setEms(10);
        searchText.setHeight(30);
        searchText.setTextSize(10);

        //Cell기준 Layout지정
        TableRow.LayoutParams dataTextParam = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) size);
        searchText.setLayoutParams(dataTextParam);
        // The fill colour has zero alpha, so only the 2 px grey outline of the field is visible.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#00ffffff"));
        drawable.setStroke(2, Color.parseColor("#737e7e"));
        searchText.setPadding(0, 0, 0, 0);
        searchText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        searchText.setIncludeFontPadding(false);
        searchText.setTypeface(Typeface.MONOSPACE);                        //글꼴 지정
        searchText.setSingleLine(true);
        searchText.setBackground(drawable);

        TableRow.LayoutParams dataTextParam1, pagerTextParam, pagerTextParamActive;
        // Text cells get the larger of the font height and the row height, while pager and search
        // buttons always use the row height; a 12-point font at scale 2.0 gives 24 px, less than a
        // 54 px row, so the else branch applies with 54 px.
        if (size > rowHeight) {
            dataTextParam1 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) size);
            pagerTextParam = new TableRow.LayoutParams(searchWidth, (int) rowHeight);
            pagerTextParamActive = new TableRow.LayoutParams(pageerWidth, (int) rowHeight);
        } else {
            dataTextParam1 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) rowHeight);
            pagerTextParam = new TableRow.LayoutParams(searchWidth, (int) rowHeight);
            pagerTextParamActive = new TableRow.LayoutParams(pageerWidth, (int) rowHeight);
        }

        //left, top, right, bottom margin 적용
        int dp = (int) (GraphicLib.s_fScale * 2.0F);
        dataTextParam1.setMargins(dp, 0, dp, 0);
        dataTextParam1.gravity = Gravity.CENTER;                               //text를 중앙이로
        pagerTextParam.setMargins(dp, 0, dp, 0);
        pagerTextParamActive.setMargins(dp, 0, dp, 0);

        // Pager row order is first, prev, page labels, next, last; first/last get the wider
        // searchWidth and prev/next the narrower pageerWidth.
        TableRow tablerow = new TableRow(mContext);
        tablerow.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tablerow.setGravity(Gravity.CENTER);                                   //중앙 center
        tablerow.addView(this.firstpage, pagerTextParam);
        tablerow.addView(this.prev, pagerTextParamActive);
        tablerow.addView(this.textViewLayout, dataTextParam1);
        tablerow.addView(this.next, pagerTextParamActive);
        tablerow.addView(this.lastPage, pagerTextParam);
        this.searchpage.addView(tablerow);

        // The atom's own header view goes into the container even when the header is hidden; only
        // the step below decides whether the container is shown.
        this.columnHeader.addView(this.objAtom.getM_columnHeader(), this.objAtom.getColumnParam());        //child -> parent

        if (this.objAttrib.isShowHeader()) {
            this.fullSet.addView(columnHeader, searchParam2); //child ->parent
        }

        // When not auto-sizable the grid gets height 0 and weight 6, so it takes the space left
        // over after the wrap-content pager and search rows; against two 0.1-weight spacers it
        // receives 6 / 6.2, about 97 percent of that space.
        LinearLayout.LayoutParams browseParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        if (this.objAttrib.isAutoSizable()) { //fill parent and wrap contetnt
            browseParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            browseParam.weight = 6.0f;
        }
        this.fullSet.addView(browseListView, browseParam);        //child ->parent
        if (this.objAttrib.isShowPager()) {
            // Transparent spacer above the pager: 1 scaled pixel high when auto-sizable, otherwise
            // a 0.1 weight share.
            View lineView = new View(mContext);
            LinearLayout.LayoutParams line1;
            line1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, 0);
            if (this.objAttrib.isAutoSizable()) {
                line1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (GraphicLib.s_fScale * 1.0F));
            } else {
                line1.weight = 0.1f;
            }
            lineView.setLayoutParams(line1);
            lineView.setBackgroundColor(Color.TRANSPARENT);
            this.fullSet.addView(lineView);
            this.fullSet.addView(searchpage, searhParam);        //child ->parent
        }

        //data control
        TableRow searchrow = new TableRow(mContext);                            //Param : searchrow
        searchrow.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        searchrow.setGravity(Gravity.CENTER);

        //spinner, searchText, search button
        searchrow.addView(this.spinner, dataTextParam1);
        searchrow.addView(this.searchText, dataTextParam1);
        searchrow.addView(this.search, pagerTextParam);
        // The search table is always built so getSearchdata can return it, but it is attached only
        // when search is shown.
        this.searchdata.addView(searchrow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (this.objAttrib.isShowSearch()) {
            View lineView = new View(mContext);
            LinearLayout.LayoutParams line1;
            line1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, 0);
            if (this.objAttrib.isAutoSizable()) {
                line1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (GraphicLib.s_fScale * 1.0F));
            } else {
                line1.weight = 0.1f;
            }
            lineView.setLayoutParams(line1);
            lineView.setBackgroundColor(Color.TRANSPARENT);
            this.fullSet.addView(lineView);
            this.fullSet.addView(searchdata, searhParam);        //child ->parent
        }
        // Attaching fullSet last puts the whole stack into this FrameLayout in one step.
        addView(fullSet);
    }

    //Initialize Pager Control -> enable pager buttons based on Total Page
    public void initPagerControl() {
        currentPage = 1;
        pageViewlist[0] = 1;
        try {
            if (this.totalPage > this.objAttrib.getPageUnit()) {
                this.firstpage.setEnabled(true);
                this.prev.setEnabled(true);
                this.next.setEnabled(true);
                this.lastPage.setEnabled(true);
            } else {
                this.firstpage.setEnabled(false);
                this.prev.setEnabled(false);
                this.next.setEnabled(false);
                this.lastPage.setEnabled(false);
            }
        } catch (Exception e) {
            Log.e("WebBoard", "button not declared");
        }
    }

    //Retrieve column item at nIndex using columnHeader
    public ColumnItemView getColumnItemView(int nIndex) {
        this.m_columnHeader = this.browseListView.getColumnHeader();
        return this.m_columnHeader.getColumnItem(nIndex);
    }

    //Checked Row Index 목록
    //Browse List View -> MultiTableRow = arTableRow.size
    public ArrayList<Integer> getAllCheckedRow() {
        ArrayList<Integer> listIndex = new ArrayList<Integer>();
        int size = getBrowseListView().arTableRow.size();
        for (int i = 0; i < size; ++i) {
            if (getBrowseListView().arTableRow.get(i).isChecked()) {
                listIndex.add(i);
            }
        }
        return listIndex;
    }

    //BrowseListView의 선택 Row Index 배열
    public int[] getSelectRows() {
        int length = getBrowseListView().getSelectRowArray().size();
        int[] intArray = new int[length];
        for (int i = 0; i < length; ++i) {
            intArray[i] = getBrowseListView().getSelectRowArray().get(i);
        }
        return intArray;
    }

    //Pager Control -> FirstPage, prev, next, lastPage & SpinnerAdapter, Search event - > Click Entered
    public void setEventListener() {
        //FirstPage -> 1, ListView->(1~ * getPageUnit)
        //Text의 Value code -> Active
        this.firstpage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.get(lastSelected).setTextColor(objAttrib.getPageForeColor());
                currentPage = 1;
                objAtom.LoadPageEvent();
                if (!(lastSelected == -1))
                    textView.get(lastSelected).setTypeface(null, Typeface.NORMAL);
                getPageViewlist()[0] = 1;
                getPageViewlist()[1] = objAttrib.getPageUnit();
                moveTextView();
                lastSelected = currentPage - 1;
                textView.get(lastSelected).setTypeface(textView.get(lastSelected).getTypeface(), Typeface.BOLD);
                textView.get(lastSelected).setTextColor(Color.BLACK);
            }
        });
        this.prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                objAtom.GoPrevPage();
                GoPrevPageUI();
                lastSelected = currentPage - 1;
                // v is the Button, which extends TextView, so its typeface serves as the base for
                // the bold style.
                TextView tv = (TextView) v;
                textView.get(lastSelected).setTypeface(tv.getTypeface(), Typeface.BOLD);
                textView.get(lastSelected).setTextColor(Color.BLACK);
            }
        });
        this.next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                objAtom.GoNextPage();
                GoNextPageUI();
                int lastPageNum = getTotalPage();
                createTextView(lastPageNum);
                lastSelected = currentPage - 1;
                TextView tv = (TextView) v;
                textView.get(lastSelected).setTypeface(tv.getTypeface(), Typeface.BOLD);
                textView.get(lastSelected).setTextColor(Color.BLACK);
            }
        });
        this.lastPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //Text -> active, BrowseListView update
                int lastPageNum = totalPage / objAttrib.getPageUnit();
                if (totalPage % objAttrib.getPageUnit() != 0) {
                    currentPage = (lastPageNum * objAttrib.getPageUnit()) + 1;
                } else {
                    currentPage = objAttrib.getPageUnit() * (lastPageNum - 1) + 1;
                }
                // The previous label is given the normal page colour before the new page loads.
                textView.get(lastSelected).setTextColor(objAttrib.getPageForeColor());

                //BrowseListView Update
                objAtom.LoadPageEvent();
                if (!(lastSelected == -1))
                    textView.get(lastSelected).setTypeface(null, Typeface.NORMAL);

                //update pageViewList according to totalPage
                if (totalPage % objAttrib.getPageUnit() != 0) {
                    getPageViewlist()[0] = (lastPageNum * objAttrib.getPageUnit()) + 1;
                    getPageViewlist()[1] = totalPage;
                    moveTextView();
                    lastSelected = currentPage - 1;
                } else {
                    getPageViewlist()[0] = ((lastPageNum - 1) * objAttrib.getPageUnit()) + 1;
                    getPageViewlist()[1] = totalPage;
                    moveTextView();
                    lastSelected = getPageViewlist()[0] - 1;
                }
                textView.get(lastSelected).setTypeface(textView.get(lastSelected).getTypeface(), Typeface.BOLD);
                textView.get(lastSelected).setTextColor(Color.BLACK);
            }
        });
        //Search Button & Editable text Search File 가공
        //Scan Event -> Enter BrowseList View
        this.search.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) { //Button Down
                    if (!(new File(objAttrib.getBoardSearchInfo().getRolloverFile()).exists())) {
                        Drawable draw = new BitmapDrawable(objAttrib.getBoardSearchInfo().getimageRollover());
                        search.setBackground(draw);
                    } else {
                        try {
                            Drawable img1 = Drawable.createFromPath(objAttrib.getBoardSearchInfo().getRolloverFile());
                            search.setBackground(img1);
                        } catch (Exception e) {
                            Drawable draw = new BitmapDrawable(objAttrib.getBoardSearchInfo().getimageRollover());
                            search.setBackground(draw);
                        }
                    }
                } else {// Button Up
                    if (!(new File(objAttrib.getBoardSearchInfo().getButtonFile()).exists())) {
                        Drawable draw1 = new BitmapDrawable(objAttrib.getBoardSearchInfo().getimageButton());
                        search.setBackground(draw1);
                    } else {
                        try {
                            Drawable img1 = Drawable.createFromPath(objAttrib.getBoardSearchInfo().getButtonFile());
                            search.setBackground(img1);
                        } catch (Exception e) {
                            Drawable draw1 = new BitmapDrawable(objAttrib.getBoardSearchInfo().getimageButton());
                            search.setBackground(draw1);
                        }
                    }
                    /*
                     * Search기능을 사용할 때엔 ,Index는 언제나 초기화!
                     */
                    currentPage = 1;
                    lastSelected = 0;
                    String strKeyword = "";
                    if (!(searchText == null) && !(searchText.getText().toString().isEmpty())) {
                        strKeyword = searchText.getText().toString();
                    }
                    objAtom.OnSearchControlSearchClick(strKeyword);                                    //Load Listview -> search Input
                }
                // Returning false leaves the event unconsumed, so other handling of the touch
                // still runs.
                return false;
            }
        });
        //select items
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (data.size() > position) {
                    spin_val = data.get(position);
                } else {
                    spin_val = "";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                spin_val = "";
            }
        });
    }

    /**
     * Resets the previously highlighted label to normal style, page font and page colour, redraws
     * the current window, then bolds the label for currentPage. It changes neither currentPage nor
     * pageViewlist; it reads the values left by the caller's objAtom.GoPrevPage() call.
     */
    public void GoPrevPageUI() {
        if (!(lastSelected == -1))
            textView.get(lastSelected).setTypeface(null, Typeface.NORMAL);
        Font ft = objAttrib.getpageFont();
        GraphicLib.setFontStyle(textView.get(lastSelected), ft);
        textView.get(lastSelected).setTextColor(objAttrib.getPageForeColor());
        addTextView();
        lastSelected = currentPage - 1;
        textView.get(lastSelected).setTypeface(textView.get(lastSelected).getTypeface(), Typeface.BOLD);

    }

    /**
     * Same steps as GoPrevPageUI, run after objAtom.GoNextPage() has advanced the page.
     */
    public void GoNextPageUI() {
        if (!(lastSelected == -1))
            textView.get(lastSelected).setTypeface(null, Typeface.NORMAL);
        Font ft = objAttrib.getpageFont();
        GraphicLib.setFontStyle(textView.get(lastSelected), ft);
        textView.get(lastSelected).setTextColor(objAttrib.getPageForeColor());
        addTextView();
        lastSelected = currentPage - 1;
        textView.get(lastSelected).setTypeface(textView.get(lastSelected).getTypeface(), Typeface.BOLD);
    }

    /**
     * Turns off click and long-click on every data row; setClickOn below turns both back on.
     */
    public void setClickOff() {
        for (int index = 0; index < getBrowseListView().arTableRow.size(); index++) {
            getBrowseListView().arTableRow.get(index).setClickable(false);
            getBrowseListView().arTableRow.get(index).setLongClickable(false);
        }
    }

    public void setClickOn() {
        for (int index = 0; index < getBrowseListView().arTableRow.size(); index++) {
            getBrowseListView().arTableRow.get(index).setClickable(true);
            getBrowseListView().arTableRow.get(index).setLongClickable(true);
        }
    }

    //totalPage를 check한 후, TextView GUI 자동 등록, Text Click Event 정의
    public void createTextView(int total_page) {
        if (textView.size() == total_page) { //Scroll Move Text View -> total Page
            addTextView();
        } else { //New Create
            getPageViewlist()[0] = 1;
            if (total_page < objAttrib.getPageUnit()) {
                getPageViewlist()[1] = total_page;
            } else {
                getPageViewlist()[1] = objAttrib.getPageUnit();
            }
            textView.clear();
            for (int index = 0; index < total_page; index++) {
                TextView single = null;
                if (objAttrib.isVerticalLine()) {
                    single = new BrowseTextView(mContext);
                } else {
                    single = new TextView(mContext);
                }
                // View ids start at 11, so the label for page 1 has id 11 and page n has id n +
                // 10.
                single.setId(index + 11);
                single.setText(String.valueOf(index + 1));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.width = 50;
                GraphicLib.setFontStyle(single, objAttrib.getpageFont());
                // Page 1 starts highlighted in bold black, matching lastSelected 0 after a
                // rebuild; all other labels use the page colour.
                if (index == 0) { // first textview assigned
                    single.setTextColor(Color.BLACK);
                    single.setTypeface(single.getTypeface(), Typeface.BOLD);
                } else
                    single.setTextColor(objAttrib.getPageForeColor());
                single.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                // measure(0, 0) measures with unspecified bounds, and the label is then made twice
                // its natural text width, overriding the 50 px set above.
                single.measure(0, 0);
                int measureWidth = single.getMeasuredWidth();
                layoutParams.width = measureWidth * 2;
                single.setLayoutParams(layoutParams);
                //Call Text Event onClick
                single.setOnClickListener(view -> {
                    //pageText Change
                    textView.get(lastSelected).setTextColor(objAttrib.getPageForeColor());
                    if (!(lastSelected == -1)) {
                        Font ft = objAttrib.getpageFont();
                        GraphicLib.setFontStyle(textView.get(lastSelected), ft);
                    }
                    TextView tv = (TextView) view;
                    tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                    tv.setTextColor(Color.BLACK);
                    currentPage = Integer.parseInt(tv.getText().toString());
                    lastSelected = currentPage - 1;
                    objAtom.LoadPageEvent();                                              //New Page Multirow.
                });
                textView.add(single);  // create Text View -> TextView
            }
            addTextView(); //UI -> update
        }
    }

    //addTextView -> pageViewlist[0]~[1]
    public void addTextView() {
        //Text제어
        textViewLayout.removeAllViews();
        for (int i = pageViewlist[0] - 1; i < pageViewlist[1]; i++) {
            textViewLayout.addView(textView.get(i));
        }
    }

    //textView[lastSelected]의 Font style을 변경
    //TextViewLayout -> removeALL -> addView() check
    public void moveTextView() {
        Font ft = objAttrib.getpageFont();
        GraphicLib.setFontStyle(textView.get(lastSelected), ft);
        textViewLayout.removeAllViews();
        for (int i = pageViewlist[0] - 1; i < pageViewlist[1]; i++) {
            textViewLayout.addView(textView.get(i));
        }
    }

    //multi Row Wrapping
    public void setMultiLineAutoWrap(Atom atom) {
        Rect rect = GraphicLib.getScaleRect(atom.getRect());
        BrowseAttrib br_attrib = (BrowseAttrib) atom.getAttrib();
        // The header row count is set before setVisibleColumnHeader, because
        // resetLayoutColumnHeader multiplies the header height by that count.
        setAutoWrapHeaderControl(br_attrib, rect, true);
        setVisibleColumnHeader(atom, true);
        int rowCount = browseListView.getDataRowCount();        //multirowCount
        CObArray browseAtom = br_attrib.getBrowseAtoms();
        LinearLayout headerLayout1 = browseListView.getColumnHeader().getFirstHeaderControl();
        ArrayList<ColumnItemView> headerTextList = new ArrayList<ColumnItemView>();
        // All header items are gathered before any of them is moved between layouts.
        for (int col = 0; col < browseAtom.getCount(); col++) {
            headerTextList.add(browseListView.getColumnHeader().getColumnItem(col));
        }
        for (int col = 0; col < browseAtom.getCount(); col++) {
            BrowseAtom atomData = (BrowseAtom) browseAtom.getAt(col);
            int row = atomData.getHeaderRowIndex();
            if (row > 0) {
                ColumnItemView tvHeader = headerTextList.get(col);
                if (tvHeader != null) {
                    LinearLayout headerLayout2 = browseListView.getColumnHeader().getHeaderControl(row);
                    // The item is removed from its old parent first because Android allows a view
                    // only one parent and addView would otherwise throw.
                    if (headerLayout1 != headerLayout2) {
                        ((LinearLayout) tvHeader.getParent()).removeView(tvHeader);
                        headerLayout2.addView(tvHeader);
                    }
                }
            }
        }
        // Each data row repeats the header's move: cells are gathered first, then each cell with a
        // header row index above 0 goes to that sub-row, which is made visible.
        for (int curRow = 0; curRow < rowCount; curRow++) {
            LinearLayout rowLayout1 = getFirstTableRowLayout(curRow);       //rowcount -> rowlayout
            ArrayList<TextView> subItemTextList = new ArrayList<TextView>();
            for (int col = 0; col < browseAtom.getCount(); col++) {
                TextView subItemText = getListViewSubItem(curRow, col);
                subItemTextList.add(subItemText);
            }
            //subRow
            for (int col = 0; col < browseAtom.getCount(); col++) {
                BrowseAtom atomData = (BrowseAtom) browseAtom.getAt(col);
                int row = atomData.getHeaderRowIndex();
                if (row > 0) {
                    LinearLayout rowLayout2 = getTableRowLayout(curRow, row);
                    if (rowLayout2 != rowLayout1) {
                        TextView subItemText = subItemTextList.get(col);
                        ((LinearLayout) subItemText.getParent()).removeView(subItemText);
                        rowLayout2.addView(subItemText);
                        rowLayout2.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    //SingleLineWrapping
    public void setSingleLineAutoWrap(Atom atom) {
        Rect rect = GraphicLib.getScaleRect(atom.getRect());
        BrowseAttrib br_attrib = (BrowseAttrib) atom.getAttrib();
        setAutoWrapHeaderControl(br_attrib, rect, false);
        setVisibleColumnHeader(atom, false);
        int rowCount = browseListView.getDataRowCount();
        CObArray browseAtom = br_attrib.getBrowseAtoms();
        LinearLayout headerLayout1 = browseListView.getColumnHeader().getFirstHeaderControl();
        for (int col = 0; col < browseAtom.getCount(); col++) {
            ColumnItemView tvHeader = browseListView.getColumnHeader().getColumnItem(col);
            if (tvHeader != null) {
                LinearLayout headerLayout2 = (LinearLayout) tvHeader.getParent();
                if (headerLayout2 != headerLayout1) {
                    headerLayout2.removeView(tvHeader);
                    headerLayout1.addView(tvHeader);
                }
            }
            for (int curRow = 0; curRow < rowCount; curRow++) {
                LinearLayout rowLayout1 = getFirstTableRowLayout(curRow);
                TextView subItemText = getListViewSubItem(curRow, col);
                if (subItemText != null) {
                    LinearLayout rowLayout2 = (LinearLayout) subItemText.getParent();
                    if (rowLayout2 != rowLayout1) {
                        rowLayout2.removeView(subItemText);
                        rowLayout1.addView(subItemText);
                        // A sub-row left with no children is set to GONE so it takes no space.
                        if (rowLayout2.getChildCount() == 0) {
                            rowLayout2.setVisibility(GONE);
                        }
                    }
                }
            }
        }
    }

    //Header Control setAutoWrap
    public void setAutoWrapHeaderControl(BrowseAttrib attrib, Rect rect, boolean isMultiLine) {
        int totalHeaderRowNumber = 0;
        if (isMultiLine) {
            CObArray browseAtom = attrib.getBrowseAtoms();
            int total = 0;
            int curRow = 0, curCol = 0;
            for (int col = 0; col < browseAtom.getCount(); col++) {
                BrowseAtom browseAtom1 = (BrowseAtom) browseAtom.getAt(col);
                int nPixelLength = (int) (browseAtom1.getRealLen() * GraphicLib.s_fScale);
                if (browseAtom1.getDisplayOrHide() != 0) {
                    nPixelLength = 0;
                }
                total += nPixelLength;
                if (total > rect.width()) {
                    curRow++;
                    curCol = 0;
                    total = nPixelLength;
                }
                browseAtom1.setHeaderRowIndex(curRow, curCol);
                curCol++;
            }
            // totalHeaderRowNumber is still 0 here, so both branches set it to the highest row
            // index plus one.
            if (curRow == 0) {
                totalHeaderRowNumber = 1;
            } else {
                totalHeaderRowNumber += (curRow + 1);
            }
        } else {
            CObArray browseAtom = attrib.getBrowseAtoms();
            for (int col = 0; col < browseAtom.getCount(); col++) {
                BrowseAtom atomData = (BrowseAtom) browseAtom.getAt(col);
                atomData.setHeaderRowIndex(0, col);
            }
            totalHeaderRowNumber = 1;
        }
        setHeaderRowCount(totalHeaderRowNumber);
    }

    public WebBoard getObjAtom() {
        return objAtom;
    }

    //Header ColumnView wrapping ( setVisible / setGone )
    protected void setVisibleColumnHeader(Atom atom, boolean isVisible) {
        LinearLayout layoutHeader = null;
        int totalHeaderRow = browseListView.getColumnHeader().getHeaderViewCount();
        for (int row = 1; row < totalHeaderRow; row++) {
            layoutHeader = browseListView.getColumnHeader().getHeaderControl(row);
            if (isVisible)
                layoutHeader.setVisibility(VISIBLE);
            else
                layoutHeader.setVisibility(GONE);
        }
        //Autosize영역 atom에서 바로 Reset해준다.
        atom.moveControl(this, atom.getRect());
        Rect rect = GraphicLib.getScaleRect(atom.getRect());
        BrowseAttrib br_attrib = (BrowseAttrib) atom.getAttrib();
        resetLayoutColumnHeader(br_attrib, rect);
    }

    //Get_TableLayout -> Multi Row Index and Row data
    // rowIndex * 2 = child index
    public LinearLayout getFirstTableRowLayout(int row) {
        int childIndex = row * 2;
        if (childIndex < browseListView.getTableLayout().getChildCount()) {
            MultiTableRow multiTableRow = (MultiTableRow) browseListView.getTableLayout().getChildAt(childIndex);
            if (multiTableRow != null) {
                return multiTableRow.getFirstTableRowLayout();
            }
        }
        return null;
    }

    //ListViewRow Index, SubRow Index -> ReturnText TextView
    public TextView getListViewSubItem(int row, int innerCol) {
        int childIndex = row * 2;
        if (childIndex < browseListView.getTableLayout().getChildCount()) {
            MultiTableRow multiTableRow = (MultiTableRow) browseListView.getTableLayout().getChildAt(childIndex);
            if (multiTableRow != null) {
                return (TextView) multiTableRow.getSubItemView(innerCol);
            }
        }
        return null;
    }

    //MultiTableRow -> N번째 Row Pointer -> return
    public LinearLayout getTableRowLayout(int row, int index) {
        int childIndex = row * 2;
        if (childIndex < browseListView.getTableLayout().getChildCount()) {
            MultiTableRow multiTableRow = (MultiTableRow) browseListView.getTableLayout().getChildAt(childIndex);
            if (multiTableRow != null) {
                return multiTableRow.getTableRowLayout(index);
            }
        }
        return null;
    }

    public void setHeaderRowCount(int rowCount) {
        browseListView.setHeaderRowCount(rowCount);
    }

    //Set LayoutColumn Header : LayoutParam param
    protected void resetLayoutColumnHeader(BrowseAttrib attrib, Rect rect) {
        if (browseListView.getColumnHeader() == null)
            return;
        int width = rect.width();
        int height = browseListView.getHeaderColumnHeight() * browseListView.getHeaderRowCount();
        int left = rect.left;
        int top = rect.top;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(width, height));
        param.setMargins(left, top, 0, 0);
        browseListView.getColumnHeader().setLayoutParams(param);
    }

    //row, col 위치의 Cell 값
    public String getCellData(int row, int col) {
        return this.getBrowseListView().getValue(row, col);
    }

    public String getSpinVal() {
        return spin_val;
    }

    public LinearLayout getEntirelayout() {
        return fullSet;
    }

    public BrowseListView getBrowseListView() {
        return browseListView;
    }

    public int getTotalPage() {
        return this.totalPage;
    }

    public void setTotalPage(int total) {
        this.totalPage = total;
    }

    public void setCurrentPage(int current) {
        this.currentPage = current;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Returns the array itself, so writes by callers change the window that addTextView and
     * moveTextView draw.
     */
    public int[] getPageViewlist() {
        return pageViewlist;
    }

    /**
     * Returns the live label list, not a copy.
     */
    public ArrayList<TextView> getTextView() {
        return textView;
    }

    public int getLastSelected() {
        return lastSelected;
    }

    /**
     * Divides itemIndex by the visible row count (which must be non-zero). With 10 visible rows:
     * itemIndex 7 gives quotient 0 and returns 7; itemIndex 25 returns 25 only when currentPage
     * equals pageViewlist[1] and 10 otherwise. Returns 0 when arTableRow is null.
     */
    public int getItemNumber(int itemIndex) {
        //1. ListView TableRow is Null
        //return 0
        //N/rowPerPage == 0, return rowIndex
        //arr[1] == current Page, return rowIndex
        //otherwise -> return rowPerPage
        if (!(getBrowseListView().arTableRow == null)) {
            // This local shadows the field but holds the same value, read through the getter.
            int currentPage = getCurrentPage();
            int this_value = itemIndex / objAttrib.getVisibleRow();
            if (this_value == 0) {
                return itemIndex;
            } else if (currentPage == pageViewlist[1]) {
                return itemIndex;
            } else {
                return objAttrib.getVisibleRow();
            }
        }
        return 0;
    }

    /**
     * 연결 검색 데이터 확인
     * itemIndex == -1 인 경우, refProperVar or atom을 이용해 데이터 유/무 확인
     * itemIndex != -1 인 경우, refProperVar or binding[atom => BrowseListview => BrowseAtom] 이용해 데이터 유/무 확인
     * atom instance of Radio/Combo/Check --> Atom이 가지고 있는 값 데이터 확인
     *
     * @param arrData      - 연결검색 데이터 파라미터
     * @param itemIndex    - LisView Row Index
     * @param browse       - Browse
     * @param refProperVar - Atom의 변수명(Field@Type)
     * @param atom         - 연결 검색 하는 ATOM
     * @return arrData가 null이거나, Browse 속성이 없거나, 검색 데이터가 없으면 false
     */
    public boolean getLoadItemList(CObArray arrData, int itemIndex, Browse browse, String refProperVar, Atom atom) {
        // The name comes from the browse's attribute for a grid row and from refProperVar when
        // itemIndex is -1; browse is dereferenced here for a grid row, so the null check further
        // down only matters on the -1 path.
        if (arrData == null) return false;
        String variable = (itemIndex != -1) ? browse.getAttrib().getRefProperVar() : refProperVar;
        // The field name is the text between the first "." and the marker substring; both must be
        // present, since an index of -1 for the marker makes substring throw. For "abc.Name"
        // followed by the marker, the result is "Name".
        int index1 = variable.indexOf(".");
        int index2 = variable.indexOf("@\uc5f0\uacb0\uac80\uc0c9");
        String atrbuteValue = variable.substring(++index1, index2);
        if (browse != null) {
            BrowseAttrib browseAttrib = (BrowseAttrib) browse.getAttrib(false);
            if (browseAttrib != null) {
                // Only browse columns whose field matches the extracted name are visited; no match
                // returns false straight away.
                ArrayList<BrowseAtom> searchList = browseAttrib.getLoadFieldList(atrbuteValue);
                if (searchList.size() > 0) {
                    BrowseAtom browseAtomItem = null;
                    for (int ii = 0; ii < searchList.size(); ii++) {
                        CStringArray data = new CStringArray();
                        browseAtomItem = searchList.get(ii);
                        // A cell value is read only for a real row, from that row and the column's
                        // header column index.
                        CVariantX vrCellData = (itemIndex != -1) ? browse.getCellVaraint(itemIndex, browseAtomItem.getHeaderColIndex()) : null;
                        browseAtomItem.getField();
                        if (atrbuteValue.equals(browseAtomItem.getField())) {
                            //Atom 값 유무 확인
                            String value = null;
                            // With no row, the value comes from the atom: a Combo's display value,
                            // a Radio's display or a Check's value; any other atom leaves it null
                            // and adds nothing.
                            if (itemIndex == -1) {
                                if (atom instanceof Combo) {
                                    Combo combo = (Combo) atom;
                                    value = combo.getDisplayValue();
                                } else if (atom instanceof Radio) {
                                    Radio radio = (Radio) atom;
                                    value = radio.getDisplay();
                                } else if (atom instanceof Check) {
                                    Check check = (Check) atom;
                                    value = check.getValue();
                                }
                            } else {
                                value = (vrCellData != null) ? vrCellData.toStringX() : null;
                            }
                            // Non-empty values are run through the browse's date formatting for
                            // the column's type and field, then added to arrData as a one-element
                            // string array.
                            if (!StringLib.isEmpty(value)) {
                                value = browse.setDateTypeFormat(browseAtomItem.getType(), browseAtomItem.getField(), value);
                                data.add(value);
                                arrData.add(data);
                            }
                        }
                    }
                    // The method returns false when no data was collected, including when no
                    // fields match at all.
                    if (arrData.size() == 0) return false;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * The search table exists even when search is hidden, since it is built in initLayout either
     * way.
     */
    public TableLayout getSearchdata() {
        return searchdata;
    }

    public TableLayout getSearchpage() {
        return searchpage;
    }

    public RelativeLayout getColumnHeader() {
        return columnHeader;
    }
}
