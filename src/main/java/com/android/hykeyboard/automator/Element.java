/*
 * Holds one UI element's properties as plain fields, each with a getter and a setter. Values are
 * only stored and returned; no method checks, copies or derives anything.
 */
package com.android.hykeyboard.automator;

import android.graphics.Rect;

public class Element {
    private String resourceId;
    /**
     * This is a primitive, so a new instance reports false until setExist(true) is called.
     */
    private boolean exist;
    /**
     * This is a primitive int, so it is 0 both when it was never set and when the element has no
     * children.
     */
    private int childCount;
    private String text;
    private String contentDescription;
    private String clazz;
    /**
     * The flags from here through selected are Boolean wrappers, so null (never set) stays
     * distinct from false.
     */
    private Boolean checked;
    private Boolean checkable;
    private Boolean clickable;
    private Boolean enabled;
    private Boolean focused;
    private Boolean focusable;
    private Boolean longClickable;
    private Boolean scrollable;
    private Boolean selected;
    private String applicationPackage;
    /**
     * Rect is mutable, and the getter and setter pass the same object, so changes made through any
     * reference to it show up in this Element.
     */
    private Rect bounds;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    /**
     * Like every Boolean getter here, this may return null. Unboxing that null into a boolean
     * throws NullPointerException.
     */
    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public Boolean getCheckable() {
        return checkable;
    }

    public void setCheckable(Boolean checkable) {
        this.checkable = checkable;
    }

    public Boolean getClickable() {
        return clickable;
    }

    public void setClickable(Boolean clickable) {
        this.clickable = clickable;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getFocused() {
        return focused;
    }

    public void setFocused(Boolean focused) {
        this.focused = focused;
    }

    public Boolean getFocusable() {
        return focusable;
    }

    public void setFocusable(Boolean focusable) {
        this.focusable = focusable;
    }

    public Boolean getLongClickable() {
        return longClickable;
    }

    public void setLongClickable(Boolean longClickable) {
        this.longClickable = longClickable;
    }

    public Boolean getScrollable() {
        return scrollable;
    }

    public void setScrollable(Boolean scrollable) {
        this.scrollable = scrollable;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getApplicationPackage() {
        return applicationPackage;
    }

    public void setApplicationPackage(String applicationPackage) {
        this.applicationPackage = applicationPackage;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
