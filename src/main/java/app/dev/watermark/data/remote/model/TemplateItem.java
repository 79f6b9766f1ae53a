/*
 * Plain public fields. vip is false unless it is set, and both strings stay null until filled.
 */
package app.dev.watermark.data.remote.model;

import java.io.Serializable;

/**
 * One template of the catalogue. category and name locate it on the server: its thumbnail and
 * project file sit under template/logos/category/name/.
 */
public class TemplateItem implements Serializable {
    public String category;
    public String name;
    public boolean vip;
}
