// Stand-in for jazzlib's ZipFile, handing on to java.util.zip.ZipFile. Entry names are read as
// ISO-8859-1, which keeps their raw bytes (see ZipEntry).
package com.mainlibrary.jazzlib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

public class ZipFile {
    private final java.util.zip.ZipFile m_objZipFile;

    public ZipFile(File file) throws IOException {
        m_objZipFile = new java.util.zip.ZipFile(file, StandardCharsets.ISO_8859_1);
    }

    public Enumeration<ZipEntry> entries() {
        Enumeration<? extends java.util.zip.ZipEntry> entries = m_objZipFile.entries();
        return new Enumeration<ZipEntry>() {
            public boolean hasMoreElements() {
                return entries.hasMoreElements();
            }

            public ZipEntry nextElement() {
                return new ZipEntry(entries.nextElement());
            }
        };
    }

    public InputStream getInputStream(ZipEntry entry) throws IOException {
        return m_objZipFile.getInputStream(m_objZipFile.getEntry(entry.getName()));
    }

    public void close() throws IOException {
        m_objZipFile.close();
    }
}
