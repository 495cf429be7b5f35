/*
 * Wraps one OkGo GET that saves a file, and keeps a single Progress object that mirrors its state.
 * Callers build the task, may set a folder and name, call prepare to reset the progress, register
 * listeners, then start. Each FileCallback event updates the shared Progress before the listeners
 * hear of it. Every listener gets the same Progress instance each time, so it also sees later
 * changes to it.
 */
package downloadtask;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One file download: its request, the folder and name it is saved under (by default the given
 * folder and the URL's last segment), and the listeners, called on the main thread.
 */
public class DownloadTask {

    private final GetRequest<File> request;
    private final List<DownloadListener> listeners = new ArrayList<>();
    /**
     * The tag, url and folder are set at construction; the other fields change with each callback.
     */
    private final Progress progress = new Progress();
    private boolean silent;

    public DownloadTask(String tag, GetRequest<File> request, String defaultFolder) {
        this.request = request;
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = defaultFolder;
    }

    public DownloadTask setFolder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask setFileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    /** Makes the task ready to start: waiting, nothing done yet. */
    public DownloadTask prepare() {
        // Only these fields are reset; totalSize, filePath and fileName keep any values from an
        // earlier run.
        progress.status = Progress.WAITING;
        progress.fraction = 0;
        progress.currentSize = 0;
        progress.exception = null;
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        // Null listeners are ignored. Duplicates are kept and are called once per registration.
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    /** Whether the download runs without a notice of its own; the app shows its own progress. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void start() {
        // The folder and name are read once here, so setFolder or setFileName after start do not
        // affect this download.
        request.execute(new FileCallback(progress.folder, progress.fileName) {
            @Override
            public void onStart(GetRequest<File> request) {
                progress.status = Progress.LOADING;
                // Listeners are walked over a copy, so a listener that registers another during a
                // callback does not break the loop. The new listener hears from the next event on.
                for (DownloadListener listener : new ArrayList<>(listeners)) {
                    listener.onStart(progress);
                }
            }

            @Override
            public void downloadProgress(Progress update) {
                progress.fraction = update.fraction;
                progress.currentSize = update.currentSize;
                progress.totalSize = update.totalSize;
                progress.filePath = update.filePath;
                // fileName is taken from the update, so the name the download reports replaces any
                // set before.
                progress.fileName = update.fileName;
                for (DownloadListener listener : new ArrayList<>(listeners)) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                progress.status = Progress.FINISH;
                // The fraction is forced to 1 so listeners see completion even if the last
                // progress update was below it.
                progress.fraction = 1f;
                progress.filePath = response.body().getAbsolutePath();
                for (DownloadListener listener : new ArrayList<>(listeners)) {
                    listener.onFinish(response.body(), progress);
                }
            }

            @Override
            public void onError(Response<File> response) {
                progress.status = Progress.ERROR;
                // The request's exception is kept on the Progress so error listeners can read it.
                progress.exception = response.getException();
                for (DownloadListener listener : new ArrayList<>(listeners)) {
                    listener.onError(progress);
                }
            }
        });
    }
}
