package imageload;

/** The square editor's name for crop.BitmapCropListener. */
public interface BitmapCropListener extends crop.BitmapCropListener {
}
