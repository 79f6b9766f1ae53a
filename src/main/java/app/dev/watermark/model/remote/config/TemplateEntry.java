package app.dev.watermark.model.remote.config;

import java.util.ArrayList;
import java.util.List;

/** One row of a name table: a key and the values it stands for (the first one is used). */
public class TemplateEntry {
    public String key;
    public List<Item> items = new ArrayList<>();

    public static class Item {
        public String value;
    }

    public static class Table {
        public List<TemplateEntry> entries = new ArrayList<>();
    }
}
