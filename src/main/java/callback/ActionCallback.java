package callback;

/**
 * The outcome of an action that ends later (on the main thread): its result, or its failure.
 */
public interface ActionCallback<T> {

    void onActionSuccess(T result);

    void onActionFailed(Exception e);
}
