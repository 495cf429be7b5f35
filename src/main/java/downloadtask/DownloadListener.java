package downloadtask;

import com.lzy.okgo.model.Progress;

import java.io.File;

/** What a DownloadTask reports, on the main thread. The tag names the listener. */
public abstract class DownloadListener {

    public final String tag;

    public DownloadListener(String tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
