package downloader;

import com.lzy.okgo.request.GetRequest;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;

import java.io.File;

import downloadtask.DownloadTask;
import storage.StorageUtils;

/** Makes download tasks; a task saves into the downloads' cache path unless given another folder. */
public class DownloadManager {

    public static DownloadTask download(String tag, GetRequest<File> request) {
        return new DownloadTask(tag, request, StorageUtils.getCachePath(StylePhotoCollageApplication.getContext()));
    }
}
