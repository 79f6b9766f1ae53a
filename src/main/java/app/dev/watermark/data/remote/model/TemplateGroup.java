/*
 * Serializable, as its items are. items starts as an empty list rather than null.
 */
package app.dev.watermark.data.remote.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One category of the catalogue with its templates.
 */
public class TemplateGroup implements Serializable {
    public String name;
    public List<TemplateItem> items = new ArrayList<>();
}
