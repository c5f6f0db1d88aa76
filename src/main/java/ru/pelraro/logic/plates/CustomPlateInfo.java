package ru.pelraro.logic.plates;

/**
 * A server-defined plate: where it shows, its image, texts and styled buttons. Colours are strings that
 * ColorResolver reads, for the day and the night theme.
 */
public interface CustomPlateInfo {

    enum Location { MESSAGE_LIST_HEADER, MESSAGE_LIST_POPUP }

    String getImageUrl();

    String getAvatarRfc822Email();

    Location getLocation();

    StyledButton getAgreeButton();

    StyledButton getDisagreeButton();

    TextInfo getText(TextInfo.Type type);

    boolean isVisibleCloseButton();

    interface StyledButton {
        String getTitle();

        String getTextColor();

        String getTextColorNight();

        String getFillColor();

        String getFillColorNight();
    }

    interface TextInfo {

        enum Type { CONTENT, TITLE }

        String getText();

        String getFormattedText();

        /** A android.view.Gravity value: LEFT, CENTER_HORIZONTAL or RIGHT. */
        int getAlignment();

        Integer getSize();

        String getTextColor();

        String getTextColorNight();
    }
}
