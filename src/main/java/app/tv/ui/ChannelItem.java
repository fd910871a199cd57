/*
 * One browsable entry: id, name and icon turn null into an empty string, kind is kept as given,
 * and the mutable extras start empty or zero.
 */
package app.tv.ui;

public final class ChannelItem {
    public final String kind;
    public final String id;
    public final String name;
    public final String icon;
    public String extension = "";
    public String rating = "";
    public String extra = "";
    public int score = 0;
    public int order = 0;

    public ChannelItem(String kind, String id, String name, String icon) {
        this.kind = kind;
        this.id = id == null ? "" : id;
        this.name = name == null ? "" : name;
        this.icon = icon == null ? "" : icon;
    }
}
