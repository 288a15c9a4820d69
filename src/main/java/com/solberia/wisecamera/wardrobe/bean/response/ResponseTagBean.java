/*
 * Holds per-category counts as nested beans. Each top-level entry has a name, a count kept as a
 * String and a list of sub-categories with the same name/count shape. The class has no setters, so
 * its fields are only read through the getters.
 */
package com.solberia.wisecamera.wardrobe.bean.response;

import java.util.List;

/**
 * Reply of getcategorynum: the user's item count per category and per sub-category, counts as text.
 */
public class ResponseTagBean {
    private List<CategorylistBean> categorylist;

    public List<CategorylistBean> getCategorylist() {
        return categorylist;
    }

    @Override
    public String toString() {
        // Prints the whole tree through the nested toString methods, e.g.
        // "ResponseTagBean{categorylist=[Tops=3[Shirt=2, Tee=1]]}".
        return "ResponseTagBean{categorylist=" + categorylist + '}';
    }

    public static class CategorylistBean {
        private String name;
        private String number;
        private List<SecondcategorylistBean> secondcategorylist;

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public List<SecondcategorylistBean> getSecondcategorylist() {
            return secondcategorylist;
        }

        @Override
        public String toString() {
            // No separator sits between the count and the sub-list, and a null list prints as
            // "null", e.g. "Tops=3null".
            return name + "=" + number + secondcategorylist;
        }

        public static class SecondcategorylistBean {
            private String name;
            private String number;

            public String getName() {
                return name;
            }

            public String getNumber() {
                return number;
            }

            @Override
            public String toString() {
                return name + "=" + number;
            }
        }
    }
}
