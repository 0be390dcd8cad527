package sectioned.adapter;

/**
 * The section store of HomeExpertAdapter: the store of sectioned.data under that adapter's names.
 * addSection keeps its payload as ONE row, even a list (a banner list is one banner row);
 * addItems makes one row per element.
 */
public class SectionDataStore extends sectioned.data.SectionDataStore {

    public void addSection(int type, Object payload) {
        addItem(type, payload);
    }

    public int size() {
        return getItemCount();
    }

    public Object get(int position) {
        return getItem(position);
    }

    public int typeAt(int position) {
        return getItemViewType(position);
    }

    public int sectionSize(int type) {
        return getSectionSize(type);
    }

    public int sectionCount() {
        return getSectionCount();
    }

    public int sectionType(int index) {
        return getSectionType(index);
    }

    /**
     * range[0] gets the first position of the section of type and range[1] its row count; -1
     * and 0 when the type has no section.
     */
    public void getRange(int type, int[] range) {
        getSectionRange(type, range);
    }
}
