package ru.pelraro.logic.content;

/**
 * The screen that shows what an access check refused (BaseMailActivity gives it).
 */
public interface AccessibilityErrorDelegate {
}
