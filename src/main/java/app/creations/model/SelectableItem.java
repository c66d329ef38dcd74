/*
 * Pairs a display title, set once by the constructor, with a selection flag that starts false and
 * is changed through setSelected.
 */
package app.creations.model;

public class SelectableItem
{
    public boolean selected;
    public String title;

    public SelectableItem(String name)
    {
        this.title = name;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}
