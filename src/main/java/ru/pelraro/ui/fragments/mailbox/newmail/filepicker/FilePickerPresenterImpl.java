/*
 * Drives a screen of picked-file thumbnails: it loads them through the data manager, tracks which
 * ones the user selects, and returns the selection through the navigator, either as attachments or
 * as a result intent. Thumbnail lists arrive asynchronously through LoadThumbnailCompleteListener
 * and UpdateThumbnailsCallback. Both hold the presenter only weakly and drop results once it or
 * its view is gone. Selection lives in two structures that must stay in step: the id-keyed
 * selectedThumbnails map and the SelectionInfo summary, which refreshSelection and
 * removeThumbnails reconcile with the current list. While registered through startObserving, each
 * change notification discards the cached list and reloads it.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import ru.pelraro.filemanager.SelectedFileInfo;
import ru.pelraro.filemanager.loaders.AsyncThumbnailLoader;
import ru.pelraro.filemanager.loaders.ThumbnailLoadCallback;
import ru.pelraro.filemanager.thumbsource.Thumbnail;
import ru.pelraro.filemanager.thumbsource.ThumbnailSource;
import ru.pelraro.logic.cmd.Observable;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.DataManager;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.SimpleCallback;
import ru.pelraro.logic.content.ThumbnailsRange;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.navigator.Navigator;
import ru.pelraro.utils.SdkUtils;

public class FilePickerPresenterImpl implements FilePickerPresenter, ThumbnailsChangeObserver {
    /**
     * Keyed by thumbnail id rather than list position, so a selection still matches its item after
     * the list is reloaded or items before it are removed.
     */
    private HashMap<Long, ThumbnailViewModel> selectedThumbnails = new HashMap<>();
    /**
     * Summary handed to the view; every add and remove path updates it together with
     * selectedThumbnails, and refreshSelection rebuilds it from scratch.
     */
    private SelectionInfo selectionInfo = new SelectionInfo();
    private final EditStateInfoProvider editStateInfoProvider;

    /**
     * Null means nothing is loaded yet or the list was discarded, which sends loadThumbnails down
     * the full-load branch instead of the update branch.
     */
    private ArrayList<ThumbnailViewModel> thumbnails;
    private final Navigator navigator;
    private final CommonDataManager dataManager;
    private final ThumbnailSource thumbnailSource;
    private View view;
    private PermissionValidator permissionValidator;
    private final Observable<ThumbnailsChangeObserver> changeObservable;
    private final AsyncThumbnailLoader thumbnailLoader;

    public FilePickerPresenterImpl(Navigator navigator, ThumbnailSource thumbnailSource, CommonDataManager dataManager, Observable<ThumbnailsChangeObserver> changeObservable, AsyncThumbnailLoader thumbnailLoader, View view,
            PermissionValidator permissionValidator, EditStateInfoProvider editStateInfoProvider) {
        this.navigator = navigator;
        this.thumbnailSource = thumbnailSource;
        this.dataManager = dataManager;
        this.changeObservable = changeObservable;
        this.thumbnailLoader = thumbnailLoader;
        this.view = view;
        this.permissionValidator = permissionValidator;
        this.editStateInfoProvider = editStateInfoProvider;
    }

    /**
     * Toggles the clicked item between selected and not selected, keeping the map, the summary and
     * the model's own flag in step. Only selecting asks the data manager to check the range around
     * the clicked position; any indices it reports as removed reach removeThumbnails through the
     * callback.
     */
    @Override
    public void onThumbnailClick(int position) {
        ThumbnailViewModel viewModel = thumbnails.get(position);
        boolean isSelected = selectedThumbnails.containsKey(viewModel.getId());
        if (!isSelected) {
            selectionInfo.itemSelected(viewModel);
            selectedThumbnails.put(viewModel.getId(), viewModel);
            viewModel.setSelected(true);
            view.notifyItemChanged(position);
            ThumbnailsRange visibleRange = ThumbnailsRange.forThumbnails(thumbnails).withPosition(position);
            dataManager.updateThumbnails(visibleRange, new UpdateThumbnailsCallback(this));
        } else {
            selectionInfo.itemDeselected(viewModel);
            selectedThumbnails.remove(viewModel.getId());
            viewModel.setSelected(false);
            view.notifyItemChanged(position);
        }
        updateSelectionView();
    }

    /**
     * Clearing the list forces loadThumbnails to do a full load; when that load completes,
     * refreshSelection drops selections whose items are gone.
     */
    @Override
    public void onThumbnailsChanged() {
        thumbnails = null;
        loadThumbnails();
    }

    /**
     * Wraps the view model so the loader can treat it as a Thumbnail.
     */
    @Override
    public <T extends ImageView> void loadThumbnail(ThumbnailViewModel viewModel, T view, int width, int height, ThumbnailLoadCallback callback) {
        thumbnailLoader.loadThumbnail(new ThumbnailForLoader(viewModel), view, width, height, callback, 0);
    }

    /**
     * Drops selected items that are no longer among the loaded thumbnails and rebuilds the selection info.
     */
    private void refreshSelection() {
        // A fresh SelectionInfo is filled only from items still present, so counts from vanished
        // items do not linger.
        selectionInfo = new SelectionInfo();
        Iterator<ThumbnailViewModel> iter = selectedThumbnails.values().iterator();
        while (iter.hasNext()) {
            ThumbnailViewModel model = iter.next();
            if (containsThumbnail(model)) {
                selectionInfo.itemSelected(model);
            } else {
                // Deleting through the iterator is what allows entries to be removed from the map
                // while its values are being walked.
                iter.remove();
            }
        }
        // A newly loaded list carries no selection flags, so models whose id is in the map are
        // marked here; flags are only ever set to true, never cleared.
        markSelectedThumbnails();
        updateSelectionView();
    }

    private void markSelectedThumbnails() {
        if (thumbnails != null) {
            for (ThumbnailViewModel viewModel : thumbnails) {
                if (selectedThumbnails.containsKey(viewModel.getId())) {
                    viewModel.setSelected(true);
                }
            }
        }
    }

    private void updateSelectionView() {
        if (selectedThumbnails.isEmpty()) {
            view.hideSelectionInfo();
        } else {
            view.showSelectionInfo(selectionInfo);
        }
    }

    /**
     * The storage permission check comes first; if it fails, AccessibilityException puts the view
     * into the permission-required state and nothing loads. With a cached list, for example after
     * a restore, the list is shown at once and the whole range from 0 to size is checked for
     * removed items. Otherwise a full load from thumbnailSource is started.
     */
    @Override
    public void loadThumbnails() {
        try {
            dataManager.checkPermissions(new Permission[]{Permission.WRITE_EXTERNAL_STORAGE});
            if (thumbnails != null) {
                view.showThumbnails(thumbnails);
                ThumbnailsRange visibleRange = ThumbnailsRange.forThumbnails(thumbnails).withStart(0).withEnd(thumbnails.size());
                dataManager.updateThumbnails(visibleRange, new UpdateThumbnailsCallback(this));
            } else {
                dataManager.loadThumbnails(20, thumbnailSource, new LoadThumbnailCompleteListener(this));
            }
        } catch (AccessibilityException e) {
            view.setPermissionRequired(true);
        }
    }

    @Override
    public void onAttachClick() {
        navigator.attachFiles(collectSelectedFiles());
    }

    /**
     * Builds one SelectedFileInfo per selected item, in the map's iteration order, which a HashMap
     * leaves unspecified.
     */
    private ArrayList<SelectedFileInfo> collectSelectedFiles() {
        ArrayList<SelectedFileInfo> files = new ArrayList<>();
        for (ThumbnailViewModel thumbnail : selectedThumbnails.values()) {
            files.add(new SelectedFileInfo(thumbnail.getId(), thumbnail.getUri().getPath(), thumbnail.getContentUri().toString()));
        }
        return files;
    }

    @Override
    public void onGalleryClick() {
        navigator.openGallery();
    }

    @Override
    public void onCameraClick() {
        navigator.openCamera();
    }

    @Override
    public void onFileManagerClick() {
        navigator.openFileManager();
    }

    @Override
    public void onCloudClick() {
        navigator.openCloud();
    }

    @Override
    public void onOtherSourcesClick() {
        navigator.openOtherSources(editStateInfoProvider.getEditState(), editStateInfoProvider.getEditParams());
    }

    /**
     * Membership is tested with the list's contains, which relies on ThumbnailViewModel equality,
     * while the selection map relies on ids.
     */
    private boolean containsThumbnail(ThumbnailViewModel viewModel) {
        return thumbnails != null && thumbnails.contains(viewModel);
    }

    @Override
    public void onDoneClick() {
        Intent data = buildResultIntent(selectedThumbnails.values());
        navigator.finishWithResult(data);
    }

    /**
     * On Android Q and later the result carries content URIs; on earlier versions it carries
     * filesystem paths. Both go under the same extra as a HashSet, so duplicate entries collapse.
     */
    private Intent buildResultIntent(Collection<ThumbnailViewModel> thumbnails) {
        return SdkUtils.isAndroidQOrHigher() ? buildUriResultIntent(thumbnails) : buildPathResultIntent(thumbnails);
    }

    private Intent buildUriResultIntent(Collection<ThumbnailViewModel> thumbnails) {
        Intent data = new Intent();
        HashSet<String> result = new HashSet<>();
        for (ThumbnailViewModel thumbnail : thumbnails) {
            result.add(thumbnail.getContentUri().toString());
        }
        data.putExtra("EXT_FILE_SET", result);
        return data;
    }

    private Intent buildPathResultIntent(Collection<ThumbnailViewModel> viewModels) {
        Intent result = new Intent();
        HashSet<String> files = new HashSet<>();
        for (ThumbnailViewModel thumbnail : viewModels) {
            String path = thumbnail.getUri().getPath();
            // Paths whose file no longer exists are left out, so the result can hold fewer entries
            // than the selection.
            if (new File(path).exists()) {
                files.add(path);
            }
        }
        result.putExtra("EXT_FILE_SET", files);
        return result;
    }

    /**
     * Clears the selection before finishing with a null intent, which means no result data is
     * returned.
     */
    @Override
    public void onCancelClick() {
        selectedThumbnails.clear();
        selectionInfo.reset();
        navigator.finishWithResult((Intent) null);
    }

    @Override
    public void onRequestPermissionClick() {
        permissionValidator.requestPermission(Permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Only a single-permission result is handled; results of any other length are ignored. On
     * denial the rationale is shown only when the validator asks for it; otherwise the view stays
     * in the permission-required state.
     */
    @Override
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        if (grantResults.length == 1) {
            if (grantResults[0] == PERMISSION_GRANTED) {
                view.setPermissionRequired(false);
                loadThumbnails();
            } else {
                if (permissionValidator.shouldShowRationale(Permission.WRITE_EXTERNAL_STORAGE)) {
                    view.showPermissionRationale(Permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    }

    /**
     * Must be paired with stopObserving; while registered, the observable holds this presenter and
     * every change triggers a full reload.
     */
    @Override
    public void startObserving() {
        changeObservable.registerObserver(this);
    }

    @Override
    public void stopObserving() {
        changeObservable.unregisterObserver(this);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // The keys must match the ones onRestoreInstanceState reads back.
        state.putSerializable("items", selectedThumbnails);
        state.putSerializable("select_info", selectionInfo);
        state.putParcelableArrayList("thumbnails", thumbnails);
    }

    private void setThumbnails(ArrayList<ThumbnailViewModel> thumbnails) {
        this.thumbnails = thumbnails;
    }

    /**
     * Takes the indices reported by the update callback. The backward walk assumes they are in
     * ascending order.
     */
    private void removeThumbnails(List<Integer> removedThumbnailIndices) {
        if (thumbnails != null && removedThumbnailIndices.size() > 0) {
            // Walk backwards so that earlier removals don't shift the remaining indices
            for (int i = removedThumbnailIndices.size() - 1; i >= 0; --i) {
                // For example, indices [1, 3] over items A to E remove D first and then B; walking
                // forwards would remove B and then E, because D would have shifted to index 2.
                int index = removedThumbnailIndices.get(i);
                ThumbnailViewModel model = thumbnails.remove(index);
                view.notifyItemRemoved(index);
                if (selectedThumbnails.containsKey(model.getId())) {
                    selectedThumbnails.remove(model.getId());
                    selectionInfo.itemDeselected(model);
                }
            }
            // Unlike updateSelectionView, this choice is made by the summary's total and not by
            // whether the map is empty.
            if (selectionInfo.getTotalItems() > 0) {
                view.showSelectionInfo(selectionInfo);
            } else {
                view.hideSelectionInfo();
            }
        }
    }

    /**
     * A null bundle, as on first creation, leaves every field as constructed. The restored list is
     * not shown here; the next loadThumbnails displays it and checks it for removed items.
     */
    @Override
    public void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            selectedThumbnails = (HashMap<Long, ThumbnailViewModel>) state.getSerializable("items");
            selectionInfo = (SelectionInfo) state.getSerializable("select_info");
            thumbnails = state.getParcelableArrayList("thumbnails");
            updateSelectionView();
        }
    }

    /**
     * Adapts a ThumbnailViewModel to the Thumbnail interface the loader expects; the display name,
     * file size and modification date come back as null and 0.
     */
    private static class ThumbnailForLoader implements Thumbnail {

        private ThumbnailViewModel viewModel;

        public ThumbnailForLoader(ThumbnailViewModel viewModel) {
            this.viewModel = viewModel;
        }

        @Override
        public long getId() {
            return viewModel.getId();
        }

        @Override
        public Point getSize() {
            return viewModel.getSize();
        }

        @Override
        public Uri getUri() {
            return viewModel.getUri();
        }

        @Override
        public int getOrientation() {
            return viewModel.getOrientation();
        }

        @Override
        public String getContentUri() {
            return viewModel.getContentUri().toString();
        }

        @Override
        public PlaybackData getPlaybackData() {
            // A negative duration, which LoadThumbnailsCommand stores as -1 when an item has no
            // playback data, yields null; any value of 0 or more yields playback data.
            final long position = viewModel.getDuration();
            return position >= 0
                ? new PlaybackData() {
                    @Override
                    public long getDuration() {
                        return position;
                    }
                }
                : null;
        }

        @Override
        public String getDisplayName() {
            return null;
        }

        @Override
        public long getFileSize() {
            return 0;
        }

        @Override
        public long getDateModified() {
            return 0;
        }
    }

    private View getView() {
        return view;
    }

    /**
     * The weak reference keeps a pending load from holding the presenter alive; createListener
     * supplies the actual listener to SimpleCallback.
     */
    private static class LoadThumbnailCompleteListener extends SimpleCallback {

        private WeakReference<FilePickerPresenterImpl> implRef;

        @Override
        protected Object createListener() {
            return createLoadThumbnailsListener();
        }

        LoadThumbnailCompleteListener(FilePickerPresenterImpl impl) {
            this.implRef = new WeakReference<>(impl);
        }

        protected DataManager.LoadThumbnailsListener createLoadThumbnailsListener() {
            return new DataManager.LoadThumbnailsListener() {
                @Override
                public void onThumbnailsLoaded(final ArrayList<ThumbnailViewModel> thumbnails) {
                    FilePickerPresenterImpl impl = implRef.get();
                    if (impl != null && impl.getView() != null) {
                        // The list must be set before refreshSelection, because containsThumbnail
                        // checks membership against the new list; the view then receives a
                        // read-only wrapper of it.
                        impl.setThumbnails(thumbnails);
                        impl.refreshSelection();
                        impl.getView().showThumbnails(Collections.unmodifiableList(thumbnails));
                    }
                }
            };
        }
    }

    /**
     * Uses the same weak-reference pattern; it forwards removed indices only while the presenter
     * and its view still exist.
     */
    private static class UpdateThumbnailsCallback extends SimpleCallback {

        private WeakReference<FilePickerPresenterImpl> implRef;

        @Override
        protected Object createListener() {
            return createUpdateThumbnailsListener();
        }

        UpdateThumbnailsCallback(FilePickerPresenterImpl impl) {
            this.implRef = new WeakReference<>(impl);
        }

        protected DataManager.UpdateThumbnailsListener createUpdateThumbnailsListener() {
            return new DataManager.UpdateThumbnailsListener() {
                @Override
                public void onThumbnailsUpdated(List<Integer> removedThumbnailIndices) {
                    FilePickerPresenterImpl impl = implRef.get();
                    if (impl != null&& impl.getView() != null) {
                        impl.removeThumbnails(removedThumbnailIndices);
                    }
                }
            };
        }
    }
}
