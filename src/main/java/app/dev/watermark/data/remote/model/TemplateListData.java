/*
 * Serializable together with its groups and their items. categories starts as an empty list rather
 * than null.
 */
package app.dev.watermark.data.remote.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The template catalogue, as the server answers it: its categories in order.
 */
public class TemplateListData implements Serializable {
    public List<TemplateGroup> categories = new ArrayList<>();
}
