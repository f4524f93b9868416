/*
 * Builds the plain-text commands the client sends, each framed as '}' + name + '|'-separated
 * fields + '&', the same markers ReaderThread uses to split incoming text. Fields are joined
 * exactly as given, and nothing here escapes a '|' or '&' inside them. NetworkApi passes the
 * results to WriterThread.queueMessage.
 */
package vn.brironor.yocity.network;

public class StringMaker {
	public static String makeStringRegist(String name, String pass, String sex){
		return "}REGISTER|"+name+"|"+pass+"|"+sex+"&";
	}
	public static String makeStringLogin(String name, String pass, String version){
		return "}LO|"+name+"|"+pass+"|0|"+version+"|1&";
	}

	public static String makeStringLogout(){
		return "}RLO|&";
	}

	/**
	 * Converts grid cells to coordinates before sending. For example, i=2, j=3 and dir=1 give
	 * "}MV|52|257|1&", since 2*26 = 52 and 3*30+167 = 257.
	 */
	public static String makeStringUpdatePos(int i, int j, int dir){
		return "}MV|"+(i*26)+"|"+(j*30+167)+"|"+dir+"&";
	}

	/**
	 * Fractional parts are dropped by the int casts, so x=10.9 is sent as 10.
	 */
	public static String makeStringUpdatePos(float x, float y, int dir){
		return "}MV|"+(int)x+"|"+(int)y+"|"+dir+"&";
	}

	public static String makeStringGoToGame(int gameId){
		return "}GA|"+gameId+"&";
	}

	public static String makeStringGoToRoom(int roomId) {
		return "}SE|"+roomId+"&";
	}
	
	public static String makeStringBackToChooseRoom() {
		return "}RSE|&";
	}

	public static String makeStringGoToTable(int tableId) {
		return "}RO|"+tableId+"&";
	}

	public static String makeStringRefreshRoom() {
		return "}UDRO|&";
	}

	public static String makeStringBackToChooseTable() {
		return "}RRO|&";
	}

	public static String makeStringReadyGame(int value) {
		return "}RE|"+value+"&";
	}

	public static String makeStringSetBet(int value) {
		return "}MS|"+value+"&";
	}

	public static String makeStringGetPlayerInfo(String username) {
		return "}I|"+username+"&";
	}

	public static String makeStringChat(String content) {
		return "}CHAT|"+content+"&";
	}

	public static String makeStringKick(String username) {
		return "}KICK|" + username + "&";
	}

	public static String makeStringStartGame() {
		return makeStringReadyGame(1);
	}

	/**
	 * The content is sent after the fixed "ARD:" prefix inside the ERROR command.
	 */
	public static String makeStringSendSuggestion(String content) {
		return "}ERROR|ARD:" + content + "&";
	}

	public static String makeStringChangePass(String username, String oldPass, String newPass) {
		return "}CPASS|" + username + "|" + oldPass + "|" + newPass + "&";
	}

	public static String makeStringGetPaymentInfo() {
		return "}RQSMS|&";
	}

	/**
	 * Unlike the other commands, this one has a trailing '|' before the '&' terminator.
	 */
	public static String makeStringScratch(int operator, String code, String serial) {
		return "}SMSCODE|" + operator + "|" + code + "|" + serial + "|&";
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

	public static String makeStringSendScore(int score) {
		return "}HS|" + score + "&";
	}

	public static String makeStringMakeFriend(String username) {
		return "}MF|" + username + "&";
	}

	/**
	 * An answer of 0 leaves out the username ("}RMF|0&"); any other answer includes it, for
	 * example "}RMF|1|bob&".
	 */
	public static String makeStringMakeFriendReply(int answer, String username) {
		return answer == 0 ? "}RMF|" + answer + "&" : ("}RMF|" + answer + "|" + username + "&");
	}

	public static String makeStringGetFriendList() {
		return "}LF|&";
	}

	public static String makeStringSendFriendMsg(String friendName, String content) {
		return "}SMS|" + friendName + "|" + content + "&";
	}

	public static String makeStringFindTable() {
		return "}AF|&";
	}
}
