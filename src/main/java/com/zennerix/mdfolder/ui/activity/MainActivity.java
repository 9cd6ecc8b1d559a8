/*
 * Hosts the file browser. The screen shows the presenter's listing in a RecyclerView and does what
 * the presenter asks through the FolderView callbacks: new data, toolbar title, path tabs,
 * dialogs, messages. Nothing loads until storage permission is held. Every load passes the current
 * search keyword, and fileType is set on the presenter before each root or category load. A long
 * press starts a selection. After copy or cut, pendingCount on the presenter becomes non-zero, and
 * taps then browse to a target folder instead of toggling items until confirm.
 */
package com.zennerix.mdfolder.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.zennerix.library.mvp.IBaseView;
import com.zennerix.mdfolder.R;
import com.zennerix.mdfolder.bean.FileItem;
import com.zennerix.mdfolder.mvp.model.PathProvider;
import com.zennerix.mdfolder.presenter.FileListPresenter;
import com.zennerix.mdfolder.ui.widget.TabView;
import com.zennerix.mdfolder.util.DialogUtils;
import com.zennerix.mdfolder.util.KeyboardUtils;
import com.zennerix.mdfolder.view.FolderView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.helper.PermissionHelper;

/**
 * 文件浏览主界面，应用的入口
 */
public class MainActivity extends ThematicActivity implements FolderView {

    private static final int REQUEST_STORAGE = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private FileListPresenter presenter;
    private View rootView;
    private TabView tabView;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private FloatingActionMenu fabMenu;
    private RecyclerView.Adapter<FileHolder> adapter;
    private AlertDialog alertDialog;
    private ActionMode actionMode;

    /**
     * Replaced as a whole by refreshData and read by the adapter. It is never null, because
     * refreshData swaps null for an empty list.
     */
    private List<FileItem> items = new ArrayList<>();
    /**
     * Kept across listings while a copy or cut waits for its target folder.
     */
    private List<FileItem> selectedItems = new ArrayList<>();
    /**
     * Set when copy or cut is chosen and read on confirm to decide between cutFiles and copyFiles.
     */
    private boolean pendingCut;
    // The search text; null lists everything
    private String keyword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected IBaseView getView() {
        return this;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        rootView = findViewById(R.id.root);
        tabView = (TabView) findViewById(R.id.tab_view);
        emptyView = findViewById(R.id.empty_view);
        fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false, so the current selection survives the reload.
                refreshView(false);
            }
        });
        adapter = new FileAdapter();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.fab_add_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                presenter.addFile();
            }
        });
        findViewById(R.id.fab_add_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                presenter.addFolder();
            }
        });

        presenter = new FileListPresenter();
        // attachView runs presenter.init with this activity as both view and context, so the
        // presenter is ready before the first load below.
        presenter.attachView((FolderView) getView(), this);
        // Only the write permission is checked. When it is missing, the first load waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            presenter.loadExternalRoot(keyword);
        } else {
            requestStorage();
        }
    }

    private void requestStorage() {
        PermissionHelper.newInstance(this).requestPermissions(getString(R.string.tips_permission_rationale), R.string.act_confirm, R.string.act_cancel,
                REQUEST_STORAGE, PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starting from length > 0 makes an empty result, as from a cancelled request, count as
        // denied. Each result must also be granted, so {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            presenter.loadExternalRoot(keyword);
        } else {
            // The snackbar's action asks again, so a denial is not final for this screen.
            DialogUtils.showSnackbarAction(rootView, getString(R.string.tips_permission_denied),
                    getString(R.string.act_allow), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestStorage();
                        }
                    });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another activity, such as settings, the image viewer or an opened file,
        // reloads the folder quietly and keeps the selection.
        presenter.refreshListQuietly(keyword, false);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first ends a selection, then steps up a folder through the presenter, and leaves
        // the activity only when goBack returns false.
        if (actionMode != null) {
            finishAction();
        } else if (!presenter.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // False leaves submit to the SearchView itself, because filtering already runs on
                // every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text becomes null, so clearing the search lists everything again. Each
                // keystroke reloads the current listing.
                keyword = TextUtils.isEmpty(newText) ? null : newText;
                refreshView(false);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_storage:
                // The storage and SD-card roots use 10 and the file-system root uses 15, set
                // before the load so the presenter knows what is shown.
                presenter.fileType = 10;
                presenter.loadExternalRoot(keyword);
                return true;
            case R.id.action_root:
                presenter.fileType = 15;
                presenter.loadStorageRoot(keyword);
                return true;
            case R.id.action_sdcard:
                // A new PathProvider is asked each time. Without a removable volume only a message
                // appears, and fileType and the listing stay as they were.
                if (new PathProvider().getSdCardRoot() == null) {
                    showMessage(getString(R.string.tips_no_sdcard));
                } else {
                    presenter.fileType = 10;
                    presenter.loadSdCardRoot(keyword);
                }
                return true;
            case R.id.action_photo:
                // Categories use 11 to 14. 11 also makes onItemClick open files in the image
                // viewer.
                return loadCategory(11);
            case R.id.action_audio:
                return loadCategory(12);
            case R.id.action_video:
                return loadCategory(13);
            case R.id.action_document:
                return loadCategory(14);
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean loadCategory(int category) {
        presenter.fileType = category;
        presenter.loadCategory(keyword, category);
        return true;
    }

    private void onItemClick(FileItem item, int position) {
        // In selection mode, taps toggle items only until copy or cut is chosen. After that
        // pendingCount is above 0, and taps fall through to normal browsing so a target folder can
        // be picked.
        if (actionMode != null && presenter.pendingCount == 0) {
            toggleSelection(item);
        } else if (item.isDirectory()) {
            presenter.openItem(item);
        } else if (presenter.fileType == 11) {
            Intent intent = new Intent(this, ImageBrowserActivity.class);
            // Passes the paths of every row shown plus the tapped position, so the viewer starts
            // on that image and can page through the listing.
            intent.putStringArrayListExtra(getString(R.string.image_list), presenter.toPaths(items));
            intent.putExtra(getString(R.string.image_position), position);
            startActivity(intent);
        } else if (!presenter.canOpenFile(this, new File(item.getPath()))) {
            showMessage(getString(R.string.tips_no_app));
        }
    }

    private void onItemLongClick(FileItem item) {
        if (actionMode == null) {
            // Only the first long press starts the mode. Later long presses just toggle their
            // items.
            actionMode = startSupportActionMode(new SelectionCallback());
        }
        // While a copy or cut waits for its target, the selection is frozen.
        if (presenter.pendingCount == 0) {
            toggleSelection(item);
        }
    }

    private void toggleSelection(FileItem item) {
        // The flag drives row colour and the list drives the actions. Both are updated together,
        // and the action-mode title shows the count.
        item.setSelected(!item.isSelected());
        if (item.isSelected()) {
            selectedItems.add(item);
        } else {
            // FileItem does not override equals, so this removes the same instance that was added.
            selectedItems.remove(item);
        }
        actionMode.setTitle(String.valueOf(selectedItems.size()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Delete, copy and cut act on the selection; after copy or cut, taps browse and confirm puts
     * the items into the folder shown then.
     */
    private class SelectionCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_action, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Before copy or cut the menu offers delete, copy and cut; after it, only confirm.
            boolean pending = presenter.pendingCount > 0;
            menu.findItem(R.id.action_delete).setVisible(!pending);
            menu.findItem(R.id.action_copy).setVisible(!pending);
            menu.findItem(R.id.action_cut).setVisible(!pending);
            menu.findItem(R.id.action_confirm).setVisible(pending);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // A snapshot, so clearing selectedItems when the mode ends does not empty the list
            // handed to the presenter.
            List<FileItem> selection = new ArrayList<>(selectedItems);
            switch (item.getItemId()) {
                case R.id.action_delete:
                    presenter.deleteFiles(selection);
                    break;
                case R.id.action_copy:
                case R.id.action_cut:
                    pendingCut = item.getItemId() == R.id.action_cut;
                    // pendingCount goes from 0 to 1. invalidate reruns onPrepareActionMode to swap
                    // in the confirm item.
                    presenter.pendingCount++;
                    mode.invalidate();
                    break;
                case R.id.action_confirm:
                    // Brought back to 0 before the presenter call, so taps toggle again if the
                    // mode stays open.
                    presenter.pendingCount--;
                    if (pendingCut) {
                        presenter.cutFiles(selection);
                    } else {
                        presenter.copyFiles(selection);
                    }
                    break;
            }
            // True keeps the mode open. It closes through finishAction, back or the mode's own
            // close button.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            // Resets the pending state and clears each item's flag, because the same items can
            // still be in the listing.
            presenter.pendingCount = 0;
            for (FileItem item : selectedItems) {
                item.setSelected(false);
            }
            selectedItems.clear();
            // Posted, so a load that ended the selection has set its folder before this reload.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // True clears any selection state on the reload.
                    refreshView(true);
                }
            });
        }
    }

    /**
     * Caches the row's child views so binding does not look them up again.
     */
    private class FileHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView size;
        private TextView date;

        FileHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            size = (TextView) itemView.findViewById(R.id.tv_size);
            date = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    private class FileAdapter extends RecyclerView.Adapter<FileHolder> {
        @Override
        public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileHolder(getLayoutInflater().inflate(R.layout.item_file, parent, false));
        }

        @Override
        public void onBindViewHolder(final FileHolder holder, int position) {
            // The listeners capture this item, and the click asks the holder for its position at
            // click time, because a recycled or shifted row can differ from the bound position.
            final FileItem item = items.get(position);
            holder.icon.setImageResource(item.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file);
            holder.name.setText(item.getName());
            holder.size.setText(item.getSize());
            holder.date.setText(item.getDate());
            // Colour 0 is fully transparent, which clears the highlight on rows recycled from
            // selected items.
            holder.itemView.setBackgroundColor(item.isSelected()
                    ? ContextCompat.getColor(MainActivity.this, R.color.colorSelected) : 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item, holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClick(item);
                    // True consumes the long press so no ordinary click follows it.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    public void refreshData(List<FileItem> items, boolean clear) {
        // The given list is kept, not copied. Null becomes an empty list so the adapter and the
        // empty view never see null.
        this.items = items == null ? new ArrayList<FileItem>() : items;
        if (clear) {
            // True drops the tracked selection. Quiet reloads and pull-to-refresh pass false to
            // keep it.
            selectedItems.clear();
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(this.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearList() {
        refreshData(null, true);
    }

    @Override
    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void startRefresh() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String message) {
        DialogUtils.showSnackbar(rootView, message);
    }

    @Override
    public void showProgress() {
        // Progress reuses the pull-to-refresh spinner, so stopRefresh ends both.
        startRefresh();
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public String getResString(int id) {
        return getString(id);
    }

    @Override
    public boolean isSelectionMode() {
        return actionMode != null;
    }

    @Override
    public AlertDialog showNormalAlert(String message, String positiveLabel,
                                       DialogInterface.OnClickListener positiveClickListener) {
        return DialogUtils.showMessageDialog(this, message, positiveLabel, positiveClickListener);
    }

    @Override
    public AlertDialog showAlertDialog(View contentView, DialogInterface.OnClickListener positiveClickListener,
                                       DialogInterface.OnClickListener negativeClickListener) {
        // Kept so closeAlertDialog can dismiss the dialog the presenter asked for.
        alertDialog = DialogUtils.showViewDialog(this, getString(R.string.tips_input_name), contentView,
                positiveClickListener, negativeClickListener);
        return alertDialog;
    }

    @Override
    public EditText findAlertDialogEditText(View contentView) {
        return (EditText) contentView.findViewById(R.id.et_name);
    }

    @Override
    public void showKeyboard(EditText editText) {
        KeyboardUtils.showKeyboard(editText);
    }

    @Override
    public void focusEditText(EditText editText) {
        editText.requestFocus();
    }

    @Override
    public void refreshView(boolean clear) {
        // Refreshes go through the presenter with the current keyword, so search stays applied.
        presenter.refreshList(keyword, clear);
    }

    @Override
    public void showMessage(String message) {
        DialogUtils.showSnackbar(rootView, message);
    }

    @Override
    public void closeAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void addTab(String tab) {
        tabView.addTab(tab, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped tab's R.id.tab_tag tag holds the level the presenter pops back to.
                presenter.popToLevel((Integer) v.getTag(R.id.tab_tag));
            }
        });
    }

    @Override
    public void removeTab() {
        tabView.removeLastTab();
    }

    @Override
    public void removeAllTabs() {
        tabView.clearTabs();
    }

    @Override
    public void finishAction() {
        // Does nothing outside selection mode. Finishing runs onDestroyActionMode, which resets
        // the selection and reloads.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public View inflateAlertDialogLayout() {
        // Inflated without a parent because the dialog supplies the container.
        return getLayoutInflater().inflate(R.layout.dialog_input, null);
    }

    @Override
    public void hideKeyboard(EditText editText) {
        KeyboardUtils.hideKeyboard(this, editText);
    }
}
