package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.os.Bundle;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.List;

import ru.pelraro.filemanager.loaders.ThumbnailLoadCallback;
import ru.pelraro.logic.content.Permission;

/**
 * The file picker's screen logic: the gallery's thumbnails to pick from, the other sources of files,
 * and the storage permission that the gallery needs.
 */
public interface FilePickerPresenter {

    void onThumbnailClick(int position);

    <T extends ImageView> void loadThumbnail(ThumbnailViewModel viewModel, T view, int width, int height, ThumbnailLoadCallback callback);

    void loadThumbnails();

    void onAttachClick();

    void onGalleryClick();

    void onCameraClick();

    void onFileManagerClick();

    void onCloudClick();

    void onOtherSourcesClick();

    void onDoneClick();

    void onCancelClick();

    void onRequestPermissionClick();

    void onRequestPermissionsResult(String[] permissions, int[] grantResults);

    void startObserving();

    void stopObserving();

    void onSaveInstanceState(Bundle state);

    void onRestoreInstanceState(Bundle state);

    interface View {
        void notifyItemChanged(int position);

        void notifyItemRemoved(int position);

        void showSelectionInfo(SelectionInfo selectionInfo);

        void hideSelectionInfo();

        void showThumbnails(List<ThumbnailViewModel> thumbnails);

        void setPermissionRequired(boolean required);

        void showPermissionRationale(Permission permission);
    }

    interface PermissionValidator {
        void requestPermission(Permission permission);

        boolean shouldShowRationale(Permission permission);
    }

    /** The state of the mail being written, handed on to the other sources of files. */
    interface EditStateInfoProvider {
        Serializable getEditState();

        Serializable getEditParams();
    }
}
