/*
 * Callback contract through which editor screens report user choices: frame, blur radius while
 * changing and on confirm, gradient, color, pattern, theme, music, slide duration and ratio, plus
 * the closing of a sheet.
 */
package unnamed;

public interface EditorListener
{
	   void onFrameSelected(String framePath);
	   void onBlurChanged(int radius);
	   void onBlurConfirmed(int radius);
	   void onGradientSelected(int position);
	   void onColorSelected(int position);
	   void onGradientClicked(BackgroundItem bgItem);
	   void onPatternClicked(int position, BackgroundItem bgItem);
	   void onThemeSelected(ThemeType clip, int position);
	   void onColorApplied();
	   void onMusicRemoved();
	   void onPatternSelected(int position);
	   void onMusicSelected(String path, String title, float duration);
	   void onSlideDurationChanged();
	   void onRatioChanged();
	   void onSheetClosed();
}
