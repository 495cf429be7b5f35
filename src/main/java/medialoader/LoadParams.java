package medialoader;

/**
 * Options of a media query. The pickers pass the defaults: every image the device holds.
 */
public class LoadParams {
}
