package loader;

/**
 * The single picker's name for medialoader.LoadParams.
 */
public class LoadParams extends medialoader.LoadParams {
}
