package vn.brironor.network;

import vn.brironor.yocity.network.IncommingMessageListener;

/**
 * The Sun client's name for IncommingMessageListener.
 */
public interface SunIncommingMessageListener extends IncommingMessageListener {
}
