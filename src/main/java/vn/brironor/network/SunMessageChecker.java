package vn.brironor.network;

import vn.brironor.yocity.network.MessageChecker;

/**
 * The Sun client's name for MessageChecker.
 */
public class SunMessageChecker extends MessageChecker {
}
