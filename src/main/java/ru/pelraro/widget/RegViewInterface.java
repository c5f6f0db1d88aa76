package ru.pelraro.widget;

/**
 * A registration form field that names itself by its hint and can be marked invalid.
 */
public interface RegViewInterface {

    String getHintText();

    void setInvalid(boolean invalid);
}
