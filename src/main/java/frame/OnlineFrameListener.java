package frame;

import com.bramerel.pics.freecollagemodule.activity.FreeStyleActivity;
import com.bramerel.pics.freecollagemodule.view.FreeView;
import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;

import org.obvivex.sysresource.resource.WBRes;

import adapter.FrameOnlineListener;

import java.util.Locale;

/**
 * Joins the frame panel to the canvas: a local frame from the group's list, a downloaded one from
 * frame/<uniqid>/<NN>/; none removes it; size, hue and opacity go to the frame layer.
 */
public class OnlineFrameListener implements FrameOnlineListener {
    private final FreeStyleActivity activity;
    private final FreeView view;

    public OnlineFrameListener(FreeStyleActivity activity, FreeView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onDataUpdate() {
    }

    @Override
    public void onNoneClick() {
        view.setFrame(null);
    }

    @Override
    public void onSureClick() {
        activity.clearPanels();
    }

    @Override
    public void onFrameSizeChange(int size) {
        view.setFrameSize(size);
    }

    @Override
    public void onFrameHueChange(int hue) {
        view.setFrameHue(hue);
    }

    @Override
    public void onFrameAlphaChange(int alpha) {
        view.setFrameAlpha(alpha);
    }

    @Override
    public void onFrameSelect(OnlineGroupFrameRes group, int position) {
        if (group.isLocalRes()) {
            view.setFrame(group.getFrameBorderResList().get(position));
            return;
        }
        String nn = String.format(Locale.US, "%02d", position + 1);
        FrameBorderRes res = new FrameBorderRes();
        res.setContext(activity);
        res.J(WBRes.LocationType.ONLINE);
        res.t(group.getUniqid() + "_" + nn);
        res.setNineBorderPath(activity.getExternalFilesDir(null).getAbsolutePath() + "/frame/" + group.getUniqid() + "/" + nn);
        view.setFrame(res);
    }

    @Override
    public void onLoadFinish() {
        activity.hideDownloadAnim();
    }

    @Override
    public void onLoadFail() {
        activity.hideDownloadAnim();
        activity.showDownloadFailToast();
    }

    @Override
    public void onLoadStart() {
        activity.showDownloadAnim();
    }
}
