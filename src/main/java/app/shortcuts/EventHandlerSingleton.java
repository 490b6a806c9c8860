package app.shortcuts;

final public class EventHandlerSingleton implements h.h.a.a.g.c {
    public static final EventHandlerSingleton INSTANCE = new EventHandlerSingleton();
}
