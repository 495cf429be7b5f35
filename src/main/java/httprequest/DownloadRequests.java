package httprequest;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

/** The GET request of a file download. */
public class DownloadRequests {

    public static GetRequest<File> createRequest(String url) {
        return OkGo.<File>get(url);
    }
}
