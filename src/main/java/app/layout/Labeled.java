/*
 * Contract for items that expose a title, a subtitle and a description as strings.
 */
package app.layout;

public interface Labeled {
    public String getTitle();
    public String getSubtitle();
    public String getDescription();
}
