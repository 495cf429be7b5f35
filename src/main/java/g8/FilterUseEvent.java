/*
 * Building an instance sends one "filter_use" analytics event with the group index and filter name
 * as text; the object keeps no state.
 */
package g8;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/** Logs the use of a filter. */
public class FilterUseEvent {

    public FilterUseEvent(Context context, int groupIndex, String filterName) {
        Map<String, String> params = new HashMap<>();
        params.put("group", String.valueOf(groupIndex));
        // String.valueOf turns a null name into the text "null".
        params.put("filter", String.valueOf(filterName));
        Analytics.logEvent("filter_use", params);
    }
}
