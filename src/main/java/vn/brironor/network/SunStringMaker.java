/*
 * Builds the text requests the client sends: each starts with '}', ends with '&' and separates
 * fields with '|', the same framing SunReaderThread uses to split incoming messages. Values are
 * concatenated as given, and requests with no arguments still carry an empty field, as in
 * "}RLO|&".
 */
package vn.brironor.network;

public class SunStringMaker {
    public static String makeStringRegist(final String userName, final String pass, final String sex) {
        return "}REGISTER|" + userName + "|" + pass + "|" + sex + "&";
    }

    /**
     * After the password come a literal 0, the version and a literal 1, e.g. ("abc", "pw",
     * "1.0.9") gives "}LO|abc|pw|0|1.0.9|1&".
     */
    public static String makeStringLogin(final String userName, final String pass, final String version) {
        return "}LO|" + userName + "|" + pass + "|0|" + version + "|1&";
    }

    public static String makeStringLogout() {
        return "}RLO|&";
    }

    /**
     * Scales grid coordinates before sending: x becomes x * 26 and y becomes 167 + y * 30, so x 2,
     * y 3, direction 1 gives "}MV|52|257|1&".
     */
    public static String makeStringUpdatePos(final int x, final int y, final int direction) {
        return "}MV|" + x * 26 + "|" + (167 + y * 30) + "|" + direction + "&";
    }

    /**
     * Sends coordinates unscaled, truncated toward zero by the int cast: 3.9 becomes 3 and -3.9
     * becomes -3.
     */
    public static String makeStringUpdatePos(final float x, final float y, final int direction) {
        return "}MV|" + (int) x + "|" + (int) y + "|" + direction + "&";
    }

    public static String makeStringGoToGame(final int gameId) {
        return "}GA|" + gameId + "&";
    }

    public static String makeStringGoToRoom(final int roomId) {
        return "}SE|" + roomId + "&";
    }

    public static String makeStringBackToChooseRoom() {
        return "}RSE|&";
    }

    public static String makeStringGoToTable(final int tableId) {
        return "}RO|" + tableId + "&";
    }

    public static String makeStringRefreshRoom() {
        return "}UDRO|&";
    }

    public static String makeStringBackToChooseTable() {
        return "}RRO|&";
    }

    public static String makeStringReadyGame(final int ready) {
        return "}RE|" + ready + "&";
    }

    public static String makeStringSetBet(final int bet) {
        return "}MS|" + bet + "&";
    }

    public static String makeStringGetPlayerInfo(final String name) {
        return "}I|" + name + "&";
    }

    public static String makeStringChat(final String content) {
        return "}CHAT|" + content + "&";
    }

    public static String makeStringKick(final String playerName) {
        return "}KICK|" + playerName + "&";
    }

    /**
     * Shares the ready request, so starting sends the same text as readiness 1.
     */
    public static String makeStringStartGame() {
        return makeStringReadyGame(1);
    }

    /**
     * Uses the ERROR command with an "ARD:" prefix on the content, e.g. "hello" gives
     * "}ERROR|ARD:hello&".
     */
    public static String makeStringSendSuggestion(final String content) {
        return "}ERROR|ARD:" + content + "&";
    }

    public static String makeStringChangePass(final String username, final String oldPass, final String newPass) {
        return "}CPASS|" + username + "|" + oldPass + "|" + newPass + "&";
    }

    public static String makeStringGetPaymentInfo() {
        return "}RQSMS|&";
    }

    /**
     * Unlike the other builders, ends with an extra '|' before '&'.
     */
    public static String makeStringScratch(final int provider, final String code, final String serial) {
        return "}SMSCODE|" + provider + "|" + code + "|" + serial + "|&";
    }

    public static String makeStringTopRichest() {
        return "}TR|&";
    }

    public static String makeStringTopRecord() {
        return "}MITL|&";
    }

    public static String makeStringTopScore() {
        return "}MITS|&";
    }

    public static String makeStringSendScore(final int score) {
        return "}HS|" + score + "&";
    }

    public static String makeStringMakeFriend(final String username) {
        return "}MF|" + username + "&";
    }

    /**
     * An answer of 0 omits the user name ("}RMF|0&"); any other answer appends it, e.g. 1 and
     * "abc" give "}RMF|1|abc&".
     */
    public static String makeStringMakeFriendReply(final int answer, final String username) {
        return (answer == 0) ? ("}RMF|" + answer + "&") : ("}RMF|" + answer + "|" + username + "&");
    }

    public static String makeStringGetFriendList() {
        return "}LF|&";
    }

    public static String makeStringSendFriendMsg(final String friendName, final String content) {
        return "}SMS|" + friendName + "|" + content + "&";
    }

    public static String makeStringFindTable() {
        return "}AF|&";
    }
}
