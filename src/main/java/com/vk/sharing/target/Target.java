package com.vk.sharing.target;

import com.vk.dto.group.Group;
import com.vk.im.engine.models.ProfilesSimpleInfo;
import com.vk.im.engine.models.dialogs.Dialog;

/** A place to share to: a dialog's peer, or a community (peer = minus its id); equal by peer. */
public final class Target {
    public final int id;
    public final String name;
    public final String photo;
    public final int color;

    public Target(Dialog dialog, ProfilesSimpleInfo profiles, int color) {
        id = dialog.id;
        // A dialog without a title takes the profile name for its id. The photo always comes from
        // profiles.
        name = dialog.title != null ? dialog.title : profiles.names.get(id);
        photo = profiles.photos.get(id);
        this.color = color;
    }

    public Target(Group group) {
        // Negated: community 5 becomes peer -5, so equals and hashCode compare it by peer.
        id = -group.id;
        name = group.name;
        photo = group.photo;
        color = 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Target && ((Target) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
