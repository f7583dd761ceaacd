package com.bralador.pqbos.topsmartatom;

import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Writes attribute archives with CArchiveX's own writers, in the order the attribute readers
 * read them (UTF-8 strings; no "__CAttrib" version, so the oldest layout of each base).
 */
public class AttribArchive {
    public final CArchiveX ar = new CArchiveX();

    public AttribArchive() {
        ar.setStored(true);
        ar.setVersion("__Encoding", 1);
    }

    /** Attrib: kind, opacity, proper/ref var, operate, model, flags (visible), no operate tokens. */
    public AttribArchive attrib(String strProperVar) {
        ar.addValue(0);
        ar.addValue(100);
        ar.addValue(strProperVar);
        ar.addValue("");
        ar.addValue("");
        ar.addValue("");
        ar.addValue(1);
        ar.addValue(0);
        return this;
    }

    /** DecorAttrib (pen key, shadow, pen fill) then LookAttrib (brush key, brush fill). */
    public AttribArchive look() {
        ar.addValue(0);
        ar.addValue(0);
        ar.addValue(false);
        ar.addValue(0);
        ar.addValue(false);
        return this;
    }

    /** LandAttrib: font key, fore and back colour, effect, border, right to left. */
    public AttribArchive land(int nBackColor) {
        ar.addValue(0);
        ar.addValue(0xFF000000);
        ar.addValue(nBackColor);
        ar.addValue(0);
        ar.addValue(0);
        ar.addValue(false);
        return this;
    }

    /** An archive that reads back what was written, with the version map in front. */
    public CArchiveX load() throws Exception {
        ar.serializeVersionMap();
        CArchiveX in = new CArchiveX();
        in.setStored(false);
        in.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(ar.getSaveBuffer().toByteArray())));
        in.serializeVersionMap();
        return in;
    }
}
