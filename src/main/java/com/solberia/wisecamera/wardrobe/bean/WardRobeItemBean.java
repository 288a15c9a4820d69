/*
 * Plain list-entry model with a name, an int image id, a number held as a String, and a selection
 * flag. Only the number and the selection flag can change after construction; the name and image
 * id are fixed by the constructor.
 */
package com.solberia.wisecamera.wardrobe.bean;

public class WardRobeItemBean {

        private String name;
        private int imgId;
        private String number;
        private boolean select;

        public boolean isSelect() {
                return select;
        }

        public WardRobeItemBean(String name, int imgId, String number,boolean select) {
                this.name = name;
                this.imgId = imgId;
                this.number = number;
                this.select = select;

        }

        public void setSelect(boolean select) {
                this.select = select;
        }

        public void setNumber(String number) {
                this.number = number;
        }

        public String getNumber() {
                return number;
        }

        public String getName() {
                return name;
        }

        public int getImgId() {
                return imgId;
        }
}
