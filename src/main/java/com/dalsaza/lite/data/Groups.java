package com.dalsaza.lite.data;

import androidx.annotation.NonNull;

import com.dalsaza.lite.api.SimpleCallback;
import com.vk.api.base.ApiCallback;
import com.vk.api.base.ApiRequest;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.dto.group.Group;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's communities; filter = the lowest admin level (0 member, 1 moderator, 2 editor, 3 admin). */
public final class Groups {
    public interface LoadCallback {
        void onLoaded(@NonNull List<Group> groups);

        void onError();
    }

    public interface SearchCallback {
        void onFound(@NonNull List<Group> groups);
    }

    public static void load(int filter, LoadCallback callback) {
        request("groups.get").param("filter", filter).withCallback(new ApiCallback<ArrayList<Group>>() {
            public void onSuccess(ArrayList<Group> groups) {
                callback.onLoaded(groups);
            }

            public void onError(VKApiExecutionException e) {
                callback.onError();
            }
        }).exec();
    }

    /** Errors are only logged: the callback hears of found groups alone. */
    public static void search(String query, int filter, SearchCallback callback) {
        request("groups.search").param("q", query).param("filter", filter).withCallback(new SimpleCallback<ArrayList<Group>>() {
            public void onSuccess(ArrayList<Group> groups) {
                callback.onFound(groups);
            }
        }).exec();
    }

    private static ApiRequest<ArrayList<Group>> request(String method) {
        return new ApiRequest<ArrayList<Group>>(method) {
            protected ArrayList<Group> parse(JSONObject answer) throws Exception {
                return Group.list(answer);
            }
        };
    }
}
