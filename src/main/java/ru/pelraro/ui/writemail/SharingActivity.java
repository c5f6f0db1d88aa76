package ru.pelraro.ui.writemail;

/** The composer opened for content shared into the app (ACTION_SEND). */
public class SharingActivity extends WriteActivity {
}
