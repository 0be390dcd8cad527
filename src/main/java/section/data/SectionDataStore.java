package section.data;

import java.util.List;

/**
 * The section store of DestinyAnalysisAdapter: the store of sectioned.data under that adapter's
 * names. Unlike sectioned.adapter.SectionDataStore, addSection EXPANDS a List into one row per
 * element (each destiny type is its own row); any other payload is one row.
 */
public class SectionDataStore extends sectioned.data.SectionDataStore {

    public void addSection(int type, Object payload) {
        if (payload instanceof List) {
            addItems(type, (List<?>) payload);
        } else {
            addItem(type, payload);
        }
    }

    /**
     * range[0] gets the first position of the section of type and range[1] its row count; -1
     * and 0 when the type has no section.
     */
    public void findSectionRange(int type, int[] range) {
        getSectionRange(type, range);
    }
}
