/*
 * Separates what a plate's buttons do from how the plate is drawn. The presenter takes the three
 * button callbacks, while each PlateViewModel exposes buttons, texts and an image source. A
 * Button's ButtonAction is performed against a PlatePresenter passed in. Implementers supply only
 * the abstract getters; each default method forwards to one of them, so both names of a property
 * always agree.
 */
package ru.pelraro.ui.presentation;

import android.graphics.drawable.Drawable;

/**
 * An info plate (rate app, sharing, add mailbox, server-defined plates): its buttons report here, and its view model
 * is what the plate views bind. The view model's getters are written in two vocabularies (the mapper's and the bind
 * delegate's); the second defaults to the first.
 */
public interface PlatePresenter {

    void onAgreeClicked();

    void onCancelClicked();

    void onCloseClicked();

    /**
     * Which image source a plate uses: an avatar found by email, a drawable, a URL, or none.
     */
    enum ImageInfo { AVATAR, DRAWABLE, URL, NONE }

    interface PlateViewModel {

        enum Alignment { CENTER, LEFT, RIGHT }

        enum Location { HEADER, POPUP }

        Button getAgree();

        Button getCancel();

        Button getClose();

        Text getTitleText();

        Text getContentText();

        String getType();

        Drawable getIcon();

        String getImageUrl();

        String getAvatarEmail();

        /**
         * hasImageInfo negates this after unboxing, so an implementation must not return null
         * here.
         */
        Boolean hasNoImage();

        ImageInfo getImageInfo();

        default Button getEnableButton() {
            return getAgree();
        }

        default Button getCancelButton() {
            return getCancel();
        }

        default Button getCloseButton() {
            return getClose();
        }

        default Text getTitle() {
            return getTitleText();
        }

        default Text getText() {
            return getContentText();
        }

        default String getAvatar() {
            return getAvatarEmail();
        }

        default Drawable getDrawable() {
            return getIcon();
        }

        default boolean hasImageInfo() {
            return !hasNoImage();
        }

        interface Button {

            String getTitle();

            ButtonAction getAction();

            Integer getTextColor();

            Integer getFillColor();

            default String getText() {
                return getTitle();
            }

            default Integer getBackgroundColor() {
                return getFillColor();
            }

            interface ButtonAction {
                /**
                 * Runs against the presenter passed in, which carries the agree, cancel and close
                 * callbacks.
                 */
                void perform(PlatePresenter presenter);
            }
        }

        interface Text {

            /**
             * getHtmlText returns this value; the plain getText is a separate getter.
             */
            String getFormattedText();

            String getText();

            Integer getColor();

            Integer getSize();

            Alignment getAlignment();

            default String getHtmlText() {
                return getFormattedText();
            }

            default Integer getTextColor() {
                return getColor();
            }

            default Integer getTextSize() {
                return getSize();
            }
        }
    }
}
