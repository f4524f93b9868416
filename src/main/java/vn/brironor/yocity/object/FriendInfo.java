package vn.brironor.yocity.object;

/**
 * A row of the friend list.
 */
public class FriendInfo {
}
