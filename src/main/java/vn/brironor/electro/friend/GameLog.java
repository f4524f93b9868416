/*
 * Holds shared static logs: two world chat buffers and a list of challenge objects. Each stays
 * null until its reset method runs, and a reset swaps in a new object, so references taken earlier
 * keep the old content.
 */
package vn.brironor.electro.friend;

import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

import java.util.ArrayList;

public class GameLog {
    public static StringBuffer worldChat;
    public static StringBuffer worldChat2;
    public static ArrayList<EsObject> challengeLog;
    public static void resetChatLog() {
    	worldChat = new StringBuffer();
    }
    public static void resetChatLog2() {
    	worldChat2 = new StringBuffer();
    }
    public static void resetChallengeLog() {
    	challengeLog = new ArrayList<EsObject>();
    }
}
