/*
 * Keeps one client session with a game server: connect opens a TCP socket and starts a
 * SunWriterThread for outgoing text and a SunReaderThread that hands incoming messages to the
 * given SunMessageChecker. Each do* method builds a request with SunStringMaker and queues it on
 * the writer without waiting for a reply; any reply reaches the app asynchronously through the
 * checker and the listeners registered on the reader. Public fields hold session state such as the
 * current player and the room and table arrays, cleared by clearData and the reset methods.
 * Requests go out only between a successful connect and disconnect; otherwise they are dropped
 * while still returning true.
 */
package vn.brironor.network;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import vn.calnovan.yocity.payment.YoPaymentInfo;

public class SunNetworkApi {
    /**
     * Lazily creates the shared instance on first call; the constructor is public too, so other
     * instances can exist, each with its own socket and threads once connected.
     */
    public static SunNetworkApi getInstance() {
        if (SunNetworkApi.singleInstance != null) {
            return SunNetworkApi.singleInstance;
        }
        SunNetworkApi.singleInstance = new SunNetworkApi();
        return SunNetworkApi.singleInstance;
    }

    /**
     * currentPlayer stays null here; it is first created by clearData, which doLogin, doRegist and
     * disconnect call, so code that reads currentPlayer before one of those runs sees null.
     */
    public SunNetworkApi() {
        this.maxBet = 0;
        this.minBet = 200;
        this.postScoreMoney = 0;
        this._out = null;
        this.mblnNetworkOk = false;
        this.mException = null;
    }

    public boolean isNetworkOK() {
        return this.mblnNetworkOk;
    }

    public Exception getException() {
        return this.mException;
    }

    /**
     * Acknowledges the stored error by clearing it; only connect ever sets a non-null exception
     * again.
     */
    public void processException() {
        this.mException = null;
    }

    /**
     * If a connection is already up it returns true without reconnecting. Otherwise the writer
     * thread starts before the reader, and mblnNetworkOk becomes true only after both have
     * started. On an unresolvable host or any other I/O failure it returns false and keeps the
     * exception for getException.
     */
    public boolean connect(final SunMessageChecker messageChecker) {
        // Starts true so the already-connected path reports success.
        boolean connected = true;
        this.mException = null;
        if (!this.isNetworkOK()) {
            try {
                this.socket = new Socket("server.example", 8888);

                this.socket.setKeepAlive(true);
                this._out = new PrintStream(this.socket.getOutputStream());
                (this._writerThread = new SunWriterThread(this._out)).start();
                (this._readerThread = new SunReaderThread(this.socket, this, messageChecker)).start();
                this.mblnNetworkOk = true;
                connected = true;
            } catch (UnknownHostException exc) {
                this.mblnNetworkOk = false;
                this.mException = exc;
                connected = false;
            } catch (IOException exc) {
                this.mException = exc;
                this.mblnNetworkOk = false;
                connected = false;
            }
        }
        return connected;
    }

    /**
     * Same sequence and return rules as connect(messageChecker), but to the caller's domain and
     * port.
     */
    public boolean connect(final SunMessageChecker messageChecker, final String domain, final int port) {
        boolean connected = true;
        this.mException = null;
        if (!this.isNetworkOK()) {
            try {
                this.socket = new Socket(domain, port);

                this.socket.setKeepAlive(true);
                this._out = new PrintStream(this.socket.getOutputStream());
                (this._writerThread = new SunWriterThread(this._out)).start();
                (this._readerThread = new SunReaderThread(this.socket, this, messageChecker)).start();
                this.mblnNetworkOk = true;
                connected = true;
            } catch (UnknownHostException exc) {
                this.mblnNetworkOk = false;
                this.mException = exc;
                connected = false;
            } catch (IOException exc) {
                this.mException = exc;
                this.mblnNetworkOk = false;
                connected = false;
            }
        }
        return connected;
    }

    /**
     * Halts the reader before the writer, then closes the socket; closing is what unblocks a
     * reader waiting in readByte, since halt only clears its running flag. Messages still queued
     * when the writer loop next checks its flag are never sent. The network flag drops to false in
     * finally even if close throws, and clearData then wipes the session fields.
     */
    public void disconnect() {
        this.mException = null;
        if (this._readerThread != null) {
            this._readerThread.halt();
        }
        this._readerThread = null;
        if (this._writerThread != null) {
            this._writerThread.halt();
        }
        this._writerThread = null;
        try {
            if (this.socket != null) {
                this.socket.close();
            }
            this.socket = null;
        } catch (IOException ex) {
        } finally {
            this.mblnNetworkOk = false;
        }
        this.clearData();
    }

    /**
     * Starts a new session: clearData first discards the previous player and tables, then the name
     * is stored both as strUserName and on the fresh currentPlayer. The request carries a fixed
     * client version string, e.g. ("abc", "pw") gives "}LO|abc|pw|0|1.0.9|1&". Always returns
     * true; any reply arrives later through the message checker.
     */
    public boolean doLogin(final String userName, final String userPass) {
        this.clearData();
        this.strUserName = userName;
        this.currentPlayer.name = userName;
        this.mException = null;
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringLogin(userName, userPass, "1.0.9"));
        }
        return true;
    }

    public boolean doLogout() {
        this.mException = null;
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringLogout());
        }
        return true;
    }

    /**
     * Also clears session data, but unlike doLogin it leaves strUserName and currentPlayer.name
     * null; sex is sent as the caller's string.
     */
    public boolean doRegist(final String userName, final String userPass, final String sex) {
        this.clearData();
        this.mException = null;
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringRegist(userName, userPass, sex));
        }
        return true;
    }

    /**
     * Drops the previous room list (maxRoom 0, rooms null) before asking for the game, so code
     * that reads them before a reply sees no rooms rather than the previous game's.
     */
    public boolean doGotoGame(final int gameID) {
        this.maxRoom = 0;
        this.rooms = null;
        this.mException = null;
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringGoToGame(gameID));
        }
        return true;
    }

    /**
     * resetRoomInfo clears the per-table arrays of a room listing, while resetTableInfo below
     * clears the per-player arrays of one table; both also clear mException.
     */
    public void resetRoomInfo() {
        this.tableMaxUser = null;
        this.tableMoneyBet = null;
        this.tableNumUser = null;
        this.tableStatus = null;
        this.mException = null;
    }

    public void resetTableInfo() {
        this.tablePlayers = null;
        this.tablePlayersName = null;
        this.tablePlayerMoney = null;
        this.tablePlayerLostMoney = null;
        this.tablePlayerStatus = null;
        this.mException = null;
    }

    /**
     * Only the payment list is cleared; mException is left as is, unlike the other reset methods.
     */
    public void resetPaymentInfo() {
        this.paymentList = null;
    }

    /**
     * Clears the table listing and records roomID locally before the request; the recorded roomID
     * is kept even when no writer exists and nothing is sent.
     */
    public boolean doGotoRoom(final int roomID) {
        this.maxTable = 0;
        this.resetRoomInfo();
        this.roomID = roomID;
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringGoToRoom(roomID));
        }
        return true;
    }

    public boolean doRefreshRoom() {
        this.maxTable = 0;
        this.resetRoomInfo();
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringRefreshRoom());
        }
        return true;
    }

    /**
     * Only maxTable is zeroed; the table arrays from the room stay until resetRoomInfo runs again
     * through doGotoRoom or doRefreshRoom.
     */
    public boolean doBackToChooseRoom() {
        this.maxTable = 0;
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringBackToChooseRoom());
        }
        return true;
    }

    /**
     * tableID is recorded locally whether or not the request is sent.
     */
    public boolean doGotoTable(final int tableID) {
        this.tableID = tableID;
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringGoToTable(tableID));
        }
        return true;
    }

    public boolean doBackToChooseTable() {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringBackToChooseTable());
        }
        return true;
    }

    /**
     * Sends the same "}RRO|&" request as doBackToChooseTable.
     */
    public boolean doBackToTable() {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringBackToChooseTable());
        }
        return true;
    }

    public boolean doSetBet(final int bet) {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringSetBet(bet));
        }
        return true;
    }

    public boolean doGetPlayerInfo(final String playerName) {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringGetPlayerInfo(playerName));
        }
        return true;
    }

    public boolean doSentChat(final String content) {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringChat(content));
        }
        return true;
    }

    public boolean doKickPlayer(final String playerName) {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringKick(playerName));
        }
        return true;
    }

    /**
     * Same message as doReadyGame(1): "}RE|1&".
     */
    public boolean doStartGame() {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringReadyGame(1));
        }
        return true;
    }

    public boolean doReadyGame(final int ready) {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringReadyGame(ready));
        }
        return true;
    }

    public boolean doSendSuggestion(final String content) {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringSendSuggestion(content));
        }
        return true;
    }

    public boolean doChangePass(final String username, final String oldPass, final String newPass) {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringChangePass(username, oldPass, newPass));
        }
        return true;
    }

    public boolean doGetPaymentInfo() {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringGetPaymentInfo());
        }
        return true;
    }

    /**
     * Provider 2, code "123" and serial "456" produce "}SMSCODE|2|123|456|&".
     */
    public boolean doSendScratchInfo(final int provider, final String code, final String serial) {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringScratch(provider, code, serial));
        }
        return true;
    }

    public boolean doGetTopRichest() {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringTopRichest());
        }
        return true;
    }

    public boolean doGetTopRecord() {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringTopRecord());
        }
        return true;
    }

    public boolean doGetTopScore() {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringTopScore());
        }
        return true;
    }

    public boolean doSendScore(final int score) {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringSendScore(score));
        }
        return true;
    }

    public boolean doGetFriendList() {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringGetFriendList());
        }
        return true;
    }

    public boolean doMakeFriend(final String username) {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringMakeFriend(username));
        }
        return true;
    }

    public boolean doMakeFriendReply(final int answer, final String username) {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringMakeFriendReply(answer, username));
        }
        return true;
    }

    public boolean doSendFriendMessage(final String friendName, final String content) {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringSendFriendMsg(friendName, content));
        }
        return true;
    }

    public boolean doFindTable() {
        if (this._writerThread != null) {
            this._writerThread.queueMessage(SunStringMaker.makeStringFindTable());
        }
        return true;
    }

    /**
     * Resets to logged-out values. A new SunPlayer replaces currentPlayer, so references held
     * elsewhere to the old one no longer follow the session. Room arrays other than rooms,
     * per-player table arrays other than tablePlayers, paymentList, roomID and tableID are left as
     * they were.
     */
    public void clearData() {
        this.result = -1;
        this.maxServer = 0;
        this.maxRoom = 0;
        this.maxTable = 0;
        this.maxUser = 0;
        this.strUserName = null;
        (this.currentPlayer = new SunPlayer()).money = 0;
        this.currentPlayer.sex = -1;
        this.currentPlayer.hair = -1;
        this.currentPlayer.clothes = -1;
        this.currentPlayer.hat = -1;
        this.currentPlayer.experience = -1;
        this.serverVersion = null;
        this.dataVersion = null;
        this.rooms = null;
        this.tablePlayers = null;
        this.announcement = null;
    }

    /**
     * Forwards to the reader's message checker, so it works only after connect has created a
     * reader; before that, or after disconnect, the registration is silently ignored.
     */
    public void registIncommingMessageListener(String strPrefixListener, SunIncommingMessageListener listen) {
        if (this._readerThread != null) {
            this._readerThread.setIncommingMessageListener(strPrefixListener, listen);
        }
    }

    public String getUserName() {
        return this.strUserName;
    }

    /**
     * True while the reader loop runs. It can be false while isNetworkOK is still true, because
     * the reader stops itself after repeated read failures without touching mblnNetworkOk.
     */
    public boolean isAvailable() {
        return this._readerThread != null && this._readerThread.isReading();
    }

    protected static SunNetworkApi singleInstance;
    /**
     * Set true only by a successful connect; cleared by connect failures and by disconnect.
     */
    protected boolean mblnNetworkOk;
    /**
     * Last connect failure; only connect sets it, and most other methods clear it.
     */
    protected Exception mException;
    public Socket socket;
    public SunReaderThread _readerThread;
    public SunWriterThread _writerThread;
    protected PrintStream _out;
    public int result;
    public int maxServer;
    public int maxRoom;
    public int maxTable;
    public int maxUser;
    public int roomID;
    public int tableID;
    public String strUserName;
    protected String strUserPass;
    public SunPlayer currentPlayer;
    public String serverVersion;
    public String dataVersion;
    public int[] rooms;
    public int[] tableMaxUser;
    public int[] tableNumUser;
    public int[] tableMoneyBet;
    public int[] tableStatus;
    public ArrayList<SunPlayer> tablePlayers;
    public String[] tablePlayersName;
    public int[] tablePlayerMoney;
    public int[] tablePlayerLostMoney;
    public int[] tablePlayerStatus;
    public String announcement;
    public int tablePlayerOwner;
    public int tablePlayerFirst;
    public int tableThisMoneyBet;
    public int clientID;
    public int maxBet;
    public int minBet;
    public int postScoreMoney;
    public YoPaymentInfo[] paymentList;
    public static final int MAX_BET_NORMAL = 1000;
    public static final int MAX_BET_VIP = 10000;
    public static final int MIN_BET = 200;
    public static final int USER_STATUS_WAIT = 0;
    public static final int USER_STATUS_READY = 1;
    public static final int TABLE_STATUS_WAIT = 0;
    public static final int TABLE_STATUS_PLAYING = 1;
}
