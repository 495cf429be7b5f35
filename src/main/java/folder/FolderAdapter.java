package folder;

import android.content.Context;

/**
 * The single picker's name for folderlist.FolderAdapter.
 */
public class FolderAdapter extends folderlist.FolderAdapter {

    public FolderAdapter(Context context) {
        super(context);
    }

    public void releaseResources() {
        release();
    }
}
