package app.shortcuts;

final public class CallbackSingleton implements h.h.a.a.g.b {
    public static final CallbackSingleton INSTANCE = new CallbackSingleton();
}
