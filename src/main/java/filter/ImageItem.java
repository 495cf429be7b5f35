package filter;

/** The scrapbook's name for a filter item: the imagefilter one. */
public class ImageItem extends imagefilter.ImageItem {
}
