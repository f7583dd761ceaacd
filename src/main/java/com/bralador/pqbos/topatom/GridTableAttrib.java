/*
 * Holds the layout read for a grid-table atom when an archive is loaded: serialize reads the row
 * and column lengths, skips their packed blocks and hands off to SerializeLoadCellInfo. That
 * method discards a line map, then reads each cell's optional atom variable name and packed row,
 * column and span values into LoadCellInfo entries. After each cell it reads four groups of render
 * jobs, whose packed coordinates become LoadLineInfo entries. GridTable reads both lists at draw
 * time, so they hold data only after a load. Storing writes nothing beyond the superclass.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.List;

public class GridTableAttrib extends LandAttrib {
    public int getnRowsLength() {
        return nRowsLength;
    }

    public void setnRowsLength(int nRowsLength) {
        this.nRowsLength = nRowsLength;
    }

    public int getnColsLength() {
        return nColsLength;
    }

    public void setnColsLength(int nColsLength) {
        this.nColsLength = nColsLength;
    }

    private int nRowsLength;
    private int nColsLength;
    /**
     * Names of the cells that carry one, in read order.
     */
    private List<String> m_EmbeddedAtomProperVars;
    /**
     * Recreated on each SerializeLoadCellInfo call and null before the first load, so
     * getM_LoadCellList returns null until then.
     */
    List<LoadCellInfo> m_LoadCellList;
    /**
     * Cell count read from the archive; it equals m_LoadCellList's size right after a load.
     */
    int nValidCellCount;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {

        super.serialize(ar);
        // Only the loading direction reads anything here.
        if(!ar.isStored()) {

            int v;
            int nValue;

            nRowsLength = ar.toInt();
            // v is the number of 64-bit values that follow, nRowsLength divided by 4 and rounded
            // up. For example, 10 gives 10/4 = 2 with remainder 2, so v = 3.
            nValue = (nRowsLength % 4);
            v = nRowsLength / 4;
            if(nValue != 0){
                v += 1;
            }
            for (int a=0;a< v; a++)
            {
                 // Each value is read only to advance the archive position.
                 nValue = (int)ar.toInt64();
            }

            nColsLength = ar.toInt();
            // the column block is skipped using the row block count
            for (int a=0;a< v; a++)
            {
                nValue = (int)ar.toInt64();
            }
            // Cell data must be read right after the column block, because the archive is consumed
            // in sequence.
            SerializeLoadCellInfo(ar);

        }
    }


        /**
         * Reads, in order, the line map and the cell count, then per cell an optional name, a
         * packed 64-bit geometry value, one more 64-bit value and that cell's render jobs.
         * Changing this order misreads everything after it.
         */
        public void SerializeLoadCellInfo(CArchiveX ar)throws PQSerializeException
        {
            long lValue;
            SerializeLoadLineMap(ar);

            m_EmbeddedAtomProperVars = new ArrayList<>();
            m_LoadCellList = new ArrayList<>();
            nValidCellCount = ar.toInt();
            for (int i = 0; i < nValidCellCount; i++)
            {
                String pAtomProperVar = "";
                int nAtomProperVarCount = ar.toInt();
                // A zero count means no name: the cell keeps an empty variable name and nothing is
                // added to m_EmbeddedAtomProperVars.
                if (nAtomProperVarCount != 0)
                {
                    pAtomProperVar = ar.toStringX();
                    m_EmbeddedAtomProperVars.add(pAtomProperVar);
                }
                lValue = ar.toInt64();
                ar.toInt64();
                // The geometry value holds four 16-bit fields, highest first: 0x0001000200010003
                // gives row 1, column 2, rowspan 1, colspan 3. Masking with 0xFFFF keeps each
                // field in 0 to 65535 whatever the sign of the long.
                int nRowIndex = (int)((lValue>> 48) & 0xFFFF);
                int nColIndex = (int)((lValue >> 32) & 0xFFFF);
                int nRowspan = (int)((lValue >> 16) & 0xFFFF);
                int nColspan = (int)((lValue >> 0) & 0xFFFF);
                LoadCellInfo pLoadCellInfo = new LoadCellInfo(nRowIndex,nColIndex,nRowspan,nColspan,pAtomProperVar);
                m_LoadCellList.add(pLoadCellInfo);

                // Render jobs are read per cell, and each one adds lines to the shared
                // loadLineInfoList.
                SerializeLoadRenderJobs(ar);
            }


        }


        public int getnValidCellCount() {
            return nValidCellCount;
        }

        public void setnValidCellCount(int nValidCellCount) {
            this.nValidCellCount = nValidCellCount;
        }

        public List<LoadCellInfo> getM_LoadCellList() {
            return m_LoadCellList;
        }

        public void setM_LoadCellList(List<LoadCellInfo> m_LoadCellList) {
            this.m_LoadCellList = m_LoadCellList;
        }



        /**
         * Consumes the line map, a count followed by four ints per entry, only to move past it.
         */
        public void SerializeLoadLineMap(CArchiveX ar)throws PQSerializeException
        {

            int nCount = ar.toInt();
            for (int i = 0; i < nCount; i++)
            {

                int StartIndex = ar.toInt();
                int Dash = ar.toInt();
                int EndIndex = ar.toInt();
                int Brush = ar.toInt();

            }
        }





        /**
         * Filled only by SerializeLoadRenderJob and not reset by SerializeLoadCellInfo, unlike the
         * cell lists there; GridTable.drawBorder strokes every entry.
         */
        List<LoadLineInfo> loadLineInfoList = new ArrayList<>();
        public void SerializeLoadRenderJobs(CArchiveX ar)throws PQSerializeException
        {
            // Exactly four groups follow each cell, each a count and that many jobs; a count of
            // zero or less reads nothing for that group.
            for (int i = 0; i < 4; i++)
            {
                int nCount = ar.toInt();
                for (int j = 0; j < nCount; j++)
                {
                    SerializeLoadRenderJob(ar);
                }
            }
        }

        /**
         * Skips three ints, then unpacks one 64-bit value into begin x, begin y, end x and end y,
         * 16 bits each from the top. For example, 0x0000002800C80028 gives a line from (0,40) to
         * (200,40) in unscaled units, which drawBorder then scales.
         */
        public void SerializeLoadRenderJob(CArchiveX ar)throws PQSerializeException
        {

            int StartIndex = ar.toInt();
            int EndIndex = ar.toInt();
            int Dash = ar.toInt();
            long lValue = ar.toInt64();
            LoadLineInfo pLoadLineInfo = new LoadLineInfo((lValue >> 48) & 0xFFFF,(int)((lValue >> 32) & 0xFFFF),(int)((lValue >> 16) & 0xFFFF),(int)((lValue >> 0) & 0xFFFF));
            loadLineInfoList.add(pLoadLineInfo);
        }

        public List<LoadLineInfo> getLoadLineInfoList() {
            return loadLineInfoList;
        }



        /**
         * One loaded cell: its grid position, its spans and the variable name GridTable uses to
         * find the atom docked in it.
         */
        public class LoadCellInfo
        {
            private int nRowIndex;
            private int nColIndex;
            private int nRowspan;
            private int nColspan;
            private String strAtomProperVar;

            public LoadCellInfo(int nRi, int nCi, int nRs, int nCs, String strProper){
                this.nRowIndex = nRi;
                this.nColIndex = nCi;
                this.nRowspan = nRs;
                this.nColspan = nCs;
                this.strAtomProperVar = strProper;
            }

            public int getnRowIndex() {
                return nRowIndex;
            }

            public void setnRowIndex(int nRowIndex) {
                this.nRowIndex = nRowIndex;
            }

            public int getnColIndex() {
                return nColIndex;
            }

            public void setnColIndex(int nColIndex) {
                this.nColIndex = nColIndex;
            }

            public int getnRowspan() {
                return nRowspan;
            }

            public void setnRowspan(int nRowspan) {
                this.nRowspan = nRowspan;
            }

            public int getnColspan() {
                return nColspan;
            }

            public void setnColspan(int nColspan) {
                this.nColspan = nColspan;
            }

            public String getStrAtomProperVar() {
                return strAtomProperVar;
            }

            public void setStrAtomProperVar(String strAtomProperVar) {
                this.strAtomProperVar = strAtomProperVar;
            }
        }

        /**
         * Grid line endpoints in unscaled layout units, as unpacked by SerializeLoadRenderJob.
         */
        public class LoadLineInfo
        {
            private float nBeginX;
            private float nBeginY;
            private float nEndX;
            private float nEndY;

            public LoadLineInfo(float nBeginX,float nBeginY,float nEndX,float nEndY){
                this.nBeginX = nBeginX;
                this.nBeginY = nBeginY;
                this.nEndX = nEndX;
                this.nEndY = nEndY;
            }

            public float getnBeginX() {
                return nBeginX;
            }

            public void setnBeginX(int nBeginX) {
                this.nBeginX = nBeginX;
            }

            public float getnBeginY() {
                return nBeginY;
            }

            public void setnBeginY(int nBeginY) {
                this.nBeginY = nBeginY;
            }

            public float getnEndX() {
                return nEndX;
            }

            public void setnEndX(int nEndX) {
                this.nEndX = nEndX;
            }

            public float getnEndY() {
                return nEndY;
            }

            public void setnEndY(int nEndY) {
                this.nEndY = nEndY;
            }
        }

        public class LoadRenderJobInfo
        {
            private int       StartIndex;
            private int       EndIndex;
            private int       Dash;
            private double    Thickness;
            private int       Brush;
        }
}
