/*
 * Describes a UI element query as a set of optional criteria and turns the non-null ones into a
 * single UiAutomator BySelector through by(). A null field adds no constraint. Every set field is
 * added to the same selector, so an element must match all of them at once.
 */
package com.android.hykeyboard.automator;

import androidx.test.uiautomator.By;
import androidx.test.uiautomator.BySelector;

public class Selector {
    private String clazz;
    private String desc;
    private String pkg;
    private String id;
    private String text;
    /**
     * The flags and depth use wrapper types so that null can mean "no constraint". A primitive
     * would always add a criterion, true/false or a depth of 0.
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
    private Integer depth;

    /**
     * Builds the selector in a fixed order, with id first and depth last. The first non-null field
     * starts it through a static By factory, and each later field is chained onto it. For example,
     * id "a:id/ok", text "OK" and clickable true give
     * By.res("a:id/ok").text("OK").clickable(true).
     */
    public BySelector by() {
        BySelector selector = null;
        //resource-id
        if (this.id != null) {
            // With one argument, By.res matches the full resource name, package and id together.
            selector = By.res(this.id);
        }

        //clazz
        if (this.clazz != null) {
            // Each block below follows the same pattern: start from By when nothing has been set
            // yet, otherwise chain onto the existing selector.
            if (selector == null) {
                selector = By.clazz(this.clazz);
            } else {
                selector = selector.clazz(this.clazz);
            }
        }

        //content-description
        if (this.desc != null) {
            if (selector == null) {
                selector = By.desc(this.desc);
            } else {
                selector = selector.desc(this.desc);
            }
        }

        //package name
        if (this.pkg != null) {
            if (selector == null) {
                selector = By.pkg(this.pkg);
            } else {
                selector = selector.pkg(this.pkg);
            }
        }

        //text
        if (this.text != null) {
            if (selector == null) {
                // Text and description match exactly, not as substrings or patterns.
                selector = By.text(this.text);
            } else {
                selector = selector.text(this.text);
            }
        }

        //checked
        if (this.checked != null) {
            if (selector == null) {
                // A Boolean criterion requires the state to equal the given value. So false
                // selects elements that are not checked, unlike null, which ignores the state.
                selector = By.checked(this.checked);
            } else {
                selector = selector.checked(this.checked);
            }
        }

        //checkable
        if (this.checkable != null) {
            if (selector == null) {
                selector = By.checkable(this.checkable);
            } else {
                selector = selector.checkable(this.checkable);
            }
        }

        //clickable
        if (this.clickable != null) {
            if (selector == null) {
                selector = By.clickable(this.clickable);
            } else {
                selector = selector.clickable(this.clickable);
            }
        }

        //enabled
        if (this.enabled != null) {
            if (selector == null) {
                selector = By.enabled(this.enabled);
            } else {
                selector = selector.enabled(this.enabled);
            }
        }

        //focused
        if (this.focused != null) {
            if (selector == null) {
                selector = By.focused(this.focused);
            } else {
                selector = selector.focused(this.focused);
            }
        }

        //focusable
        if (this.focusable != null) {
            if (selector == null) {
                selector = By.focusable(this.focusable);
            } else {
                selector = selector.focusable(this.focusable);
            }
        }

        //longClickable
        if (this.longClickable != null) {
            if (selector == null) {
                selector = By.longClickable(this.longClickable);
            } else {
                selector = selector.longClickable(this.longClickable);
            }
        }

        //scrollable
        if (this.scrollable != null) {
            if (selector == null) {
                selector = By.scrollable(this.scrollable);
            } else {
                selector = selector.scrollable(this.scrollable);
            }
        }

        //selected
        if (this.selected != null) {
            if (selector == null) {
                selector = By.selected(this.selected);
            } else {
                selector = selector.selected(this.selected);
            }
        }

        //depth
        if (this.depth != null) {
            if (selector == null) {
                // depth limits matches to that exact depth in the hierarchy.
                selector = By.depth(this.depth);
            } else {
                selector = selector.depth(this.depth);
            }
        }

        // Null when every field is null, since no block then runs.
        return selector;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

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

    public Integer getDepth() {
        return depth;
    }

    /**
     * The setters only store values, and nothing is validated until by() runs. Each by() call
     * starts from a new By factory result, so the same Selector can be changed and built again.
     */
    public void setDepth(Integer depth) {
        this.depth = depth;
    }

}
