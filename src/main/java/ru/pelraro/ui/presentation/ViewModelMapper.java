/*
 * Converts a Plate into a PlatePresenter.PlateViewModel that the presenter can display, with a
 * subclass chosen per plate kind. LegacyPlateMapper reads text, icon, image and button labels from
 * the plate itself and exposes overridable hooks for text and buttons, which RateAppPlateMapper,
 * SharingWithoutCancelPlateMapper and AddGoogleMailboxMapper replace. CustomPlateViewModelMapper
 * builds everything from the plate's CustomPlateInfo, resolving colors, alignment and location.
 * Each model, button and text is created through an inner Builder that writes straight into the
 * one instance it was made from, so build() hands back that same object. Button actions are small
 * objects that forward a click to the presenter method it belongs to.
 */
package ru.pelraro.ui.presentation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.my.mail.R;

import java.util.Set;

import ru.pelraro.config.ColorResolver;
import ru.pelraro.logic.plates.CustomPlateInfo;
import ru.pelraro.ui.fragments.adapter.PlateShowRuleProvider;

public abstract class ViewModelMapper {

    /**
     * Implementations receive the Context both to resolve string, color and drawable resources and
     * to pass on to plate and helper lookups; the Stub returns null instead of a model.
     */
    public abstract PlatePresenter.PlateViewModel map(Plate plate, Context resourceProvider);

    /**
     * Mutable holder whose fields are filled only through its Builder; fields never set stay null,
     * which is how an absent title, button or location is expressed.
     */
    static class PlateViewModel implements PlatePresenter.PlateViewModel {
        private Button agreeButton;
        private Button cancelButton;
        private Button closeButton;
        private Text title;
        private Text content;
        private Drawable icon;
        private String imageUrl;
        private String avatarEmail;
        private Location location;
        private String type;

        /**
         * The interface getters only delegate to the plain getters further down, so both names
         * always return the same object.
         */
        @Override
        public Button getAgree() {
            return getAgreeButton();
        }

        @Override
        public Button getCancel() {
            return getCancelButton();
        }

        @Override
        public Button getClose() {
            return getCloseButton();
        }

        @Override
        public Text getTitleText() {
            return getTitle();
        }

        @Override
        public Text getContentText() {
            return getContent();
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public Drawable getIcon() {
            return icon;
        }

        @Override
        public String getImageUrl() {
            return imageUrl;
        }

        @Override
        public String getAvatarEmail() {
            return avatarEmail;
        }

        @Override
        public Boolean hasNoImage() {
            // True only when the model has no avatar email, no image URL and no icon, because it
            // relies on the precedence chain in getImageInfo.
            return PlatePresenter.ImageInfo.NONE == getImageInfo();
        }

        // An avatar takes precedence over an image URL, which takes precedence over a drawable
        @Override
        public PlatePresenter.ImageInfo getImageInfo() {
            // TextUtils.isEmpty treats null and "" alike, so an empty avatar email falls through
            // to the URL check and then to the icon.
            if (!TextUtils.isEmpty(avatarEmail)) {
                return PlatePresenter.ImageInfo.AVATAR;
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                return PlatePresenter.ImageInfo.URL;
            }
            if (icon != null) {
                return PlatePresenter.ImageInfo.DRAWABLE;
            }
            return PlatePresenter.ImageInfo.NONE;
        }

        public static Builder newBuilder() {
            // The Builder is an inner class bound to a fresh model, so each newBuilder call gets
            // its own instance; setters called after build() still change the returned object,
            // because build() returns that instance rather than a copy.
            return new PlateViewModel().new Builder();
        }

        public Button getAgreeButton() {
            return agreeButton;
        }

        public Button getCancelButton() {
            return cancelButton;
        }

        public Button getCloseButton() {
            return closeButton;
        }

        public Text getTitle() {
            return title;
        }

        public Text getContent() {
            return content;
        }

        /**
         * Text and fill colors are boxed Integers so that null can mean no color was provided, as
         * opposed to a real color value.
         */
        static class Button implements PlatePresenter.PlateViewModel.Button {
            private String title;
            private ButtonAction action;
            private Integer textColor;
            private Integer fillColor;

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public ButtonAction getAction() {
                return action;
            }

            @Override
            public Integer getTextColor() {
                return textColor;
            }

            @Override
            public Integer getFillColor() {
                return fillColor;
            }

            /**
             * Uses the same inner-builder pattern as the model: the Builder writes into the Button
             * created here, and build() returns it.
             */
            public static Builder newBuilder() {
                return new Button().new Builder();
            }

             class Builder {
                public Builder setTitle(String title) {
                    Button.this.title = title;
                    return this;
                }

                public Builder setAction(ButtonAction action) {
                    Button.this.action = action;
                    return this;
                }

                public Builder setTextColor(Integer textColor) {
                    Button.this.textColor = textColor;
                    return this;
                }

                public Builder setFillColor(Integer fillColor) {
                    Button.this.fillColor = fillColor;
                    return this;
                }

                /**
                 * Returns the enclosing Button itself, not a copy.
                 */
                public Button build() {
                    return Button.this;
                }
            }
        }

        class Builder {
            public Builder setContent(Text content) {
                PlateViewModel.this.content = content;
                return this;
            }

            public Builder setTitle(Text title) {
                PlateViewModel.this.title = title;
                return this;
            }

            public Builder setIcon(Drawable icon) {
                PlateViewModel.this.icon = icon;
                return this;
            }

            public Builder setImageUrl(String imageUrl) {
                PlateViewModel.this.imageUrl = imageUrl;
                return this;
            }

            public Builder setAvatarEmail(String avatarEmail) {
                PlateViewModel.this.avatarEmail = avatarEmail;
                return this;
            }

            public Builder setLocation(Location location) {
                PlateViewModel.this.location = location;
                return this;
            }

            public Builder setType(String type) {
                PlateViewModel.this.type = type;
                return this;
            }

            public Builder setCancelButton(Button cancelButton) {
                PlateViewModel.this.cancelButton = cancelButton;
                return this;
            }

            public Builder setCloseButton(Button closeButton) {
                PlateViewModel.this.closeButton = closeButton;
                return this;
            }

            public Builder setAgreeButton(Button agreeButton) {
                PlateViewModel.this.agreeButton = agreeButton;
                return this;
            }

            /**
             * Package-private, so only code in this package can finish building a model.
             */
            PlateViewModel build() {
                return PlateViewModel.this;
            }
        }

        /**
         * Carries both plain and formatted text together with optional size, alignment and color;
         * any of these may be null when the source did not supply it.
         */
        static class Text implements PlatePresenter.PlateViewModel.Text {

            private String text;
            private String formattedText;
            private Integer size;
            private Alignment alignment;
            private Integer color;

            @Override
            public String getFormattedText() {
                return formattedText;
            }

            @Override
            public String getText() {
                return text;
            }

            @Override
            public Integer getColor() {
                return color;
            }

            @Override
            public Integer getSize() {
                return size;
            }

            @Override
            public Alignment getAlignment() {
                return alignment;
            }

            public static Builder newBuilder() {
                return new Text().new Builder();
            }

            /**
             * Sets only the plain text; formatted text, size, alignment and color stay null, which
             * is what the legacy mappers rely on for plate content.
             */
            public static Text fromText(String text) {
                return newBuilder().setText(text).build();
            }

            class Builder {
                public Builder setFormattedText(String formattedText) {
                    Text.this.formattedText = formattedText;
                    return this;
                }

                public Builder setSize(Integer size) {
                    Text.this.size = size;
                    return this;
                }

                public Builder setColor(Integer color) {
                    Text.this.color = color;
                    return this;
                }

                public Builder setText(String text) {
                    Text.this.text = text;
                    return this;
                }

                public Builder setAlignment(Alignment alignment) {
                    Text.this.alignment = alignment;
                    return this;
                }

                Text build() {
                    return Text.this;
                }
            }
        }
    }

    /**
     * Differs from the legacy mapper only in how the content text and agree button label are
     * obtained.
     */
    public static class RateAppPlateMapper extends LegacyPlateMapper {

        @Override
        protected String getText(Plate plate, Context contextResolver) {
            // The app label is passed as the format argument of the plate's text resource, so a
            // pattern such as "Rate %1$s" receives the mail app's name.
            String string = contextResolver.getString(R.string.app_label_mail);
            return contextResolver.getString(plate.getTextId(), string);
        }

        @Override
        protected PlateViewModel.Button createAgreeButton(Plate plate, Context resourceProvider) {
            // Takes the label straight from the plate's agree string resource rather than
            // plate.getAgreeText; the fill color stays null, like the default agree button.
            return createButton(resourceProvider.getString(plate.getAgreeTextId()), new AgreeAction(), null);
        }
    }

    public static class SharingWithoutCancelPlateMapper extends LegacyPlateMapper {

        @Override
        protected PlateViewModel.Button createCancelButton(Plate plate, Context resourceProvider) {
            // Returning null leaves cancelButton unset in map, so the resulting model has no
            // cancel button.
            return null;
        }
    }

    public static class AddGoogleMailboxMapper extends LegacyPlateMapper {

        @Override
        protected String getText(Plate plate, Context contextResolver) {
            // The content text depends on how many accounts PlateShowRuleProvider reports.
            Set<String> passwordAccounts = PlateShowRuleProvider.getPasswordAccounts(contextResolver);
            // With exactly one account its address is inserted into the single-account string; a
            // set of zero or two or more accounts falls through to the generic multiple-account
            // text without an address.
            if (passwordAccounts.size() == 1) {
                String defaultEmail = passwordAccounts.iterator().next();
                return contextResolver.getString(R.string.add_google_plate_text_single, defaultEmail);
            }
            return contextResolver.getString(R.string.add_google_plate_text_multiple);
        }
    }

    /**
     * Base mapper for plates described by resource ids and plain strings; subclasses change
     * behaviour by overriding getText or the create*Button methods, which map calls for every
     * plate.
     */
    public static class LegacyPlateMapper extends ViewModelMapper {

        @Override
        public PlatePresenter.PlateViewModel map(Plate plate, Context resourceProvider) {
            PlateViewModel.Builder builder = PlateViewModel.newBuilder();
            // No title and no location are set here, so both stay null in legacy models; the icon
            // comes from the plate's icon id, so when no avatar or URL is present getImageInfo
            // reports DRAWABLE whenever that drawable is non-null.
            builder.setType(plate.getType().name())
                    .setContent(PlateViewModel.Text.fromText(getText(plate, resourceProvider)))
                    .setIcon(resourceProvider.getResources().getDrawable(plate.getIconId()))
                    .setImageUrl(plate.getImageUrl())
                    .setAvatarEmail(plate.getAvatarEmail())
                    .setAgreeButton(createAgreeButton(plate, resourceProvider))
                    .setCancelButton(createCancelButton(plate, resourceProvider))
                    .setCloseButton(createCloseButton());

            return builder.build();
        }

        protected PlateViewModel.Button createAgreeButton(Plate plate, Context resourceProvider) {
            // Fill color is null, so the view picks its own default look for the agree button.
            return createButton(plate.getAgreeText(resourceProvider), new AgreeAction(), null);
        }

        protected PlateViewModel.Button createCancelButton(Plate plate, Context resourceProvider) {
            // The cancel button gets an explicit transparent fill color, unlike the agree and
            // close buttons.
            return createButton(plate.getCancelText(resourceProvider), new CancelAction(), Color.TRANSPARENT);
        }

        protected PlateViewModel.Button createCloseButton() {
            // The close button has no title and no colors; only its action matters.
            return createButton(null, new CloseAction(), null);
        }

        /**
         * Text color is never set on buttons built here, so it stays null for all legacy buttons.
         */
        protected PlateViewModel.Button createButton(String title, PlatePresenter.PlateViewModel.Button.ButtonAction action, Integer fillColor) {
            PlateViewModel.Button.Builder builder = PlateViewModel.Button.newBuilder();
            builder.setAction(action);
            builder.setFillColor(fillColor);
            // A null or empty title leaves the button title null instead of storing an empty
            // string.
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            return builder.build();
        }

        /**
         * Default content text comes from the plate; subclasses override this to format or choose
         * a different string.
         */
        protected String getText(Plate plate, Context contextResolver) {
            return plate.getText(contextResolver);
        }

    }

    /**
     * Builds the model from the plate's CustomPlateInfo, including title, styled buttons, colors,
     * alignment and location, and leaves the icon unset, so getImageInfo reports only AVATAR, URL
     * or NONE.
     */
    public static class CustomPlateViewModelMapper extends ViewModelMapper {

        @Override
        public PlatePresenter.PlateViewModel map(Plate plate, Context resourceProvider) {
            PlateViewModel.Builder builder = PlateViewModel.newBuilder();
            CustomPlateInfo customPlateInfo = plate.getCustomPlateInfo();
            // The default fill colors passed here are color resource ids, converted to color
            // values in createButton only when the styled button supplies no fill color of its
            // own.
            builder.setType(plate.getType().name())
                    .setImageUrl(customPlateInfo.getImageUrl())
                    .setAvatarEmail(customPlateInfo.getAvatarRfc822Email())
                    .setLocation(toLocation(customPlateInfo))
                    .setAgreeButton(createButton(resourceProvider,
                            customPlateInfo.getAgreeButton(),
                            new AgreeAction(),
                            R.color.contrast_primary))
                    .setCancelButton(createButton(resourceProvider,
                            customPlateInfo.getDisagreeButton(),
                            new CancelAction(),
                            R.color.transparent));
            // Content and title are always set to a Text object, even when CustomPlateInfo has no
            // entry for that type; createText then returns a Text with all fields null.
            builder.setContent(createText(resourceProvider, customPlateInfo.getText(CustomPlateInfo.TextInfo.Type.CONTENT)));
            builder.setTitle(createText(resourceProvider, customPlateInfo.getText(CustomPlateInfo.TextInfo.Type.TITLE)));
            // The close button exists only when the plate asks for it; otherwise closeButton stays
            // null.
            if (customPlateInfo.isVisibleCloseButton()) {
                builder.setCloseButton(createCloseButton(new CloseAction()));
            }
            return builder.build();
        }

        /**
         * Only the two message-list locations are supported; any other value throws
         * IllegalArgumentException, so map fails for that plate instead of returning a model.
         */
        private PlatePresenter.PlateViewModel.Location toLocation(CustomPlateInfo customPlateInfo) {
            switch (customPlateInfo.getLocation()) {
                case MESSAGE_LIST_HEADER:
                    return PlatePresenter.PlateViewModel.Location.HEADER;
                case MESSAGE_LIST_POPUP:
                    return PlatePresenter.PlateViewModel.Location.POPUP;
                default:
                    throw new IllegalArgumentException("unknown location");
            }

        }

        /**
         * A missing textInfo yields an empty Text rather than null, so callers can read its fields
         * without a null check on the object itself.
         */
        private PlateViewModel.Text createText(Context context, CustomPlateInfo.TextInfo textInfo) {
            PlateViewModel.Text.Builder builder = PlateViewModel.Text.newBuilder();
            if (textInfo != null) {
                builder.setText(textInfo.getText())
                        .setFormattedText(textInfo.getFormattedText())
                        .setAlignment(toAlignment(textInfo.getAlignment()))
                        .setSize(textInfo.getSize());
                // The day and night colors are handed to ColorResolver, which resolves them
                // against the context and may return null; the Text color is then left unset.
                ColorResolver colorResolver = new ColorResolver(textInfo.getTextColor(), textInfo.getTextColorNight());
                Integer textColor = colorResolver.getColorOrNull(context);
                if (textColor != null) {
                    builder.setColor(textColor);
                }
            }
            return builder.build();
        }

        /**
         * Maps raw Gravity constants one to one: RIGHT, CENTER_HORIZONTAL and LEFT only.
         */
        private PlatePresenter.PlateViewModel.Alignment toAlignment(int alignment) {
            switch (alignment) {
                case Gravity.RIGHT:
                    return PlatePresenter.PlateViewModel.Alignment.RIGHT;
                case Gravity.CENTER_HORIZONTAL:
                    return PlatePresenter.PlateViewModel.Alignment.CENTER;
                case Gravity.LEFT:
                    return PlatePresenter.PlateViewModel.Alignment.LEFT;
            }
            // Any other value, such as Gravity.START or Gravity.CENTER (CENTER_HORIZONTAL combined
            // with CENTER_VERTICAL, a different int), returns null, meaning no alignment.
            return null;
        }

        /**
         * Unlike the legacy close button, this one is built directly with only its action, so
         * title and colors stay null.
         */
        private PlateViewModel.Button createCloseButton(PlatePresenter.PlateViewModel.Button.ButtonAction action) {
            PlateViewModel.Button.Builder builder = PlateViewModel.Button.newBuilder();
            builder.setAction(action);
            return builder.build();
        }

        private PlateViewModel.Button createButton(Context context,
                                                   CustomPlateInfo.StyledButton styledButton, PlatePresenter.PlateViewModel.Button.ButtonAction action, int defaultFillColorId) {
            // A null styled button means the plate has no such button, and null is returned so the
            // model leaves that slot empty.
            if (styledButton != null) {
                PlateViewModel.Button.Builder builder = PlateViewModel.Button.newBuilder();
                builder.setTitle(styledButton.getTitle());
                ColorResolver textColorResolver = new ColorResolver(styledButton.getTextColor(),
                        styledButton.getTextColorNight());
                // Text color is set only when ColorResolver yields a value; otherwise it stays
                // null and the view decides.
                Integer textColor = textColorResolver.getColorOrNull(context);
                if (textColor != null) {
                    builder.setTextColor(textColor);
                }
                ColorResolver fillColorResolver = new ColorResolver(styledButton.getFillColor(),
                        styledButton.getFillColorNight());
                Integer fillColor = fillColorResolver.getColorOrNull(context);
                // When no custom fill color resolves, the default resource is turned into a color
                // value through ContextCompat, so every custom button ends up with a non-null fill
                // color.
                if (fillColor != null) {
                    builder.setFillColor(fillColor);
                } else {
                    builder.setFillColor(ContextCompat.getColor(context, defaultFillColorId));
                }
                builder.setAction(action);
                return builder.build();
            }
            return null;
        }
    }

    /**
     * Returns no model for any plate, so a caller using it has nothing to show.
     */
    public static class Stub extends ViewModelMapper {

        @Override
        public PlatePresenter.PlateViewModel map(Plate plate, Context resourceProvider) {
            return null;
        }
    }

    /**
     * Stateless action that forwards a tap to the presenter's agree handler; the presenter to call
     * is supplied at click time, not stored.
     */
    private static class AgreeAction implements PlatePresenter.PlateViewModel.Button.ButtonAction {

        @Override
        public void perform(PlatePresenter presenter) {
            presenter.onAgreeClicked();
        }
    }

    /**
     * Same pattern as AgreeAction, forwarding to the presenter's cancel handler.
     */
    private static class CancelAction implements PlatePresenter.PlateViewModel.Button.ButtonAction {

        @Override
        public void perform(PlatePresenter presenter) {
            presenter.onCancelClicked();
        }
    }

    /**
     * Same pattern, forwarding to the presenter's close handler; both mappers attach it to their
     * close buttons.
     */
    private static class CloseAction implements PlatePresenter.PlateViewModel.Button.ButtonAction {

        @Override
        public void perform(PlatePresenter presenter) {
            presenter.onCloseClicked();
        }
    }
}
