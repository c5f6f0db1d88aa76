package ru.pelraro.logic.content;

/**
 * A Callback that hands each Call the listener its subclass creates.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class SimpleCallback implements DataManager.Callback {

    protected Object createListener() {
        return null;
    }

    public Object getListener() {
        return createListener();
    }

    @Override
    public void handle(DataManager.Call call) {
        Object listener = getListener();
        if (listener != null) {
            call.call(listener);
        }
    }
}
