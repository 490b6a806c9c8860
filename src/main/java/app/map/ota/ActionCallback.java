package app.map.ota;

public interface ActionCallback {
}
