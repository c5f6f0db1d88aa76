package ru.pelraro.ui.presentation;

import android.content.Context;

import ru.pelraro.logic.plates.CustomPlateInfo;

/**
 * An info plate as the mappers read it: a legacy plate gives its texts and icon as resources, a server-defined one
 * gives them in its CustomPlateInfo.
 */
public interface Plate {

    Enum<?> getType();

    int getTextId();

    int getAgreeTextId();

    int getIconId();

    String getImageUrl();

    String getAvatarEmail();

    String getAgreeText(Context context);

    String getCancelText(Context context);

    String getText(Context context);

    CustomPlateInfo getCustomPlateInfo();
}
