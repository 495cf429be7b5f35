package downloader;

import com.lzy.okgo.request.GetRequest;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;

import java.io.File;

import downloadtask.DownloadTask;

/** Makes download tasks; a task saves into the app's cache folder unless given another. */
public class DownloadManager {

    public static DownloadTask download(String tag, GetRequest<File> request) {
        File cache = StylePhotoCollageApplication.getContext().getCacheDir();
        return new DownloadTask(tag, request, cache.getAbsolutePath());
    }
}
