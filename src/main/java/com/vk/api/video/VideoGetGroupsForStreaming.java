package com.vk.api.video;

import com.vk.api.base.ApiRequest;
import com.vk.dto.group.Group;

import org.json.JSONObject;

import java.util.List;

/** The communities the user can stream video in. */
public class VideoGetGroupsForStreaming extends ApiRequest<List<Group>> {
    public VideoGetGroupsForStreaming() {
        super("video.getGroupsForStreaming");
    }

    @Override
    protected List<Group> parse(JSONObject answer) throws Exception {
        return Group.list(answer);
    }
}
