package template;

import android.content.Context;

/** templates.TemplateSource under the package name the collage editor's subclass imports. */
public class TemplateSource extends templates.TemplateSource {

    public TemplateSource(Context context, int count) {
        super(context, count);
    }

    public TemplateSource(Context context, int count, int width, int height) {
        super(context, count, width, height);
    }
}
