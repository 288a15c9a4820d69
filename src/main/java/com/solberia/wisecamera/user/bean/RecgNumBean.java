package com.solberia.wisecamera.user.bean;

/**
 * Body and answer of recognizeHis/v1/countRecognizeHis: the request carries the openId, the answer
 * the number of the user's recognition records. total is text, since it goes straight into a
 * TextView.
 */
public class RecgNumBean {

    private String openId;
    private String total;

    public RecgNumBean(String openId) {
        this.openId = openId;
    }

    public String getTotal() {
        return total;
    }
}
