/*
 * Mutable value object holding one text's drawing settings, with a getter and setter per field and
 * no range checks. The field initialisers are the defaults used both for a new wallpaper's text
 * and by the editor's add button. getCopyNewParam gives an independent copy. equals and hashCode
 * compare all ten fields, so two texts with the same settings count as equal.
 */
package jp.co.pelleno.letterwallpaper.free;

import android.graphics.Typeface;

import java.util.Objects;

/**
 * One text drawn on a wallpaper: its characters, position, rotation, font and colour. A new
 * instance is the text a new wallpaper starts with.
 */
public class TextParameter {

    /**
     * Defaults are white (255, 255, 255), size 60, NORMAL style, no rotation, at x 50 and y 150.
     */
    private String text = "Text";
    private int x = 50;
    private int y = 150;
    private int rot = 0;
    /**
     * The font is kept as a string key, here Typeface.DEFAULT.toString(), in the same form the
     * editor's font list stores.
     */
    private String font = Typeface.DEFAULT.toString();
    private int style = Typeface.NORMAL;
    private int size = 60;
    private int red = 255;
    private int green = 255;
    private int blue = 255;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getRot() {
        return rot;
    }

    public void setRot(int rot) {
        this.rot = rot;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    /**
     * Returns an equal copy that can be changed without touching this one.
     */
    public TextParameter getCopyNewParam() {
        // Starts from new TextParameter() and overwrites each field. A field added to the class
        // must also be copied here, or the copy keeps its default.
        TextParameter param = new TextParameter();
        param.text = text;
        param.x = x;
        param.y = y;
        param.rot = rot;
        param.font = font;
        param.style = style;
        param.size = size;
        param.red = red;
        param.green = green;
        param.blue = blue;
        return param;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TextParameter)) {
            return false;
        }
        TextParameter p = (TextParameter) o;
        // Objects.equals accepts null text or font on either side. hashCode uses the same ten
        // fields, which keeps the two methods consistent.
        return Objects.equals(text, p.text) && x == p.x && y == p.y && rot == p.rot
            && Objects.equals(font, p.font) && style == p.style && size == p.size
            && red == p.red && green == p.green && blue == p.blue;
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, x, y, rot, font, style, size, red, green, blue);
    }
}
