package ru.pelraro.ui.fragments.adapter;

/**
 * How a list screen's rows look: whether a mail's row shows its snippet.
 */
public class AdapterParams {
    private final boolean snippetShown;

    public AdapterParams(boolean snippetShown) {
        this.snippetShown = snippetShown;
    }

    public boolean isSnippetShown() {
        return snippetShown;
    }
}
