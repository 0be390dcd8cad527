package sectioned.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a sectioned RecyclerView adapter. Each row has a view type and an item; a section is a
 * run of consecutive rows added with the same type. addItem stores its value as ONE row (a list
 * passed there stays one row), addItems stores one row per element.
 */
public class SectionDataStore {

    /**
     * One section: its type, the position of its first row and how many rows it holds.
     */
    static final class Section {
        final int type;
        final int start;
        int count;

        Section(int type, int start) {
            this.type = type;
            this.start = start;
        }
    }

    private final List<Object> items = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private final List<Section> sections = new ArrayList<>();

    public void clear() {
        items.clear();
        types.clear();
        sections.clear();
    }

    /**
     * Adds one row holding item. A row of the same type as the last section joins that section.
     */
    public void addItem(int type, Object item) {
        sectionFor(type).count++;
        items.add(item);
        types.add(type);
    }

    /**
     * Adds one row per element of list, all in one section. A null or empty list adds a section
     * with no rows, so the type still reports a range (start, 0).
     */
    public void addItems(int type, List<?> list) {
        Section section = sectionFor(type);
        if (list == null) return;
        for (Object item : list) {
            section.count++;
            items.add(item);
            types.add(type);
        }
    }

    private Section sectionFor(int type) {
        Section last = sections.isEmpty() ? null : sections.get(sections.size() - 1);
        if (last != null && last.type == type) {
            return last;
        }
        Section section = new Section(type, items.size());
        sections.add(section);
        return section;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * The item of the row at position, or null for a position outside the rows (for example
     * RecyclerView.NO_POSITION).
     */
    public Object getItem(int position) {
        if (position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    /**
     * The view type of the row at position, or -1 outside the rows.
     */
    public int getItemViewType(int position) {
        if (position < 0 || position >= types.size()) return -1;
        return types.get(position);
    }

    public int getSectionCount() {
        return sections.size();
    }

    /**
     * The type of the section at index (0 is the first section added).
     */
    public int getSectionType(int index) {
        return sections.get(index).type;
    }

    /**
     * Fills range with the first position and the row count of the first section of type, or -1
     * and 0 when there is none.
     */
    public void getSectionRange(int type, int[] range) {
        range[0] = -1;
        range[1] = 0;
        for (Section section : sections) {
            if (section.type == type) {
                range[0] = section.start;
                range[1] = section.count;
                return;
            }
        }
    }

    /**
     * Rows in the first section of type, 0 when there is none.
     */
    public int getSectionSize(int type) {
        for (Section section : sections) {
            if (section.type == type) {
                return section.count;
            }
        }
        return 0;
    }
}
