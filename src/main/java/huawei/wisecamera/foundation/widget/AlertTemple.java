/*
 * Mutable holder for an alert's title, message, two button labels and their View.OnClickListener
 * callbacks. It is filled through setters and read back through the same-named accessors by the
 * code that builds the dialog.
 */
package huawei.wisecamera.foundation.widget;

import android.view.View;

/**
 * Content of a two-button alert: title, message, button texts and their clicks. A button whose
 * text is empty is not shown. The clicks receive a null view.
 */
public class AlertTemple {

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positiveClick;
    private View.OnClickListener negativeClick;

    /**
     * Every field starts null, which leaves both buttons out until their texts are set.
     */
    public AlertTemple() {
    }

    public AlertTemple(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveClick(View.OnClickListener positiveClick) {
        this.positiveClick = positiveClick;
    }

    public void setNegativeClick(View.OnClickListener negativeClick) {
        this.negativeClick = negativeClick;
    }

    public String title() {
        return title;
    }

    public String message() {
        return message;
    }

    public String positiveText() {
        return positiveText;
    }

    public String negativeText() {
        return negativeText;
    }

    public View.OnClickListener onPositiveClick() {
        return positiveClick;
    }

    /**
     * Returns the listener set by setNegativeClick. When it is null, the button only dismisses the
     * alert.
     */
    public View.OnClickListener onNegtiveClick() {
        return negativeClick;
    }

}
