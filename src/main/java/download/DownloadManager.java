package download;

/** The zip downloader under the square editor's name; its ProgressCallback hears on the main thread. */
public class DownloadManager extends ResourceDownloader {

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }
}
