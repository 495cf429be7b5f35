package loader;

/**
 * The single picker's name for medialoader.FolderData; it shares that result's lists and names.
 */
public class FolderData extends medialoader.FolderData {

    FolderData(medialoader.FolderData data) {
        super(data);
    }
}
