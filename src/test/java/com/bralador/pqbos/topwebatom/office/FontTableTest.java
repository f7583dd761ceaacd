package com.bralador.pqbos.topwebatom.office;

import static org.junit.Assert.assertEquals;

import com.bralador.pqbos.topsmartatom.AttribArchive;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Test;

/** A table's fonts, loaded from an archive and stored again. */
public class FontTableTest {

	@Test
	public void storedFontsReadBackWithWhatFollowsThem() throws Exception {
		AttribArchive a = new AttribArchive();
		a.ar.addValue(1); a.ar.addValue(3); a.ar.addValue(new Font("Arial", Font.s_BOLD, 20));	// one font, key 3
		FontTable loaded = new FontTable();
		loaded.serialize(a.load());
		AttribArchive b = new AttribArchive();
		loaded.serialize(b.ar);
		b.ar.addValue(7);										// what follows the fonts, as the cells do
		CArchiveX in = b.load();
		FontTable again = new FontTable();

		again.serialize(in);

		Font font = again.getFont(3);
		assertEquals("Arial 1 20", font.getName() + " " + font.getStyle() + " " + font.getSize());
		assertEquals(7, in.toInt());
	}
}
