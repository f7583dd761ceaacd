/*
 * Builds atoms the way the form runtime does and checks how they behave. Most tests write a model
 * archive with CArchiveX, reload the bytes through a second CArchiveX and let readObject or
 * serialize rebuild the atom. They then create its views on a Robolectric FrameLayout and drive it
 * by clicks, key actions or numeric property and action codes. RecordingDoc stands in for the
 * document so the script events an atom sends can be asserted as "kind:id" strings. The Chart.js
 * tests read back the HTML their WebView was given, and the structure grid tests open a whole
 * scripted form before tapping a label whose script edits the grid.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.ScriptedForm;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.function.DataForm;
import com.bralador.pqbos.topatom.control.ChartJSofAtom;
import com.bralador.pqbos.topatom.control.DecorImageofAtom;
import com.bralador.pqbos.topatom.control.RadialMenuofAtom;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqbos.topsmartatom.AttribArchive;
import com.bralador.pqbos.topsmartatom.RatingBarAtom;
import com.bralador.pqbos.topsmartatom.RatingBarAttrib;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;

/**
 * Atoms as the form runtime uses them: read from a model archive, shown as their views, edited,
 * and sending their events to the document's script.
 */
@RunWith(RobolectricTestRunner.class)
public class AtomTest {

	/** A document that records the script events atoms send to it. */
	static class RecordingDoc extends LightJDoc {
		/**
		 * Every executeScriptAction call appends here in call order, so a test can assert on the
		 * first event or on any event.
		 */
		final ArrayList<String> events = new ArrayList<String>();

		RecordingDoc() {
			super(new EnvironmentInfo());
		}

		/**
		 * Records the event and returns 1 without running any script, so atoms carry on as if the
		 * script had handled it.
		 */
		@Override
		public int executeScriptAction(int nKind, int nID, String[] arArgs, boolean bFlag) {
			events.add(nKind + ":" + nID);
			return 1;
		}

		/**
		 * Returns 0 and runs nothing, so no follow-up step of an action reaches a script.
		 */
		@Override
		public int executeScriptAfterAction(int nKind, int nID, String[] arArgs) {
			return 0;
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test, because the scale factors are static and a value left over from
	 * another test would change every pixel size asserted below.
	 */
	@Before
	public void setUp() {
		GraphicLib.s_fScale = 1f;              // model units are screen pixels here
		GraphicLib.s_fScaleY = 1f;
	}

	/** A Label (class id 101) with a LabelAttrib (102), in the order the readers read. */
	private static CArchiveX labelArchive(String strTitle) throws Exception {
		return atomArchive((short) 101, (short) 102, strTitle);
	}

	/** A label-like atom nClass with its attribute nAttribClass: the label data, then arMore. */
	private static CArchiveX atomArchive(short nClass, short nAttribClass, String strTitle, String... arMore) throws Exception {
		// Writes the fields in the exact order the readers consume them; a missing or extra value
		// would shift every later field and make readObject fail or misread.
		CArchiveX w = new CArchiveX();
		w.setStored(true);
		w.addValue(nClass);
		w.addValue("lblTitle");                                  // atom: var name
		// Four 16-bit values packed into one long: left 10, top 20, right 110, bottom 50, which
		// the label test reads back as width 110 - 10 = 100 and height 50 - 20 = 30.
		w.addValue((10L << 48) | (20L << 32) | (110L << 16) | 50L); // rect 10,20 - 110,50
		w.addValue(1); w.addValue(3); w.addValue(-1);           // tab order, script index, field index
		w.addValue(nAttribClass);                                // attribute object
		w.addValue(0); w.addValue(100); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue("");
		w.addValue(0); w.addValue(0);                            // flags, no operate tokens
		w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
		w.addValue(strTitle); w.addValue(0); w.addValue(false); w.addValue(-1); w.addValue(0); w.addValue(0);
		w.addValue(""); w.addValue(0); w.addValue(0);
		// Extra strings go after the common label data, so a subclass such as ExternDocumentViewer
		// reads its own fields from them.
		for (String strMore : arMore)
			w.addValue(strMore);
		// The writer's version map is written last, and the reader reads it back at the same point
		// before readObject is called.
		w.serializeVersionMap();
		CArchiveX in = new CArchiveX();
		in.setStored(false);
		in.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(w.getSaveBuffer().toByteArray())));
		// The reader needs the class id table so readObject can turn ids like 101 and 290 into
		// atom and attribute objects.
		in.setRuntimeClassList(new RuntimeClasses().ms_pIDToClass);
		in.serializeVersionMap();
		return in;
	}

	@Test
	public void labelReadFromArchiveIsShownAsItsView() throws Exception {
		Label label = (Label) labelArchive("Total").readObject();
		FrameLayout form = new FrameLayout(context);

		// The view is created only here, so the layout parameters asserted below come from the
		// rect read from the archive.
		label.createWindowAtom(context, form);

		assertEquals("lblTitle", label.getVarName());
		assertEquals(100, label.getRect().getWidth());
		assertEquals(3, label.getScriptIndex());
		TextView view = (TextView) form.getChildAt(0);
		assertEquals("Total", view.getText().toString());
		// A scale of 1 from setUp makes the left margin equal the rect's left edge, 10, and the
		// height 50 - 20 = 30.
		assertEquals(10, ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin);
		assertEquals(30, view.getLayoutParams().height);
	}

	@Test
	public void externDocumentShowsAPlainFileName() throws Exception {
		// Class 90 with attribute class 290, given one extra string that the viewer reads as its
		// file name.
		ExternDocumentViewer viewer = (ExternDocumentViewer) atomArchive((short) 90, (short) 290, "", "report.xls").readObject();
		viewer.createWindowAtom(context, new FrameLayout(context));

		// The viewer's view holds a LinearLayout whose second child carries the file name text.
		LinearLayout layout = (LinearLayout) ((ViewGroup) viewer.getAtomView()).getChildAt(0);
		assertTrue(((TextView) layout.getChildAt(1)).getText().toString().endsWith(" report.xls"));
	}

	@Test
	public void clickOnLabelFiresItsClickScript() throws Exception {
		Label label = (Label) labelArchive("Go").readObject();
		RecordingDoc doc = new RecordingDoc();
		label.setDocument(doc);
		label.createWindowAtom(context, new FrameLayout(context));

		// The click is sent straight to the view, so the label's own click listener is what
		// reaches the document.
		label.getAtomView().performClick();

		// The first part is 3, the script index read from the archive, followed by the event
		// number the click sends.
		assertEquals("3:53", doc.events.get(0));
	}

	@Test
	public void inputEditEndsWithValueAndScriptEvent() throws Exception {
		Input input = new Input();
		input.setAttrib(new InputAttrib());
		// Set directly, since no archive is read here; the recorded event's first part must then
		// be 7.
		input.m_nScrIndex = 7;
		RecordingDoc doc = new RecordingDoc();
		input.setDocument(doc);
		input.createWindowAtom(context, new FrameLayout(context));

		input.getControl().setText("abc");
		// The Next action ends the edit, which stores the typed text as the value and sends a
		// script event.
		input.getControl().onEditorAction(EditorInfo.IME_ACTION_NEXT);

		assertEquals("abc", input.getValue());
		assertTrue(doc.events.contains("7:64"));
		// Writing property 203 also has to reach the visible control, not only the stored value.
		input.setProperty(203, null, new CVariantX("xyz"));
		assertEquals("xyz", input.getControl().getText().toString());
	}

	@Test
	public void scriptPropertiesMoveAndResizeTheAtom() throws Exception {
		Label label = (Label) labelArchive("A").readObject();
		CVariantX ret = new CVariantX();

		// Width 40 replaces 100, while the position stays at 10,20 until the move below.
		label.setProperty(300, null, new CVariantX("40"));                              // width
		// The move is relative: x 10 + 5 = 15 and y 20 - 5 = 15, which gives the asserted
		// rectangle 15,15 with size 40 by 30.
		label.action(306, new CVariantX[] { new CVariantX(), new CVariantX("5"), new CVariantX("-5") }, ret);
		// Reads the right edge into ret: left 15 plus width 40 gives 55.
		label.getProperty(251, new CVariantX[] { new CVariantX(), new CVariantX("1090") }, ret);

		assertEquals(new Rectangle(15, 15, 40, 30), label.getRect());
		assertEquals(55, ret.toInt());                                                  // right edge
		assertEquals(3, label.setProperty(302, null, new CVariantX("x")));               // var name is read only
		// With null arguments the move has no x and y, and the action reports 9 instead of moving.
		assertEquals(9, label.action(306, null, ret));                                  // move needs x and y
	}

	@Test
	public void hiddenAndDisabledPropertiesReachTheView() throws Exception {
		Label label = (Label) labelArchive("A").readObject();
		label.createWindowAtom(context, new FrameLayout(context));

		// Each -1 flips the hidden state, so this call hides the view and the second call shows it
		// again.
		label.setProperty(286, null, new CVariantX(-1));                               // -1 toggles hidden
		label.setProperty(253, null, new CVariantX(true));

		assertEquals(android.view.View.GONE, label.getAtomView().getVisibility());
		assertTrue(!label.getAtomView().isEnabled());
		label.setProperty(286, null, new CVariantX(-1));
		assertEquals(android.view.View.VISIBLE, label.getAtomView().getVisibility());
	}

	@Test
	public void dualViewRefusesAnEmptyRequiredInput() {
		Input input = new Input();
		InputAttrib attrib = new InputAttrib();
		attrib.setRequiredInput(true);
		input.setAttrib(attrib);
		TextView bar = new TextView(context);

		// The bar starts with no text, so a required input refuses the Next action and returns
		// false; once the bar holds 42 it accepts and copies the text into the value.
		boolean bEmpty = input.editorNextActionDualView(context, bar);
		bar.setText("42");
		boolean bFilled = input.editorNextActionDualView(context, bar);

		assertTrue(!bEmpty && bFilled);
		assertEquals("42", input.getValue());
	}

	@Test
	public void scrollShowsItsBoundInputsAsRows() throws Exception {
		RecordingDoc doc = new RecordingDoc();
		// Both inputs are registered in the document in this order, and the scroll's bind order
		// refers to them by the indexes 0 and 1.
		for (String strName : new String[] { "edtCode", "edtName" }) {
			Input input = new Input();
			InputAttrib inputAttrib = new InputAttrib();
			// An empty model name is what an archive read gives; the scroll binding depends on it
			// being set.
			inputAttrib.setModelName("");                             // as read from a model
			input.setAttrib(inputAttrib);
			input.setVarName(strName);
			doc.putAtomToMap(input);
		}
		ScrollAttrib attrib = new ScrollAttrib();
		// Two rows per page is what the control row count of 2 asserted below comes from.
		attrib.setPageRow(2);
		attrib.setBackColor(new com.bralador.pqcore.library.lightGdi.Color(0xFFFFFFFF));
		Scrollable scroll = new Scrollable();
		scroll.setAttrib(attrib);
		scroll.setRect(new Rectangle(0, 0, 200, 40));
		scroll.m_alBindOrder.add(0);
		scroll.m_alBindOrder.add(1);
		scroll.setDocument(doc);

		scroll.createWindowAtom(context, new FrameLayout(context));
		// Writes into row 1 of the edtName column; the row view must then show the text and the
		// row is flagged "U".
		scroll.setValue(1, "edtName", "lee");

		// Creating the scroll's window links each bound input back to the scroll.
		assertEquals(scroll, doc.getAtomByVarName("edtName").getScrollAtom());
		assertEquals(2, scroll.getControl().getControlRowCount());
		assertEquals("lee", ((TextView) scroll.getAtomView(doc.getAtomByVarName("edtName"), 1)).getText().toString());
		assertEquals("U", scroll.getDataRowByFlag("U").get(0).getFlag());
	}

	@Test
	public void radioInAPlainScrollRowRunsItsClickScript() throws Exception {
		RecordingDoc doc = new RecordingDoc();
		Radio radio = new Radio();
		RadioAttrib radioAttrib = new RadioAttrib();
		radioAttrib.setModelName("");                                // as read from a model
		radioAttrib.setRefProperVar("");
		radioAttrib.setDisplayType("A");
		radio.setAttrib(radioAttrib);
		radio.setVarName("rdoKind");
		radio.m_nScrIndex = 4;
		doc.putAtomToMap(radio);
		ScrollAttrib attrib = new ScrollAttrib();
		attrib.setPageRow(1);
		attrib.setBackColor(new com.bralador.pqcore.library.lightGdi.Color(0xFFFFFFFF));
		Scrollable scroll = new Scrollable();
		scroll.setAttrib(attrib);
		scroll.setRect(new Rectangle(0, 0, 200, 40));
		scroll.m_alBindOrder.add(0);
		scroll.setDocument(doc);
		radio.setDocument(doc);
		// Radio and scroll share one form, and the radio's window is created first.
		FrameLayout form = new FrameLayout(context);
		radio.createWindowAtom(context, form);
		scroll.createWindowAtom(context, form);

		// A touch down at 1,1 goes to the radio's view in row 0 of the scroll.
		scroll.getAtomView(radio, 0).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Idling the main looper runs work the touch posted, and only after that does the click
		// event reach the document.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

		// The recorded event starts with 4, the radio's script index set above.
		assertTrue(doc.events.contains("4:53"));
	}

	@Test
	public void ratingBarInAnExtensionScrollRowTakesAliasOneAsHidden() throws Exception {
		RecordingDoc doc = new RecordingDoc();
		RatingBarAtom bar = new RatingBarAtom();
		RatingBarAttrib barAttrib = new RatingBarAttrib();
		barAttrib.setBackColor(new Color(0xFFFFFFFF));
		barAttrib.setForeColor(new Color(0xFF000000));
		barAttrib.setColorBorder(new Color(0xFF000000));
		bar.setAttrib(barAttrib);
		bar.setVarName("rtgScore");
		bar.setRect(new Rectangle(0, 0, 100, 20));
		bar.setDocument(doc);
		// The bar takes the document's GDI manager, the same one the document's other atoms use.
		bar.setGDIManager(doc.getGDIManager());
		doc.putAtomToMap(bar);
		ExtensionScrollAttrib attrib = new ExtensionScrollAttrib();
		attrib.setPageRow(1);
		attrib.setBackColor(new Color(0xFFFFFFFF));
		ExtensionScrollAtom scroll = new ExtensionScrollAtom();
		scroll.setAttrib(attrib);
		scroll.setRect(new Rectangle(0, 0, 200, 40));
		scroll.m_alBindOrder.add(0);
		scroll.setDocument(doc);
		FrameLayout form = new FrameLayout(context);
		bar.createWindowAtom(context, form);
		scroll.createWindowAtom(context, form);

		// The last argument picks row 0, so only that row's copy of the bar is hidden.
		bar.setProperty(1, null, new CVariantX(true), 0);				// row 0's rating bar: alias 1 is 286, hidden
		android.view.View row = scroll.getAtomView(bar, 0);
		// Hiding leaves the row view enabled, so alias 1 acts only on visibility.
		assertEquals(android.view.View.GONE, row.getVisibility());
		assertTrue(row.isEnabled());
	}

	@Test
	public void areaChartJSAtomShowsItsRowsOnTheGoogleChartPage() throws Exception {
		// Type 12 is an area chart, which this atom draws on the Google chart page rather than
		// with Chart.js.
		String strPage = chartJSPage(12, false);                    // an area chart is drawn by the Google chart page
		assertTrue(strPage.contains("arrayToDataTable([['','SALES'],\n['north',10.0],\n['south',20.0]])"));
		assertTrue(strPage.contains("new google.visualization.AreaChart("));
	}

	/** The page of a Chart.js chart atom of the given type drawing SALES by REGION. */
	private String chartJSPage(int nType, boolean bLegend) throws Exception {
		return chartJSPage(nType, bLegend, new Object[][] { { "north", "10" }, { "south", "20" } });
	}

	private String chartJSPage(int nType, boolean bLegend, Object[][] arRows) throws Exception {
		// The table is filled directly: column names, rows of string values and a row count that
		// must match the number of rows.
		JBinDataTable table = new JBinDataTable();
		table.colName = new String[] { "REGION", "SALES" };
		table.rowData = arRows;
		table.rowCount = arRows.length;
		ChartJSAttrib attrib = new ChartJSAttrib();
		attrib.setnCharType(nType);
		attrib.setbIsLegendVisible(bLegend);
		// The first item names the category column REGION and the second the value column SALES.
		attrib.getplistChartItems()[0].add("T;REGION;0;Region;region");
		attrib.getplistChartItems()[0].add("T;SALES;0;Sales;sales;0;0;0");
		ChartJSAtom chart = new ChartJSAtom();
		chart.setAttrib(attrib);
		chart.setRect(new Rectangle(0, 0, 300, 200));
		chart.setDocument(new RecordingDoc());
		chart.createWindowAtom(context, new FrameLayout(context));

		// makeChart builds the chart page from the table and loads it into the atom's WebView.
		chart.makeChart(table, null, false);

		WebView view = (WebView) ((ChartJSofAtom) chart.getAtomView()).getChildAt(0);
		// The Robolectric shadow keeps the last HTML given to loadDataWithBaseURL, which is the
		// page the tests search.
		return Shadows.shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void barChartJSAtomWithoutLegendNamesItsCategoriesInItsTitleColor() throws Exception {
		String strPage = chartJSPage(0, false);

		// Without a legend, a bar chart lists its categories north and south as labels.
		assertTrue(strPage.contains("\"labels\" : [ \"north\", \"south\" ]"));
		assertTrue(strPage.contains("\"fontColor\" : \"rgba(0,0,0,1.000)\""));    // the default black title
	}

	@Test
	public void horizontalBarChartJSAtomWithoutLegendIsDrawnSidewaysWithItsCategories() throws Exception {
		String strPage = chartJSPage(1, false);

		assertTrue(strPage.contains("\"labels\" : [ \"north\", \"south\" ]"));
		// Type 1 draws bars along the y axis and keeps the category labels.
		assertTrue(strPage.contains("indexAxis: 'y'") && strPage.contains("\"type\" : \"bar\""));
	}

	@Test
	public void lineChartJSAtomLabelsItsValueAxisWithThePlainValues() throws Exception {
		// All whitespace is removed so the match does not depend on how the page is indented.
		String strPage = chartJSPage(3, false).replaceAll("\\s", "");	// SALES is no sum of money

		assertTrue(strPage.contains("\"callback\":function(value,index,values){returnvalue;}"));
	}

	@Test
	public void formWithARadialMenuOfElevenItemsOpens() throws Exception {
		// Logging in first is needed before DataForm.open can open a form.
		DataForm.login();
		// The first lambda writes the form's leading data and the second the one atom, a radial
		// menu at the packed rect read as 300,300.
		LightJDoc doc = DataForm.open(w -> w.addValue(0), 1, w -> {
			w.addValue(DataForm.id(RadialMenu.class));
			w.addValue("rdmGo"); w.addValue((300L << 16) | 300L); w.addValue(1); w.addValue(-1); w.addValue(0);
			w.addValue(DataForm.id(RadialMenuAttrib.class));
			w.addValue(0); w.addValue(100); w.addValue("rdmGo"); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
			w.addValue(0); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
			w.addValue(0); w.addValue(false); w.addValue(false); w.addValue(false);	// edge padding; no edge, arrow or centre
			w.addValue(0xFF808080); w.addValue(0xFF000000); w.addValue(-1);			// centre colours, no image
			w.addValue(11);
			// Each of the 11 items is written the same way, so all 11 must become child views.
			for (int i = 0; i < 11; i++) {										// text, font 0, no image, four colours
				w.addValue("Item" + i); w.addValue(0); w.addValue(-1);
				for (int c = 0; c < 4; c++) w.addValue(0xFF808080);
			}
		});
		// Font 0, which every item refers to, is set before the view is built so the item texts
		// can be drawn.
		doc.getGDIManager().setFont(0, new ObjectFont(new Font("Arial", 0, 12), new Color(0xFF000000)));
		// Building the ModelView creates the atoms' views, including the radial menu's 11 item
		// views.
		new ModelView(doc.getActivityCtx(), doc);	// as MapModelActivity shows the form
		RadialMenuofAtom wnd = (RadialMenuofAtom) doc.getAtomByVarName("rdmGo").getAtomView();
		assertEquals(11, wnd.getRadialMenu().getObjView().getChildCount());
	}

	/** A decor image in origin mode (3) aligned bottom right (1024) puts its 10x10 image in the 100x60 view's bottom right corner. */
	@Test
	public void decorImageInOriginModeIsPlacedByItsAlignment() throws Exception {
		MapModelActivity activity = ScriptedForm.open(new EnvironmentInfo(), "IM1527", 1).get();
		AttribArchive a = new AttribArchive().attrib("imgLogo");
		a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(false);				// DecorAttrib
		a.ar.addValue(0); a.ar.addValue(false); a.ar.addValue(""); a.ar.addValue(0); a.ar.addValue(0);
		a.ar.addValue(1024); a.ar.addValue(0); a.ar.addValue(3);				// bottom right, no rotation, origin mode
		DecorImgAttrib attrib = new DecorImgAttrib();
		attrib.serialize(a.load());
		DecorImage image = new DecorImage();
		image.setVarName("imgLogo");
		image.setAttrib(attrib);
		image.setRect(new Rectangle(0, 0, 100, 60));
		image.createWindowAtom(activity, new FrameLayout(activity));
		DecorImageofAtom wnd = image.getControl();
		wnd.setLandStyle(attrib, attrib.getDisplayType());
		wnd.setImage(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// Measure and layout at 100 by 60 first, so the alignment has the view's real size to work
		// from.
		wnd.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
		wnd.layout(0, 0, 100, 60);

		wnd.setImageAlignment();

		float[] arValues = new float[9];
		wnd.getbackImage().getImageMatrix().getValues(arValues);
		// Origin mode keeps the image at scale 1, and bottom right moves it by 100 - 10 = 90
		// across and 60 - 10 = 50 down.
		assertEquals("1.0 90.0 50.0", arValues[Matrix.MSCALE_X] + " " + arValues[Matrix.MTRANS_X] + " " + arValues[Matrix.MTRANS_Y]);
	}

	@Test
	public void structureGridAttribReadsBackTheParameterModeItStored() throws Exception {
		StructureGridAttrib stored = new StructureGridAttrib();
		stored.setParameterMode(2);
		AttribArchive a = new AttribArchive().attrib("grdA").land(0xFFFFFFFF);
		// The grid attribute writes only its own part onto the archive that already holds the base
		// data from AttribArchive.
		stored.serialize(a.ar);									// its own part; the bases store nothing
		// A count of 0 ends the data, so loading reads no parameters.
		a.ar.addValue(0);										// no parameters
		StructureGridAttrib loaded = new StructureGridAttrib();
		loaded.serialize(a.load());
		assertEquals(2, loaded.getParameterMode());
	}

	@Test
	public void structureGridItemReadsBackTheNameAndDefaultItStored() throws Exception {
		AttribArchive a = new AttribArchive();
		new StructureGridItem("DEPT", "10").serialize(a.ar);
		// A value written after the item must still be the next value read, which proves the item
		// reads exactly its own fields.
		a.ar.addValue(7);										// what follows the item
		CArchiveX in = a.load();
		StructureGridItem loaded = new StructureGridItem();
		loaded.serialize(in);
		assertEquals("DEPT", loaded.getParameterName());
		assertEquals("10", loaded.getDefaultValue());
		assertEquals(7, in.toInt());
	}

	/**
	 * A form holding structure grid grdA (mode 2, parameter DEPT with default "10") and label lblGo
	 * whose tap runs Form.grdA.<nCode>(1), opened as a form is opened; the grid is then given rows
	 * A and B as a feed fills it.
	 */
	private static MapModelActivity structureGridForm(int nCode) throws Exception {
		// Writes a whole form archive: a frame, one 480 by 800 page and two atoms, the grid and
		// then the label.
		CArchiveX w = new CArchiveX();
		w.setStored(true);
		ScriptedForm.frame(w, "Orders", "orders", 0);
		w.addValue(0); w.addValue(0);
		w.addValue(1);
		w.addValue("page1"); w.addValue(0xFFFFFFFF); w.addValue(""); w.addValue(480); w.addValue(800);
		w.addValue(2);
		w.addValue(DataForm.id(StructureGrid.class));
		// The grid's rect packs 10,60 - 210,160.
		w.addValue("grdA"); w.addValue((10L << 48) | (60L << 32) | (210L << 16) | 160L); w.addValue(2); w.addValue(-1); w.addValue(-1);
		w.addValue(DataForm.id(StructureGridAttrib.class));
		w.addValue(0); w.addValue(100); w.addValue("grdA"); w.addValue(""); w.addValue(""); w.addValue("");
		w.addValue(0); w.addValue(0);
		w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
		w.addValue(2);											// mode 2, one parameter
		// One parameter, DEPT, whose default is stored with its quotes, "\"10\""; the grid shows
		// it as 10.
		w.addValue(1); w.addValue(DataForm.id(StructureGridItem.class)); w.addValue("DEPT"); w.addValue("\"10\"");
		ScriptedForm.label(w);
		w.addValue(0); w.addValue(0); w.addValue(0);
		w.addValue(0);
		// The label's script calls the grid with code nCode and the single argument 1.
		ScriptedForm.script(w, "IM1", 0, new Object[] {2, nCode, new Object[] {1}, "grdA"}, null);
		w.addValue(0);
		w.addValue(0);
		w.serializeVersionMap();
		EnvironmentInfo env = new EnvironmentInfo();
		// The form is opened from the bytes as a child model and then started, as a form is opened
		// at run time.
		assertTrue(com.bralador.pqandroid.LauncherApplication.getInstance().openChildModel(new ByteArrayInputStream(w.getSaveBuffer().toByteArray()), env));
		MapModelActivity activity = ScriptedForm.start(env).get();
		StructureGrid grid = (StructureGrid) activity.getDocument().getAtomByVarName("grdA");
		// Rows 0 and 1 get DEPT values A and B, as a feed would fill them.
		grid.setAtGrowCellData(0, "DEPT", "A");
		grid.setAtGrowCellData(1, "DEPT", "B");
		return activity;
	}

	@Test
	public void structureGridRowDeletedByScriptKeepsTheDefault() throws Exception {
		MapModelActivity activity = structureGridForm(379);			// DeleteRow(1)
		activity.getDocument().getAtomByVarName("lblGo").getAtomView().performClick();
		StructureGrid grid = (StructureGrid) activity.getDocument().getAtomByVarName("grdA");
		// After the delete, row 0 shows the default 10 and row 1 still holds B, so the script's
		// row 1 is the row that held A.
		assertEquals("10 B", grid.getArrayItem(0, 0) + " " + grid.getArrayItem(1, 0));
	}

	@Test
	public void structureGridRowInsertedByScriptGoesBeforeTheFirstRow() throws Exception {
		MapModelActivity activity = structureGridForm(378);			// InsertRow(1)
		activity.getDocument().getAtomByVarName("lblGo").getAtomView().performClick();
		StructureGrid grid = (StructureGrid) activity.getDocument().getAtomByVarName("grdA");
		// The inserted empty row lands at index 1, after the default row 10 and before A, which
		// moves to index 2.
		assertEquals("10||A", grid.getArrayItem(0, 0) + "|" + grid.getArrayItem(1, 0) + "|" + grid.getArrayItem(2, 0));
	}

	@Test
	public void structureGridRowInsertedByScriptLetsTheScriptGoOn() throws Exception {
		MapModelActivity activity = structureGridForm(378);			// the handler the tap runs
		// The handler must return true, so the insert does not stop the script.
		assertTrue(activity.getDocument().callMsgHandler("I3M53", new CVariantX[] { new CVariantX(0) }, new CVariantX()));
		assertEquals(4, ((StructureGrid) activity.getDocument().getAtomByVarName("grdA")).getRowValue(0).length);
	}

	@Test
	public void structureGridRowCountLeavesOutTheDefaults() throws Exception {
		LightJDoc doc = structureGridForm(378).getDocument();
		StructureGrid grid = (StructureGrid) doc.getAtomByVarName("grdA");
		CVariantX ret = new CVariantX();
		// Property 439 counts rows with data, A and B, and gives 2; the default row is not
		// counted.
		doc.getProperty("grdA", 439, null, ret);
		assertEquals(2, ret.toInt());
		// Setting the count to 1 keeps row 0 as the default 10 and row 1 as A, so B is dropped.
		doc.setProperty("grdA", 439, null, new CVariantX(1));
		doc.getProperty("grdA", 439, null, ret);
		assertEquals("1 10 A", ret.toInt() + " " + grid.getArrayItem(0, 0) + " " + grid.getArrayItem(1, 0));
	}

	@Test
	public void scatterChartJSAtomPlotsEachValueAtItsOwnPlace() throws Exception {
		String strPage = chartJSPage(7, false).replaceAll("\\s", "");

		// Each row becomes a point whose x is its row index, 0 and 1, and whose y is its value, 10
		// and 20.
		assertTrue(strPage.contains("\"data\":[{\"x\":0,\"y\":10.0},{\"x\":1,\"y\":20.0}]"));
	}

	@Test
	public void doughnutChartJSAtomColoursEachSliceOfItsRingApart() throws Exception {
		String strPage = chartJSPage(6, false).replaceAll("\\s", "");

		// The two slices get different colours, both with the same 0.4 alpha.
		assertTrue(strPage.contains("\"backgroundColor\":[\"rgba(255,99,132,0.400)\",\"rgba(54,162,235,0.400)\"]"));
	}

	@Test
	public void doughnutChartJSAtomOfOneRowWithItsLegendNamesItsRing() throws Exception {
		// With a single row and its legend shown, the ring is named after the value column, SALES.
		String strPage = chartJSPage(6, true, new Object[][] { { "north", "10" } }).replaceAll("\\s", "");

		assertTrue(strPage.contains("\"label\":\"SALES\""));
	}
}
