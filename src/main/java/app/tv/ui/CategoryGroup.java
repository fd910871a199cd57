package app.tv.ui;

import java.util.TreeMap;

/**
 * A named, typed group whose entries stay sorted by key in a raw TreeMap.
 */
public final class CategoryGroup {
    public String name = "";
    public String type = "";
    public final TreeMap entries = new TreeMap();
}
