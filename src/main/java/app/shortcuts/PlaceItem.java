package app.shortcuts;

// Marker interface for place items.
public interface PlaceItem {
}
