package unnamed;

/**
 * No method has a default body, so every implementer must supply all fifteen callbacks, even
 * ignored ones.
 */
public interface EditorListener
{
	   void onMessage(String message);
	   void onStepChanged(int paramInt);
	   void onVolumeChanged(int percent);
	   void onDurationChanged(int duration);
	   void onSeek(int time);
	   void onItemAdded(BackgroundItem bgItem);
	   void onItemChanged(int paramInt, BackgroundItem bgItem);
	   void onClipUpdated(ThemeType clip, int position);
	   void onFinish();
	   void onCancelled();
	   void onError(int errorCode);
	   void onFileProgress(String note, String tag, float progress);
	   void onPause2();
	   void onResume2();
	   void onStop2();
}
