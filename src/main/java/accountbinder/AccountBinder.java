package accountbinder;

/** The binder the account module hands out (IModule.getBinder); it carries no calls of its own yet. */
public class AccountBinder {
}
