/*
 * Mutable holder of a text, a font name and a typeface; the text starts as "Text".
 */
package unnamed;

import android.graphics.Typeface;

public final class TextStyle {
	public String  		text     = "Text";
	public String		fontName;
	public Typeface		typeface;
}
