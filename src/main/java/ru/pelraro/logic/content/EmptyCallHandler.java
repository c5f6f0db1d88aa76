package ru.pelraro.logic.content;

/** The handler of an access event that hears nothing back from the DataManager. */
public class EmptyCallHandler {
}
