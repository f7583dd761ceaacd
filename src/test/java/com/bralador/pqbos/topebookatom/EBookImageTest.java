/*
 * Opens forms under Robolectric and drives e-book atoms the way a script or user would. It checks
 * a media atom's position across hide and show, taps that run scripts, write voice files or toggle
 * speech, the wave animation's paint for each letter, a text box's XAML font size, a speech
 * balloon's tail after an archive round trip, and what the multimedia gallery returns for picked
 * documents. Archives are written value by value in the order the attributes read them, then
 * loaded through AttribArchive.load or ScriptedForm.openReading. Every atom gets the document's
 * GDI manager before createWindowAtom builds its view.
 */
package com.bralador.pqbos.topebookatom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.model.ScriptedForm;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.TextWaveAnimationCore;
import com.bralador.pqbos.topebookatom.components.Figure.SpeechBalloonFigureModel;
import com.bralador.pqbos.topsmartatom.AttribArchive;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** An e-book image atom on a form, tapped by the user. */
@RunWith(RobolectricTestRunner.class)
public class EBookImageTest {

	/** EBookImage (266) imgA with an EBookImageAttrib (267) of view type 0 and no images; the given voice (key 1) from e-book attribute version 104. */
	private static void image(CArchiveX w, byte[] arVoice) {
		// Version 104 is set only when a voice is given, because the emphasis and voice blocks
		// below are written only in that case.
		if (null != arVoice) w.setVersion("__CEBookAttrib", 104);
		w.addValue((short) 266); w.addValue("imgA");
		// Four 16-bit values packed into one long, highest first: 10, 60, 210 and 100.
		w.addValue((10L << 48) | (60L << 32) | (210L << 16) | 100L); w.addValue(1); w.addValue(4); w.addValue(-1);
		w.addValue((short) 267);
		w.addValue(0); w.addValue(100); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(-1); w.addValue(0); w.addValue(false); w.addValue(-1); w.addValue(false);
		if (null != arVoice) { w.addValue(false); w.addValue(0); w.addValue(0f); w.addValue(0); w.addValue(0); }	// no emphasis
		w.addValue(0); w.addValue(0); w.addValue(0);								// view type, images, fonts
		if (null != arVoice) {
			w.addValue(0);															// gif play
			w.addValue(1); w.addValue(1);											// voice 1: Korean recorded file, no delay
			w.addValue(0); w.addValue(0); w.addValue(""); w.addValue("voices/a.wav"); w.addValue(0f);
			// The voice bytes are written with their length in front. These are the bytes the tap
			// test expects to find in the temporary a.wav.
			w.addValue(arVoice.length); w.addValue(arVoice);
		}
		// The trailing empty string closes the atom record in both forms.
		w.addValue("");
	}

	/** A script hides and shows a media atom (player kind 1) at 5 s into its file: it stays at 5 s. */
	@Test
	public void mediaHiddenAndShownKeepsItsPlace() throws Exception {
		MapModelActivity activity = ScriptedForm.open(new EnvironmentInfo(), "IM1527", 1).get();
		// A one-byte file at the deploy path is registered with ShadowMediaPlayer as lasting 60000
		// ms, so the player can prepare it without real media.
		File song = new File(FileLib.getDeployPath(), "song.mp3");
		song.getParentFile().mkdirs();
		Files.write(song.toPath(), new byte[] { 1 });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		AttribArchive a = new AttribArchive().attrib("MED").land(0xFFFFFFFF);
		a.ar.setVersion("__Flash", 100);
		// After the file name comes the player kind, 1.
		a.ar.addValue("song.mp3"); a.ar.addValue(1);
		EBookMediaAttrib attrib = new EBookMediaAttrib();
		attrib.serialize(a.load());
		EBookMedia atom = new EBookMedia();
		atom.setVarName("MED");
		atom.setAttrib(attrib);
		activity.getDocument().putAtomToMap(atom);
		atom.setGDIManager(activity.getDocument().getGDIManager());
		// The attrib, the map entry and the GDI manager must all be in place before
		// createWindowAtom builds the player.
		atom.createWindowAtom(activity, (ViewGroup) activity.findViewById(android.R.id.content));

		// Sets the position to 5000 ms. Property 286 is then set to 1 and back to 0, which hides
		// and shows the atom.
		atom.setProperty(485, null, new CVariantX(5000.0));
		atom.setProperty(286, null, new CVariantX(1));
		atom.setProperty(286, null, new CVariantX(0));
		// Runs work posted to the main looper, so the position is read only after the hide and
		// show have been handled.
		shadowOf(Looper.getMainLooper()).idle();
		// Allows 500 ms either way around 5000.
		assertEquals(5000.0, atom.getTimePosition(), 500.0);
	}

	@Test
	public void tapOnAnImageAtomWithoutImagesRunsItsScript() throws Exception {
		// Passing null leaves out the emphasis and voice blocks, so the tap has no voice to play
		// and only runs the script.
		MapModelActivity activity = ScriptedForm.openReading(new EnvironmentInfo(), w -> image(w, null), "imgA", "I4M53").get();

		activity.getDocument().getAtomByVarName("imgA").getAtomView().performClick();

		assertEquals("", ScriptedForm.last("I4M53"));
	}

	@Test
	public void eachTapWritesTheAtomsOwnVoice() throws Exception {
		byte[] arVoice = "RIFF-voice-of-imgA".getBytes("UTF-8");
		// An older a.wav with other bytes already sits in the temp directory. Each tap must
		// replace it with the atom's own voice rather than reuse it.
		File temp = new File(FileLib.getTempDir(), "a.wav");
		temp.getParentFile().mkdirs();
		Files.write(temp.toPath(), "an older a.wav".getBytes("UTF-8"));
		// The registration lets the player prepare the temp file as a 1000 ms clip.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(temp.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MapModelActivity activity = ScriptedForm.openReading(new EnvironmentInfo(), w -> image(w, arVoice), "imgA", "I4M53").get();

		activity.getDocument().getAtomByVarName("imgA").getAtomView().performClick();
		assertArrayEquals(arVoice, Files.readAllBytes(temp.toPath()));
		// The second tap must also leave exactly the atom's bytes in the file.
		activity.getDocument().getAtomByVarName("imgA").getAtomView().performClick();
		assertArrayEquals(arVoice, Files.readAllBytes(temp.toPath()));
	}

	/** A text box whose voice is the speech of "hello": quiet until tapped, and the next tap stops it. */
	@Test
	public void spokenTextStartsOnATapAndTheNextTapStopsIt() throws Exception {
		MapModelActivity activity = ScriptedForm.open(new EnvironmentInfo(), "IM1527", 1).get();
		// Brush key 0 is registered first, because the look written below refers to key 0.
		activity.getDocument().getGDIManager().getKey(0, new ObjectBrush(new Color(0xFFFFFFFF), 0));	// its brush, key 0
		AttribArchive a = new AttribArchive().attrib("TXT").look();
		a.ar.setVersion("__CEBookAttrib", 104);
		a.ar.addValue(false); a.ar.addValue(0); a.ar.addValue(0f); a.ar.addValue(0); a.ar.addValue(0);	// no emphasis
		a.ar.addValue(false); a.ar.addValue(""); a.ar.addValue(false); a.ar.addValue(0); a.ar.addValue(0);
		// The voice block: kind 1 and the text "hello", followed by an empty file name, a zero
		// delay and a zero.
		a.ar.addValue(0); a.ar.addValue(1); a.ar.addValue("hello"); a.ar.addValue(""); a.ar.addValue(0f); a.ar.addValue(0);
		a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(0);					// no masking words, no dictionary
		EBookTextAttrib attrib = new EBookTextAttrib();
		attrib.serialize(a.load());
		EBookText atom = new EBookText();
		atom.setVarName("TXT");
		atom.setAttrib(attrib);
		activity.getDocument().putAtomToMap(atom);
		atom.setGDIManager(activity.getDocument().getGDIManager());
		atom.createWindowAtom(activity, (ViewGroup) activity.findViewById(android.R.id.content));
		// Creating the view alone must not start speech.
		assertFalse(atom.getIsPlayingTTS());

		atom.getTextAtom().getEbooktextView().performClick();
		assertTrue(atom.getIsPlayingTTS());
		atom.getTextAtom().getEbooktextView().performClick();
		assertFalse(atom.getIsPlayingTTS());
	}

	/** A text box TXT whose archive (attribute versions 137 and 104) names the given RTF and XAML files; its view made. */
	private static EBookText text(MapModelActivity activity, String strRtf, String strXaml) throws Exception {
		// Brush key 0 is registered first, because the look the helper writes refers to key 0.
		activity.getDocument().getGDIManager().getKey(0, new ObjectBrush(new Color(0xFFFFFFFF), 0));	// its brush, key 0
		AttribArchive a = new AttribArchive();
		// Version 137 makes the attrib read the base fields written next, and 104 makes it read
		// the emphasis and voice blocks.
		a.ar.setVersion("__CAttrib", 137);
		a.ar.setVersion("__CEBookAttrib", 104);
		a.ar.addValue(0); a.ar.addValue(100); a.ar.addValue("TXT"); a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue("");
		a.ar.addValue(0); a.ar.addValue(""); a.ar.addValue(0);					// shown, no style sheet, no operate tokens
		a.look();
		a.ar.addValue(false); a.ar.addValue(0); a.ar.addValue(0f); a.ar.addValue(0); a.ar.addValue(0);	// no emphasis
		a.ar.addValue(false); a.ar.addValue(""); a.ar.addValue(false); a.ar.addValue(0);
		// Empty names make the atom find its files on its own, as the XAML test relies on.
		a.ar.addValue(strRtf); a.ar.addValue(strXaml);
		a.ar.addValue(0); a.ar.addValue(0);										// paragraph
		a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(0f); a.ar.addValue(0);	// no voice
		a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(0);					// no masking words, no dictionary
		EBookTextAttrib attrib = new EBookTextAttrib();
		attrib.serialize(a.load());
		EBookText atom = new EBookText();
		atom.setVarName("TXT");
		atom.setAttrib(attrib);
		atom.setRect(new Rectangle(0, 0, 300, 100));
		// The RTF rect is set to the same 300 by 100 as the atom's rect.
		atom.setRTFRect(new Rectangle(0, 0, 300, 100));						// as the atom reads it
		activity.getDocument().putAtomToMap(atom);
		atom.setGDIManager(activity.getDocument().getGDIManager());
		atom.createWindowAtom(activity, (ViewGroup) activity.findViewById(android.R.id.content));
		return atom;
	}

	/** A text box in red at 20 points plays the wave: each letter rides it in red, at the size the box shows it. */
	@Test
	public void wavingTextKeepsItsOwnColourAndSize() throws Exception {
		MapModelActivity activity = ScriptedForm.open(new EnvironmentInfo(), "IM1527", 1).get();
		File rtf = new File(FileLib.getTempDir(), "TXT.rtf");
		rtf.getParentFile().mkdirs();
		// In RTF, \fs counts half-points, so \fs40 is 20 points. \cf1 selects the colour table's
		// first entry, red 255.
		Files.write(rtf.toPath(), "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fnil\\fcharset0 Arial;}}\r\n{\\colortbl ;\\red255\\green0\\blue0;}\r\n\\pard\\cf1\\f0\\fs40 Hi\\par\r\n}".getBytes("UTF-8"));
		EBookText atom = text(activity, rtf.getPath(), "");
		Spanned shown = (Spanned) atom.getTextAtom().getEbooktextView().getText();
		// The size is read from what the box shows, because screen scaling can change the 20
		// points.
		int nSize = shown.getSpans(0, 1, AbsoluteSizeSpan.class)[0].getSize();			// 20 points as shown on this screen
		final ArrayList<String> arDrawn = new ArrayList<String>();
		// The canvas records each drawText call, with its colour in hex and text size, instead of
		// drawing.
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String strText, float x, float y, Paint paint) {
				arDrawn.add(strText + " " + Integer.toHexString(paint.getColor()) + " " + paint.getTextSize());
			}
		};
		TextWaveAnimationCore wave = new TextWaveAnimationCore();
		wave.getAnimationAttrib().setTargetAtom(atom);
		wave.getAnimationAttrib().setAnimationSpeed(1000);
		// The wave is started before the draw, so that the draw goes through the animation.
		wave.toPlay();

		atom.getTextAtom().draw(canvas);

		// Each letter is drawn on its own, in opaque red (ffff0000) and at the size the box shows.
		assertEquals(Arrays.asList("H ffff0000 " + (float) nSize, "i ffff0000 " + (float) nSize), arDrawn);
	}

	/** A text box whose XAML entry has no name takes its sizes from its own XAML in the book: 30 there, not the 20 points of its RTF. */
	@Test
	public void textWithoutAStoredXamlNameTakesItsSizeFromItsOwnXaml() throws Exception {
		MapModelActivity activity = ScriptedForm.open(new EnvironmentInfo(), "IM1527", 1).get();
		File book = new File(FileLib.getTempDir(), "EBook");
		File rtf = new File(book, "TXT.rtf");
		rtf.getParentFile().mkdirs();
		Files.write(rtf.toPath(), "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fnil\\fcharset0 Arial;}}\r\n\\pard\\f0\\fs40 Hi\\par\r\n}".getBytes("UTF-8"));
		Files.write(new File(book, "TXT.xaml").toPath(), "<Section><Paragraph FontSize=\"30\"><Run>Hi</Run></Paragraph></Section>".getBytes("UTF-8"));
		// s_strPagePath is static and shared with other tests, so it is saved here and restored in
		// the finally block.
		String strPagePath = EbookInfo.s_strPagePath;
		EbookInfo.s_strPagePath = book.getPath() + "/";						// as the opened book sets it
		try {
			EBookText atom = text(activity, "", "");

			Spanned shown = (Spanned) atom.getTextAtom().getEbooktextView().getText();
			// Expects the XAML's 30 scaled by GraphicLib.s_fScaleY and cut to an int, not the 20
			// points from the RTF's \fs40.
			assertEquals((int) (30 * GraphicLib.s_fScaleY), shown.getSpans(0, 1, AbsoluteSizeSpan.class)[0].getSize());
		} finally {
			EbookInfo.s_strPagePath = strPagePath;
		}
	}

	/** A speech balloon figure stored and loaded again keeps where its tail points. */
	@Test
	public void speechBalloonReadsBackTheTailItStored() throws Exception {
		SpeechBalloonFigureModel stored = new SpeechBalloonFigureModel(0);
		stored.setTailPoint(new Point(30, 80));
		AttribArchive a = new AttribArchive();
		// The model is written into the archive's write side, and a.load() then gives a reader
		// over the same values.
		stored.serialize(a.ar);
		SpeechBalloonFigureModel loaded = new SpeechBalloonFigureModel(0);
		loaded.serialize(a.load());
		assertEquals(new Point(30, 80), loaded.getTailPoint());
	}

	/** Two images picked in the system picker: the file of the stored one and each one's own name come back. */
	@Test
	public void pickedImagesComeBackWithTheirFileAndName() throws Exception {
		// Two providers: external storage with a path-style id, and the media provider with an
		// "image:62" id that carries no path.
		Uri a = documents("com.android.externalstorage.documents", "primary:Download/a.jpg", "a.jpg");
		Uri b = documents("com.android.providers.media.documents", "image:62", "b.jpg");
		// The extras name the multimedia variable and ask for type 1.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), EBookMultiMediaGalleryActivity.class)
				.putExtra("MULTIMEDIA_VAR", "mm").putExtra("MULTIMEDIA_TYPE", 1);		// as a multimedia atom's image tab opens it
		EBookMultiMediaGalleryActivity gallery = Robolectric.buildActivity(EBookMultiMediaGalleryActivity.class, open).setup().get();
		// setup() starts the picker, and its request is taken back so that a result can be sent to
		// it.
		Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
		ClipData clip = ClipData.newRawUri("", a);
		clip.addItem(new ClipData.Item(b));
		Intent picked = new Intent();
		// Both picks travel in the ClipData: the first as its raw Uri, the second added as a
		// further item.
		picked.setClipData(clip);

		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, picked);

		Intent result = shadowOf(gallery).getResultIntent();
		// The "primary:" id resolves under external storage to /Download/a.jpg. Only this first
		// path is checked.
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/a.jpg", result.getStringArrayListExtra("MULTIMEDIA_FILE_PATH").get(0));
		// Each name is the display name its provider returns when queried.
		assertEquals(Arrays.asList("a.jpg", "b.jpg"), result.getStringArrayListExtra("MULTIMEDIA_FILE_NAME"));
	}

	/** A documents provider at strAuthority whose document strId is shown as strName; its Uri. */
	private static Uri documents(String strAuthority, String strId, final String strName) {
		ProviderInfo info = new ProviderInfo();
		info.authority = strAuthority;
		info.packageName = strAuthority;
		info.name = "DocumentsProvider";
		// The provider is registered with an intent filter for PROVIDER_INTERFACE, so the package
		// manager lists it as a documents provider.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(
				new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		ShadowContentResolver.registerProviderInternal(strAuthority, new ContentProvider() {
			@Override public boolean onCreate() { return true; }
			// The query returns a single row with the display name, whatever Uri, projection or
			// selection it is given.
			@Override public Cursor query(Uri uri, String[] arColumns, String s, String[] ar, String o) {
				MatrixCursor cursor = new MatrixCursor(new String[] { DocumentsContract.Document.COLUMN_DISPLAY_NAME });
				cursor.addRow(new Object[] { strName });
				return cursor;
			}
			@Override public String getType(Uri uri) { return "image/jpeg"; }
			@Override public Uri insert(Uri uri, ContentValues values) { return null; }
			@Override public int delete(Uri uri, String s, String[] ar) { return 0; }
			@Override public int update(Uri uri, ContentValues values, String s, String[] ar) { return 0; }
		});
		// The document Uri is built from the authority and the id.
		return DocumentsContract.buildDocumentUri(strAuthority, strId);
	}
}
