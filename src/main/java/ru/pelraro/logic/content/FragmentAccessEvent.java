package ru.pelraro.logic.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * A data operation started by a fragment: {@link #access} runs it against the DataManager, which
 * hands the result back through {@link #handle}; the result reaches the handler made by
 * {@link #getCallHandler} only while the fragment is still added.
 */
public abstract class FragmentAccessEvent<F extends Fragment, L> implements DataManager.Callback<L>, Serializable {

    private static final long serialVersionUID = 1L;

    private final transient F owner;

    protected FragmentAccessEvent(F owner) {
        this.owner = owner;
    }

    public abstract void access(AccessCallBackHolder callBackHolder) throws AccessibilityException;

    protected abstract L getCallHandler(F owner);

    public F getOwner() {
        return owner;
    }

    protected DataManager getDataManagerOrThrow() throws AccessibilityException {
        Context context = owner == null ? null : owner.getContext();
        if (context == null) {
            throw new AccessibilityException("The fragment is not attached");
        }
        return CommonDataManager.from(context);
    }

    @Override
    public void handle(final DataManager.Call<L> call) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> handle(call));
        } else if (owner != null && owner.isAdded()) {
            call.call(getCallHandler(owner));
        }
    }
}
