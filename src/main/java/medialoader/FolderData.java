package medialoader;

import org.obvivex.photoselector.service.ImageMediaItem;

import java.util.List;

/**
 * The device's images grouped by folder: one list per folder, with the folder names beside them.
 * The lists are the caller's to change (the pickers put a camera tile in front).
 */
public class FolderData {

    private final List<String> names;
    private final List<List<ImageMediaItem>> folders;

    public FolderData(List<String> names, List<List<ImageMediaItem>> folders) {
        this.names = names;
        this.folders = folders;
    }

    protected FolderData(FolderData data) {
        this(data.names, data.folders);
    }

    public List<List<ImageMediaItem>> getFolders() {
        return folders;
    }

    public String getFolderName(int index) {
        return names.get(index);
    }
}
