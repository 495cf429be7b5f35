package templates;

import android.content.Context;

import com.bramerel.suit.collage.collage.LibTemplateRes;
import com.miribex.stylephotocollage.manager.resource.TemplateRes;
import com.miribex.stylephotocollage.manager.resource.collage.TemplateManager;

import java.util.ArrayList;
import java.util.List;

/** The newest editor's templates for a number of photos: TemplateManager's, as LibTemplateRes. */
public class TemplateSource {

    private final List<LibTemplateRes> templates = new ArrayList<>();

    public TemplateSource(Context context, int count) {
        this(new TemplateManager(context, count), context);
    }

    /** For one photo of width x height: led by a template of the photo's shape. */
    public TemplateSource(Context context, int count, int width, int height) {
        this(new TemplateManager(context, count, width, height), context);
    }

    private TemplateSource(TemplateManager manager, Context context) {
        for (int i = 0; i < manager.getCount(); i++) {
            TemplateRes res = manager.getRes(i);
            LibTemplateRes template = new LibTemplateRes(res.getName(), res.getCells());
            template.init(context);
            templates.add(template);
        }
    }

    public int getCount() {
        return templates.size();
    }

    /** The template at index, or null outside the list. */
    public LibTemplateRes getTemplate(int index) {
        return index >= 0 && index < templates.size() ? templates.get(index) : null;
    }
}
