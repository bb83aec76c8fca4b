package mainbinder;

/** The binder the main module hands out (IModule.getBinder); it carries no calls of its own yet. */
public class MainBinder {
}
