package app.tv.ui;

// Immutable category entry shown in the category list.
public final class CategoryItem {
    public final String categoryId;
    public final String categoryName;

    /**
     * Null id or name becomes "", so equals checks never meet null.
     */
    public CategoryItem(String id, String name) {
        this.categoryId = id == null ? "" : id;
        this.categoryName = name == null ? "" : name;
    }
}
