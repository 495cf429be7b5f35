/*
 * Fills the text tool's shared static typeface list with sixteen typefaces, each of four families
 * in four styles, family by family; when the list already holds sixteen or more, the call leaves
 * it as it is.
 */
package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/** Sets up the text tool: its typefaces, the machine's four families in their four styles. */
public class InstaTextConfig {

    public static void init(Context context) {
        if (InstaTextView.getTfList().size() >= 16) {
            return;
        }
        List<Typeface> list = new ArrayList<>();
        Typeface[] families = {Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT};
        for (Typeface family : families) {
            for (int style : new int[]{Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC}) {
                // Family-major order: SERIF in bold sits at index 1*4+1 = 5.
                list.add(Typeface.create(family, style));
            }
        }
        InstaTextView.setTfList(list);
    }
}
