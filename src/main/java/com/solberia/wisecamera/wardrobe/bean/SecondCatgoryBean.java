package com.solberia.wisecamera.wardrobe.bean;

/**
 * A sub-category row: its name from classily.json, its item count as text ("" when not counted) and
 * whether the row is the chosen one.
 */
public class SecondCatgoryBean {
    private String name;
    private String number;
    private boolean select;

    public SecondCatgoryBean(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
