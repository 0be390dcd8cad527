/*
 * Holds a list of DataBean tags that sort in ascending order by sort but compare equal by id
 * alone.
 */
package com.core.bean;

import java.util.List;

public class TagListBean extends BaseBean {
    public List<DataBean> data;

    public TagListBean() {
    }

    public static class DataBean implements Comparable<DataBean> {
        public String id;
        public String name;
        public int sort;

        public DataBean() {
        }

        @Override
        public int compareTo(DataBean o) {
            return Integer.compare(this.sort, o.sort);
        }

        /**
         * Two tags with the same id are equal whatever their name or sort; a null id matches only
         * another null id.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DataBean)) {
                return false;
            }
            DataBean other = (DataBean) o;
            return id == null ? other.id == null : id.equals(other.id);
        }

        /**
         * Hashes id only, matching equals; a null id hashes to 0.
         */
        @Override
        public int hashCode() {
            return id == null ? 0 : id.hashCode();
        }
    }
}
