/*
 * Collects the pieces of one rendered line: text fragments with their paints, font names and font
 * sizes, plus alignment, language, width, height and spacing. Callers add fragments in order with
 * addText, addPaint, addFontName and addFontSize. createMaskingWordList then joins the text and
 * splits it into words, and every word takes the first paint, font and size. Several setters keep
 * only the largest value seen, and setLineSize passes the size on to every word already built.
 */
package com.bralador.lib.rtfparserkit.parser.controller;

import android.graphics.Paint;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

public class LineText extends LineTextAttrib {
    public enum Language {
        English,
        Korean,
        Mixed;
    }

    /**
     * Fragment texts in the order they were added; the getters hand out this list and the others
     * as they are, so callers change the line through them.
     */
    private List<String> mTexts = new ArrayList<>();
    /**
     * Words built by createMaskingWordList; the list is never cleared, so a second call adds the
     * same words again.
     */
    private List<WordText> mWordTexts = new ArrayList<>();
    private Paint.Align lineAlign;
    private List<TextPaint> mPaints = new ArrayList<>();
    private List<String> mFontNames = new ArrayList<>();
    private Language mLanguage = null;
    private List<Float> mFontSizes = new ArrayList<>();
    private float mWidth = 0.f;
    private float mHeight = 0.f;
    private float mLineSpace = 0.f;
    private Paint mLargestPaint;
    private int mLineHeight;
    private float mLineSize;
    private String mMaxFontName;
    /**
     * Largest size passed to addFontSize or setMaxFontSize; it starts at 0.
     */
    private float mMaxFontSize;
    private float fFontSize;
    private int fColor;

    public LineText() {
        lineAlign = Paint.Align.LEFT;
    }


    // 한줄(라인) 별로 단어별 리스트를 생성한다.
    // 각 단어리스트에는 글자, 폰트, 폰트사이즈 등을 가지고 있다.
    public void createMaskingWordList() {
        // Joining first means a word that spans two fragments comes out as one word.
        String allText = "";
        for (String word : mTexts) {
            allText += word;
        }
        // 공백을 기준으로 문자열 나눈다.
        String[] splitWords = allText.split(" ");
        // " " : 잘려나간 공백
        String bufferSpace = "";
        // Each empty piece stands for a space that split removed. It is added to the previous
        // word, or kept in bufferSpace to prefix the first word. For "a  b", split gives "a", "",
        // "b", so the words are "a " and "b"; for " a", the only word is " a". Trailing spaces are
        // lost because split drops trailing empty strings.
        for (int idx = 0; idx < splitWords.length; idx++) {
            String text = splitWords[idx];
            if (text.length() == 0) {
                if (mWordTexts.size() > 0) {
                    WordText preWordText = mWordTexts.get((mWordTexts.size() - 1));
                    preWordText.setWordTexts(preWordText.getWordTexts() + " ");
                } else {
                    bufferSpace += " ";
                }
            } else {
                if (text.length() > 0) {
                    if (bufferSpace.length() > 0) {
                        text = bufferSpace + text;
                        bufferSpace = "";
                    }
                    // Every word takes entry 0 of the paint, font name and size lists, so each
                    // list must hold at least one entry or get throws.
                    mWordTexts.add(new WordText(text,
                            mPaints.get(0),
                            mFontNames.get(0),
                            mFontSizes.get(0)));

                }
            }
        }
    }

    public void addPaint(TextPaint paint) {
        // The first paint added decides the line's alignment; later paints leave it unchanged.
        if(mPaints.size() == 0)
            this.lineAlign = paint.getTextAlign();
        mPaints.add(paint);
    }

    public void addText(String text, boolean isLtrch)
    {
        // Only the first fragment of a line not marked left-to-right loses one leading space;
        // later fragments are kept as given.
        if (!isLtrch && mTexts.size() == 0)
        {
            //char 가 공백이면, 지운다.
            if (text.indexOf(" ") == 0)
            {
                text = text.substring(1);
            }
        }

        mTexts.add(text);
    }

    public void setLineHeight(int mLineHeight) {
        this.mLineHeight = mLineHeight;
    }

    public int getLineHeight()
    {
        return this.mLineHeight;
    }

    public void addWidth(float width)
    {
        this.mWidth += width;
    }

    public List<WordText> getWordTexts() {
        return mWordTexts;
    }

    public List<String> getTexts() {
        return mTexts;
    }

    public void setTexts(List<String> texts) {
        this.mTexts = texts;
    }

    public List<TextPaint> getPaints() {
        return mPaints;
    }

    public void setPaints(List<TextPaint> paints) {

        this.mPaints = paints;
    }

    public List<String> getFontNames() {
        return mFontNames;
    }

    public void setFontNames(List<String> fontNames) {
        this.mFontNames = fontNames;
    }

    public String getFontName(int index)
    {
        return mFontNames.get(index);
    }

    public void addFontName(String fontName)
    {
        this.mFontNames.add(fontName);
    }

    public Language getLanguage() {
        return mLanguage;
    }

    public void setLanguage(Language language) {
        // The first call sets the line's language; any later language differing from the stored
        // one makes the line Mixed.
        if(mLanguage == null || mLanguage == language) {
           mLanguage = language;
        } else {
            mLanguage = Language.Mixed;
        }
    }

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        this.mWidth = width;
    }

    public float getHeight() {
        return this.mHeight;
    }

    public void setHeight(float height) {
        // Keeps the tallest height seen, so a smaller value is ignored and the height never
        // shrinks.
        if (this.mHeight < height) this.mHeight = height;
    }

    public float getLineSpace() {
        return this.mLineSpace;
    }

    public void setLineSpace(float lineSpace) {
        this.mLineSpace = lineSpace;
    }

    public Paint getLargestPaint() { return this.mLargestPaint; }

    public void setLargestPaint(Paint paint) { this.mLargestPaint = paint; }

    public Paint.Align getLineAlign() {
        return lineAlign;
    }

    public void setLineAlign(Paint.Align lineAlign) {
        this.lineAlign = lineAlign;
    }

    public List<Float> getFontSizes() {
        return mFontSizes;
    }

    public void setFontSizes(List<Float> fontSizes) {
        this.mFontSizes = fontSizes;
    }

    public void addFontSize(float fontSize) {
        this.mFontSizes.add(fontSize);

        // Each added size also raises the maximum when it is larger.
        this.setMaxFontSize(fontSize);
    }

    public float getFontSize(int index) {
        return this.mFontSizes.get(index);
    }

    public float getMaxFontSize() {
        return mMaxFontSize;
    }

    public void setMaxFontSize(float maxFontSize) {

        if(this.mMaxFontSize < maxFontSize) this.mMaxFontSize = maxFontSize;
    }

    public float getFontSize() { return this.fFontSize;}
    public void setColor(int color)
    {
        this.fColor = color;
    }

    public int getcolor() {return this.fColor; }
    public void setFontSize(float fontSize)
    {
        this.fFontSize = fontSize;
    }

    public String getMaxFontName() {
        return mMaxFontName;
    }

    public void setMaxFontName(String maxFontName) {
        this.mMaxFontName = maxFontName;
    }

    public boolean isMaxFontSize(float fontSize) {
        // True when the size is at least the largest recorded so far, so a size equal to the
        // maximum counts as the maximum.
        boolean result = true;
        if(mMaxFontSize > fontSize)
            result = false;

        return result;
    }

    public float getLineSize() {
        return mLineSize;
    }

    public void setLineSize(float linSize) {
        this.mLineSize = linSize;
        // Words built earlier get the same size; words created afterwards keep their own value.
        if(mWordTexts != null) {
            for(WordText wordText : mWordTexts) {
                wordText.setLineSize(linSize);
            }
        }
    }
}
