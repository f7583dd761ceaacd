/*
 * Holds one run of RTF text with its formatting: font, size, colour, underline, bold, italic,
 * strike-through, alignment, list settings and line spacing. Every formatting setter except
 * setLineSpace also raises the matching changed flag from ContentStatus. This lets
 * setUnChangedAttribute fill in only the attributes never set, while setAttribute overwrites all
 * of them.
 */
package com.bralador.lib.rtfparserkit.parser.output;

import android.graphics.Paint;

public class RtfContent extends ContentStatus implements Cloneable {

    /**
     * Because it copies through the setters, this object's changed flags end up raised for every
     * attribute except line spacing, which has no flag.
     */
    public void setAttribute(RtfContent rtfContent) {
        setFont(rtfContent.getFont());
        setFontSize(rtfContent.getFontSize());

        setLineSpace(rtfContent.getLineSpace());

        setRGB(rtfContent.getRGB());
        setUnderLine(rtfContent.isUnderLine());
        setBold(rtfContent.isBold());
        setItalic(rtfContent.isItalic());
        setStrikeThrough(rtfContent.isStrikeThrough());

        setAlign(rtfContent.getAlign());

        setList(rtfContent.isList());
        setListLevel(rtfContent.getListLevel());

        setOptional(rtfContent.isOptional());
    }

    /**
     * Takes from rtfContent only the attributes this object has not set itself. For example, if
     * only bold was set here, font, size, colour and the rest come from rtfContent while bold
     * keeps its own value.
     */
    public void setUnChangedAttribute(RtfContent rtfContent) {
        if(!changedFont()) setFont(rtfContent.getFont());
        if(!changedFontSize()) setFontSize(rtfContent.getFontSize());

        // Line spacing has no changed flag, so zero, its initial value, stands for unset, and an
        // explicit zero is overwritten too.
        if(getLineSpace() == 0) setLineSpace(rtfContent.getLineSpace());

        if(!changedRGB()) setRGB(rtfContent.getRGB());
        if(!changedUnderLine()) setUnderLine(rtfContent.isUnderLine());
        if(!changedBold()) setBold(rtfContent.isBold());
        if(!changedItalic()) setItalic(rtfContent.isItalic());
        if(!changedStrikeThrough()) setStrikeThrough(rtfContent.isStrikeThrough());

        if(!changedAlign()) setAlign(rtfContent.getAlign());

        if(!changedList()) setList(rtfContent.isList());
        if(!changedListLevel()) setListLevel(rtfContent.getListLevel());

        // The optional flag is copied unconditionally, unlike the others.
        setOptional(rtfContent.isOptional());
    }

    private boolean underLine = false;
    private boolean bold = false;
    private boolean italic = false;
    private boolean strikeThrough = false;

    private String font;
    private int fontSize;

    private RGB rgb;
    private int lineSpace = 0;

    // align 번호
    private Paint.Align align = Paint.Align.LEFT;
    private int nAlign = 4;

    // 화면에 출력할 text
    private String contentText = "";
    private boolean isBlankLine = false;

    public RtfContent() {
        rgb = new RGB();
    }

    public boolean hasContentText() {
        return contentText.length() > 0;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        setChangedFont(true);
        this.font = font;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        setChangedFontSize(true);
        this.fontSize = fontSize;
    }

    public RGB getRGB() {
        return rgb;
    }

    public void setRGB(RGB rgb) {
        setChangedRGB(true);
        // Stores the caller's reference, so the RGB object is shared with the caller.
        this.rgb = rgb;
    }

    public int getColor() {
        return rgb.getColor();
    }

    public boolean isUnderLine() {
        return underLine;
    }

    public void setUnderLine(boolean underLine) {
        setChangedUnderLine(true);
        this.underLine = underLine;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        setChangedBold(true);
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        setChangedItalic(true);
        this.italic = italic;
    }

    public boolean isStrikeThrough() {
        return strikeThrough;
    }

    public void setStrikeThrough(boolean strikeThrough) {
        setChangedStrikeThrough(true);
        this.strikeThrough = strikeThrough;
    }

    public Paint.Align getAlign() {
        return align;
    }

    public void setAlign(Paint.Align align) {
        setChangedAlign(true);
        this.align = align;
    }

    public void setAlign(int nAlign) {
        setChangedAlign(true);
        this.nAlign = nAlign;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void appendContentText(String text) {
        // Builds a new string on each call, and a null text is appended as the word null.
        contentText += text;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so a cloned RGB replaces the shared one and colour
        // changes on one copy stay off the other; setRGB also raises the copy's colour changed
        // flag.
        RtfContent rtfContent = (RtfContent) super.clone();
        rtfContent.setRGB((RGB)rgb.clone());

        return rtfContent;
    }
}
