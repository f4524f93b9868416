/*
 * Holds one client's game-server session and the state the client keeps about it. connect opens a
 * socket and starts a WriterThread for outgoing text and a ReaderThread that passes incoming
 * messages to a MessageChecker. Each do* method builds a command with StringMaker and queues it on
 * the writer, then returns true at once without waiting for any reply. Several requests first
 * clear the matching cached fields. connect must run first: until then the writer is null and
 * every do* call is silently dropped. disconnect stops both threads, closes the socket and clears
 * the session data.
 */
package vn.brironor.yocity.network;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import vn.brironor.yocity.object.ChatNode;
import vn.brironor.yocity.object.FriendInfo;
import vn.brironor.yocity.object.PlayerInfo;
import vn.calnovan.yocity.payment.YoPaymentInfo;

public class NetworkApi {
	public static final int USER_STATUS_WAIT = 0;
	public static final int USER_STATUS_READY = 1;	
	public static final int TABLE_STATUS_PLAYING = 1;
	public static final int TABLE_STATUS_WAIT = 0;
	
	/**
	 * Bet limits in game money. MIN_BET equals the starting value of minBet below, and nothing in
	 * this class enforces any of them.
	 */
	public static final int MIN_BET = 200;
	public static final int MAX_BET_NORMAL = 1000;
	public static final int MAX_BET_VIP = 10000;
	
	/**
	 * Created lazily by getInstance and shared by every caller that goes through it.
	 */
	protected static NetworkApi singleInstance;
	
	/**
	 * Set to -1 by clearData; nothing in this class sets it to anything else.
	 */
	public  int result;
	public  String serverVersion;
	public  String dataVersion;
	public  int maxServer;
	public int clientID;
	public  int maxRoom;
	public int[] rooms;
	public int[] tableStatus;
	public int[] tableNumUser;
	public int[] tableMaxUser;
	public int[] tableMoneyBet;
	public int maxTable;
	public  int roomID;
	public int maxUser;
	public String[] tablePlayersName;
	public int[] tablePlayerMoney;
	public int[] tablePlayerLostMoney;
	public int[] tablePlayerStatus;
	public ArrayList<Player> tablePlayers;
	public Player currentPlayer;
	public int tableID;
	public String strUserName;
	public int tablePlayerFirst;
	public int tablePlayerOwner;
	public int tableThisMoneyBet;
	protected String strUserPass;
	public ArrayList<String> friendRequestList;
	public ArrayList<FriendInfo> friendList;
	public String announcement;
	public ArrayList<PlayerInfo> top;
	/**
	 * Starts at 0 until something assigns it; minBet starts at the same 200 as MIN_BET.
	 */
	public int maxBet = 0;
	public int minBet = 200;
	public int postScoreMoney = 0;
	public YoPaymentInfo paymentList[];

	public Socket socket;
	public WriterThread _writerThread;
	public ReaderThread _readerThread;
	
	/**
	 * Socket output stream wrapper, created by connect and handed to the WriterThread, which does
	 * all the writing.
	 */
	protected PrintStream _out = null;

	/**
	 * Becomes true only after both threads have started, and is reset to false by connect failures
	 * and by disconnect.
	 */
	protected boolean mblnNetworkOk = false;

	protected Exception mException = null;

	/**
	 * Only the lists and the chat log are built here. currentPlayer stays null until clearData
	 * runs, which doLogin calls before it sets currentPlayer.name.
	 */
	public NetworkApi() {
		super();
		friendRequestList = new ArrayList<String>();
		friendList = new ArrayList<FriendInfo>();
		chatLog = new HashMap<String, ArrayList<ChatNode>>();
	}
	
	/**
	 * Returns the same object on every later call; the first call creates it with the constructor.
	 */
	public static NetworkApi getInstance(){
		if(singleInstance != null)
			return singleInstance;
		else{
			singleInstance = new NetworkApi();
			return singleInstance;
		}
	}

	public boolean isNetworkOK() {
		return mblnNetworkOk;
	}

	public Exception getException() {
		return mException;
	}

	/**
	 * Clears the stored exception, so that getException returns null until a later connect fails.
	 */
	public void processException() {
		mException = null;
	}

	/**
	 * Connects to the fixed host and port. If a connection is already up it returns true without
	 * opening another one. On failure the exception is kept in mException, the flag stays false
	 * and it returns false, so callers should read getException.
	 */
	public boolean connect(MessageChecker msgChecker) {
		mException = null;
		if (!isNetworkOK()) {
			try {
				socket = new Socket("server.example", 8888);
				socket.setKeepAlive(true);
				_out = new PrintStream(socket.getOutputStream());
				_writerThread = new WriterThread(_out);
				_writerThread.start();
				_readerThread = new ReaderThread(socket, this, msgChecker);
				_readerThread.start();

				mblnNetworkOk = true;
				return true;
			} catch (UnknownHostException e) {
				mblnNetworkOk = false;
				mException = e;
				return false;
			} catch (IOException e) {
				mException = e;
				mblnNetworkOk = false;
				return false;
			}
		}
		return true;
	}

	/**
	 * Same as the other connect, with the host and port given by the caller.
	 */
	public boolean connect(MessageChecker msgChecker, String hostName, int port) {
		mException = null;
		if (!isNetworkOK()) {
			try {
				socket = new Socket(hostName, port);
				socket.setKeepAlive(true);
				_out = new PrintStream(socket.getOutputStream());
				_writerThread = new WriterThread(_out);
				_writerThread.start();
				_readerThread = new ReaderThread(socket, this, msgChecker);
				_readerThread.start();

				mblnNetworkOk = true;
				return true;
			} catch (UnknownHostException e) {
				mblnNetworkOk = false;
				mException = e;
				return false;
			} catch (IOException e) {
				mException = e;
				mblnNetworkOk = false;
				return false;
			}
		}
		return true;
	}

	/**
	 * Halts the reader first, then the writer, then closes the socket. Errors from close are
	 * ignored, and the finally block always clears the connected flag. clearData then wipes the
	 * login and player state, so a later doLogin starts fresh.
	 */
	public void disconnect() {
		mException = null;
		if (_readerThread != null)
			_readerThread.halt();
		_readerThread = null;
		if (_writerThread != null)
			_writerThread.halt();
		_writerThread = null;
		try {
			if (socket != null)
				socket.close();
			socket = null;
		} catch (IOException ioe) {
		} finally {
			mblnNetworkOk = false;
		}
		clearData();
	}

	/**
	 * Resets session data and stores the name locally before the server has answered. The version
	 * string is sent as the fourth field of the LO command. Returns true even when not connected.
	 */
	public boolean doLogin(String strUName, String strUPass) {
		clearData();
		this.strUserName = strUName;
		currentPlayer.name = this.strUserName;
		mException = null;
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringLogin(strUName, strUPass, "1.0.9"));
		}
		return true;
	}

	public boolean doLogout() {
		mException = null;
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringLogout());
		}
		return true;
	}

	/**
	 * Also clears session data first, so a registration wipes any earlier login state held here.
	 */
	public boolean doRegist(String strUName, String strUPass, String sex) {
		clearData();
		mException = null;
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringRegist(strUName, strUPass, sex));
		}
		return true;
	}

	/**
	 * Drops the cached room list so that the caller does not see the old game's rooms while the
	 * reply is pending.
	 */
	public boolean doGotoGame(int gameID) {
		maxRoom = 0;
		rooms = null;
		mException = null;
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringGoToGame(gameID));
		}
		return true;
	}

	/**
	 * Nulls only the per-table arrays of the room view; maxTable is cleared separately by the
	 * callers.
	 */
	public void resetRoomInfo() {
		tableMaxUser = null;
		tableMoneyBet = null;
		tableNumUser = null;
		tableStatus = null;
		mException = null;
	}

	/**
	 * Clears the players seen at the current table. No method in this class calls it.
	 */
	public void resetTableInfo() {
		tablePlayers = null;
		tablePlayersName = null;
		tablePlayerMoney = null;
		tablePlayerLostMoney = null;
		tablePlayerStatus = null;
		mException = null;
	}

	public void resetPaymentInfo() {
		paymentList = null;
	}

	/**
	 * Clears the table data of the previous room and remembers the new roomID before the request
	 * goes out.
	 */
	public boolean doGotoRoom(int roomID) {
		maxTable = 0;
		resetRoomInfo();
		this.roomID = roomID;
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringGoToRoom(roomID));
		}
		return true;
	}

	public boolean doRefreshRoom() {
		maxTable = 0;
		resetRoomInfo();
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringRefreshRoom());
		}
		return true;
	}

	/**
	 * Resets maxTable but keeps the room arrays and roomID.
	 */
	public boolean doBackToChooseRoom() {
		maxTable = 0;
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringBackToChooseRoom());
		}
		return true;
	}

	public boolean doGotoTable(int tableID) {
		this.tableID = tableID;
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringGoToTable(tableID));
		}
		return true;
	}

	/**
	 * Sends the RRO command. It does not touch any cached table data.
	 */
	public boolean doBackToChooseTable() {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringBackToChooseTable());
		}
		return true;
	}

	/**
	 * Sends exactly the same RRO command as doBackToChooseTable.
	 */
	public boolean doBackToTable() {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringBackToChooseTable());
		}
		return true;
	}

	/**
	 * The bet is passed through unchecked; MIN_BET and maxBet are not applied here.
	 */
	public boolean doSetBet(int bet) {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringSetBet(bet));
		}
		return true;
	}

	public boolean doGetPlayerInfo(String playerName) {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringGetPlayerInfo(playerName));
		}
		return true;
	}

	public boolean doSentChat(String content) {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringChat(content));
		}
		return true;
	}

	public boolean doKickPlayer(String playerName) {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringKick(playerName));
		}
		return true;
	}

	/**
	 * Same as doReadyGame(1).
	 */
	public boolean doStartGame() {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringReadyGame(1));
		}
		return true;
	}
	
	public boolean doReadyGame(int value) {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringReadyGame(value));
		}
		return true;
	}

	public boolean doSendSuggestion(String input) {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringSendSuggestion(input));
		}
		return true;
	}

	public boolean doChangePass(String username, String oldPass, String newPass) {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringChangePass(username, oldPass, newPass));
		}
		return true;
	}

	public boolean doGetPaymentInfo() {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringGetPaymentInfo());
		}
		return true;
	}

	public boolean doSendScratchInfo(int operator, String code, String serial) {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringScratch(operator, code, serial));
		}
		return true;
	}

	public boolean doGetTopRichest() {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringTopRichest());
		}
		return true;
	}

	public boolean doGetTopRecord() {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringTopRecord());
		}
		return true;
	}

	public boolean doGetTopScore() {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringTopScore());
		}
		return true;
	}

	public boolean doSendScore(int score) {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringSendScore(score));
		}
		return true;
	}

	public boolean doGetFriendList() {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringGetFriendList());
		}
		return true;
	}

	/**
	 * Records the name in friendRequestList only once, even when a request to the same user is
	 * sent again.
	 */
	public boolean doMakeFriend(String username) {
		if (!friendRequestList.contains(username))
			friendRequestList.add(username);
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringMakeFriend(username));
		}
		return true;
	}

	/**
	 * The answer is passed on as is; see StringMaker.makeStringMakeFriendReply for how a 0 answer
	 * is encoded differently.
	 */
	public boolean doMakeFriendReply(int answer, String username) {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringMakeFriendReply(answer, username));
		}
		return true;
	}

	public boolean doSendFriendMessage(String friendName, String content) {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringSendFriendMsg(friendName, content));
		}
		return true;
	}

	public boolean doFindTable() {
		if (_writerThread != null) {
			_writerThread.queueMessage(StringMaker.makeStringFindTable());
		}
		return true;
	}
	
	/**
	 * Per-friend chat history keyed by name, built in the constructor and never cleared by
	 * clearData.
	 */
	private HashMap<String, ArrayList<ChatNode>> chatLog;
	
	/**
	 * Creates and stores an empty list for an unknown friend, so the result is never null. Callers
	 * get the stored list itself, so appending to it updates the log.
	 */
	public ArrayList<ChatNode> getChatLog(String friend) {
		if (!chatLog.containsKey(friend))
			chatLog.put(friend, new ArrayList<ChatNode>());
		return chatLog.get(friend);
	}
	
	/**
	 * Like getChatLog, it registers an empty log for an unknown friend, which then gives false.
	 * Otherwise it stops at the first node that is not read.
	 */
	public boolean hasUnreadMsg(String friend) {
		if (!chatLog.containsKey(friend))
			chatLog.put(friend, new ArrayList<ChatNode>());
		boolean unRead = false;
		for (ChatNode node : chatLog.get(friend)) {
			if (!node.read()) {
				unRead = true;
				break;
			}
		}
		return unRead;
	}

	/**
	 * Resets login and player state. Appearance fields use -1 to mean unset. Friend lists, the
	 * chat log, roomID, tableID and the per-table arrays are left as they are.
	 */
	public void clearData() {
		result = -1;
		maxServer = 0;
		maxRoom = 0;
		maxTable = 0;
		maxUser = 0;
		strUserName = null;
		currentPlayer = new Player();
		currentPlayer.money = 0;
		currentPlayer.sex = -1;
		currentPlayer.hair = -1;
		currentPlayer.clothes = -1;
		currentPlayer.hat = -1;
		currentPlayer.experience = -1;

		serverVersion = null;
		dataVersion = null;
		rooms = null;
		tablePlayers = null;
		announcement = null;
	}

	/**
	 * Has an effect only after connect, because before that the reader is null and the listener is
	 * discarded.
	 */
	public void registIncommingMessageListener(String prefixListener,
			IncommingMessageListener messageListener) {
		if (_readerThread != null)
			_readerThread.setIncommingMessageListener(prefixListener,
					messageListener);
	}

	/**
	 * @return the strUserName
	 */
	public String getUserName() {
		return strUserName;
	}

	/**
	 * True only while a reader exists and its loop has not stopped, either through halt or through
	 * too many read errors.
	 */
	public boolean isAvailable() {
		return _readerThread != null && _readerThread.isReading();
	}
}
