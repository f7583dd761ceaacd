/*
 * Tests the e-book code under Robolectric. Two tests build a small zip archive in a temporary
 * folder from the entry names EBookZipHelper supplies and hand it to a DMTFrame. They then look
 * for the extracted pages in the folder that EBookZipHelper.getPagePath derives from the model
 * path plus "EBook/" and the archive name. The third test drives a PageFlipView with synthetic
 * move events and checks when it decides to turn the page.
 */
package com.bralador.pqandroid.EBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bralador.pqandroid.EBook.pageflip.PageFlipView;
import com.bralador.pqbos.environment.EnvironmentInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EBookTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void bookArchiveIsDeployedOnceIntoItsPageFolder() throws Exception
	{
		File model = m_folder.newFolder("model");
		// The archive holds a properties entry and two page entries, and each entry's bytes are
		// its own name in UTF-8, so an extracted file can be checked by content against the name
		// it was stored under.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(model, "book.QEB"))))
		{
			for (String strEntry : new String[] { "EBookFrame.QEB.properties", EBookZipHelper.GetPageEntryName(1), EBookZipHelper.GetPageEntryName(2) })
			{
				zip.putNextEntry(new ZipEntry(strEntry));
				zip.write(strEntry.getBytes("UTF-8"));
				zip.closeEntry();
			}
		}
		// The trailing slash matters because the test appends "EBook/" to this string to rebuild
		// the page folder path the frame extracts into.
		String strModelPath = model.getAbsolutePath() + "/";
		DMTFrame frame = new DMTFrame(new EnvironmentInfo());
		frame.onLoadQEBPage(strModelPath, "book.QEB");

		File page2 = new File(EBookZipHelper.getPagePath(strModelPath + "EBook/", "book.QEB") + EBookZipHelper.GetPageEntryName(2));
		// Because each entry's content is its own name, this expected text is also the name
		// GetPageEntryName(2) produced for the entry.
		assertEquals("EBookPage2.QEBP", new String(Files.readAllBytes(page2.toPath()), "UTF-8"));
		// GetPageNumber reads the page number back out of the extracted file's full path, here 2.
		assertEquals(2, EBookZipHelper.GetPageNumber(page2.getPath()));

		// an extracted book is not extracted again
		assertTrue(page2.delete());
		frame.onLoadQEBPage(strModelPath, "book.QEB");
		// Had the second load extracted the archive again, the deleted page would be back, so its
		// absence shows the existing page folder is taken as already deployed.
		assertFalse(page2.exists());
	}

	@Test
	public void pageListExtractsTheBooksBesideTheModel() throws Exception
	{
		File model = m_folder.newFolder("list");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(model, "book.QEB"))))
		{
			// One empty page entry is enough, since only the extracted file's existence is
			// checked.
			zip.putNextEntry(new ZipEntry(EBookZipHelper.GetPageEntryName(1)));
			zip.closeEntry();
		}
		String strModelPath = model.getAbsolutePath() + "/";
		// The archive is passed as a full path while the second argument is an unrelated name, and
		// the assertion finds the page under the folder derived from the archive's own directory
		// and name.
		new DMTFrame(new EnvironmentInfo()).onLoadQEBPageList(strModelPath + "book.QEB", "other");

		assertTrue(new File(EBookZipHelper.getPagePath(strModelPath + "EBook/", "book.QEB") + EBookZipHelper.GetPageEntryName(1)).exists());
	}

	@Test
	public void draggingAcrossThePageTurnsIt()
	{
		PageFlipView view = new PageFlipView(RuntimeEnvironment.getApplication(), 800, 600);
		view.setCurrentPage(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888), "1");
		view.setNextPage(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
		// The touch starts near the right edge of the 800 by 600 view, at x 700, and the moves
		// below go leftward from there.
		view.setInitPosition(700, 100, 1);

		// Both events share one timestamp, so only their coordinates affect the view.
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, 120, 0));
		// A move to x 500, 200 px left of the start, is not yet enough to flip.
		assertFalse(view.doFlip());
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 150, 0));
		// The move to x 300, 400 px from the start, is enough, so the flip threshold for this 800
		// px wide view lies between those two distances.
		assertTrue(view.doFlip());
		assertEquals(1, view.getFlipDirection());
	}
}
