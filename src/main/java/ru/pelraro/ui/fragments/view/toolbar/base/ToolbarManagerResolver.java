/*
 * Gives callers access to the ToolbarManager its implementer holds.
 */
package ru.pelraro.ui.fragments.view.toolbar.base;

public interface ToolbarManagerResolver {

	ToolbarManager getToolbarManager();

}
