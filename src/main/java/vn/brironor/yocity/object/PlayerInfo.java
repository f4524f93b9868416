package vn.brironor.yocity.object;

/**
 * A row of a top list.
 */
public class PlayerInfo {
}
