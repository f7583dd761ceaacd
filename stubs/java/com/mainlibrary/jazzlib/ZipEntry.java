// Stand-in for jazzlib's ZipEntry, handing on to java.util.zip. The name holds the entry's raw
// name bytes, one char per byte (ISO-8859-1), for the caller to decode in the charset it chooses.
package com.mainlibrary.jazzlib;

public class ZipEntry extends java.util.zip.ZipEntry {
    public ZipEntry(java.util.zip.ZipEntry entry) {
        super(entry);
    }
}
