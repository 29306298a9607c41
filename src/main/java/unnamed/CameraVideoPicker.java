package unnamed;

/** Declared by VideoEditFragment, which records videos through ACTION_VIDEO_CAPTURE instead. */
public class CameraVideoPicker {
}
