/*
 * Drives a file browser view with RxJava: it lists folders or media categories off the main
 * thread, tracks folder navigation as a stack of paths that is mirrored by tabs in the view, and
 * runs create, delete, copy and move actions behind dialogs. The load methods reset navigation and
 * the tab bar before handing items to the view, while the refresh methods reload without touching
 * navigation. fileType and currentPath are the shared state: queryFiles reads both on an io thread
 * to decide what to list, and create, copy and move resolve their targets against currentPath.
 * openItem, popToLevel and goBack change currentPath and then ask the view to refresh rather than
 * querying directly.
 */
package com.zennerix.mdfolder.presenter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.observables.GroupedObservable;
import rx.schedulers.Schedulers;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.zennerix.library.base.BasePresenter;
import com.zennerix.library.util.FileUtils;
import com.zennerix.mdfolder.R;
import com.zennerix.mdfolder.bean.FileItem;
import com.zennerix.mdfolder.mvp.model.FileOperator;
import com.zennerix.mdfolder.mvp.model.PathProvider;
import com.zennerix.mdfolder.view.FolderView;
import com.zennerix.mdfolder.util.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 文件列表界面的业务实现
 */

public class FileListPresenter extends BasePresenter<FolderView> {

    // 10 and 15 browse folders, 11 to 14 list photos, audio, video and documents
    public int fileType;
    /**
     * Read only by refreshList and refreshListQuietly, where finishAction runs at the end of a
     * reload only while it is 0; the field is public and this class itself only resets it in init.
     */
    public int pendingCount;

    /**
     * Path history for folder browsing, with the root at the bottom and the shown folder on top.
     * Each push in openItem and each pop in popToLevel and goBack is paired with addTab or
     * removeTab, so in folder mode its depth follows the tab bar; loadCategory empties it while
     * one category tab is shown.
     */
    private Stack<String> pathStack;
    /**
     * Folder that listings, new files and folders, and copy or move targets are resolved against.
     * It is written on the calling thread by the navigation methods and by the load methods'
     * subscribe hooks, and read on io threads by queryFiles and by the addFile and addFolder path
     * builders.
     */
    private String currentPath;
    /**
     * Supplies the root paths, folder listings, media queries and the sorting applied to every
     * listing.
     */
    private PathProvider pathProvider;
    /**
     * Performs every filesystem check and change; each private helper at the end of the class
     * forwards one call to it.
     */
    private FileOperator fileOperator;

    /**
     * Builds the helpers and resets state: an empty stack, no pending work and fileType 10, folder
     * browsing. currentPath stays null until a load method or openItem sets it, so a folder query
     * needs one of those first.
     */
    @Override
    public void init() {
        pathProvider = new PathProvider();
        fileOperator = new FileOperator();
        pathStack = new Stack<>();
        pendingCount = 0;
        fileType = 10;
    }

    /**
     * Resets navigation to the storage root and shows its listing as the only tab. doOnSubscribe
     * sits below subscribeOn, so its action runs on the thread that calls subscribe, after onStart
     * and before the deferred query is scheduled on io. fileType is not changed here, so what gets
     * listed follows whatever mode is already set.
     */
    public void loadStorageRoot(final String keyword) {
        // defer postpones queryFiles until subscription, so the listing runs on the io thread
        // picked by subscribeOn instead of on the caller's thread.
        Subscription subscription = Observable.defer(new Func0<Observable<List<FileItem>>>() {
            @Override
            public Observable<List<FileItem>> call() {
                // queryFiles lists currentPath, so what comes back depends on whether
                // currentPath already holds the storage root when this runs.
                return Observable.<List<FileItem>>just(queryFiles(keyword));
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // The provider's root becomes the only stack entry, which drops any earlier folder
                // history.
                currentPath = pathProvider.getStorageRoot();
                pathStack.clear();
                pathStack.push(currentPath);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<FileItem>>() {
            @Override
            public void onStart() {
                // Runs on the subscribing thread before the query is scheduled, so the indicator
                // shows while the io work is pending.
                view.startRefresh();
                view.finishAction();
            }

            @Override
            public void onNext(List<FileItem> items) {
                // The tab bar is rebuilt only once items arrive, so the old tabs stay visible
                // while the query runs. The root tab shows the full root path, whereas openItem
                // labels deeper tabs with bare item names.
                view.removeAllTabs();
                view.addTab(currentPath);
                // items is null when the folder has no entries or fileType lies outside 10 to 15,
                // since queryFiles and toFileItems return null in those cases.
                view.refreshData(items, true);
            }

            @Override
            public void onError(Throwable error) {
                view.showError(error.getMessage());
                // A Subscriber gets no onCompleted after onError, so it is called by hand to stop
                // the refresh indicator on failure as well.
                onCompleted();
            }

            @Override
            public void onCompleted() {
                view.stopRefresh();
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Same flow as loadStorageRoot, with the external root from the provider as the single stack
     * entry and tab.
     */
    public void loadExternalRoot(final String keyword) {
        Subscription subscription = Observable.defer(new Func0<Observable<List<FileItem>>>() {
            @Override
            public Observable<List<FileItem>> call() {
                return Observable.<List<FileItem>>just(queryFiles(keyword));
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Set on the subscribing thread, before the io query reads currentPath.
                currentPath = pathProvider.getExternalRoot();
                pathStack.clear();
                pathStack.push(currentPath);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<FileItem>>() {
            @Override
            public void onStart() {
                view.startRefresh();
                view.finishAction();
            }

            @Override
            public void onNext(List<FileItem> items) {
                view.removeAllTabs();
                view.addTab(currentPath);
                view.refreshData(items, true);
            }

            @Override
            public void onError(Throwable error) {
                view.showError(error.getMessage());
                // Called by hand so the indicator also stops after an error.
                onCompleted();
            }

            @Override
            public void onCompleted() {
                view.stopRefresh();
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Same flow as loadStorageRoot, with the SD card root from the provider as the single stack
     * entry and tab.
     */
    public void loadSdCardRoot(final String keyword) {
        Subscription subscription = Observable.defer(new Func0<Observable<List<FileItem>>>() {
            @Override
            public Observable<List<FileItem>> call() {
                return Observable.<List<FileItem>>just(queryFiles(keyword));
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Set on the subscribing thread, before the io query reads currentPath.
                currentPath = pathProvider.getSdCardRoot();
                pathStack.clear();
                pathStack.push(currentPath);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<FileItem>>() {
            @Override
            public void onStart() {
                view.startRefresh();
                view.finishAction();
            }

            @Override
            public void onNext(List<FileItem> items) {
                view.removeAllTabs();
                view.addTab(currentPath);
                view.refreshData(items, true);
            }

            @Override
            public void onError(Throwable error) {
                view.showError(error.getMessage());
                // Called by hand so the indicator also stops after an error.
                onCompleted();
            }

            @Override
            public void onCompleted() {
                view.stopRefresh();
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * keyword only filters the names; fileType must already match category, or the items and the tab
     * label disagree.
     */
    public void loadCategory(final String keyword, final int category) {
        // No path is set here: for fileType 11 to 14 queryFiles ignores currentPath and runs the
        // matching media query through the content resolver.
        Subscription subscription = Observable.defer(new Func0<Observable<List<FileItem>>>() {
            @Override
            public Observable<List<FileItem>> call() {
                return Observable.<List<FileItem>>just(queryFiles(keyword));
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // With no root pushed, goBack returns false and popToLevel with any level of 0 or
                // more does nothing, so folder navigation stays off while a category is shown.
                pathStack.clear();
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<FileItem>>() {
            @Override
            public void onStart() {
                view.startRefresh();
                view.finishAction();
            }

            @Override
            public void onNext(List<FileItem> items) {
                view.removeAllTabs();
                // category only picks the tab label. Example: 12 adds the audio menu string as the
                // single tab; a value outside 11 to 14 adds no tab and leaves the bar empty.
                switch (category) {
                    case 11:
                        view.addTab(view.getResString(R.string.menu_photo));
                        break;
                    case 12:
                        view.addTab(view.getResString(R.string.menu_audio));
                        break;
                    case 13:
                        view.addTab(view.getResString(R.string.menu_video));
                        break;
                    case 14:
                        view.addTab(view.getResString(R.string.menu_document));
                        break;
                }
                // Passes true like the other load methods, whereas the refresh methods pass on
                // their caller's flag.
                view.refreshData(items, true);
            }

            @Override
            public void onError(Throwable error) {
                view.showError(error.getMessage());
                // Called by hand so the indicator also stops after an error.
                onCompleted();
            }

            @Override
            public void onCompleted() {
                view.stopRefresh();
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Reloads the current listing. fileType and currentPath decide what is listed; keyword only
     * filters the names.
     */
    public void refreshList(final String keyword, final boolean clear) {
        // No subscribe hook and no tab changes: currentPath, the stack and the tabs are left as
        // they are, so this reloads whatever the navigation methods last set, on an io thread
        // through subscribeOn.
        Subscription subscription = Observable.defer(new Func0<Observable<List<FileItem>>>() {
            @Override
            public Observable<List<FileItem>> call() {
                return Observable.<List<FileItem>>just(queryFiles(keyword));
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<FileItem>>() {
            @Override
            public void onStart() {
                view.startRefresh();
            }

            @Override
            public void onNext(List<FileItem> items) {
                // clear is passed through from the caller unchanged.
                view.refreshData(items, clear);
            }

            @Override
            public void onError(Throwable error) {
                view.showError(error.getMessage());
                // Called by hand so finishAction and stopRefresh also run after an error.
                onCompleted();
            }

            @Override
            public void onCompleted() {
                // finishAction is skipped while pendingCount is nonzero; stopRefresh runs either
                // way.
                if (pendingCount == 0) {
                    view.finishAction();
                }
                view.stopRefresh();
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Same reload as refreshList without the indicator: neither onStart nor onCompleted calls
     * startRefresh or stopRefresh, so the view's loading state is left alone.
     */
    public void refreshListQuietly(final String keyword, final boolean clear) {
        Subscription subscription = Observable.defer(new Func0<Observable<List<FileItem>>>() {
            @Override
            public Observable<List<FileItem>> call() {
                return Observable.<List<FileItem>>just(queryFiles(keyword));
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<FileItem>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(List<FileItem> items) {
                view.refreshData(items, clear);
            }

            @Override
            public void onError(Throwable error) {
                view.showError(error.getMessage());
                // Errors still reach showError; onCompleted is called by hand so finishAction can
                // run after a failure.
                onCompleted();
            }

            @Override
            public void onCompleted() {
                if (pendingCount == 0) {
                    view.finishAction();
                }
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Creating is only possible in plain folder mode, fileType 10; every other mode, 15 included,
     * only shows the add-file error message.
     */
    public void addFile() {
        if (fileType == 10) {
            // The layout is inflated once per call; root and input are captured by the listeners,
            // and the typed text is read only when the positive button is clicked.
            final View root = view.inflateAlertDialogLayout();
            final EditText input = view.findAlertDialogEditText(root);
            view.showKeyboard(view.findAlertDialogEditText(root));
            view.showAlertDialog(root,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed name becomes a full path on an io thread, then the existence
                        // checks and the create run on the main thread, and the dialog closes in
                        // onCompleted. Example: currentPath /sdcard/Notes and input a.txt give
                        // /sdcard/Notes/a.txt.
                        Subscription subscription = Observable.just(input.getText().toString())
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(Schedulers.io())
                                .map(new Func1<String, String>() {
                                    @Override
                                    public String call(String name) {
                                        // Nothing trims or checks the input before it is joined,
                                        // so the joined string is exactly what reaches the
                                        // existence checks and createFile.
                                        return currentPath + File.separator + name;
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(new Func1<String, Observable<String>>() {
                                    // The parameter is already the full path. zip pairs the file
                                    // check, the folder check and the path; each source emits
                                    // once, so exactly one value comes out.
                                    @Override
                                    public Observable<String> call(final String name) {
                                        // These inner sources have no scheduler, so both checks
                                        // run synchronously on the main thread that observeOn
                                        // moved the flow to.
                                        return Observable.zip(
                                            Observable.just(name)
                                                    .map(new Func1<String, Boolean>() {
                                                        @Override
                                                        public Boolean call(final String path) {
                                                            return isFileExist(path);
                                                        }
                                                    }),
                                            Observable.just(name)
                                                    .map(new Func1<String, Boolean>() {
                                                        @Override
                                                        public Boolean call(final String path) {
                                                            return isFolderExist(path);
                                                        }
                                                    }),
                                            Observable.just(name),
                                            new Func3<Boolean, Boolean, String, String>() {
                                                @Override
                                                public String call(Boolean file, Boolean folder, String name) {
                                                    // File is checked before folder, so at most one
                                                    // message is shown. null is emitted rather than an
                                                    // error, which skips the create in onNext while
                                                    // onCompleted still closes the dialog.
                                                    if (file) {
                                                        view.showMessage(view.getResString(R.string.tips_file_exist));
                                                        return null;
                                                    } else if (folder) {
                                                        view.showMessage(view.getResString(R.string.tips_folder_exist));
                                                        return null;
                                                    } else {
                                                        return name;
                                                    }
                                                }
                                            });
                                    }
                                })
                                .subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onNext(String name) {
                                        // createFile gets the full path built above; on success
                                        // refreshView(false) asks the view to reload the current
                                        // folder.
                                        if (name != null) {
                                            if (createFile(name)) {
                                                view.showMessage(view.getResString(R.string.tips_add_file_successfully));
                                                view.refreshView(false);
                                            } else {
                                                view.showMessage(view.getResString(R.string.tips_add_file_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        view.showError(error.getMessage());
                                        onCompleted();
                                    }

                                    @Override
                                    public void onCompleted() {
                                        // Reached after a create, after an existing name and, by
                                        // the call in onError, after a failure, so the keyboard is
                                        // hidden and the dialog closed in each of these cases.
                                        view.hideKeyboard(view.findAlertDialogEditText(root));
                                        view.closeAlertDialog();
                                    }
                                });
                        subscriptions.add(subscription);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button only dismisses the dialog; no path is built and the
                        // filesystem is not touched.
                        dialog.dismiss();
                    }
                });
        } else {
            view.showMessage(view.getResString(R.string.tips_add_file_error));
        }
    }

    /**
     * Mirrors addFile, calling createFolder with its own success and error strings; the same
     * fileType 10 rule and the same existence checks apply.
     */
    public void addFolder() {
        if (fileType == 10) {
            final View root = view.inflateAlertDialogLayout();
            final EditText input = view.findAlertDialogEditText(root);
            view.showKeyboard(view.findAlertDialogEditText(root));
            view.showAlertDialog(root,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Subscription subscription = Observable.just(input.getText().toString())
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(Schedulers.io())
                                    .map(new Func1<String, String>() {
                                        @Override
                                        public String call(String name) {
                                            // Example: currentPath /sdcard and input Music give
                                            // /sdcard/Music.
                                            return currentPath + File.separator + name;
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .flatMap(new Func1<String, Observable<String>>() {
                                        @Override
                                        public Observable<String> call(final String name) {
                                            return Observable.zip(
                                                    Observable.just(name)
                                                            .map(new Func1<String, Boolean>() {
                                                                @Override
                                                                public Boolean call(final String path) {
                                                                    return isFileExist(path);
                                                                }
                                                            }),
                                                    Observable.just(name)
                                                            .map(new Func1<String, Boolean>() {
                                                                @Override
                                                                public Boolean call(final String path) {
                                                                    return isFolderExist(path);
                                                                }
                                                            }),
                                                    Observable.just(name),
                                                    new Func3<Boolean, Boolean, String, String>() {
                                                        @Override
                                                        public String call(Boolean file, Boolean folder, String name) {
                                                            // A name already taken by a file blocks the folder
                                                            // too, since both checks run before createFolder.
                                                            if (file) {
                                                                view.showMessage(view.getResString(R.string.tips_file_exist));
                                                                return null;
                                                            } else if (folder) {
                                                                view.showMessage(view.getResString(R.string.tips_folder_exist));
                                                                return null;
                                                            } else {
                                                                return name;
                                                            }
                                                        }
                                                    });
                                        }
                                    })
                                    .subscribe(new Subscriber<String>() {
                                        @Override
                                        public void onNext(String name) {
                                            if (name != null) {
                                                // Receives the full path, not the bare typed name;
                                                // refreshView(false) runs only when the folder was
                                                // created.
                                                if (createFolder(name)) {
                                                    view.showMessage(view.getResString(R.string.tips_add_folder_successfully));
                                                    view.refreshView(false);
                                                } else {
                                                    view.showMessage(view.getResString(R.string.tips_add_folder_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            view.showError(error.getMessage());
                                            onCompleted();
                                        }

                                        @Override
                                        public void onCompleted() {
                                            // Runs on every outcome, including an existing name,
                                            // so the dialog never stays open after the positive
                                            // button.
                                            view.hideKeyboard(view.findAlertDialogEditText(root));
                                            view.closeAlertDialog();
                                        }
                                    });
                            subscriptions.add(subscription);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismisses only; nothing is created.
                            dialog.dismiss();
                        }
                    });
        } else {
            view.showMessage(view.getResString(R.string.tips_add_folder_error));
        }
    }

    /**
     * Asks for confirmation, then deletes each item through deleteFolder or deleteFile. No
     * scheduler is set, so grouping, deletion and the per-item messages all run on the thread that
     * delivers the dialog click. currentPath plays no part, since each item carries its own path.
     */
    public void deleteFiles(final List<FileItem> items) {
        view.showNormalAlert(view.getResString(R.string.tips_delete_files),
                view.getResString(R.string.act_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // groupBy splits the items into at most two groups, directories keyed true
                        // and files keyed false, and each group is subscribed as soon as it
                        // appears. Example: two files and one folder give two groups, three
                        // messages and two finishAction calls.
                        Subscription subscription = Observable.from(items)
                                .groupBy(new Func1<FileItem, Boolean>() {
                                    @Override
                                    public Boolean call(final FileItem item) {
                                        return item.isDirectory();
                                    }
                                })
                                .subscribe(new Action1<GroupedObservable<Boolean, FileItem>>() {
                                    @Override
                                    public void call(final GroupedObservable<Boolean, FileItem> group) {
                                        Subscription subscription = group
                                                .map(new Func1<FileItem, Boolean>() {
                                                    @Override
                                                    public Boolean call(final FileItem item) {
                                                        // deleteFolder or deleteFile is chosen from
                                                        // group.getKey(), not from the item itself.
                                                        return group.getKey() ? deleteFolder(item.getPath()) : deleteFile(item.getPath());
                                                    }
                                                })
                                                .subscribe(new Subscriber<Boolean>() {
                                                    @Override
                                                    public void onNext(Boolean result) {
                                                        // One message per item, so a batch shows as many
                                                        // messages as it has items.
                                                        if (result) {
                                                            view.showMessage(view.getResString(R.string.tips_delete_successfully));
                                                        } else {
                                                            view.showMessage(view.getResString(R.string.tips_delete_in_error));
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable error) {
                                                        view.showError(error.getMessage());
                                                        onCompleted();
                                                    }

                                                    @Override
                                                    public void onCompleted() {
                                                        // Runs once per group, so a mixed batch calls
                                                        // finishAction twice.
                                                        view.finishAction();
                                                    }
                                                });
                                        subscriptions.add(subscription);
                                    }
                                });
                        // The outer subscription and each group's inner one are all kept in the
                        // inherited subscriptions.
                        subscriptions.add(subscription);
                    }
                });
    }

    /**
     * Copies each item into currentPath as it stands at click time, keeping the item's own name;
     * the items' parent folders are not used as targets. Grouping, threading and messages follow
     * deleteFiles.
     */
    public void copyFiles(final List<FileItem> items) {
        view.showNormalAlert(view.getResString(R.string.tips_copy_files),
                view.getResString(R.string.act_copy),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Subscription subscription = Observable.from(items)
                                .groupBy(new Func1<FileItem, Boolean>() {
                                    @Override
                                    public Boolean call(final FileItem item) {
                                        return item.isDirectory();
                                    }
                                })
                                .subscribe(new Action1<GroupedObservable<Boolean, FileItem>>() {
                                    @Override
                                    public void call(final GroupedObservable<Boolean, FileItem> group) {
                                        Subscription subscription = group
                                                .map(new Func1<FileItem, Boolean>() {
                                                    @Override
                                                    public Boolean call(final FileItem item) {
                                                        // Example: item /sdcard/A/x.txt with currentPath
                                                        // /sdcard/B gives copyFile(/sdcard/A/x.txt,
                                                        // /sdcard/B/x.txt); folder /sdcard/A/pics goes to
                                                        // /sdcard/B/pics through copyFolder.
                                                        return group.getKey()
                                                                ? copyFolder(item.getPath(), currentPath + File.separator + item.getName())
                                                                : copyFile(item.getPath(), currentPath + File.separator + item.getName());
                                                    }
                                                })
                                                .subscribe(new Subscriber<Boolean>() {
                                                    @Override
                                                    public void onNext(Boolean result) {
                                                        // One message per copied item.
                                                        if (result) {
                                                            view.showMessage(view.getResString(R.string.tips_copy_successfully));
                                                        } else {
                                                            view.showMessage(view.getResString(R.string.tips_copy_in_error));
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable error) {
                                                        view.showError(error.getMessage());
                                                        onCompleted();
                                                    }

                                                    @Override
                                                    public void onCompleted() {
                                                        // Runs once per group, not once per batch.
                                                        view.finishAction();
                                                    }
                                                });
                                        subscriptions.add(subscription);
                                    }
                                });
                        subscriptions.add(subscription);
                    }
                });
    }

    /**
     * Moves instead of copying; otherwise the same flow as copyFiles, with targets built from
     * currentPath and the item name, one message per item and one finishAction per group.
     */
    public void cutFiles(final List<FileItem> items) {
        view.showNormalAlert(view.getResString(R.string.tips_cut_files),
                view.getResString(R.string.act_cut),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Subscription subscription = Observable.from(items)
                                .groupBy(new Func1<FileItem, Boolean>() {
                                    @Override
                                    public Boolean call(final FileItem item) {
                                        return item.isDirectory();
                                    }
                                })
                                .subscribe(new Action1<GroupedObservable<Boolean, FileItem>>() {
                                    @Override
                                    public void call(final GroupedObservable<Boolean, FileItem> group) {
                                        Subscription subscription = group
                                                .map(new Func1<FileItem, Boolean>() {
                                                    @Override
                                                    public Boolean call(final FileItem item) {
                                                        // Example: /sdcard/A/x.txt with currentPath
                                                        // /sdcard/B is moved to /sdcard/B/x.txt through
                                                        // moveFile.
                                                        return group.getKey()
                                                                ? moveFolder(item.getPath(), currentPath + File.separator + item.getName())
                                                                : moveFile(item.getPath(), currentPath + File.separator + item.getName());
                                                    }
                                                })
                                                .subscribe(new Subscriber<Boolean>() {
                                                    @Override
                                                    public void onNext(Boolean result) {
                                                        // One message per moved item.
                                                        if (result) {
                                                            view.showMessage(view.getResString(R.string.tips_cut_successfully));
                                                        } else {
                                                            view.showMessage(view.getResString(R.string.tips_cut_in_error));
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable error) {
                                                        view.showError(error.getMessage());
                                                        onCompleted();
                                                    }

                                                    @Override
                                                    public void onCompleted() {
                                                        // Runs once per group, not once per batch.
                                                        view.finishAction();
                                                    }
                                                });
                                        subscriptions.add(subscription);
                                    }
                                });
                        subscriptions.add(subscription);
                    }
                });
    }

    /**
     * Lists currentPath for fileType 10 and 15, and the media queries for 11 to 14. The argument
     * is passed on only as the search keyword, so the keyword given to the load and refresh methods
     * never picks the folder. Any other fileType gives null.
     */
    private List<FileItem> queryFiles(String keyword) {
        List<FileItem> items;
        // Media categories go through the content resolver and are sorted here; the folder modes
        // are sorted inside toFileItems.
        switch (fileType) {
            case 10:
            case 15:
                // An empty folder listing becomes null through toFileItems, not an empty list.
                items = toFileItems(pathProvider.listFiles(currentPath, keyword));
                break;
            case 11:
                items = pathProvider.sortItems(pathProvider.queryImages(keyword, context.getContentResolver()));
                break;
            case 12:
                items = pathProvider.sortItems(pathProvider.queryAudios(keyword, context.getContentResolver()));
                break;
            case 13:
                items = pathProvider.sortItems(pathProvider.queryVideos(keyword, context.getContentResolver()));
                break;
            case 14:
                items = pathProvider.sortItems(pathProvider.queryDocuments(keyword, context.getContentResolver()));
                break;
            default:
                items = null;
                break;
        }
        return items;
    }

    /**
     * Turns File objects into list rows, reading name, path, parent, directory flag, size and
     * modified time from each File, and returns them sorted by the provider. Null or empty input
     * gives null, which is what the view receives for an empty folder.
     */
    private List<FileItem> toFileItems(List<File> files) {
        if (files != null && files.size() > 0) {
            List<FileItem> items = new ArrayList<>();
            for (File file : files) {
                FileItem item = new FileItem();
                item.setName(file.getName());
                item.setPath(file.getPath());
                if (file.isDirectory()) {
                    // Folders show a fixed label in the size column instead of a byte count.
                    item.setSize(context.getString(R.string.str_folder));
                } else {
                    item.setSize(FileUtils.formatFileSize(file));
                }
                item.setDate(DateUtils.formatDateTime(file.lastModified()));
                item.setDirectory(file.isDirectory());
                item.setParent(file.getParent());
                // Every reload builds new rows with selection cleared.
                item.setSelected(false);
                items.add(item);
            }
            return pathProvider.sortItems(items);
        } else {
            return null;
        }
    }

    /**
     * Maps items to their paths, in the same order, into a new list; an empty list gives an empty
     * result, and null input throws NullPointerException in the loop.
     */
    public ArrayList<String> toPaths(List<FileItem> items) {
        ArrayList<String> paths = new ArrayList<>();
        for (FileItem item : items) {
            paths.add(item.getPath());
        }
        return paths;
    }

    /**
     * Steps one level into the item: the path is pushed, a tab labelled with the item's name is
     * added and currentPath moves, keeping stack, tabs and currentPath in step. The listing is
     * left to the view through refreshView(false).
     */
    public void openItem(FileItem item) {
        pathStack.push(item.getPath());
        view.addTab(item.getName());
        currentPath = item.getPath();
        view.refreshView(false);
    }

    /**
     * Trims the stack to level + 1 entries and removes one tab per pop, so level is the zero-based
     * tab to return to. Example: [root, a, b, c] with level 1 pops c and b, removes two tabs, sets
     * currentPath to a, asks for a refresh and returns true. A level at or past the top changes
     * nothing and returns false; a level below 0 empties the stack and peek then throws
     * EmptyStackException.
     */
    public boolean popToLevel(int level) {
        boolean hasPop = false;
        while (pathStack.size() > level + 1) {
            pathStack.pop();
            view.removeTab();
            hasPop = true;
        }
        if (hasPop) {
            currentPath = pathStack.peek();
            view.refreshView(false);
        }
        return hasPop;
    }

    /**
     * Pops one level unless only the root is left, so the root entry is never removed here. It
     * returns false at the root and when loadCategory left the stack empty. Example: [root, a]
     * becomes [root] with currentPath root.
     */
    public boolean goBack() {
        boolean hasBack = false;
        if (pathStack.size() > 1) {
            pathStack.pop();
            view.removeTab();
            currentPath = pathStack.peek();
            view.refreshView(false);
            hasBack = true;
        }
        return hasBack;
    }

    /**
     * Takes its own Context rather than the inherited one, and passes both arguments to
     * fileOperator unchanged.
     */
    public boolean canOpenFile(Context context, File target) {
        return fileOperator.canOpen(context, target);
    }

    /**
     * This and the helpers below each forward a single call to fileOperator and return its boolean
     * unchanged; the paths are full paths built by the callers.
     */
    private boolean isFileExist(String path) {
        return fileOperator.fileExists(path);
    }

    private boolean isFolderExist(String path) {
        return fileOperator.folderExists(path);
    }

    /**
     * Receives the full path built in addFile, not the bare name typed in the dialog.
     */
    private boolean createFile(String path) {
        return fileOperator.createFile(path);
    }

    private boolean createFolder(String path) {
        return fileOperator.createFolder(path);
    }

    /**
     * deleteFiles uses this for the group keyed false and deleteFolder for the group keyed true.
     */
    private boolean deleteFile(String path) {
        return fileOperator.deleteFile(path);
    }

    private boolean deleteFolder(String path) {
        return fileOperator.deleteFolder(path);
    }

    /**
     * targetPath is the final path including the item name, not the destination folder.
     */
    private boolean moveFile(String path, String targetPath) {
        return fileOperator.moveFile(path, targetPath);
    }

    private boolean moveFolder(String path, String targetPath) {
        return fileOperator.moveFolder(path, targetPath);
    }

    /**
     * Like moveFile, targetPath already ends with the item's name, built from currentPath in
     * copyFiles.
     */
    private boolean copyFile(String path, String targetPath) {
        return fileOperator.copyFile(path, targetPath);
    }

    private boolean copyFolder(String path, String targetPath) {
        return fileOperator.copyFolder(path, targetPath);
    }
}
