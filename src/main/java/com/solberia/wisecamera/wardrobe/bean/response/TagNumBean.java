/*
 * An empty class that holds no fields or methods.
 */
package com.solberia.wisecamera.wardrobe.bean.response;

public class TagNumBean {
}
