/*
 * Writes a tree menu archive, reads it back with MenuReader and shows it in MenuManagerActivity.
 * treeMenu writes each item as title, execute path, an empty string, flags and child count. Items
 * come depth-first, so the reader rebuilds the tree from the counts alone. The test checks the
 * folder and its first child, checks that a missing file reads as null, and checks that clicking
 * the closed folder grows the list from one row to three.
 */
package com.bralador.pqandroid.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MenuManagerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes a tree menu in the order MenuReader reads it: a folder (open or closed) with two items. */
    static byte[] treeMenu(boolean bOpen) throws Exception {
        CArchiveX ar = new CArchiveX();
        ar.setStored(true);
        // The menu kind is written before any item.
        ar.addValue(MenuDoc.KIND_TREE);
        // The root has an empty title and one child, the folder.
        item(ar, "", "", 0, 1);
        // The folder claims the next two items as its children. FLAG_EXPANDED is added only when
        // bOpen is true.
        item(ar, "Folder", "", MenuItem.FLAG_FOLDER | (bOpen ? MenuItem.FLAG_EXPANDED : 0), 2);
        item(ar, "Form", "sub\\Form.QPM", 0, 0);
        item(ar, "Help", "", 0, 0);
        // The encoding version map is written after all items.
        ar.setVersion("__Encoding", 1);
        ar.serializeVersionMap();
        return ar.getSaveBuffer().toByteArray();
    }

    private static void item(CArchiveX ar, String title, String execute, int flags, int children) {
        ar.addValue(title);
        ar.addValue(execute);
        ar.addValue("");
        ar.addValue(flags);
        ar.addValue(children);
    }

    @Test
    public void readsTheMenuAndOpensFolders() throws Exception {
        File menu = tmp.newFile("Main.QMU");
        try (FileOutputStream out = new FileOutputStream(menu)) {
            out.write(treeMenu(false));
        }
        MenuDoc doc = new MenuReader().readFile(menu);
        MenuItem folder = (MenuItem) doc.getRootMenuItem().getListChild().get(0);
        assertEquals("Folder", folder.getTitle());
        assertEquals("sub\\Form.QPM", ((MenuItem) folder.getListChild().get(0)).getExecute());
        // A missing file gives null instead of an exception.
        assertNull(new MenuReader().readFile(new File(tmp.getRoot(), "none.QMU")));

        // The activity reads the environment, the menu path and the title from these three extras.
        Intent intent = new Intent().putExtra("EnvInfo", new EnvironmentInfo())
                .putExtra("_BKMENUPATH", menu.getPath()).putExtra("_BKMENUTITLE", "Main");
        MenuManagerActivity activity = Robolectric.buildActivity(MenuManagerActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.ListViewMenu);
        // The closed folder shows as one row. Clicking it adds its two children, giving 3 rows.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(3, list.getAdapter().getCount());
    }
}
