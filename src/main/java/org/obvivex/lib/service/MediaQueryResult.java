package org.obvivex.lib.service;

import java.util.List;

import medialoader.FolderData;

/**
 * The single ad-slot picker's name for medialoader.FolderData: the same lists and folder names.
 */
public class MediaQueryResult extends FolderData {

    MediaQueryResult(FolderData data) {
        super(data);
    }

    /** The loader builds every item as this package's ImageMediaItem. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<List<ImageMediaItem>> getImageGroups() {
        return (List) getFolders();
    }
}
