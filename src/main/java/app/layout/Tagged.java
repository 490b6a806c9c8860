package app.layout;

public interface Tagged {

    interface Tag {}
}
