/*
 * An API request for groups.getForCommentsImpersonation. create builds the request, execute
 * attaches a callback and runs it through the base ApiRequest, and parse turns the JSON answer
 * into a list with Group.list.
 */
package com.vk.sharing.target;

import com.vk.api.base.ApiCallback;
import com.vk.api.base.ApiRequest;
import com.vk.dto.group.Group;

import org.json.JSONObject;

import java.util.ArrayList;

/** The communities the user can comment as. */
public class GroupsForCommentsImpersonation extends ApiRequest<ArrayList<Group>> {
    private GroupsForCommentsImpersonation() {
        super("groups.getForCommentsImpersonation");
    }

    public static GroupsForCommentsImpersonation create() {
        return new GroupsForCommentsImpersonation();
    }

    public void execute(ApiCallback<ArrayList<Group>> callback) {
        withCallback(callback).exec();
    }

    @Override
    protected ArrayList<Group> parse(JSONObject answer) throws Exception {
        return Group.list(answer);
    }
}
