/*
 * A user record that holds only a mutable uid field.
 */
package com.vk.dto.user;

public class UserProfile {
    public int uid;
}
