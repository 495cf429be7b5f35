package org.obvivex.lib.collagelib.resource;

import android.graphics.RectF;

import com.bramerel.suit.collage.collage.LibTemplateRes;

import org.obvivex.lib.io.FileLocation;

import java.util.ArrayList;
import java.util.List;

/** A collage template of the middle-generation editor: the app's template (its cells) with its photo count. */
public class CollageTemplateRes extends LibTemplateRes {

    private FileLocation fileLocation = FileLocation.ASSERT;

    public CollageTemplateRes() {
        this("", new ArrayList<RectF>());
    }

    public CollageTemplateRes(String name, List<RectF> cells) {
        super(name, cells);
    }

    public void setFileLocation(FileLocation fileLocation) {
        this.fileLocation = fileLocation;
    }

    public FileLocation getFileLocation() {
        return fileLocation;
    }
}
