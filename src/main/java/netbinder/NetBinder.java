package netbinder;

/** The binder the net module hands out (IModule.getBinder); it carries no calls of its own yet. */
public class NetBinder {
}
