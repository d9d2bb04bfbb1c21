/*
 * Loads share targets (writable dialogs and communities) from the IM engine and the group APIs,
 * and hands them to one optional Callback. Three kinds of load run independently, each guarded by
 * a volatile flag: dialog history (historyLoading), dialog and group search (searchLoading, shared
 * by both), and group lists (groupsLoading). Each entry point returns early while its flag is set,
 * then raises the flag, and its completion path lowers it again. Group results are posted to the
 * main thread through mainHandler, and dialog search results are observed on the main thread.
 * cancel() disposes the history and dialog-search subscriptions.
 */
package com.vk.sharing.target;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.video.VideoGetGroupsForStreaming;
import com.vk.dto.group.Group;
import com.vk.im.engine.ImEngine;
import com.vk.im.engine.commands.contacts.RecentAndHintsDialogsGetCmd;
import com.vk.im.engine.commands.contacts.RecentAndHintsDialogsGetCmd.RecentAndHintsResult;
import com.vk.im.engine.commands.dialogs.DialogsHistoryExtGetCmd;
import com.vk.im.engine.commands.dialogs.DialogsHistoryGetArgs;
import com.vk.im.engine.commands.messages.MsgSearchExtCmd;
import com.vk.im.engine.commands.messages.MsgSearchExtCmd.MsgSearchResult;
import com.vk.im.engine.i.ImEngineCmd;
import com.vk.im.engine.models.ProfilesInfo;
import com.vk.im.engine.models.ProfilesSimpleInfo;
import com.vk.im.engine.models.SearchMode;
import com.vk.im.engine.models.Source;
import com.vk.im.engine.models.Weight;
import com.vk.im.engine.models.dialogs.Dialog;
import com.vk.im.engine.models.dialogs.DialogsFilter;
import com.vk.im.engine.models.dialogs.DialogsHistory;
import com.vk.im.engine.models.dialogs.DialogsHistoryExt;
import com.vk.im.ui.themes.DialogThemesExt;
import com.dalsaza.lite.data.Groups;
import com.dalsaza.lite.im.ImEngineProvider;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

public final class TargetsLoader {
    /**
     * Shared by every instance and obtained once, when the class is initialised.
     */
    private static final ImEngine imEngine = ImEngineProvider.getEngine();
    /**
     * Passed unchanged as the cursor of every history request.
     */
    private static final String defaultCursor = "o";

    /**
     * Holds the latest dialog-search subscription so cancel() can dispose it; each new search
     * overwrites it.
     */
    private Disposable loadDisposable;
    private Disposable historyDisposable;
    private volatile boolean historyLoading;
    private volatile boolean groupsLoading;
    /**
     * Both search() and searchGroups() check and set this flag, so a running dialog search blocks
     * a group search and the other way round.
     */
    private volatile boolean searchLoading;
    /**
     * Group callbacks may arrive off the main thread, so their results are posted through this
     * main-looper handler.
     */
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Optional; every notify method checks for null, so results that arrive while no callback is
     * set are dropped.
     */
    @Nullable
    private Callback callback;

    // Cached results come first, network results are merged into them afterwards
    private <T> void loadTargets(@NonNull ImEngineCmd<T> actualCmd,
                                 @NonNull ImEngineCmd<T> cacheCmd,
                                 @NonNull Function1<T, ArrayList<Target>> transform) {
        // Acts as a mutable holder captured by the subscriber: it stays empty until the first
        // emission and then keeps the list that later emissions merge into.
        AtomicReference<ArrayList<Target>> result = new AtomicReference<>();
        // concatWith runs the cache command first and the network command only after it. A network
        // error becomes an empty list, so the cached results stand. A cache error goes to
        // onSearchFailed and the network request is never made. doFinally lowers searchLoading
        // once the stream ends.
        loadDisposable = imEngine.submitSingle("TargetsLoader", cacheCmd).map(transform::invoke)
                .concatWith(imEngine.submitSingle("TargetsLoader", actualCmd).map(transform::invoke).onErrorReturn(e -> new ArrayList<>()))
                .toObservable()
                .doOnSubscribe(this::markSearchStarted)
                .doFinally(this::clearSearchLoading)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> mergeSearchResults(result, r), e -> onSearchFailed(e));
    }

    public void markSearchStarted(Disposable disposable) throws Exception {
        searchLoading = true;
    }

    public void onSearchFailed(Throwable e) throws Exception {
        notifySearchError();
    }

    /**
     * The first call adopts r as the summary. A later call removes from r every target already in
     * the summary, using Target equality, and appends the rest. For example, cache [A, B] then
     * network [B, C] gives [A, B, C]. The callback receives the same list instance on both calls.
     */
    public void mergeSearchResults(AtomicReference<ArrayList<Target>> result, ArrayList<Target> r) throws Exception {
        ArrayList<Target> summary;
        if (result.get() == null) {
            summary = r;
            result.set(summary);
        } else {
            summary = result.get();
            // drop targets that are already present before appending the rest
            kotlin.collections.CollectionsKt.removeAll(r, summary::contains);
            summary.addAll(r);
        }
        notifySearchResults(summary);
    }

    public void clearSearchLoading() throws Exception {
        searchLoading = false;
    }

    private void notifySearchError() {
        if (callback != null) {
            callback.onSearchError();
        }
    }

    /**
     * Keeps only dialogs the user can write to, each coloured by its theme id; the profiles are
     * converted to simple info once and reused for every dialog.
     */
    @NonNull
    private static ArrayList<Target> historyTargets(@NonNull DialogsHistory dialogsHistory, @NonNull ProfilesInfo profilesInfo) {
        ArrayList<Target> targets = new ArrayList<>();
        ProfilesSimpleInfo profilesSimpleInfo = profilesInfo.toSimpleInfo();
        for (Dialog dlg : dialogsHistory.list) {
            if (dlg.canWrite()) {
                targets.add(new Target(dlg, profilesSimpleInfo, DialogThemesExt.getColor(dlg.getThemeId())));
            }
        }
        return targets;
    }

    /**
     * Applies the same writable filter as historyTargets and also skips null entries in the engine
     * result.
     */
    @NonNull
    private static ArrayList<Target> recentTargetsOf(@NonNull RecentAndHintsResult ra) {
        ArrayList<Target> targets = new ArrayList<>();
        ProfilesSimpleInfo profilesSimpleInfo = ra.getProfiles().toSimpleInfo();
        for (Dialog dlg : ra.getDialogs()) {
            if (dlg != null && dlg.canWrite()) {
                targets.add(new Target(dlg, profilesSimpleInfo, DialogThemesExt.getColor(dlg.getThemeId())));
            }
        }
        return targets;
    }

    /**
     * Like recentTargetsOf, but the search result's profiles are passed straight to Target without
     * any conversion.
     */
    @NonNull
    private static ArrayList<Target> searchTargetsOf(@NonNull MsgSearchResult mr) {
        ArrayList<Target> targets = new ArrayList<>();
        for (Dialog dlg : mr.getDialogs()) {
            if (dlg != null && dlg.canWrite()) {
                int color = DialogThemesExt.getColor(dlg.getThemeId());
                targets.add(new Target(dlg, mr.getProfiles(), color));
            }
        }
        return targets;
    }

    /**
     * A null collection yields an empty list. A group is kept only when its deactivated field is
     * null or empty.
     */
    @NonNull
    private static ArrayList<Target> groupTargets(@Nullable Collection<Group> groups) {
        ArrayList<Target> targets = new ArrayList<>();
        if (groups != null) {
            for (Group group : groups) {
                if (group.deactivated == null || group.deactivated.isEmpty()) {
                    targets.add(new Target(group));
                }
            }
        }
        return targets;
    }

    private void notifyHistoryLoaded(@NonNull ArrayList<Target> t) {
        if (callback != null) {
            callback.onHistoryLoaded(t);
        }
    }

    private void notifySearchResults(@NonNull ArrayList<Target> t) {
        if (callback != null) {
            callback.onSearchResults(t);
        }
    }

    private void notifyGroupsLoaded(@NonNull ArrayList<Target> t) {
        if (callback != null) {
            callback.onGroupsLoaded(t);
        }
    }

    private void notifyGroupsSearched(@NonNull ArrayList<Target> t) {
        if (callback != null) {
            callback.onGroupsSearched(t);
        }
    }

    private void notifyHistoryError() {
        if (callback != null) {
            callback.onHistoryError();
        }
    }

    private void notifyGroupsError() {
        if (callback != null) {
            callback.onGroupsError();
        }
    }

    /**
     * The flag is flipped rather than set, so each start must be matched by exactly one flip on
     * completion; an extra flip would leave it inverted.
     */
    private void toggleHistoryLoading() {
        historyLoading = !historyLoading;
    }

    private void toggleGroupsLoading() {
        groupsLoading = !groupsLoading;
    }

    private void toggleSearchLoading() {
        searchLoading = !searchLoading;
    }

    /**
     * The search and history flags are reset here, as their disposed loads never clear them.
     * groupsLoading stays as it is, and the groups requests are not disposed.
     */
    public void cancel() {
        searchLoading = false;
        historyLoading = false;
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        if (historyDisposable != null) {
            historyDisposable.dispose();
        }
    }

    /**
     * Calls are ignored while a history load runs. The result goes to handleHistoryExt or
     * onHistoryFailed, and each of them flips the flag back. The request reads from Source.ACTUAL
     * using the MAIN dialogs filter.
     */
    @SuppressLint("CheckResult")
    public void loadHistory(int maxSize) {
        if (historyLoading) return;
        toggleHistoryLoading();
        DialogsHistoryGetArgs args = new DialogsHistoryGetArgs(Weight.max(), DialogsFilter.MAIN, 10, Source.ACTUAL, true, defaultCursor);
        DialogsHistoryExtGetCmd cmd = new DialogsHistoryExtGetCmd(args);
        historyDisposable = imEngine.submitSingle(this, cmd)
                .subscribe(this::handleHistoryExt, this::onHistoryFailed);
    }

    /**
     * Builds targets from the history's dialogs and the profiles returned with them.
     */
    public void handleHistoryExt(DialogsHistoryExt dialogsHistoryExt) throws Exception {
        toggleHistoryLoading();
        notifyHistoryLoaded(historyTargets(dialogsHistoryExt.getHistory(), dialogsHistoryExt.getProfiles()));
    }

    public void onHistoryFailed(Throwable e) throws Exception {
        toggleHistoryLoading();
        notifyHistoryError();
    }

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    /**
     * Public static access to the recent-dialog conversion, for callers that already hold an
     * engine result.
     */
    public static ArrayList<Target> getRecentTargets(RecentAndHintsResult rr) {
        return TargetsLoader.recentTargetsOf(rr);
    }

    public boolean isHistoryLoading() {
        return historyLoading;
    }

    public static ArrayList<Target> getSearchTargets(MsgSearchResult mr) {
        return TargetsLoader.searchTargetsOf(mr);
    }

    /**
     * Ignored while searchLoading is set, which includes a running group search. An empty query
     * loads recent and hint dialogs; otherwise dialogs are searched by text in PEERS mode. Each
     * branch supplies a cache command and a network command so that loadTargets can show cached
     * results first.
     */
    @SuppressLint("CheckResult")
    public void search(@NonNull String query) {
        if (searchLoading) return;
        if (TextUtils.isEmpty(query)) {
            loadTargets(new RecentAndHintsDialogsGetCmd(10, Source.NETWORK, true, "TargetsLoader"),
                    new RecentAndHintsDialogsGetCmd(10, Source.CACHE, true, "TargetsLoader"),
                    TargetsLoader::recentTargetsOf);
        } else {
            loadTargets(new MsgSearchExtCmd(query, Source.NETWORK, SearchMode.PEERS),
                    new MsgSearchExtCmd(query, Source.CACHE, SearchMode.PEERS),
                    TargetsLoader::searchTargetsOf);
        }
    }

    /**
     * Fetches the groups available for streaming. Both the result path and the error path lower
     * groupsLoading before posting to the main thread. onComplete does nothing because all the
     * work happens in onNext.
     */
    public void loadStreamingGroups() {
        if (groupsLoading) return;
        toggleGroupsLoading();

        new VideoGetGroupsForStreaming()
                .toObservable()
                .subscribe(new DisposableObserver<List<Group>>() {
                           @Override
                           public void onNext(List<Group> response) {
                               toggleGroupsLoading();
                               ArrayList<Target> groups = TargetsLoader.groupTargets(response);
                               mainHandler.post(() -> notifyGroupsLoaded(groups));
                           }

                           @Override
                           public void onError(Throwable e) {
                               toggleGroupsLoading();
                               mainHandler.post(() -> notifyGroupsError());
                           }

                           @Override
                           public void onComplete() {
                           }
                       }
                );
    }

    /**
     * The filter is forwarded unchanged to Groups.load.
     */
    public void loadGroups(int filter) {
        if (groupsLoading) return;
        toggleGroupsLoading();
        Groups.load(filter, new Groups.LoadCallback() {
            @Override
            public void onLoaded(@NonNull List<Group> groups) {
                toggleGroupsLoading();
                ArrayList<Target> result = TargetsLoader.groupTargets(groups);
                mainHandler.post(() -> notifyGroupsLoaded(result));
            }

            @Override
            public void onError() {
                toggleGroupsLoading();
                mainHandler.post(() -> notifyGroupsError());
            }
        });
    }

    /**
     * Only the success path clears searchLoading, also after a cancel(). This callback has no error
     * method, so a search that never calls onFound leaves further searches blocked until cancel() runs.
     */
    public void searchGroups(@NonNull String query) {
        if (searchLoading) return;

        toggleSearchLoading();

        // The search is made with 2 as its second argument, the same value loadDefaultGroups
        // passes as its filter.
        Groups.search(query, 2, new Groups.SearchCallback() {

            @Override
            public void onFound(@NonNull List<Group> groups) {
                searchLoading = false;
                ArrayList<Target> result = TargetsLoader.groupTargets(groups);
                mainHandler.post(() -> notifyGroupsSearched(result));

            }
        });
    }

    /**
     * Same as loadGroups(2).
     */
    public void loadDefaultGroups() {
        int filter = 2;
        loadGroups(filter);
    }

    /**
     * Runs two requests in sequence: first the groups the user can comment as, then
     * Groups.load(2). Only the inner callbacks lower groupsLoading. An error in either step lowers
     * the flag and reports a groups error.
     */
    public void loadCommentGroups(int ownerId) {
        if (groupsLoading) return;
        toggleGroupsLoading();

        GroupsForCommentsImpersonation.create().execute(new ApiCallback<ArrayList<Group>>() {
            public void onSuccess(ArrayList<Group> commentsEnabledGroups) {
                Groups.load(2, new Groups.LoadCallback() {
                    @Override
                    public void onLoaded(@NonNull List<Group> groups) {
                        toggleGroupsLoading();
                        // Adds the owner's group when the comment list lacks it. For example,
                        // comment groups [10, 20] with ownerId 30 and loaded groups [20, 30] give
                        // [10, 20, 30]. If 30 is absent from the loaded groups, the list stays
                        // [10, 20].
                        int index = 0;
                        Group group = new Group();
                        group.id = ownerId;
                        // The membership check uses a stub Group that carries only ownerId.
                        if (!commentsEnabledGroups.contains(group)) {
                            while (index < groups.size()) {
                                Group g = groups.get(index);
                                if (g.id == ownerId) {
                                    commentsEnabledGroups.add(g);
                                    break;
                                }
                                index++;
                            }
                        }
                        ArrayList<Target> commentsEnabledGroupsTargets = TargetsLoader.groupTargets(commentsEnabledGroups);
                        mainHandler.post(() -> notifyGroupsLoaded(commentsEnabledGroupsTargets));
                    }

                    @Override
                    public void onError() {
                        toggleGroupsLoading();
                        mainHandler.post(() -> notifyGroupsError());
                    }
                });
            }

            public void onError(VKApiExecutionException ex) {
                toggleGroupsLoading();
                mainHandler.post(() -> notifyGroupsError());
            }
        });
    }

    public boolean isGroupsLoading() {
        return groupsLoading;
    }

    public interface Callback {
        void onHistoryLoaded(@NonNull ArrayList<Target> list);
        void onHistoryError();

        void onSearchResults(@NonNull ArrayList<Target> list);
        void onSearchError();

        void onGroupsLoaded(@NonNull ArrayList<Target> groups);
        void onGroupsSearched(@NonNull ArrayList<Target> list);
        void onGroupsError();
    }
}
