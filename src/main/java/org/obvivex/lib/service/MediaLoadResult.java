package org.obvivex.lib.service;

import java.util.List;

import medialoader.FolderData;

/**
 * The ad-slot pickers' name for medialoader.FolderData: the same lists and album names.
 */
public class MediaLoadResult extends FolderData {

    MediaLoadResult(FolderData data) {
        super(data);
    }

    /** The loader builds every item as this package's ImageMediaItem. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<List<ImageMediaItem>> getAlbums() {
        return (List) getFolders();
    }
}
